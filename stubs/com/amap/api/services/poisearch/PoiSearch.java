// Stand-in for the AMap POI search (the real SDK calls AMap's web service): filters the POIs in pois.json;
// with the system property amap.searchError set, every search fails with that code, as offline.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static List<PoiItem> all;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored here, and results are filtered from the bundled pois.json rather than
     * fetched from AMap's web service.
     */
    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }
    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        OnPoiSearchListener l = listener;
        Integer error = Integer.getInteger("amap.searchError");
        if (error != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onPoiSearched(null, error));
            return;
        }
        List<String> types = Arrays.asList(query.types.split("\\|"));
        ArrayList<PoiItem> hits = new ArrayList<>();
        for (PoiItem p : pois()) {
            // Matching is a plain substring test on the title, an exact type and city match, and a
            // haversine radius check. AMap's own service does its own ranking instead.
            if (p.getTitle().contains(query.keyword)
                    && (query.types.isEmpty() || types.contains(p.getTypeDes()))
                    && (query.city.isEmpty() || query.city.equals(p.getCityName()) || query.city.equals(p.getCityCode()))
                    && (bound == null || distance(bound.center, p.getLatLonPoint()) <= bound.radius)) hits.add(p);
        }
        if (bound != null) hits.sort(Comparator.comparingDouble(p -> distance(bound.center, p.getLatLonPoint())));
        int from = Math.min((query.pageNum - 1) * query.pageSize, hits.size());
        ArrayList<PoiItem> page = new ArrayList<>(hits.subList(from, Math.min(from + query.pageSize, hits.size())));
        new Handler(Looper.getMainLooper()).post(() -> l.onPoiSearched(new PoiResult(page), 1000));
    }

    private static synchronized List<PoiItem> pois() {
        if (all == null) all = Arrays.asList(new Gson().fromJson(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("/com/amap/api/services/pois.json"), StandardCharsets.UTF_8), PoiItem[].class));
        return all;
    }

    // Haversine distance in metres.
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude()), dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static class Query {
        final String keyword, types, city;
        int pageNum = 1, pageSize = 20;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusMeters) {
            this.center = center;
            this.radius = radiusMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);
        void onPoiItemSearched(PoiItem item, int code);
    }
}
