/*
 * Shows two HandpickListView pages for one brand in a ViewPager, with two tab layouts and a
 * sliding underline. initIntentData reads brandId and brandName and sets the underline width to
 * half the screen. initViews(Bundle) then builds both lists, each one loading for the brand at
 * once, and wires up clicks and page changes. Tab taps and swipes keep the tab selection, the
 * underline offset and the pager position in step, and swipe-back is enabled only on the first
 * page.
 */
package com.brivazo.activitys.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.BasePagerAdapter;
import com.renrelin.frame.utils.DeviceUtil;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.components.HandpickListView;

import java.util.ArrayList;

public class BrandRecommendListActivity extends MySwipeBackActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private final String TAG = "BrandRecommendListActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private LinearLayout ll1 = null;
	private LinearLayout ll2 = null;
	private TextView tvScrollLine = null;
	private ViewPager viewPager = null;
	/**
	 * Half the screen width in pixels, used both as the underline's width and as its offset per
	 * page.
	 */
	int lineWidth = 0;
	
	private String brandId = null;
	private String brandName = null;
	private ArrayList<View> viewList = null;
	
	@Override
	protected void initIntentData() {
		// initViews and initListViews read brandName, brandId and lineWidth, so those stay unset
		// unless this runs first.
		Intent intent = getIntent();
		if(intent != null) {
			brandId = intent.getStringExtra("brandId");
			brandName = intent.getStringExtra("brandName");
		}
		lineWidth = DeviceUtil.getScreenPixels(this).widthPixels/2;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_brand_recommend_list);
		initViews();
		initEvents();
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void cancleRequest() {
		
	}

	/**
	 * 初始化UI组件
	 */
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText(brandName);
		
		ll1 = (LinearLayout) findViewById(R.id.ll_1);
		ll2 = (LinearLayout) findViewById(R.id.ll_2);
		ll1.setSelected(true);
		
		tvScrollLine = (TextView) findViewById(R.id.tv_scroll_line);
		// The underline is one tab wide and 4 pixels high.
		tvScrollLine.setLayoutParams(new FrameLayout.LayoutParams(lineWidth, 4));
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new BasePagerAdapter(initListViews()));
	}

	/**
	 * 初始化ListViews
	 */
	private ArrayList<View> initListViews() {
		viewList = new ArrayList<View>();
		// Each value is passed to one HandpickListView, and the pages follow the order of this
		// array.
		int[] layoutResIds = new int[]{4, 5};
		HandpickListView lv = null;
		for(int i = 0; i < layoutResIds.length; i++) {
			lv = new HandpickListView(this, layoutResIds[i]);
			if(i == 0) {
				lv.setFirst(false);
			}
			lv.setBrandId(brandId);
			// Each list starts its own request at once, so both pages load when the screen opens.
			lv.execTask();
			viewList.add(lv);
		}
		return viewList;
	}
	
	/**
	 * 初始化点击事件
	 */
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * A tab tap sets the selection and the pager position; when the page changes, onPageSelected
	 * then moves the underline.
	 */
	@Override
	public void onClick(View v) {
		if(v == ibtnLeft) {
			finish();
		} else if(v == ll1) {
			ll1.setSelected(true);
			ll2.setSelected(false);
			viewPager.setCurrentItem(0);
		} else if(v == ll2) {
			ll1.setSelected(false);
			ll2.setSelected(true);
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int selectedIndex) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvScrollLine.getLayoutParams();
		// The underline moves one tab width per page. On a screen 1080px wide, lineWidth is 540,
		// so page 1 gets a left margin of 540 and page 0 a margin of 0.
		params.setMargins(lineWidth * selectedIndex, 0, 0, 0);
		tvScrollLine.setLayoutParams(params);
		ll1.setSelected(selectedIndex == 0);
		ll2.setSelected(selectedIndex == 1);
		
		// Swipe-back is on only for the first page; on the second page the gesture is left to the
		// pager.
		if(selectedIndex == 0) {
			setSwipeBackEnable(true);
		} else {
			setSwipeBackEnable(false);
		}
	}
}
