/*
 * Acts as a plain FrameLayout for snap pages and adds no behaviour of its own. Each page
 * implements the nested McoySnapPage, so whoever lays the pages out can get its view and ask
 * whether it is scrolled to either end.
 */
package com.brivazo.myview.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 上下分页的商品详情布局的页面约定：每一页给出自己的视图，并告诉布局它是否已滑到顶部、底部。
 * 应用里没有地方创建这个布局，这里只是放页面的普通容器，页面（McoyProductContentPage）按McoySnapPage实现。
 */
public class McoySnapPageLayout extends FrameLayout {

    public McoySnapPageLayout(Context context) {
        super(context);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 一页
     */
    public interface McoySnapPage {
        /** 页面的视图 */
        View getRootView();

        /** 是否滑到顶部 */
        boolean isAtTop();

        /** 是否滑到底部 */
        boolean isAtBottom();
    }
}
