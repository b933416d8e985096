/*
 * Stand-in for the Alibaba TAE SDK's ItemService (com.alibaba.sdk.android): shows a Taobao page by
 * URL.
 */
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

public interface ItemService {

    void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings, String url);
}
