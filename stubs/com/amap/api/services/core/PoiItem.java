// Stand-in for the AMap search SDK POI (the real SDK calls AMap's web service); fields match the keys of pois.json.
package com.amap.api.services.core;

public class PoiItem {
    String id, title, type, address, pc, pn, cc, cn, ac, an;
    double lat, lng;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.lat = point.getLatitude();
        this.lng = point.getLongitude();
        this.title = title;
        this.address = snippet;
    }

    public String getPoiId() { return id; }
    public String getTitle() { return title; }
    public String getSnippet() { return address; }
    public LatLonPoint getLatLonPoint() { return new LatLonPoint(lat, lng); }
    public String getProvinceCode() { return pc; }
    public String getProvinceName() { return pn; }
    public String getCityCode() { return cc; }
    public String getCityName() { return cn; }
    public String getAdCode() { return ac; }
    public String getAdName() { return an; }
    public String getTypeDes() { return type; }
}
