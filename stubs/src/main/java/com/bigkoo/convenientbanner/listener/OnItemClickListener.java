/*
 * Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner): told which
 * banner page was clicked.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /**
     * @param position 被点击的页, 从 0 开始
     */
    void onItemClick(int position);
}
