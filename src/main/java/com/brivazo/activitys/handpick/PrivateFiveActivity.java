/*
 * Six check boxes hold the shape choices, and the next button proceeds only when at least one is
 * checked. On next, the screen first posts EventbusPrivate(true) on the default EventBus, so that
 * the subscribed PrivateFourActivity saves its own choice and closes. It then writes the selected
 * shape codes to shared preferences through saveFace, and finally calls intentAndFinish for
 * PrivateReportActivity. The btnBack button, the previous button and the system back key all just
 * finish with the slide-right animation and save nothing.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 私人定制-脸型设置
 */
public class PrivateFiveActivity extends BaseActivity {

    /**
     * These fields are filled by PrivateFiveActivity$$ViewBinder when initViews calls
     * ButterKnife.bind, and they are null before that call.
     */
    @Bind(R.id.tv_title)
    TitleView mTvTitle;
    @Bind(R.id.rb_edan)
    CheckBox mRbEdan;
    @Bind(R.id.rb_fangxing)
    CheckBox mRbFangxing;
    @Bind(R.id.rb_changxing)
    CheckBox mRbChangxing;
    @Bind(R.id.rb_yuanxing)
    CheckBox mRbYuanxing;
    @Bind(R.id.rb_daosanjiao)
    CheckBox mRbDaosanjiao;
    @Bind(R.id.rb_duobianxing)
    CheckBox mRbDuobianxing;
    @Bind(R.id.rg_choose_face)
    RadioGroup mRgChooseFace;
    @Bind(R.id.tv_pre)
    TextView mTvPre;
    @Bind(R.id.tv_next)
    TextView mTvNext;

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because bind looks the ids up in the
        // current content view. Listeners are attached only after bind has filled the fields.
        setContentView(R.layout.activity_private_five);
        ButterKnife.bind(this);
        mTvPre.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        // The title's back button is made visible and routed to this activity's onClick, together
        // with the two bottom buttons.
        mTvTitle.getBackBtn().setVisibility(View.VISIBLE);
        mTvTitle.getBackBtn().setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void cancleRequest() {

    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every click. The switch then acts only on the
        // three ids below, and other ids get no further action here.
        super.onClick(v);
        switch (v.getId()) {
            // btnBack has no body and falls through to tv_pre, so both close the screen the same
            // way.
            case R.id.btnBack://返回
            case R.id.tv_pre://返回
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.tv_next://下一步
                if (isOneChecked()) {
                    // The post comes before saveFace and the navigation. EventBus delivers a
                    // main-thread post to onEventMainThread subscribers at once, so
                    // PrivateFourActivity stores its choice and finishes before this screen writes
                    // its own.
                    EventBus.getDefault().post(new EventbusPrivate(true));
                    saveFace();
                    intentAndFinish(PrivateReportActivity.class);
                } else {
                    showToastShort("您至少要选择一个风格");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * 复选框切换事件
     */
    private void setOnCheckBoxChange() {
        mRbEdan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
                    mRbEdan.setChecked(false);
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
                    mRbEdan.setChecked(false);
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
                    mRbEdan.setChecked(false);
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
                    mRbEdan.setChecked(false);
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
                    mRbEdan.setChecked(false);
                }
            }
        });
    }

    /**
     * 保存风格选择的数据到本地
     */
    private void saveFace() {
        StringBuilder sb = new StringBuilder();
        List<String> styleList = new ArrayList<>();
        // Codes are added in a fixed order (edan 3, yuanxing 4, fangxing 5, daosanjiao 6,
        // changxing 7, duobianxing 8), not in the order the boxes were checked.
        if (mRbEdan.isChecked()) {
            styleList.add("3");
        }
        if (mRbYuanxing.isChecked()) {
            styleList.add("4");
        }
        if (mRbFangxing.isChecked()) {
            styleList.add("5");
        }
        if (mRbDaosanjiao.isChecked()) {
            styleList.add("6");
        }
        if (mRbChangxing.isChecked()) {
            styleList.add("7");
        }
        if (mRbDuobianxing.isChecked()) {
            styleList.add("8");
        }
        // Joins the codes with commas and no trailing comma. For example, with edan and changxing
        // checked the list is [3, 7]. At i=0, 0 < 1, so "3," is appended; at i=1, "7" is appended,
        // giving "3,7". An empty list would store an empty string, but onClick calls this only
        // after isOneChecked passes.
        for (int i = 0; i < styleList.size(); i++) {
            if (i < (styleList.size() - 1)) {
                sb.append(styleList.get(i) + ",");
            } else {
                sb.append(styleList.get(i));
            }
        }
        // Both keys are written through the application instance, so the values outlive this
        // activity. style is overwritten on each save, and save_private is set to 1 every time.
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "style", sb.toString());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "save_private", "1");
    }

    /**
     * 至少选一个风格
     */
    private boolean isOneChecked() {
        // True if any of the six boxes is checked. It gates the next step in onClick.
        return mRbEdan.isChecked() || mRbYuanxing.isChecked() || mRbFangxing.isChecked() || mRbDaosanjiao.isChecked() || mRbChangxing.isChecked() || mRbDuobianxing.isChecked();
    }
}
