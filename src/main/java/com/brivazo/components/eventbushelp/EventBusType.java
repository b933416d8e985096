/*
 * Event value wrapping one needRefresh flag, which is set in the constructor and only read
 * afterwards.
 */
package com.brivazo.components.eventbushelp;

/**
 * EventBus事件：登录、注册、退出后通知界面刷新用户信息
 */
public class EventBusType {

    private boolean needRefresh;

    public EventBusType(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
