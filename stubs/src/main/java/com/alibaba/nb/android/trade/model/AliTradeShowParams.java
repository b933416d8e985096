/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeShowParams (com.alibaba.nb.android.trade):
 * how a trade page is shown.
 */
package com.alibaba.nb.android.trade.model;

public class AliTradeShowParams {

    /**
     * Kept but never read here, unlike the SDK, where they decide how the page opens.
     */
    private final AliOpenType openType;
    private final boolean closeAfterTrade;

    public AliTradeShowParams(AliOpenType openType, boolean closeAfterTrade) {
        this.openType = openType;
        this.closeAfterTrade = closeAfterTrade;
    }
}
