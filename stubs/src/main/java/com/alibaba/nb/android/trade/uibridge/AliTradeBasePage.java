/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeBasePage (com.alibaba.nb.android.trade): a
 * trade page to show.
 */
package com.alibaba.nb.android.trade.uibridge;

public abstract class AliTradeBasePage {
}
