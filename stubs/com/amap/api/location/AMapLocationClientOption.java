// Stand-in for the AMap location SDK options (the real SDK needs native libraries and a device): options have no effect.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose { SignIn, Transport, Sport }
    public enum AMapLocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) { return this; }
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLatest) { return this; }
}
