/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeMyCartsPage (com.alibaba.nb.android.trade):
 * the user's Taobao cart.
 */
package com.alibaba.nb.android.trade.uibridge;

public class AliTradeMyCartsPage extends AliTradeBasePage {
}
