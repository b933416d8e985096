/*
 * Stand-in for ConvenientBanner's Holder (com.bigkoo.convenientbanner): builds and fills the view
 * of one banner page.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    /**
     * 创建这一页的 View
     */
    View createView(Context context);

    /**
     * 把第 position 页的数据显示到 createView 创建的 View 上
     */
    void UpdateUI(Context context, int position, T data);
}
