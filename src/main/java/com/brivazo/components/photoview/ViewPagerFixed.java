/*
 * Subclasses JazzyViewPager only to wrap its touch handling, so an IllegalArgumentException thrown
 * by the superclass is swallowed.
 */
package com.brivazo.components.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivazo.components.jazzviewpager.JazzyViewPager;

/**
 * 放图片页用的ViewPager：多指缩放图片时ViewPager可能因找不到触点而抛出
 * IllegalArgumentException，这里吞掉该异常，不让应用崩溃。
 */
public class ViewPagerFixed extends JazzyViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false reports the event as not handled, and the pager does no further
			// processing of that event.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means the pager does not intercept, which leaves the event to the
			// child view.
			return false;
		}
	}
}
