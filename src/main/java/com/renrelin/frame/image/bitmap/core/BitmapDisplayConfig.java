/*
 * Per-request display settings read by FinalBitmap. It holds a target decode size, where 0 in
 * either dimension means decode at full size, and the fallback bitmap shown when loading fails.
 */
package com.renrelin.frame.image.bitmap.core;

import android.graphics.Bitmap;

/**
 * 一次图片显示的配置：解码的目标尺寸（0 表示按原图）和加载失败时显示的图片
 */
public class BitmapDisplayConfig {

	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	private Bitmap loadFailBitmap = null;

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public Bitmap getLoadFailBitmap() {
		return loadFailBitmap;
	}

	public void setLoadFailBitmap(Bitmap loadFailBitmap) {
		this.loadFailBitmap = loadFailBitmap;
	}
}
