/*
 * Runs one-shot positioning through the AMap location SDK and saves the resulting city to shared
 * preferences. initGaodeSDK must be called first: it builds the client, registers this object as
 * listener and starts positioning; startLocation and stopLocation do nothing before then. Each fix
 * arrives in onLocationChanged, is posted to mHandler and handled in locationFinish.
 * locationFinish takes a city,code string from getLocationStr, stores it and destroys the client.
 * For GPS fixes, getLocationStr instead queries the Baidu reverse geocoder over OkHttp, and the
 * async callback writes the city to the location preference.
 */
package com.brivazo.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.brivazo.components.NykApplication;
import com.brivazo.entity.GetCityOnline;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 能对高德sdk进行操作的工具类，包括初始化、开始定位、结束定位、获取定位信息等操作。
 */

public class GaodeLocationUtils implements AMapLocationListener {

    private static GaodeLocationUtils ourInstance;
    /**
     * Non-null only from initGaodeSDK until locationFinish destroys it; each method that uses it
     * checks for null first.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    public static GaodeLocationUtils getInstance() {
        if (ourInstance == null) {
            ourInstance = new GaodeLocationUtils();
        }
        return ourInstance;
    }


    private GaodeLocationUtils() {
    }

    /**
     * Message codes for mHandler; only START and FINISH have cases, so STOP reaches default and is
     * ignored.
     */
    public static final int MSG_LOCATION_START = 0;
    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_STOP = 2;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first calls getInstance; locationFinish runs there, not on the SDK callback thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_START:
                    LogUtil.e("地理位置", "开始定位");
                    break;
                case MSG_LOCATION_FINISH:
                    locationFinish(msg);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 初始化高德sdk的定位系统。
     */
    public void initGaodeSDK() {
        //初始化定位
        locationClient = new AMapLocationClient(NykApplication.getInstance());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        //设置定位监听
        locationClient.setLocationListener(this);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        startLocation();

    }


    /**
     * 开始定位。
     */
    public void startLocation() {
        // Ignored before initGaodeSDK and after a fix has been handled, since the client is null
        // then; initGaodeSDK builds a new one.
        if (null != locationClient) {
            locationClient.startLocation();
            mHandler.sendEmptyMessage(MSG_LOCATION_START);
        }

    }

    /**
     * 停止定位。
     */
    public void stopLocation() {
        if (null != locationClient) {
            // locationOption is non-null whenever the client is, because initGaodeSDK sets both
            // and locationFinish clears both.
            initOption();
            locationClient.stopLocation();
            mHandler.sendEmptyMessage(MSG_LOCATION_STOP);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Posting to mHandler moves parsing and preference writes onto the handler's thread.
        if (null != amapLocation) {
            Message locMsg = mHandler.obtainMessage();
            locMsg.obj = amapLocation;
            locMsg.what = MSG_LOCATION_FINISH;
            mHandler.sendMessage(locMsg);
        }
    }

    private void locationFinish(Message msg) {
        AMapLocation loc = (AMapLocation) msg.obj;
        // Empty for GPS fixes and failed fixes; then nothing is saved and the client is kept.
        String result = getLocationStr(loc);
        if (!StringUtil.isEmpty(result)) {
            String city;
            String cityCode;
            // An empty city and an empty code join to just the comma, length 1, which falls back
            // to a fixed default pair. A null city or code appears as the text null instead.
            if (result.length() == 1) {
                result = "深圳市,0755";
            }
            // The city lands at index 0 and the code at 1. A non-empty city with an empty code
            // splits into one part, because split drops trailing empty strings, so index 1 then
            // throws.
            String[] results = result.split(",");
            city = results[0];
            cityCode = results[1];
            LogUtil.e("地理位置", result);
            if (!TextUtils.isEmpty(result)) {

                // Stores the whole city,code pair; for GPS fixes the network callback writes only
                // the city name to this key.
                SharedPreferencesUtils.saveString(NykApplication.getInstance(), "location", result);
            }
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "city", city);
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "cityCode", cityCode);

            // Destroying the client after the first saved result makes the lookup one-shot.
            if (this.locationClient != null) {
                this.locationClient.onDestroy();
                this.locationClient = null;
                this.locationOption = null;
            }
        }
    }

    /**
     * 根据定位回来的location对象获取定位信息的字符串信息。
     *
     * @return 定位字符串信息
     */
    public synchronized String getLocationStr(AMapLocation location) {
        // Returns null for a null location and an empty string for failures and GPS fixes, so only
        // a successful non-GPS fix yields city,code.
        if (null == location) {
            return null;
        }
        String result = "";
        StringBuffer sb = new StringBuffer();
        //判断回来的location对象是定位成功还是失败。
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");

            // The provider is compared case-insensitively. The GPS branch starts the network
            // geocode while this synchronized method holds its lock, but the request is enqueued
            // and returns at once.
            if (location.getProvider().equalsIgnoreCase("gps")) {
                setGPSCity(location.getLatitude(), location.getLongitude());
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : "
                        + location.getSatellites() + "\n");
            } else {
                // 提供者是GPS时是没有以下信息的
                result = location.getCity() + "," + location.getCityCode();
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
            }
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }

        // The built text is only logged; the method returns result, not the buffer.
        LogUtil.e("非gbs定位位置", sb.toString());
        return result;
    }

    /**
     * 初始化定位参数配置
     */
    private void initOption() {
        // Requests address fields, network-first positioning and cached fixes.
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);
        locationOption.setLocationCacheEnable(true);
    }

    public void setGPSCity(double latitude, double longitude) {
        String s_l;
        // Baidu geocoder endpoint; the lines below append latitude,longitude and output=json.
        s_l = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location=";
        StringBuffer sb = new StringBuffer();
        // Latitude comes first: 30.0 and 120.0 produce location=30.0,120.0&output=json.
        sb.append(latitude + "," + longitude);
        sb.append("&output=json");
        s_l += sb.toString();
        getNetData(s_l);
    }

    /**
     * Created lazily inside the OkHttp callback, so it is first used on a network thread.
     */
    private Gson mGson;

    /**
     * okhttp3请求网络数据获取所在城市
     *
     * @param url api的url
     */
    private void getNetData(String url) {
        System.currentTimeMillis();
        // enqueue runs the request on OkHttp's dispatcher threads and returns immediately.
        Request request = new Request.Builder().url(url).build();
        Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String json = null;
                // Each branch reads the body once, as OkHttp allows only one read; the branches
                // differ only in the log tag that says whether the response came from cache.
                if (response.cacheResponse() != null) {
                    json = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e("网络上获取的位置json", "cache---" + json);
                } else {
                    json = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e("网络上获取的位置json", "network---" + json);
                }
                try {

                    LogUtil.e("网络上获取的位置json", json);

                    if (mGson == null) {
                        mGson = new Gson();
                    }
                    // A parse error or a missing result, addressComponent or city field throws
                    // into the empty catch, leaving the location preference unchanged.
                    GetCityOnline getCityOnline = mGson.fromJson(json,
                            GetCityOnline.class);
                    LogUtil.e("gbs定位位置", json);
                    // Overwrites the location key with the city name alone, unlike the city,code
                    // pair that locationFinish stores.
                    SharedPreferencesUtils.saveString(NykApplication.getInstance(), "location", getCityOnline.result.addressComponent.city);

                } catch (Exception e) {
                }


            }
        });
    }


}
