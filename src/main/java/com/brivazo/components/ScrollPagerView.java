/*
 * Shows a banner carousel: a ViewPager of images with a dot row and the title of the current page,
 * turning on its own when there is more than one image. setData copies the models, rebuilds one
 * dot per model, installs a fresh adapter and starts the timer. onPageSelected keeps the dots and
 * title in step with the pager. Auto-turning is a single Runnable posted on this view. It is
 * cancelled on detach and while the user drags, and restarted on attach and when scrolling
 * settles, so at most one post is pending. Taps on an image report the position to the click
 * listener.
 */
package com.brivazo.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.utils.BitmapManage;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager显示图片，下方圆点指示当前页并显示当前页标题，
 * 多于一张时每隔几秒自动翻到下一张，点击图片回调OnScrollPagerViewClickListener。
 */
public class ScrollPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

	/** 自动翻页间隔 */
	private static final long TURN_DELAY = 4000;

	private ViewPager viewPager = null;
	private LinearLayout llDots = null;
	private TextView tvTitle = null;
	/**
	 * Starts empty, so showPage and the turning runnable work even before setData is called.
	 */
	private List<ScrollPagerModel> models = new ArrayList<ScrollPagerModel>();
	/**
	 * Drawable resource ids for the dots, which stay 0 until setData supplies them.
	 */
	private int normalDotId = 0;
	private int selectDotId = 0;
	private OnScrollPagerViewClickListener onScrollPagerViewClickListener = null;

	/**
	 * Moves forward one page and re-posts itself. The modulo wraps the last page back to the
	 * first; with 3 images, page 2 goes to (2+1)%3 = 0. With one image or none it stops without
	 * re-posting.
	 */
	private Runnable turnRunnable = new Runnable() {
		@Override
		public void run() {
			if (models.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size());
				postDelayed(this, TURN_DELAY);
			}
		}
	};

	public ScrollPagerView(Context context) {
		super(context);
		init();
	}

	public ScrollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_scroll_pager, this, true);
		viewPager = (ViewPager) findViewById(R.id.vp_scroll_pager);
		llDots = (LinearLayout) findViewById(R.id.ll_scroll_pager_dots);
		tvTitle = (TextView) findViewById(R.id.tv_scroll_pager_title);
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 设置轮播数据
	 * @param models 图片和标题
	 * @param normalDotId 未选中的圆点
	 * @param selectDotId 选中的圆点
	 */
	public void setData(List<ScrollPagerModel> models, int normalDotId, int selectDotId) {
		// Copied so that later changes to the caller's list cannot change the page count the
		// adapter reports.
		this.models = new ArrayList<ScrollPagerModel>(models);
		this.normalDotId = normalDotId;
		this.selectDotId = selectDotId;

		llDots.removeAllViews();
		// 3 dp converted to pixels; at density 3.0 this is 9 px on each side.
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < this.models.size(); i++) {
			ImageView ivDot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			// The dot images are set in showPage, not here.
			llDots.addView(ivDot, params);
		}
		// 只有一张时不显示圆点
		llDots.setVisibility(this.models.size() > 1 ? View.VISIBLE : View.GONE);

		// A new adapter each time makes the pager drop the pages it built for the previous data.
		viewPager.setAdapter(new ScrollPagerAdapter());
		viewPager.setCurrentItem(0);
		// Called directly because setCurrentItem(0) does not fire onPageSelected when the pager is
		// already on page 0.
		showPage(0);
		startTurning();
	}

	private void showPage(int position) {
		for (int i = 0; i < llDots.getChildCount(); i++) {
			((ImageView) llDots.getChildAt(i)).setImageResource(i == position ? selectDotId : normalDotId);
		}
		// The bound check lets showPage run on an empty model list. A null or empty title hides
		// the title view.
		String title = position < models.size() ? models.get(position).getTitle() : null;
		tvTitle.setText(title);
		tvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private void startTurning() {
		// Removes any pending post first, so repeated calls never stack several timers.
		removeCallbacks(turnRunnable);
		if (models.size() > 1) {
			postDelayed(turnRunnable, TURN_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTurning();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the runnable from turning pages on a view that is no longer attached.
		removeCallbacks(turnRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 用户拖动时暂停自动翻页，停下后重新计时
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			removeCallbacks(turnRunnable);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// The idle state also follows the runnable's own page change. startTurning then
			// replaces the post the runnable just made, so the delay counts from when scrolling
			// stops.
			startTurning();
		}
	}

	public void setOnScrollPagerViewClickListener(OnScrollPagerViewClickListener onScrollPagerViewClickListener) {
		this.onScrollPagerViewClickListener = onScrollPagerViewClickListener;
	}

	private class ScrollPagerAdapter extends PagerAdapter {

		/**
		 * Taken when the adapter is built, so NykApplication must already have been created.
		 */
		private BitmapManage bitmapManage = NykApplication.getInstance().getBitmapManage();

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			SimpleDraweeView imageView = new SimpleDraweeView(getContext());
			imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			imageView.getHierarchy().setPlaceholderImage(R.drawable.house_photoview_pic_fail);
			String imgUrl = models.get(position).getImgUrl();
			bitmapManage.get(imgUrl == null ? "" : imgUrl, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onScrollPagerViewClickListener != null) {
						onScrollPagerViewClickListener.onClick(position);
					}
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播项：图片地址和标题
	 */
	public class ScrollPagerModel {
		private String imgUrl;
		private String title;

		public ScrollPagerModel(String imgUrl, String title) {
			this.imgUrl = imgUrl;
			this.title = title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getTitle() {
			return title;
		}
	}

	public interface OnScrollPagerViewClickListener {
		public void onClick(int position);
	}
}
