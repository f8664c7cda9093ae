/*
 * request builds the full URL and reads the stored userId on the calling thread. It then queues
 * the HTTP call on one background thread shared by every presenter, so all calls run one at a
 * time, in order. The JSON answer is first read as BaseData, and only code 200 turns the answer,
 * or its data object, into the caller's bean. The outcome returns through the main-thread Handler
 * to the view as success or error under the caller's flag.
 */
package com.company.community.mvp.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.company.community.R;
import com.company.community.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the app's backend (the api_url setting) off the main thread, signed with the stored
 * userId, and answers the view on the main thread.
 */
public class BasePresenter {
    /**
     * A single thread serves all presenters, so a slow call delays every call queued behind it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private final IBaseView view;

    public BasePresenter(IBaseView view) {
        this.view = view;
    }

    /**
     * @param inData whether the bean is the answer's "data" object rather than the whole answer
     */
    protected void request(Context context, String flag, String method, String path, Object body,
                           Class<? extends BaseData> bean, boolean inData) {
        String url = context.getString(R.string.api_url) + path;
        // Read on the calling thread; when signed out, the empty string is still sent as the
        // Authorization header.
        String userId = SPUtil.getString(context, "userId", "");
        EXECUTOR.execute(() -> {
            BaseData data = null;
            String msg;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("Authorization", userId);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
                // getInputStream throws on an HTTP error status, which lands in the catch below
                // with the exception text as msg.
                JsonObject answer = JsonParser.parseString(read(connection.getInputStream())).getAsJsonObject();
                BaseData result = GSON.fromJson(answer, BaseData.class);
                msg = result.getMsg();
                if (result.getCode() == 200) {
                    // Example: with inData true, {"code":200,"data":{"nickName":"a"}} yields a
                    // bean built from {"nickName":"a"} alone, so its own code and msg stay 0 and
                    // null.
                    JsonElement json = inData ? answer.get("data") : answer;
                    data = GSON.fromJson(json, bean);
                }
            } catch (Exception e) {
                msg = e.toString();
            }
            // Effectively final copies for the lambda; null data means error, even on a 200 answer
            // that has no data object.
            BaseData finalData = data;
            String finalMsg = msg;
            MAIN.post(() -> {
                if (finalData != null) {
                    view.success(flag, finalData);
                } else {
                    view.error(flag, finalMsg);
                }
            });
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
