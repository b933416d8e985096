/*
 * Stand-in for the Alibaba TAE SDK's ResultCode (com.alibaba.sdk.android): the failure code this
 * app tells apart. The number is the stand-in's own.
 */
package com.alibaba.sdk.android;

public enum ResultCode {

    /** 订单结果不确定, 需要再查询订单状态 */
    QUERY_ORDER_RESULT_EXCEPTION(10010, "query order result exception");

    public final int code;
    public final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
