/*
 * Shows one brand's items on two swipeable pages, with two header tabs and an underline marking
 * the current page. The brand id and name come from the launching Intent: the name becomes the
 * title, and the id is passed to a HandpickListView for each page. Both pages start loading at
 * creation. Tab taps and page swipes both end with the matching tab selected, and onPageSelected
 * moves the underline.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.BasePagerAdapter;
import com.renrelin.frame.utils.DeviceUtil;
import com.brivazo.R;
import com.brivazo.components.HandpickListView;

import java.util.ArrayList;

/**
 * 类描述：品牌推荐
 * @class BrandRecommendListActivity 
 */
public class BrandRecommendListActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private final String TAG = "BrandRecommendListActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	
	private LinearLayout ll1 = null;
	private LinearLayout ll2 = null;
	private TextView tvScrollLine = null;
	
	private ViewPager viewPager = null;
	/**
	 * Half the screen width, one tab per half; it must be computed before initViews, which sizes
	 * the underline with it.
	 */
	int lineWidth = 0;	//下划线宽度
	
	private String brandId = null;
	private String brandName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_recommend_list);
		
		Intent intent = getIntent();
		if(intent != null){
			brandId = intent.getStringExtra("brandId");
			brandName = intent.getStringExtra("brandName");
		}
		
		lineWidth = DeviceUtil.getScreenPixels(this).widthPixels / 2;
		
		initViews();
		initEvents();
	}
	
	private void initViews(){
		ibtnLeft = (ImageButton)findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvViewTitle = (TextView)findViewById(R.id.tv_view_title);
		tvViewTitle.setText(brandName);
		
		ll1 = (LinearLayout)findViewById(R.id.ll_1);
		ll2 = (LinearLayout)findViewById(R.id.ll_2);
		
		ll1.setSelected(true);
		
		tvScrollLine = (TextView)findViewById(R.id.tv_scroll_line);
		// The underline is lineWidth pixels wide and 2 pixels high; its left margin later decides
		// which tab it sits under.
		tvScrollLine.setLayoutParams(new FrameLayout.LayoutParams(lineWidth, 2));

		viewPager = (ViewPager)findViewById(R.id.view_pager);
		viewPager.setAdapter(new BasePagerAdapter(initListViews()));
	}
	
	private ArrayList<View> initListViews(){
		ArrayList<View> list = new ArrayList<View>();
		HandpickListView handpickListView = null;
		
		// One list page per entry, in this order, so pager index 0 uses the first id and index 1
		// the second.
		int[] tagIds = new int[]{4, 5};
		
		for(int i=0; i<tagIds.length; i++){
			int tagId = tagIds[i];
			handpickListView = new HandpickListView(this, tagId);
			handpickListView.setBrandId(brandId);
			// Loading starts right away for both pages, not when a page is first shown.
			handpickListView.execTask();
			list.add(handpickListView);
		}
		return list;
	}
	
	private void initEvents(){
		ibtnLeft.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == ibtnLeft){
			finish();
		}else if(v == ll1){
			ll1.setSelected(true);
			ll2.setSelected(false);
			viewPager.setCurrentItem(0);
		}else if(v == ll2){
			ll1.setSelected(false);
			ll2.setSelected(true);
			viewPager.setCurrentItem(1);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int index) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tvScrollLine.getLayoutParams();
		// Slides the underline one tab width per page: on a 1080-pixel-wide screen lineWidth is
		// 540, so page 1 gets a 540-pixel left margin and page 0 none.
		layoutParams.setMargins(lineWidth * index, 0, 0, 0);
		tvScrollLine.setLayoutParams(layoutParams);
		
		ll1.setSelected(index == 0);
		ll2.setSelected(index == 1);
	}	
}
