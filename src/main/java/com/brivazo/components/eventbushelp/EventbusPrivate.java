/*
 * Event value carrying one needRefresh flag. The constructor fixes it, and isNeedRefresh only
 * reads it.
 */
package com.brivazo.components.eventbushelp;

/**
 * EventBus事件：私人定制各步骤完成后通知前面的步骤保存并关闭
 */
public class EventbusPrivate {

    private boolean needRefresh;

    public EventbusPrivate(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
