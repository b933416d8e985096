/*
 * Adds no behaviour to ScrollView; both constructors pass straight through, so it can be built in
 * code or inflated from XML.
 */
package com.brivazo.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面用的纵向滚动容器。
 */
public class MyFreshScrollview extends ScrollView {

    public MyFreshScrollview(Context context) {
        super(context);
    }

    public MyFreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
