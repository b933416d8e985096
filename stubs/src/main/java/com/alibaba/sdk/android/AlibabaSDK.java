/*
 * Stand-in for the Alibaba TAE SDK's AlibabaSDK (com.alibaba.sdk.android): no Taobao service can be
 * reached here. Start-up answers onFailure; getService gives item, trade, cart and login services
 * that answer every call with onFailure (see UnavailableServices).
 */
package com.alibaba.sdk.android;

import android.content.Context;

import com.taobao.tae.sdk.callback.InitResultCallback;

public class AlibabaSDK {

    private static final UnavailableServices SERVICES = new UnavailableServices();

    private AlibabaSDK() {
    }

    /**
     * The context goes unused, unlike the SDK, which sets up its services with it; here the only
     * effect is the failure posted later.
     */
    public static void asyncInit(Context context, final InitResultCallback callback) {
        if (callback != null) {
            UnavailableServices.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(UnavailableServices.SERVICE_UNAVAILABLE, "Taobao service not available");
                }
            });
        }
    }

    /**
     * @return 所要的服务; 不认识的服务为 null
     */
    public static <T> T getService(Class<T> type) {
        return type.isInstance(SERVICES) ? type.cast(SERVICES) : null;
    }
}
