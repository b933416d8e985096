/*
 * Shows a swipeable intro of three full-screen guide images followed by an inflated last page, and
 * records in the "Brivazo" preferences that the guide has been shown. onCreate writes that flag,
 * then initViews builds the page list and hands it to a pager adapter. Tapping the last page's
 * entry button calls onClick, which uses the view's tag as a 1-based index into a fixed age table,
 * saves the age, opens MainActivity and finishes.
 */
package com.brivazo.activitys.single;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renrelin.frame.adapters.BasePagerAdapter;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.main.MainActivity;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "GuideActivity";

	private ViewPager viewPager = null;
	private SharedPreferences sp = null;
	
	private ArrayList<View> listView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		sp = getSharedPreferences("Brivazo", MODE_PRIVATE);
		// The flag is committed as soon as the screen opens, so it is already set even if the user
		// leaves before tapping the entry button.
		sp.edit().putBoolean("isShowGuide", true).commit();
        initViews();
        initEvents();
	}
	
	private void initViews() {
		listView = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			SimpleDraweeView iv = new SimpleDraweeView(this);
			// Reflection reads the static int id from R.drawable. On any failure the error is only
			// logged and an empty image view is still added, so the pager always gets four pages.
			try {
				// guide images are looked up by name: guide_00, guide_01, guide_02
				iv.setImageResource(R.drawable.class.getDeclaredField("guide_0"+i).getInt(getApplicationContext()));
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
			}
			listView.add(iv);
		}
		
		View viewLast = LayoutInflater.from(this).inflate(com.brivazo.R.layout.view_new_guide_last, null);
		listView.add(viewLast);
		// The loop runs once with i = 1, so the entry button's tag is 1, which onClick maps to
		// ids[0] = 15.
		for (int i = 1; i < 2; i++) {
			View view = viewLast.findViewById(R.id.tv_into);
			view.setTag(i);
			view.setOnClickListener(this);
		}
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new BasePagerAdapter(listView));
	}
	
	/**
	 * Builds an age-picker panel in code. Its width is the screen width minus 120 px and its
	 * height is 4/3 of that, so a 1080 px wide screen gives 960 x 1285 (height + 5). Each row is
	 * tagged i + 1 so that onClick's 1-based lookup lines up with the titles array.
	 */
	private View initLastView() {
		LinearLayout ll = new LinearLayout(this);
		ll.setBackgroundColor(Color.parseColor("#72C0F1"));
		ll.setGravity(Gravity.CENTER);
		int width = DeviceUtil.getScreenPixels(this).widthPixels - 120;
		int height = width * 4/3;
		LinearLayout llContent = new LinearLayout(this);
		llContent.setBackgroundResource(R.drawable.bg_corner_bound_white);
		llContent.setOrientation(LinearLayout.VERTICAL);
		ll.addView(llContent, new LayoutParams(width, height+5));
		
		LayoutParams paramsLine = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 40);
		TextView tvTitle = new TextView(this);
		tvTitle.setTextSize(14);
		tvTitle.setTextColor(Color.parseColor("#E0E0E0"));
		tvTitle.setText("请选择年龄段");
		tvTitle.setGravity(Gravity.CENTER);
		llContent.addView(tvTitle, params);
		
		String[] titles = new String[]{"15-18岁", "19-23岁", "24-28岁", "29-39岁", "36-40岁"};
		int[] is = new int[]{R.drawable.fifteen_to_eighteen_age, R.drawable.nineteen_to_twenty_three_age, 
				R.drawable.twenty_four_to_twenty_eight_age, R.drawable.twenty_nine_to_thirty_five_age, 
				R.drawable.thirty_six_to_forty_age};
		TextView tv = null;
		
		for (int i = 0; i < titles.length; i++) {
			TextView tvLine = new TextView(this);
			tvLine.setBackgroundColor(Color.parseColor("#E0E0E0"));
			llContent.addView(tvLine, paramsLine);
			
			LinearLayout llItem = new LinearLayout(this);
			llItem.setTag(i+1);
			llItem.setBackgroundColor(Color.TRANSPARENT);
			llItem.setOnClickListener(this);
			llContent.addView(llItem, params);
			
			tv.setTextSize(14);
			tv.setTextColor(Color.BLACK);
			tv.setText(titles[i]);
		}
		return ll;
	}
	
	private void initEvents() {
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer from 1 to 5. For example, tag 3 gives ids[2] = 24, which is
		// stored as "age".
		int tag = (Integer) v.getTag();
		int[] ids = new int[]{15, 19, 24, 29, 35};
		sp.edit().putInt("age", ids[tag - 1]).commit();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);

		viewPager = null;
		finish();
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		listView.clear();
		finish(this);
	}
}
