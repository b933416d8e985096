package com.brivazo.myview.wheelhorizontalview;

/**
 * wheelView 滚动事件接口
 * 
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel
     *                滚轮
     */
    void onScrollingStarted(AbstractWheel wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel
     *                滚轮
     */
    void onScrollingFinished(AbstractWheel wheel);
}
