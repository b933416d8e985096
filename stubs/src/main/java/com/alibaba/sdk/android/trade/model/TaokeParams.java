/*
 * Stand-in for the Alibaba TAE SDK's TaokeParams (com.alibaba.sdk.android): the Taoke (affiliate)
 * id a trade page is opened with.
 */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

    public String pid;
}
