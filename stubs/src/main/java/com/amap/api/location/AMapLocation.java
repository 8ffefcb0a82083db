/*
 * Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK (no registry here serves
 * it): a location result; a failed one has an error code and no city.
 */
package com.amap.api.location;

public class AMapLocation {
    /** no location service could give a position */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;

    private final int errorCode;
    private final String errorInfo;
    private final String city;

    public AMapLocation(int errorCode, String errorInfo, String city) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }
}
