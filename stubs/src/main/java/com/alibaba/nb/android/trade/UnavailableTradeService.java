/*
 * Stand-in for the Alibaba Baichuan trade SDK's trade service (com.alibaba.nb.android.trade), the
 * IAliTradeService AliTradeSDK gives: no Taobao/Tmall service can be reached here, so no page opens
 * and nothing is bought; show() answers onFailure(SERVICE_UNAVAILABLE) on the main thread.
 */
package com.alibaba.nb.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;

import java.util.Map;

class UnavailableTradeService implements IAliTradeService {

    /** 交易服务不可用: 页面没打开, 没有下单 */
    static final int SERVICE_UNAVAILABLE = -1;

    @Override
    public void show(Activity activity, AliTradeBasePage page, AliTradeShowParams showParams,
            AliTradeTaokeParams taokeParams, Map<String, String> exParams,
            final AliTradeProcessCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(SERVICE_UNAVAILABLE, "trade service not available");
            }
        });
    }
}
