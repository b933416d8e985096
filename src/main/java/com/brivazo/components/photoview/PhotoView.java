/*
 * A SimpleDraweeView that fits its image to the centre and hands every touch to a
 * PhotoViewAttacher. Each draw first concatenates the attacher's scale-and-translate matrix onto
 * the canvas, so zoom and pan are drawing transforms only.
 */
package com.brivazo.components.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的看图视图：图片按比例完整显示，手势由PhotoViewAttacher处理，绘制时应用其缩放矩阵。
 */
public class PhotoView extends SimpleDraweeView {

	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		init();
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		// Both constructors create the attacher. It must exist before the first touch or draw,
		// because onTouchEvent and onDraw use it without a null check.
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The attacher always reports the event as consumed, so this view keeps receiving the
		// whole gesture.
		return mAttacher.onTouch(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving and restoring around the concat keeps the zoom matrix from affecting anything
		// drawn later on the same canvas.
		int saveCount = canvas.save();
		canvas.concat(mAttacher.getDrawMatrix());
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
