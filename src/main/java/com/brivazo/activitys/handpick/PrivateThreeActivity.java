/*
 * Screen where the user picks one of five check-box options and then moves on to
 * PrivateFourActivity, or goes back with a slide-right animation. Listeners attached in loadData
 * keep at most one box checked, and the next button only proceeds when isOneChecked finds a
 * checked box. The activity registers on the default EventBus in initViews and unregisters in
 * onDestroy. When an EventbusPrivate event with isNeedRefresh arrives, it writes the chosen option
 * to shared preferences under the "body" key and closes.
 */
package com.brivazo.activitys.handpick;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventbusPrivate;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * 选择体型
 */
public class PrivateThreeActivity extends BaseActivity {

	/**
	 * These fields are package-visible because the companion view binder assigns them directly;
	 * its unbind sets them back to null.
	 */
	@Bind(R.id.tv_title)
	TitleView mTvTitle;
	@Bind(R.id.rb_daoti)
	CheckBox mRbDaoti;
	@Bind(R.id.rb_juxing)
	CheckBox mRbJuxing;
	@Bind(R.id.rb_yuanxing)
	CheckBox mRbYuanxing;
	@Bind(R.id.rb_daosanjiao)
	CheckBox mRbDaosanjiao;
	@Bind(R.id.rb_zhengsanjiao)
	CheckBox mRbZhengsanjiao;
	@Bind(R.id.rg_choose_face)
	RadioGroup mRgChooseFace;
	@Bind(R.id.tv_pre)
	TextView mTvPre;
	@Bind(R.id.tv_next)
	TextView mTvNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initIntentData() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout has to be in place before ButterKnife.bind, because bind looks up every bound
		// id in it and fails on any id it cannot find.
		setContentView(R.layout.activity_private_three);
		ButterKnife.bind(this);
		// Pairs with the unregister in onDestroy; without this call onEventMainThread never
		// receives the event that saves the choice.
		EventBus.getDefault().register(this);
		mTvPre.setOnClickListener(this);
		mTvNext.setOnClickListener(this);
		// The title view's back button is made visible and given this activity as listener, so its
		// clicks reach onClick.
		mTvTitle.getBackBtn().setVisibility(View.VISIBLE);
		mTvTitle.getBackBtn().setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		// The mutual-exclusion listeners are attached only here, so until loadData runs the boxes
		// act as independent check boxes.
		setOnCheckBoxChange();
	}

	@Override
	protected void cancleRequest() {

	}

	@Override
	public void onClick(View v) {
		// The base class handles every click first; the switch then acts only on the ids listed
		// below.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_pre:  //上一步
			// The previous-step button and the back button share this branch, which closes the
			// screen with the slide-right transition.
			case R.id.btnBack:
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				break;
			case R.id.tv_next:  // 下一步
				// Moving on needs a checked box; with none checked, only a short toast appears and
				// the user stays on this screen.
				if (isOneChecked()) {
					intent(PrivateFourActivity.class);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} else {
					showToastShort("您还没有选择");
				}

				break;
		}
	}


	/**
	 * saveBody reads the current check states, so it runs before finish. An event whose
	 * isNeedRefresh is false is ignored. While PrivateTwoActivity is also registered, the same
	 * event reaches it too, and each screen saves its own choice and closes.
	 */
	public void onEventMainThread(EventbusPrivate event) {
		if (event.isNeedRefresh()) {
			saveBody();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling so the system back key closes the screen with the
		// same slide-right transition as the previous-step button.
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	// 各选项互斥：选中一项时取消其余选项
	private void setOnCheckBoxChange() {
		// Each listener acts only when its box becomes checked, and then it clears the other four
		// boxes. Clearing them fires their listeners with isChecked false, which do nothing, so
		// the updates never chain. Unchecking the selected box leaves no box checked, and
		// isOneChecked catches that case. Example: with mRbJuxing checked, tapping mRbYuanxing
		// sets mRbJuxing to false and leaves only mRbYuanxing checked.
		mRbDaoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbJuxing.setChecked(false);
					mRbYuanxing.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mRbZhengsanjiao.setChecked(false);
				}
			}
		});
		mRbJuxing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbDaoti.setChecked(false);
					mRbYuanxing.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mRbZhengsanjiao.setChecked(false);
				}
			}
		});
		mRbYuanxing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbJuxing.setChecked(false);
					mRbDaoti.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mRbZhengsanjiao.setChecked(false);
				}
			}
		});
		mRbDaosanjiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbJuxing.setChecked(false);
					mRbYuanxing.setChecked(false);
					mRbDaoti.setChecked(false);
					mRbZhengsanjiao.setChecked(false);
				}
			}
		});
		mRbZhengsanjiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbJuxing.setChecked(false);
					mRbYuanxing.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mRbDaoti.setChecked(false);
				}
			}
		});
	}

	// 保存体型
	private void saveBody() {
		// The first checked box in this fixed order decides the stored string; because the
		// listeners allow only one box, the order matters only if that rule breaks. With no box
		// checked nothing is written, so any earlier value under "body" remains. Example:
		// mRbZhengsanjiao checked stores "4".
		if (mRbDaoti.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "body", "1");
		} else if (mRbDaosanjiao.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "body", "2");
		} else if (mRbJuxing.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "body", "3");
		} else if (mRbZhengsanjiao.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "body", "4");
		} else if (mRbYuanxing.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "body", "5");
		}
	}

	// 判断用户是否选择
	private boolean isOneChecked() {
		// True when any of the five boxes is checked; it does not test that only one is.
		if (mRbDaoti.isChecked() || mRbDaosanjiao.isChecked()
				|| mRbJuxing.isChecked() || mRbZhengsanjiao.isChecked()
				|| mRbYuanxing.isChecked()) {
			return true;
		} else {
			return false;
		}
	}

}
