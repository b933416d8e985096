/*
 * Sorts every scroll of the WebView into one of three callbacks, checked in order: reached the
 * bottom, at the top, or anything else. With no listener set, scrolling only reaches WebView.
 */
package com.brivazo.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能报告滚动的WebView：滚到页面底部回调onPageEnd，回到顶部回调onPageTop，其余滚动回调onScrollChanged。
 */
public class ScrollWebView extends WebView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // Content height in view pixels against the bottom edge of what is shown.
        float contentHeight = getContentHeight() * getScale();
        float shownBottom = getHeight() + getScrollY();
        // A gap under one pixel counts as the bottom, absorbing rounding from getScale; e.g.
        // content 1000 and a shown bottom of 999.5 give 0.5, so onPageEnd. Because this check
        // comes first, a page shorter than the view reports onPageEnd even at scroll 0.
        if (contentHeight - shownBottom < 1) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
