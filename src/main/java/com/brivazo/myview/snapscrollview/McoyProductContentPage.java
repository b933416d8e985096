/*
 * Adapts a product-detail layout to the McoySnapPage contract that McoySnapPageLayout uses. The
 * constructor finds the WebView inside the layout. The page then reports being at its top only
 * while that WebView is scrolled to zero, and it never reports being at its bottom.
 */
package com.brivazo.myview.snapscrollview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brivazo.R;

/**
 * 产品内容视图
 */
public class McoyProductContentPage implements McoySnapPageLayout.McoySnapPage {
    /** 页面根容器 */
    private View rootView = null;
    private Context context;
    /** 展开内容容器 */
    private LinearLayout mLlyProductWebview;
    private WebView webView;

    public McoyProductContentPage(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // The root view must contain lly_product_webview with a webview child, or the next lookup
        // fails on a null container.
        mLlyProductWebview = (LinearLayout) this.rootView.findViewById(R.id.lly_product_webview);
        webView = (WebView) mLlyProductWebview.findViewById(R.id.webview);
    }

    /**
     * 获取视图
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * 是否滑到顶部
     */
    @Override
    public boolean isAtTop() {
        // getScrollY counts pixels scrolled, so zero means the web content's top edge is visible.
        return (webView.getScrollY() == 0);
    }

    /**
     * 是否滑到底部
     */
    @Override
    public boolean isAtBottom() {
        return false;
    }

}
