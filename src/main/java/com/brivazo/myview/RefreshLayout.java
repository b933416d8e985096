/*
 * Decides whether a pull may start by asking a nested list if it can still scroll up. The list is
 * found by a depth-first search of this layout's children; with no list at all, the
 * SwipeRefreshLayout default applies.
 */
package com.brivazo.myview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 列表的下拉刷新布局。下拉只在里面的列表（可以包在别的容器里）已经在顶部时触发；
 * 滚到底部加载下一页由页面在列表自己的OnScrollListener里做，这里不占用列表的滚动监听。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /**
     * Cached after the first successful search; while it stays null, every canChildScrollUp call
     * searches the tree again.
     */
    private AbsListView mListView;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mListView == null) {
            mListView = findListView(this);
        }
        if (mListView != null) {
            // -1 asks about scrolling toward the top, so true means the list is not at its top and
            // the pull is left to the list.
            return mListView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    /** The first list found depth-first under the given group. */
    private static AbsListView findListView(ViewGroup group) {
        // Pre-order: each child is tested, then its subtree, before the next sibling. So a list
        // deep inside child 0 is found ahead of a list that is child 1.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
