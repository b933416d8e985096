/*
 * Immutable event value: the constructor sets the favourite flag, list position, source tag and
 * save count once, and the getters only read them.
 */
package com.brivazo.components.eventbushelp;

/**
 * EventBus事件：单品详情里收藏或取消收藏后，通知来源列表更新该条目的收藏状态和收藏数。
 * tag 是来源列表的标识，position 是条目在来源列表中的位置。
 */
public class EventBusHandPick {

    private boolean fav;
    private int position;
    private String tag;
    /**
     * The save count is a String, so subscribers get the sender's text as is and must parse it
     * themselves if they need a number.
     */
    private String saveCount;

    public EventBusHandPick(boolean fav, int position, String tag, String saveCount) {
        this.fav = fav;
        this.position = position;
        this.tag = tag;
        this.saveCount = saveCount;
    }

    public boolean isFav() {
        return fav;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public String getSaveCount() {
        return saveCount;
    }
}
