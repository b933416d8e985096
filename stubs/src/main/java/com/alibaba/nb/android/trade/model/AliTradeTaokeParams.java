/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeTaokeParams (com.alibaba.nb.android.trade):
 * the Taoke (affiliate) ids a trade page is opened with.
 */
package com.alibaba.nb.android.trade.model;

public class AliTradeTaokeParams {

    public String pid;
    public String unionId;
    public String subPid;

    public AliTradeTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
