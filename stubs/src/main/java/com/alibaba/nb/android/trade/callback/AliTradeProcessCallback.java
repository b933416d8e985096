/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeProcessCallback
 * (com.alibaba.nb.android.trade): told how a trade page ended.
 */
package com.alibaba.nb.android.trade.callback;

import com.alibaba.nb.android.trade.model.AliTradeResult;

public interface AliTradeProcessCallback {

    void onTradeSuccess(AliTradeResult tradeResult);

    void onFailure(int code, String msg);
}
