/*
 * Pager adapter that hands the ViewPager ready-made views from a list. Each view is attached to
 * the container when its page is instantiated and detached when it is destroyed, and the view
 * itself serves as the page key.
 */
package com.renrelin.frame.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器：每页是列表中的一个现成的 View
 */
public class BasePagerAdapter extends PagerAdapter {

	private List<View> views = null;

	public BasePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so a page must be destroyed before its position is
		// instantiated again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
