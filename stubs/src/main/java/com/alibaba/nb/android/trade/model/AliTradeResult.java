/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeResult (com.alibaba.nb.android.trade): the
 * result of a finished trade. The stand-in service never finishes a trade, so none is made.
 */
package com.alibaba.nb.android.trade.model;

public class AliTradeResult {
}
