// Stand-in for the AMap location SDK client (needs native libraries and a device): reports one fix read from system properties,
// or a failed one with the error code in amap.errorCode.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private Runnable pending;

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {}
    public static void updatePrivacyAgree(Context context, boolean agree) {}

    public AMapLocationClient(Context context) throws Exception {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }
    public void setLocationOption(AMapLocationClientOption option) {}

    // Posts one report unless one is pending or no location permission is held.
    public void startLocation() {
        if (pending != null || !(granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION))) return;
        pending = () -> {
            pending = null;
            listener.onLocationChanged(fix());
        };
        handler.postDelayed(pending, 100);
    }

    public void stopLocation() {
        handler.removeCallbacks(pending);
        pending = null;
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Read at report time so a run can change the fix.
    private static AMapLocation fix() {
        int errorCode = Integer.getInteger("amap.errorCode", 0);
        if (errorCode != 0) return AMapLocation.failed(errorCode);
        return new AMapLocation(Double.parseDouble(System.getProperty("amap.latitude", "31.2304")),
                Double.parseDouble(System.getProperty("amap.longitude", "121.4737")),
                System.getProperty("amap.address", "上海市黄浦区人民大道200号"), System.getProperty("amap.city", "上海市"),
                System.getProperty("amap.cityCode", "021"), System.getProperty("amap.province", "上海市"));
    }
}
