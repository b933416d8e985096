/*
 * Defines how a view is updated once an image load succeeds or fails, receiving the target view
 * and the bitmap to show.
 */
package com.renrelin.frame.image.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.renrelin.frame.image.bitmap.core.BitmapDisplayConfig;

public interface Displayer {
    /**
     * 图片请求成功处理
     * @param bitmap  可能为基准图片,也可能为请求后的图片
     */
    void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);
    
    /**
     * 请求失败处理
     */
    void loadFailDisplay(View imageView, Bitmap bitmap);
}
