/*
 * Stand-in for com.amap.api.location.AMapLocationClientOption of the AMap location SDK (no registry
 * here serves it): how the client locates.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }
}
