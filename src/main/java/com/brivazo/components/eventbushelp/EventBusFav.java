/*
 * Immutable event value: the constructor fixes the final favourite flag, the item type and the
 * list position. The getters only read them, so one instance always reports the same state to
 * every subscriber.
 */
package com.brivazo.components.eventbushelp;

/**
 * EventBus事件：详情页关闭时通知来源列表最终的收藏状态。
 * type 为收藏对象的类型（0 单品，1 搭配，2 学堂文章，3 洗护品），position 是条目在来源列表中的位置。
 */
public class EventBusFav {

    private boolean fav;
    private int type;
    private int position;

    public EventBusFav(boolean fav, int type, int position) {
        this.fav = fav;
        this.type = type;
        this.position = position;
    }

    public boolean isFav() {
        return fav;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
