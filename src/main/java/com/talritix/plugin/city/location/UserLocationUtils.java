/*
 * Wraps an AMap location client to get one low-power position fix and report it to a
 * LocationResult callback on the UI thread. findUserLocation must run first: it creates the
 * client, stores the activity and callback, and registers this object as listener. startLocation
 * then applies the option and starts the client. When a result arrives, onLocationChanged picks
 * success or failure, always signals finishLocation, and stops and destroys the client, so each
 * findUserLocation delivers one fix.
 */
package com.talritix.plugin.city.location;

import android.app.Activity;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 获取用户地理位置
 *
 */
public class UserLocationUtils implements AMapLocationListener {

    /**
     * 正在进行定位。。。
     */
    public static final int MSG_LOCATION_START = 0;
    /**
     * 定位完成
     */
    public static final int MSG_LOCATION_FINISH = 1;
    /**
     * 停止定位
     */
    public static final int MSG_LOCATION_STOP = 2;

    private LocationResult locationResult;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Activity mActivity;

    /**
     * 定位结果回调接口
     */
    public interface LocationResult {
        /**
         * 定位成功
         *
         * @param amapLocation
         */
        void succeedLocation(AMapLocation amapLocation);

        /**
         * 定位失败
         */
        void failLocation();

        /**
         * 定位完成
         */
        void finishLocation();
    }

    /**
     * 定位
     *
     * @param activity
     * @param result
     */
    public void findUserLocation(Activity activity, LocationResult result) {
        mActivity = activity;
        locationResult = result;
        // A new client is built on every call, so a second call replaces the stored client and
        // callback.
        locationClient = new AMapLocationClient(activity);
        locationOption = new AMapLocationClientOption();
        // 使用低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // The option set above reaches the client only when startLocation applies it.
        locationClient.setLocationListener(this);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    @Override
    public void onLocationChanged(final AMapLocation loc) {
        // 在主线程中回调定位结果
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fix counts as success only when the location is non-null and its city name is
                // non-empty; either other case calls failLocation.
                if (null != loc) {
                    if (!TextUtils.isEmpty(loc.getCity())) {
                        locationResult.succeedLocation(loc);
                    } else {
                        locationResult.failLocation();
                    }
                } else {
                    locationResult.failLocation();
                }
                // finishLocation follows both outcomes, and stopping the client afterwards keeps
                // later updates from repeating the callbacks; destroying it releases the client.
                locationResult.finishLocation();
                stopLocation();
                locationClient.onDestroy();
            }
        });
    }

}
