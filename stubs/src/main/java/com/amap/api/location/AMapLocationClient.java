/*
 * Stand-in for com.amap.api.location.AMapLocationClient of the AMap location SDK (no registry here
 * serves it). AMap's location service is not here, so each start reports, on the main thread, a
 * result without a position: error code ERROR_CODE_FAILURE_LOCATION and no city.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;

public class AMapLocationClient {
    private final Handler handler;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = () -> listener.onLocationChanged(new AMapLocation(
            AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位服务不可用", null));

    public AMapLocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }
}
