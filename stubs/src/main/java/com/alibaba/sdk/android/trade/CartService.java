/*
 * Stand-in for the Alibaba TAE SDK's CartService (com.alibaba.sdk.android): shows the Taobao cart.
 */
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public interface CartService {

    void showCart(Activity activity, TradeProcessCallback callback);
}
