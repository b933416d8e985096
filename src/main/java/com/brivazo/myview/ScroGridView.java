/*
 * Measures every row so the grid reports its full height and leaves scrolling to whatever contains
 * it.
 */
package com.brivazo.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滚动的容器（列表头部、ScrollView）里的GridView：不自己滚动，高度撑开到显示全部格子。
 */
public class ScroGridView extends GridView {

    public ScroGridView(Context context) {
        super(context);
    }

    public ScroGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec holds makes the grid measure all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is MAX_VALUE >> 2 because a MeasureSpec keeps the size in its low 30 bits; the
        // width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
