/*
 * Stand-in for the Alibaba Baichuan trade SDK's AliTradeSDK (com.alibaba.nb.android.trade): no
 * Taobao/Tmall trade service can be reached here. getService gives a trade service whose pages
 * (item detail, cart, orders) never open: each answers its callback with onFailure.
 */
package com.alibaba.nb.android.trade;

import com.alibaba.nb.android.trade.uibridge.IAliTradeService;

public class AliTradeSDK {

    private static final IAliTradeService SERVICE = new UnavailableTradeService();

    private AliTradeSDK() {
    }

    /**
     * @return 所要的服务; 不认识的服务为 null
     */
    public static <T> T getService(Class<T> type) {
        return type.isInstance(SERVICE) ? type.cast(SERVICE) : null;
    }

    /**
     * Nothing was set up, so nothing is released.
     */
    public static void destory() {
    }
}
