/*
 * Event value holding a single needRefresh flag, set at construction and exposed read-only.
 */
package com.brivazo.components.eventbushelp;

/**
 * EventBus事件：退出登录后通知主界面回到首页
 */
public class EventbusLogout {

    private boolean needRefresh;

    public EventbusLogout(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
