/*
 * Event value with a single needRefresh flag. It is fixed when built and read back unchanged.
 */
package com.brivazo.components.eventbushelp;

/**
 * EventBus事件：私人定制报告关闭后通知私人定制页刷新
 */
public class EventbusPrivateReport {

    private boolean needRefresh;

    public EventbusPrivateReport(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
