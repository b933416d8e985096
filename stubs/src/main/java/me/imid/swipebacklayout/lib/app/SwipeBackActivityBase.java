/*
 * Stand-in for the SwipeBackLayout library's SwipeBackActivityBase (me.imid.swipebacklayout): the
 * interface an activity with swipe-back implements.
 */
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * 滑出内容并关闭页面
     */
    void scrollToFinishActivity();
}
