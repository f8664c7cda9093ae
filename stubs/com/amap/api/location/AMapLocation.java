// Stand-in for the AMap location SDK fix (the real SDK needs native libraries and a device).
package com.amap.api.location;

public class AMapLocation {
    private final double latitude, longitude;
    private final String address, city, cityCode, province;
    private int errorCode;

    // A failed fix: no position, empty texts, and the error code (nonzero).
    public static AMapLocation failed(int errorCode) {
        AMapLocation location = new AMapLocation(0, 0, "", "", "", "");
        location.errorCode = errorCode;
        return location;
    }

    public AMapLocation(double latitude, double longitude, String address, String city, String cityCode, String province) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
        this.cityCode = cityCode;
        this.province = province;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddress() { return address; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getProvince() { return province; }
    public int getErrorCode() { return errorCode; }
}
