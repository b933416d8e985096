/*
 * Shows a three-tab screen ("精品小街") in which a ViewPager holds three HandpickListView pages,
 * created with types 1 to 3, each starting its load as soon as it is built. A RadioGroup and the
 * pager are kept in step both ways. Checking a radio button sets the current page; selecting a
 * page checks the matching button and moves a 2-pixel indicator line one third of the screen width
 * per page index.
 */
package com.brivazo.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.BasePagerAdapter;
import com.renrelin.frame.utils.DeviceUtil;
import com.brivazo.R;
import com.brivazo.components.HandpickListView;

import java.util.ArrayList;

public class HandpickStreetActivity extends BaseActivity implements 
		View.OnClickListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	
	//提示信息TAG
	private final String TAG = "HandpickStreetActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null,tvScrollLine = null;
	private ViewPager viewPager = null;
	private RadioGroup rg = null;
	
	int lineWidth = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_handpick_street);
		
		// lineWidth is one third of the screen width, one slot per tab, so a 1080-pixel screen
		// gives 360. It must be set before initViews, which sizes the indicator with it.
		lineWidth = DeviceUtil.getScreenPixels(this).widthPixels / 3;
		
		initViews();
		initEvents();
	}
	
	/** 
	 * 初始化视图
	 */
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("精品小街");
		
		rg = (RadioGroup) findViewById(R.id.rg);
		tvScrollLine = (TextView) findViewById(R.id.tv_scroll_line);
		
		FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(lineWidth, 2);
		tvScrollLine.setLayoutParams(lineParams);
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new BasePagerAdapter(initListViews()));
	}
	
	private ArrayList<View> initListViews(){
		ArrayList<View> viewList = new ArrayList<View>();
		
		HandpickListView listView = null;
		// Page i gets type i + 1, so pager positions 0 to 2 hold types 1 to 3. Every page starts
		// its load here, before it is shown.
		for (int i = 0; i < 3; i++) {
			listView = new HandpickListView(this, i + 1);
			listView.execTask();
			
			viewList.add(listView);
		}
		
		return viewList;
	}
	
	/** 
	 * 初始化事件
	 */
	private void initEvents(){
		ibtnLeft.setOnClickListener(this);
		
		rg.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void onClick(View v) {
		if (v == ibtnLeft) {
			finish();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) tvScrollLine.getLayoutParams();
		// The indicator moves one whole slot per page; with lineWidth 360, page 2 puts its left
		// edge at 720.
		lineParams.setMargins(lineWidth * position, 0, 0, 0);
		
		tvScrollLine.setLayoutParams(lineParams);
		
		int[] idArr = new int[]{
			R.id.rb_1,
			R.id.rb_2,
			R.id.rb_3
		};
		
		// idArr is in page order, so position picks the matching button. Checking it fires
		// onCheckedChanged, which calls setCurrentItem with the page already shown.
		RadioButton rb = (RadioButton) findViewById(idArr[position]);
		rb.setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button id maps to the same page index it has in idArr in onPageSelected.
		if (checkedId == R.id.rb_1) {
			viewPager.setCurrentItem(0);
		}
		else if (checkedId == R.id.rb_2) {
			viewPager.setCurrentItem(1);
		}
		else if(checkedId == R.id.rb_3) {
			viewPager.setCurrentItem(2);
		}
	}
}
