/*
 * Stand-in for the Alibaba TAE SDK's TradeService (com.alibaba.sdk.android): shows an item page or
 * the order list.
 */
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

public interface TradeService {

    void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity,
            TaeWebViewUiSettings settings, TradeProcessCallback callback);

    void show(MyOrdersPage page, TaokeParams taokeParams, Activity activity,
            TaeWebViewUiSettings settings, TradeProcessCallback callback);
}
