/*
 * Stand-in for the Alibaba TAE SDK's TradeResult (com.alibaba.sdk.android): the orders a payment
 * paid and failed. The stand-in services never take a payment, so none is made.
 */
package com.alibaba.sdk.android.trade.model;

import java.util.List;

public class TradeResult {

    public List<Long> paySuccessOrders;
    public List<Long> payFailedOrders;
}
