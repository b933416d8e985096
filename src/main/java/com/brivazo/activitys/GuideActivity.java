/*
 * Shows a first-run guide as a swipeable pager of four full-screen images followed by an inflated
 * last page whose five selectable views carry tags 1 to 5. Opening the activity records in the
 * "Brivazo" preferences that the guide has been shown. Tapping one of the last-page views stores
 * the matching starting age under "age", launches MainActivityGroup and closes the guide. The
 * preferences object is a field, so onCreate must fill it before onClick can write the age.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.BasePagerAdapter;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "GuideActivity";
	private ViewPager viewPager = null;
	
	private SharedPreferences sp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		// The preferences are kept in a field because onClick later writes the chosen age to the
		// same file.
		sp = getSharedPreferences("Brivazo", MODE_PRIVATE);
		// commit writes synchronously, so the flag is saved as soon as the guide opens, before the
		// user makes any choice.
		sp.edit().putBoolean("isShowGuide", true).commit();
		
		initViews();
		initEvents();
	}
	
	private void initViews(){
		ArrayList<View> listView = new ArrayList<View>();
		// Each image is resolved by reflection on the generated R.drawable class. If a field is
		// missing, the exception is only logged and an empty ImageView still fills that page, so
		// the pager always has four image pages.
		for(int i = 0; i < 4; i++){
			ImageView iv = new ImageView(this);
			try {
				// guide images are looked up by name: guide_00 .. guide_03
				Field field = R.drawable.class.getDeclaredField("guide_0" + i);
				// For a static field, getInt ignores its instance argument, so passing this only
				// satisfies the signature.
				iv.setImageResource(field.getInt(this));
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
			}
			listView.add(iv);
		}
		
		View viewLast = LayoutInflater.from(this).inflate(R.layout.view_guide_last, null);
		listView.add(viewLast);
		
		// Runs i from 1 to 5 to find ll_1 to ll_5 on the last page. The tag set here is what
		// onClick uses as a 1-based array index, so the numbering must start at 1 and stop at 5.
		for(int i = 1; i < 6; i++){
			try {
				Field field = R.id.class.getDeclaredField("ll_" + i);
				View view = viewLast.findViewById(field.getInt(this));
				view.setTag(i);
				view.setOnClickListener(this);
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
			}
		}
		
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		// List order is page order: indexes 0 to 3 are the images and index 4 is the age-choice
		// page.
		viewPager.setAdapter(new BasePagerAdapter(listView));
	}
	
	private View initLastView(){
		LinearLayout ll = new LinearLayout(this);
		ll.setBackgroundColor(Color.parseColor("#72C0F1"));
		ll.setGravity(Gravity.CENTER);
		
		int width = DeviceUtil.getScreenPixels(this).widthPixels - 120;
		int height = width * 4 / 3;
		
		LinearLayout llContent = new LinearLayout(this);
		llContent.setBackgroundResource(R.drawable.bg_corner_bound_white);
		llContent.setOrientation(LinearLayout.VERTICAL);
		
		ll.addView(llContent, new LinearLayout.LayoutParams(width, height + 5));
		
		LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 40);
		
		
		TextView tvTitle = new TextView(this);
		tvTitle.setTextSize(14);
		tvTitle.setTextColor(Color.parseColor("#E0E0E0"));
		tvTitle.setText("请选择年龄段");
		tvTitle.setGravity(Gravity.CENTER);
		llContent.addView(tvTitle, params);
		
		String[] titles = new String[]{"15-18岁", "19-23岁", "24-28岁", "29-39岁", 
				"36-40岁"};
		int[] ageImages = new int[]{R.drawable.fifteen_to_eighteen_age, 
				R.drawable.nineteen_to_twenty_three_age, 
				R.drawable.twenty_four_to_twenty_eight_age, 
				R.drawable.twenty_nine_to_thirty_five_age, 
				R.drawable.thirty_six_to_forty_age};
		
		TextView tv = null;
		TextView tvLine = null;
		LinearLayout llItem = null;
		for(int i = 0; i < titles.length; i++){
			tvLine = new TextView(this);
			tvLine.setBackgroundColor(Color.parseColor("#E0E0E0"));
			llContent.addView(tvLine, paramsLine);
			
			llItem = new LinearLayout(this);
			llItem.setTag(i + 1);
			llItem.setBackgroundColor(Color.TRANSPARENT);
			llItem.setOnClickListener(this);
			llContent.addView(llItem, params);
			
			tv.setTextSize(14);
			tv.setTextColor(Color.BLACK);
			tv.setText(titles[i]);
		}
		
		return ll;
	}

	private void initEvents(){
		
	}

	@Override
	public void onClick(View view) {
		// Unboxes the Integer set in initViews, so a view without a tag would throw here.
		int tag = (Integer) view.getTag();
		// The tag minus one indexes this array. For example, tag 1 gives ages[0] = 15 and tag 3
		// gives ages[2] = 24.
		int[] ages = new int[]{15, 19, 24, 29, 35};

		sp.edit().putInt("age", ages[tag - 1]).commit();
		
		Intent intent = new Intent(this, MainActivityGroup.class);
		startActivity(intent);
		// Finishing after startActivity removes the guide from the back stack, so Back does not
		// return to it.
		finish();
	}
}
