/*
 * Stand-in for com.amap.api.location.AMapLocationListener of the AMap location SDK (no registry here
 * serves it): receives the result of a location request.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
