/*
 * Screen where the user picks one of six check-box options and then moves on to
 * PrivateThreeActivity, or goes back with a slide-right animation. Listeners attached in loadData
 * keep at most one box checked, and the next button only proceeds when isOneChecked sees a checked
 * box. The activity listens on the default EventBus from initViews until onDestroy. An
 * EventbusPrivate event with isNeedRefresh makes it store the choice under the "lianxing" key in
 * shared preferences and finish.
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
 * 选择脸型
 */
public class PrivateTwoActivity extends BaseActivity {

	/**
	 * Package-visible so the companion view binder can assign these fields; they stay null until
	 * ButterKnife.bind runs in initViews.
	 */
	@Bind(R.id.tv_title)
	TitleView mTvTitle;   //TitleView
	@Bind(R.id.rb_edan)
	CheckBox mTbEdan;     //鹅蛋
	@Bind(R.id.rb_fangxing)
	CheckBox mRbFangxing; //方形
	@Bind(R.id.rb_changxing)
	CheckBox mRbChangxing;//长形
	@Bind(R.id.rb_yuanxing)
	CheckBox mRbYuanxing; //圆型
	@Bind(R.id.rb_daosanjiao)
	CheckBox mRbDaosanjiao;//倒三角
	@Bind(R.id.rb_duobianxing)
	CheckBox mRbDuobianxing;//多边形
	@Bind(R.id.rg_choose_face)
	RadioGroup mRgChooseFace;
	@Bind(R.id.tv_pre)
	TextView mTvPre;        // 上一步
	@Bind(R.id.tv_next)
	TextView mTvNext;     	// 下一步

	private boolean isCheak;   // 默认False

	@Override
	protected void initIntentData() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// setContentView must come before ButterKnife.bind, which fails on any bound id that the
		// current layout does not contain.
		setContentView(R.layout.activity_private_two);
		ButterKnife.bind(this);
		// Matched by the unregister in onDestroy; without it onEventMainThread is never called and
		// saveFace never runs.
		EventBus.getDefault().register(this);

		mTvPre.setOnClickListener(this);
		mTvNext.setOnClickListener(this);
		// The back button inside the title view is shown and wired to this activity, so its clicks
		// arrive in onClick.
		mTvTitle.getBackBtn().setVisibility(View.VISIBLE);
		mTvTitle.getBackBtn().setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The exclusion listeners are attached only here, so before loadData the six boxes can be
		// checked together.
		setOnRadioButtonChange();
	}

	@Override
	protected void cancleRequest() {

	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs first for every view; only the ids below get extra
		// handling here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_pre: // 上一步
			// The previous-step button and the back button fall through to one branch that
			// finishes with the slide-right transition.
			case R.id.btnBack:
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				break;
			case R.id.tv_next:  //下一步
				// Without a checked box, only a short toast appears; with one, the next screen
				// opens with the slide-left transition.
				if (isOneChecked()) {
					intent(PrivateThreeActivity.class);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} else {
					showToastShort("您还没有选择");
				}
				break;
		}
	}


	public void onEventMainThread(EventbusPrivate event) {
		// saveFace reads the boxes' current states, so it comes before finish. Events whose
		// isNeedRefresh is false change nothing. The same event also reaches PrivateThreeActivity
		// while it is registered, so both screens save and close on one post.
		if (event.isNeedRefresh()) {
			saveFace();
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
		// System back closes the screen with the same slide-right transition used by the
		// previous-step button.
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	/**
	 * 设置各选项互斥的选中监听
	 */
	private void setOnRadioButtonChange() {
		// Every listener clears the other five boxes, but only when its own box turns checked.
		// Clearing them triggers their listeners with isChecked false, which return without
		// action, so nothing loops. A user can still uncheck the selected box and end with none
		// checked. Example: mRbFangxing checked, then tapping mRbDuobianxing sets mRbFangxing to
		// false and leaves only mRbDuobianxing checked.
		mTbEdan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbFangxing.setChecked(false);
					mRbChangxing.setChecked(false);
					mRbYuanxing.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mRbDuobianxing.setChecked(false);
				}
			}
		});

		mRbFangxing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mTbEdan.setChecked(false);
					mRbChangxing.setChecked(false);
					mRbYuanxing.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mRbDuobianxing.setChecked(false);
				}
			}
		});

		mRbChangxing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbFangxing.setChecked(false);
					mTbEdan.setChecked(false);
					mRbYuanxing.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mRbDuobianxing.setChecked(false);
				}
			}
		});

		mRbYuanxing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbFangxing.setChecked(false);
					mRbChangxing.setChecked(false);
					mTbEdan.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mRbDuobianxing.setChecked(false);
				}
			}
		});

		mRbDaosanjiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbFangxing.setChecked(false);
					mRbChangxing.setChecked(false);
					mRbYuanxing.setChecked(false);
					mTbEdan.setChecked(false);
					mRbDuobianxing.setChecked(false);
				}
			}
		});
		mRbDuobianxing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRbFangxing.setChecked(false);
					mRbChangxing.setChecked(false);
					mRbYuanxing.setChecked(false);
					mRbDaosanjiao.setChecked(false);
					mTbEdan.setChecked(false);
				}
			}
		});
	}

	// 判断用户是否选择
	private boolean isOneChecked() {
		// Returns true if any of the six boxes is checked; it does not test for exactly one.
		if (mTbEdan.isChecked() || mRbYuanxing.isChecked()
				|| mRbFangxing.isChecked() || mRbDaosanjiao.isChecked()
				|| mRbChangxing.isChecked() || mRbDuobianxing.isChecked()) {
			return true;
		} else {
			return false;
		}
	}

	// 保存脸型
	private void saveFace() {
		// The checks follow this order, not the order in which the listeners are set, and the
		// first checked box decides the stored string. Example: mRbChangxing checked stores "5"
		// and mRbYuanxing checked stores "2". With nothing checked no write happens and an earlier
		// "lianxing" value stays.
		if (mTbEdan.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "lianxing", "1");
		} else if (mRbYuanxing.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "lianxing", "2");
		} else if (mRbFangxing.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "lianxing", "3");
		} else if (mRbDaosanjiao.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "lianxing", "4");
		} else if (mRbChangxing.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "lianxing", "5");
		} else if (mRbDuobianxing.isChecked()) {
			SharedPreferencesUtils.saveString(NykApplication.getInstance(), "lianxing", "6");
		}
	}

}
