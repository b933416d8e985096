/*
 * Stand-in for the Alibaba TAE SDK's services (com.alibaba.sdk.android), the ones AlibabaSDK gives:
 * no Taobao service can be reached here, so no page opens, nothing is bought and nobody is signed in
 * or out; every call answers its callback with onFailure(SERVICE_UNAVAILABLE) on the main thread.
 */
package com.alibaba.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

class UnavailableServices implements ItemService, TradeService, CartService, LoginService {

    /** 服务不可用: 页面没打开, 没有下单, 没有登录 */
    static final int SERVICE_UNAVAILABLE = -1;

    private static final String MESSAGE = "Taobao service not available";

    @Override
    public void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings, String url) {
        // The url and settings go unused, unlike the SDK, which opens the URL in its web view;
        // here the only effect is the failure.
        fail(callback);
    }

    @Override
    public void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity,
            TaeWebViewUiSettings settings, TradeProcessCallback callback) {
        fail(callback);
    }

    @Override
    public void show(MyOrdersPage page, TaokeParams taokeParams, Activity activity,
            TaeWebViewUiSettings settings, TradeProcessCallback callback) {
        fail(callback);
    }

    @Override
    public void showCart(Activity activity, TradeProcessCallback callback) {
        fail(callback);
    }

    @Override
    public void showLogin(Activity activity, final LoginCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(SERVICE_UNAVAILABLE, MESSAGE);
                }
            });
        }
    }

    @Override
    public void logout(Activity activity, final LogoutCallback callback) {
        // 从没登录过, 也就无从登出
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(SERVICE_UNAVAILABLE, MESSAGE);
                }
            });
        }
    }

    private static void fail(final TradeProcessCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(SERVICE_UNAVAILABLE, MESSAGE);
                }
            });
        }
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
