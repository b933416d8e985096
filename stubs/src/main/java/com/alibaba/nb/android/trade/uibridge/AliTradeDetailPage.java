/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeDetailPage (com.alibaba.nb.android.trade):
 * the page of one Taobao item.
 */
package com.alibaba.nb.android.trade.uibridge;

public class AliTradeDetailPage extends AliTradeBasePage {

    /**
     * Kept but never read; the SDK opens this item's page.
     */
    private final String itemId;

    public AliTradeDetailPage(String itemId) {
        this.itemId = itemId;
    }
}
