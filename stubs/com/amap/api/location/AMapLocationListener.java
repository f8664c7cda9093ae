// Stand-in for the AMap location SDK listener (the real SDK needs native libraries and a device).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
