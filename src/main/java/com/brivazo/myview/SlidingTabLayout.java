/*
 * Keeps a horizontally scrolling row of text tabs in step with a ViewPager. setViewPager attaches
 * one PageListener and rebuilds the tabs from the adapter. From then on, page scroll events move
 * the indicator drawn by TabStrip and scroll the row, and selection changes recolour the titles.
 * The styling setters store their values and update tabs that already exist; setDistributeEvenly
 * is the exception and only affects the next rebuild.
 */
package com.brivazo.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏：每页一个标签（文字取适配器的getPageTitle），选中的标签换颜色，
 * 下面有一条随翻页滑动的指示条；点标签翻到那一页。标签多时可以横向滚动，
 * setDistributeEvenly(true)时标签等分整个宽度。
 * 翻页监听用addOnPageChangeListener挂上，不占用页面自己的setOnPageChangeListener。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Padding on all four sides of each tab, and also the unit for how far scrollToTab keeps a tab
     * from the left edge.
     */
    private static final int TAB_PADDING_DP = 12;
    private static final int INDICATOR_HEIGHT_DP = 2;

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;
    /**
     * Opaque black and grey, used until setTitleTextColor replaces them.
     */
    private int mSelectedTextColor = 0xFF000000;
    private int mNormalTextColor = 0xFF888888;
    private int mTextSizeSp = 14;
    /**
     * A single instance, so setViewPager can remove exactly the listener it added.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when its tabs are narrower than the screen.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        // The strip is this scroll view's only child; all tabs live inside it.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** true: tabs share the width equally. Set before setViewPager. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /** Title colours of the selected tab and of the others. */
    public void setTitleTextColor(int selectedColor, int normalColor) {
        mSelectedTextColor = selectedColor;
        mNormalTextColor = normalColor;
        // Takes effect at once on existing tabs; tabs built later read the fields.
        updateTabColors();
    }

    /** Title size in sp. */
    public void setTabTitleTextSize(int sp) {
        mTextSizeSp = sp;
        // Also stored, so tabs built later by populateTabStrip get the same size.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /** Indicator colours, one per tab in turn (a single colour serves all tabs). */
    public void setSelectedIndicatorColors(int... colors) {
        // The array itself is stored and read by onDraw modulo its length, so with n colours tab i
        // uses colour i % n.
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    /** Width of the indicator in pixels; it is centred under its tab and never wider than it. */
    public void setTabStripWidth(int width) {
        // A value of 0 or less leaves the indicator as wide as the tab.
        mTabStrip.mIndicatorWidth = width;
        mTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager first, so two pagers never drive the strip at once.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        // Old tabs are removed even when null is passed, which leaves an empty row.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // Without an adapter no tabs are built; setViewPager has to be called again once the
        // adapter is set.
        if (adapter == null) {
            return;
        }
        int padding = dp(TAB_PADDING_DP);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            LinearLayout.LayoutParams lp;
            // Zero width with weight 1 splits the row equally; otherwise each tab is as wide as
            // its title plus padding, and the row can scroll.
            if (mDistributeEvenly) {
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            } else {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Captured per tab, so each click selects its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, lp);
        }
        // Places the indicator under the current page without waiting for the first scroll event.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
        updateTabColors();
    }

    private void updateTabColors() {
        // With no pager, tab 0 is treated as selected.
        updateTabColors(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(i == selected ? mSelectedTextColor : mNormalTextColor);
        }
    }

    /** Scrolls so the tab being moved to stays in view, with its left edge a tab-padding in. */
    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // x follows the page offset across the tab; e.g. left 200, width 100 and offset 0.5 give
        // 250.
        int x = tab.getLeft() + Math.round(offset * tab.getWidth());
        // Except for the first tab at rest, the target moves left by four tab paddings (48dp) so
        // part of the previous tab stays visible. HorizontalScrollView clamps scrollTo to the
        // scroll range.
        if (position > 0 || offset > 0) {
            x -= dp(TAB_PADDING_DP) * 4;
        }
        scrollTo(x, 0);
    }

    private int dp(int dp) {
        // Rounded to whole pixels; e.g. 12dp at density 1.5 is 18.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * The last drag state, read by onPageSelected to tell a tap-driven change from a swipe.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions that have no tab are ignored.
            if (position < 0 || position >= mTabStrip.getChildCount()) {
                return;
            }
            mTabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // A tab click moves the page without a drag; the indicator then jumps straight there.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0f);
            }
            // Title colours switch on selection, not during the drag.
            updateTabColors(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    }

    /** The row of tabs; draws the indicator under the selected tab, moving with the page offset. */
    private class TabStrip extends LinearLayout {
        /**
         * Package-visible so the outer setters can write them directly; -1 means the indicator
         * spans the full tab.
         */
        int[] mIndicatorColors = new int[]{0xFF000000};
        int mIndicatorWidth = -1;
        private final Paint mPaint = new Paint();
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default; this turns drawing on for the indicator.
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = getChildCount();
            // Nothing is drawn before tabs exist, or when the stored position is past the last
            // tab.
            if (count == 0 || mSelectedPosition >= count) {
                return;
            }
            View tab = getChildAt(mSelectedPosition);
            float left = tab.getLeft();
            float right = tab.getRight();
            int color = mIndicatorColors[mSelectedPosition % mIndicatorColors.length];
            // Between pages both edges are interpolated linearly toward the next tab; e.g. offset
            // 0.25 from left 0 to a next left of 100 gives 25. The colour stays the current tab's
            // for the whole move.
            if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
            }
            // Only narrows the indicator; a width larger than the interpolated tab is ignored.
            if (mIndicatorWidth > 0 && mIndicatorWidth < right - left) {
                float center = (left + right) / 2f;
                left = center - mIndicatorWidth / 2f;
                right = center + mIndicatorWidth / 2f;
            }
            mPaint.setColor(color);
            // A 2dp bar along the bottom edge of the strip.
            canvas.drawRect(left, getHeight() - dp(INDICATOR_HEIGHT_DP), right, getHeight(), mPaint);
        }
    }
}
