// Stands in for the app's backend and its OSS bucket: serves on the loopback address
// the calls that the app's presenters make. Every answer comes from the loaded data or what was stored.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.time.Instant;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private final HttpServer http;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final List<JsonObject> goods = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private final JsonObject key = new JsonObject();

    private BackendServer(int port, InputStream data) throws IOException {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(data, UTF_8)).getAsJsonObject();
        for (JsonElement u : root.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "userId"), u.getAsJsonObject());
        }
        for (JsonElement g : root.getAsJsonArray("goods")) {
            goods.add(g.getAsJsonObject());
        }
        // The STS credentials are random UUIDs made once per server start rather than issued by
        // Alibaba Cloud STS, and nothing here enforces the one-hour expiration, which OSS would.
        key.addProperty("accessKeyId", "STS." + UUID.randomUUID());
        key.addProperty("accessKeySecret", UUID.randomUUID().toString());
        key.addProperty("securityToken", UUID.randomUUID().toString());
        key.addProperty("expiration", Instant.ofEpochSecond(Instant.now().getEpochSecond() + 3600).toString());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port, InputStream data) throws IOException {
        BackendServer server = new BackendServer(port, data);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        try (InputStream data = args.length > 1 ? new FileInputStream(args[1])
                : BackendServer.class.getResourceAsStream("/server/data.json")) {
            start(Integer.parseInt(args[0]), data);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (!path.startsWith("/api/")) {
            bucket(ex, path, method, auth);
            return;
        }
        JsonObject out = new JsonObject();
        if (path.equals("/api/goods/unlogin/list") || path.equals("/api/goods/list") && users.containsKey(auth)) {
            list(query(ex), out);
        } else if (path.equals("/api/user/info") && method.equals("PUT")) {
            Reader in = new InputStreamReader(ex.getRequestBody(), UTF_8);
            JsonObject body = JsonParser.parseReader(in).getAsJsonObject();
            JsonObject user = users.get(str(body, "userId"));
            if (user == null) {
                reply(out, 500, "用户不存在");
            } else {
                for (String f : body.keySet()) {
                    if (user.has(f) && !f.equals("userId") && !body.get(f).isJsonNull()) {
                        user.add(f, body.get(f));
                    }
                }
                reply(out, 200, "修改成功");
            }
        } else if (path.equals("/api/user/info") && users.containsKey(auth)) {
            reply(out, 200, "操作成功").add("data", users.get(auth));
        } else if (path.equals("/api/oss/key")) {
            reply(out, 200, "操作成功").add("data", key);
        } else if (path.equals("/api/goods/list") || path.equals("/api/user/info")) {
            reply(out, 401, "请先登录");
        } else {
            send(ex, 404, null, new byte[0]);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
    }

    private void list(JsonObject q, JsonObject out) {
        String type = str(q, "type");
        String community = str(q, "communityCode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : goods) {
            if ((type.isEmpty() || type.equals(str(g, "type")))
                    && (community.isEmpty() || community.equals(str(g, "communityCode")))
                    && str(g, "title").contains(str(q, "keyword"))) {
                rows.add(g);
            }
        }
        if (!str(q, "longitude").isEmpty() && !str(q, "latitude").isEmpty()) {
            double lon = Math.toRadians(Double.parseDouble(str(q, "longitude")));
            double lat = Math.toRadians(Double.parseDouble(str(q, "latitude")));
            rows.sort(Comparator.comparingDouble(g -> angle(lat, lon, g)));
        }
        int size = num(str(q, "pageSize"), 10);
        int from = Math.max(0, Math.min(rows.size(), (num(str(q, "pageNum"), 1) - 1) * size));
        reply(out, 200, "查询成功").addProperty("total", rows.size());
        out.add("rows", new Gson().toJsonTree(rows.subList(from, Math.max(from, Math.min(rows.size(), from + size)))));
    }

    // Great-circle (haversine) angle from (lat, lon) in radians to a goods record.
    private static double angle(double lat, double lon, JsonObject g) {
        double la = Math.toRadians(Double.parseDouble(str(g, "latitude")));
        double lo = Math.toRadians(Double.parseDouble(str(g, "longitude")));
        double a = Math.pow(Math.sin((la - lat) / 2), 2)
                + Math.cos(lat) * Math.cos(la) * Math.pow(Math.sin((lo - lon) / 2), 2);
        return 2 * Math.asin(Math.sqrt(a));
    }

    private void bucket(HttpExchange ex, String path, String method, String auth) throws IOException {
        if (method.equals("PUT")) {
            byte[] body = read(ex.getRequestBody());
            // Only the "OSS accessKeyId:" prefix of the Authorization header is checked. Alibaba
            // Cloud OSS also rejects a request whose signature after the colon does not match, or
            // whose STS security token header is missing or wrong; this stub ignores both.
            if (auth == null || !auth.startsWith("OSS " + str(key, "accessKeyId") + ":")) {
                send(ex, 403, "application/xml",
                        "<Error><Code>AccessDenied</Code></Error>".getBytes(UTF_8));
                return;
            }
            objects.put(path, body);
            objectTypes.put(path, ex.getRequestHeaders().getFirst("Content-Type"));
            try {
                BigInteger md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(body));
                ex.getResponseHeaders().set("ETag", String.format("\"%032x\"", md5));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            send(ex, 200, null, new byte[0]);
        } else if (objects.containsKey(path)) {
            send(ex, 200, objectTypes.get(path), objects.get(path));
        } else {
            send(ex, 404, null, new byte[0]);
        }
    }

    private static JsonObject reply(JsonObject out, int code, String msg) {
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static JsonObject query(HttpExchange ex) throws IOException {
        JsonObject q = new JsonObject();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int def) {
        return s.isEmpty() ? def : Integer.parseInt(s);
    }
}
