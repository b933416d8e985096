/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeResultCode (com.alibaba.nb.android.trade):
 * the failure code this app tells apart. The number is the stand-in's own.
 */
package com.alibaba.nb.android.trade.utils;

public enum AliTradeResultCode {

    /** 订单结果不确定, 需要再查询订单状态 */
    QUERY_ORDER_RESULT_EXCEPTION(10010, "query order result exception");

    public final int code;
    public final String msg;

    AliTradeResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
