/*
 * Keeps a scale and a translation for one view and turns touch gestures into changes to them. A
 * ScaleGestureDetector handles pinch. While no pinch is in progress, a GestureDetector handles
 * single tap, double tap and drag. Every change goes through zoomTo or update, which clamp the
 * values, rebuild the Matrix and invalidate the view; the view's draw code then applies
 * getDrawMatrix. It also switches the parent's touch interception on and off, so an enclosing
 * pager can swipe only when the image is unzoomed or already pinned at a horizontal edge.
 */
package com.brivazo.components.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

/**
 * 给一个视图加上看图手势：双指缩放、双击放大/还原、放大后拖动，单击回调OnPhotoTapListener。
 * 缩放和平移记在一个Matrix里，由视图在绘制时应用。
 */
public class PhotoViewAttacher {

	/**
	 * zoomTo always keeps the scale between MIN_SCALE and MAX_SCALE. Double tap switches between
	 * MIN_SCALE and MID_SCALE.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private final View mView;
	private final Matrix mMatrix = new Matrix();
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private float mScale = MIN_SCALE;
	/**
	 * Translation in view pixels, applied after scaling. update keeps each axis between size −
	 * size × scale and 0.
	 */
	private float mTransX = 0;
	private float mTransY = 0;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(View view) {
		mView = view;
		mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is required for the detector to report the later tap,
				// double-tap and scroll events.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A zero-sized view is skipped, so the conversion below never divides by a zero
				// width or height.
				if (mPhotoTapListener != null && mView.getWidth() > 0 && mView.getHeight() > 0) {
					// 点击位置换算回未缩放内容上的相对坐标（0~1）
					float x = (e.getX() - mTransX) / mScale / mView.getWidth();
					float y = (e.getY() - mTransY) / mScale / mView.getHeight();
					mPhotoTapListener.onPhotoTap(mView, x, y);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any scale below 2, including a part-pinched 1.5, jumps to 2. At 2 or above, it
				// returns to 1. Both zooms centre on the tapped point.
				if (mScale < MID_SCALE) {
					zoomTo(MID_SCALE, e.getX(), e.getY());
				} else {
					zoomTo(MIN_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At scale 1, drags are ignored here and left to the parent, which onTouch allowed
				// to intercept.
				if (mScale > MIN_SCALE) {
					float oldTransX = mTransX;
					mTransX -= distanceX;
					mTransY -= distanceY;
					update();
					// 已拖到左右边缘时把事件交还给外层（如ViewPager）翻页
					if (mTransX == oldTransX) {
						// The values are equal only when update clamped the new X back to its old
						// value, meaning the content is pinned at the left or right edge. Vertical
						// movement is not considered.
						allowParentIntercept(true);
					}
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector's factor is relative to the previous event, so multiplying it into
				// mScale accumulates the pinch; zoomTo then clamps the product.
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * 处理触摸事件，由视图的onTouchEvent调用
	 */
	public boolean onTouch(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// 放大时先不让外层拦截拖动
			allowParentIntercept(mScale <= MIN_SCALE);
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			// A second finger starts a pinch, so the parent is stopped from intercepting whatever
			// the current scale.
			allowParentIntercept(false);
		}
		// The scale detector sees every event so it can track pointers. The gesture detector is
		// fed only while no pinch is active, so a pinch is not also read as a drag.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * 绘制时应用的矩阵
	 */
	public Matrix getDrawMatrix() {
		return mMatrix;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		// The scale is clamped first, so the translation below uses the scale that is actually
		// applied.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		// 以焦点为中心缩放：焦点下的内容位置不变
		mTransX = focusX - (focusX - mTransX) * scale / mScale;
		// Example on X: at scale 1 with no translation, zooming to 2 at focus 100 gives 100 − 100
		// × 2 / 1 = −100, so the content under x 100 stays there. update may still clamp the
		// result.
		mTransY = focusY - (focusY - mTransY) * scale / mScale;
		mScale = scale;
		update();
	}

	/**
	 * 限制平移，使放大后的内容始终盖满视图，然后刷新
	 */
	private void update() {
		float width = mView.getWidth();
		float height = mView.getHeight();
		// Example: width 1000 at scale 2 allows mTransX from −1000 to 0. At scale 1 the range
		// collapses to 0, so unzoomed content cannot move.
		mTransX = Math.min(0, Math.max(width - width * mScale, mTransX));
		mTransY = Math.min(0, Math.max(height - height * mScale, mTransY));
		// Scale is set before the translation is posted, so the translation is in screen pixels;
		// onSingleTapConfirmed undoes it in that same order.
		mMatrix.setScale(mScale, mScale);
		mMatrix.postTranslate(mTransX, mTransY);
		mView.invalidate();
	}

	private void allowParentIntercept(boolean allow) {
		ViewParent parent = mView.getParent();
		if (parent != null) {
			// requestDisallowInterceptTouchEvent takes the opposite sense from this method's
			// argument, hence the negation.
			parent.requestDisallowInterceptTouchEvent(!allow);
		}
	}

	/**
	 * 单击图片的回调，x、y为点击处在图片内容上的相对位置（0~1）
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
