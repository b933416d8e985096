/*
 * Stand-in for the Alibaba TAE SDK's ItemDetailPage (com.alibaba.sdk.android): the page of one
 * Taobao item.
 */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage {

    /**
     * Both are kept but never read; the SDK opens this item's page with them.
     */
    private final String itemId;
    private final Map<String, String> exParams;

    public ItemDetailPage(String itemId, Map<String, String> exParams) {
        this.itemId = itemId;
        this.exParams = exParams;
    }
}
