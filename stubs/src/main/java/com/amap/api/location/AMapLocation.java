/*
 * Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a location result.
 * This host has no location source, so the only result the stand-in client makes is a failed one:
 * an error code, its text and detail; the fix and address parts stay empty.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** 定位失败: 没有 WIFI 列表和基站信息, GPS 也不可用 */
    static final int ERROR_CODE_NO_SOURCE = 13;

    private int errorCode;
    private String errorInfo;
    private String locationDetail;

    public AMapLocation(String provider) {
        super(provider);
    }

    void setError(int errorCode, String errorInfo, String locationDetail) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
    }

    /**
     * @return 0 表示定位成功
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public int getLocationType() {
        return 0;
    }

    public int getSatellites() {
        return 0;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAdCode() {
        return null;
    }

    public String getAddress() {
        return null;
    }

    public String getPoiName() {
        return null;
    }
}
