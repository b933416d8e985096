/*
 * Shows a liked-items screen with two swipeable pages, a HandpickListView and a
 * CollocationListView, under a two-tab radio bar with an underline that slides by half the screen
 * width. Both lists start loading when the pager is built. The right header button switches both
 * lists in and out of delete mode, and its label holds the current mode. Radio checks move the
 * pager, and page selection moves the underline and checks the matching radio. The second page
 * needs a logged-in user: without one it opens login and snaps back to the first page.
 */
package com.brivazo.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrelin.frame.adapters.BasePagerAdapter;
import com.renrelin.frame.utils.DeviceUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.login.LoginActivity;
import com.brivazo.components.CollocationListView;
import com.brivazo.components.NykApplication;
import com.brivazo.components.HandpickListView;

import java.util.ArrayList;

/**
 * 我的喜欢
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{
	
	private final String TAG = "CollectActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private Button btnRight = null;
	private RadioGroup rg = null;
	private TextView tvScrollLine = null;
	private ViewPager viewPager = null;
	private HandpickListView handpickListView = null;
	private CollocationListView collocationListView = null;
	
	/**
	 * Half the screen width; it is both the underline's width and the step it moves per page.
	 */
	private int lineWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		
		// Computed before initViews because the underline's layout params use it; for a 1080px
		// screen it is 540.
		lineWidth = DeviceUtil.getScreenPixels(this).widthPixels / 2;
		
		this.initViews();
		this.initEvents();
	}

	@Override
	protected void initIntentData() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void cancleRequest() {
	}

	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left); 
		ibtnLeft.setVisibility(View.VISIBLE);
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("我的喜欢");
		btnRight =(Button) findViewById(R.id.btn_view_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		rg = (RadioGroup) findViewById(R.id.rg);
		tvScrollLine = (TextView) findViewById(R.id.tv_scroll_line);
		tvScrollLine.setLayoutParams(new FrameLayout.LayoutParams(lineWidth, 2));
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Page order matters: index 0 is the handpick list and index 1 the collocation list,
		// matching rb_1/rb_2 and the login check in onPageSelected.
		viewPager.setAdapter(new BasePagerAdapter(this.initListViews()));
	}
	
	private ArrayList<View> initListViews(){
		//ListView列表
		ArrayList<View> lvs = new ArrayList<View>();
		
		handpickListView = new HandpickListView(this,6);
		lvs.add(handpickListView);
		handpickListView.execTask();
		
		collocationListView = new CollocationListView(this);
		lvs.add(collocationListView);
		// Both lists start loading here, so the second page fetches data even before the login
		// check runs on selecting it.
		collocationListView.execFavTask(true);
		
		return lvs;
	}

	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == ibtnLeft){
			this.finish();
		}else if(v == btnRight){
			// The button's label is the mode flag: "编辑" enters delete mode on both lists, "完成"
			// leaves it. Any other label does nothing.
			if("编辑".equals(btnRight.getText().toString())){
				btnRight.setText("完成");
				handpickListView.setDelete(true);
				collocationListView.setDelete(true);
			}else if("完成".equals(btnRight.getText().toString())){
				btnRight.setText("编辑");
				handpickListView.setDelete(false);
				collocationListView.setDelete(false);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		if(id == R.id.rb_1) {
			viewPager.setCurrentItem(0);
		} else if(id == R.id.rb_2){
			viewPager.setCurrentItem(1);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		//搭配页，需要登陆，登陆后才可以显示
		if(position == 1 && ((NykApplication)getApplication()).getUserModel() == null){
			//切换到登陆页
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			
			//切回第一页
	        viewPager.setCurrentItem(0);
		}else{
			//改变导航的状态
	        int currentScrollX = lineWidth * position;//当前滚动距离
	        FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) tvScrollLine.getLayoutParams();
	        lineParams.setMargins(currentScrollX, 0, 0, 0);
	        tvScrollLine.setLayoutParams(lineParams);
	        
	        // Maps page index to radio id, so only positions 0 and 1 are valid here.
	        int[] radis = new int[]{R.id.rb_1, R.id.rb_2};
	        RadioButton rb = (RadioButton) this.findViewById(radis[position]);
	        rb.setChecked(true);
		}
		
	}

}
