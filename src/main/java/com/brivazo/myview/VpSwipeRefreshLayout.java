/*
 * Lets a horizontal swipe reach a child ViewPager by refusing to intercept once a gesture is
 * clearly sideways; otherwise SwipeRefreshLayout decides as usual. The choice is made once per
 * gesture, measured from the down point, and cleared when the gesture ends.
 */
package com.brivazo.myview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 里面有横向滑动的ViewPager（轮播图）的下拉刷新布局：横向拖动交给ViewPager，不当作下拉。
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float mStartX;
    private float mStartY;
    /** True once the current gesture has turned out horizontal. */
    private boolean mIsVpDragger;
    /**
     * The system distance a finger must move before it counts as a drag.
     */
    private final int mTouchSlop;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // Each new gesture starts undecided.
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is sideways, the rest of it stays with the child even if it turns
                // vertical.
                if (mIsVpDragger) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(ev.getY() - mStartY);
                // Sideways needs more travel than the slop and more horizontal than vertical
                // travel; e.g. with slop 16, dx 20 and dy 10 is sideways, but dx 20 and dy 25 is
                // not.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }
        // Down events, undecided moves and gesture ends still reach the parent, so its refresh
        // tracking keeps its state.
        return super.onInterceptTouchEvent(ev);
    }
}
