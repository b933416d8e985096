/*
 * A ViewPager that, in Accordion mode, scales the two pages taking part in a scroll horizontally
 * as the drag offset changes. Pages are found through a position-to-object map, which the adapter
 * fills by calling setObjectForPosition. Each object is then matched to an attached child with the
 * adapter's isViewFromObject. In Standard mode only the superclass scrolling runs.
 */
package com.brivazo.components.jazzviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带翻页动画的ViewPager。适配器在instantiateItem中用setObjectForPosition登记每页的对象，
 * 翻页时按位置找到左右两页的视图做动画。
 */
public class JazzyViewPager extends ViewPager {

	/**
	 * 翻页动画：Standard 普通平移，Accordion 手风琴式（左页向右收拢，右页从左展开）
	 */
	public enum TransitionEffect {
		Standard, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	/**
	 * Keyed by page position. Registering a position again overwrites its previous object.
	 */
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/**
	 * 登记position页的对象（instantiateItem的返回值）
	 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/**
	 * 找到position页对应的子视图
	 */
	public View findViewFromObject(int position) {
		Object obj = mObjs.get(Integer.valueOf(position));
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		// This is a linear scan over the attached children. It returns null when no child matches,
		// so every caller must handle a missing page.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.Accordion) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			// The offset runs from 0 to 1 while moving from page position toward position + 1. For
			// example, at offset 0.25 the left page is drawn at 75% width and the right page at
			// 25%.
			if (offset > 0) {
				if (left != null) {
					// The left page pivots on its right edge and the right page on its left edge,
					// so the two stay joined at the seam while one shrinks and the other grows.
					left.setPivotX(left.getMeasuredWidth());
					left.setPivotY(0);
					left.setScaleX(1 - offset);
				}
				if (right != null) {
					right.setPivotX(0);
					right.setPivotY(0);
					right.setScaleX(offset);
				}
			} else {
				// 停在某一页时所有页恢复原样
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setScaleX(1);
				}
			}
		}
		// The superclass call runs in every mode, so ViewPager's own scroll bookkeeping and
		// page-change listeners still work.
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
