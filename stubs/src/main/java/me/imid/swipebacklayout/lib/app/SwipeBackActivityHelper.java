/*
 * Stand-in for the SwipeBackLayout library's SwipeBackActivityHelper (me.imid.swipebacklayout): a
 * small working replacement; makes the window see-through and puts the activity's content into a
 * SwipeBackLayout.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Unlike the library's helper, there is no findViewById that looks inside the swipe layout's
 * content.
 */
public class SwipeBackActivityHelper {

    private final Activity mActivity;

    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 在 onCreate 时调用: 窗口背景改为透明, 建立滑动布局
     */
    public void onActivityCreate() {
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    /**
     * 在 onPostCreate 时调用: 内容已设置好, 把它放进滑动布局
     */
    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
