/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeMyOrdersPage
 * (com.alibaba.nb.android.trade): the user's Taobao orders.
 */
package com.alibaba.nb.android.trade.uibridge;

public class AliTradeMyOrdersPage extends AliTradeBasePage {

    /** 订单状态页, 0 为全部 */
    private final int status;
    private final boolean allOrder;

    /**
     * Both values are kept but never read; the SDK opens the order list they pick.
     */
    public AliTradeMyOrdersPage(int status, boolean allOrder) {
        this.status = status;
        this.allOrder = allOrder;
    }
}
