/*
 * Stand-in for the Alibaba TAE SDK's MyOrdersPage (com.alibaba.sdk.android): the user's Taobao
 * orders.
 */
package com.alibaba.sdk.android.trade.page;

public class MyOrdersPage {

    /** 订单状态页, 0 为全部 */
    private final int status;
    private final boolean allOrder;

    /**
     * Both values are kept but never read; the SDK opens the order list they pick.
     */
    public MyOrdersPage(int status, boolean allOrder) {
        this.status = status;
        this.allOrder = allOrder;
    }
}
