/*
 * Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout): a small working replacement
 * written from this app's callers. It holds the activity's content, lets the user drag it from the
 * left edge, and finishes the activity once the content has slid off the screen.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only a Context constructor exists, so unlike the library's class this layout cannot be inflated
 * from XML; there are also no swipe listeners and no edge shadow, only the scrim.
 */
public class SwipeBackLayout extends FrameLayout {

    /** 从左边缘滑动 */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /** 松手时滑过宽度的这个比例就关闭页面 */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /** 最小的甩动速度, dp/秒 */
    private static final int MIN_FLING_VELOCITY = 400;

    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    private final ViewDragHelper mDragHelper;

    private Activity mActivity;

    private View mContentView;

    private boolean mEnable = true;

    private int mEdgeFlags = EDGE_LEFT;

    private int mScrimColor = DEFAULT_SCRIM_COLOR;

    /** 内容已滑过的宽度比例, 0 到 1 */
    private float mScrollPercent;

    private int mContentLeft;

    private boolean mInLayout;

    private final Runnable mSettleTask = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlags);
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    /**
     * 是否允许滑动返回
     */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * 设置可以开始拖动的边缘, 本实现只处理 {@link #EDGE_LEFT}
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * 滑动时盖在下层页面上的颜色, 随滑动渐淡
     */
    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    /**
     * 把内容滑出屏幕并关闭页面
     */
    public void scrollToFinishActivity() {
        if (mContentView == null || mContentView.getWidth() == 0) {
            finishActivity();
            return;
        }
        if (mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0)) {
            ViewCompat.postOnAnimation(this, mSettleTask);
        } else {
            finishActivity();
        }
    }

    /**
     * 把 activity 的内容从 DecorView 移到本布局里, 再把本布局放进 DecorView
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // 窗口本身已透明, 页面背景改由内容自己画
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mInLayout = true;
        if (mContentView != null) {
            // 保持拖动后的位置
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mScrollPercent > 0
                && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int baseAlpha = (mScrimColor & 0xff000000) >>> 24;
            int alpha = (int) (baseAlpha * (1 - mScrollPercent));
            int color = alpha << 24 | (mScrimColor & 0xffffff);
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContentView && (mEdgeFlags & EDGE_LEFT) != 0
                    && mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // 开始拖动时让窗口透明, 下层的页面才看得见
            if (mActivity != null) {
                Utils.convertActivityToTranslucent(mActivity);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return (mEdgeFlags & EDGE_LEFT) != 0 ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((mEdgeFlags & EDGE_LEFT) == 0) {
                return 0;
            }
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = changedView.getWidth() == 0 ? 0
                    : Math.abs((float) left / changedView.getWidth());
            invalidate();
            if (mScrollPercent >= 1) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // The content settles at exactly its own width, where the library adds the shadow
            // width and an overscroll distance; the 0.3 threshold is fixed here, while the library
            // lets it be set.
            int left = xvel > 0 || xvel == 0 && mScrollPercent > SCROLL_THRESHOLD
                    ? releasedChild.getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettleTask);
        }
    }
}
