/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location): this host has
 * no location device or AMap service, so each startLocation() answers the listener once, on the
 * main thread, with a failed AMapLocation (error code 13, no location source).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                AMapLocation location = new AMapLocation("lbs");
                location.setError(AMapLocation.ERROR_CODE_NO_SOURCE, "定位失败",
                        "no location source on this device");
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public void stopLocation() {
        handler.removeCallbacks(answer);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
