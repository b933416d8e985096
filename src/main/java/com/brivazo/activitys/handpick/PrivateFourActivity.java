/*
 * Shows four check boxes that behave like a single choice. The next button proceeds only when one
 * is checked, and it opens PrivateFiveActivity with a slide-left animation. The screen subscribes
 * to the default EventBus in initViews and unsubscribes in onDestroy. When PrivateFiveActivity
 * posts EventbusPrivate on its own next step, onEventMainThread stores the chosen tone under the
 * pifu key and closes this screen. So the choice is saved only once the later step is completed.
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
 * 私人定制-肤色设置
 */
public class PrivateFourActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TitleView mTvTitle;
    @Bind(R.id.rb_edan)
    CheckBox mRbEdan;
    @Bind(R.id.rb_fangxing)
    CheckBox mRbFangxing;
    @Bind(R.id.rb_yuanxing)
    CheckBox mRbYuanxing;
    @Bind(R.id.rb_daosanjiao)
    CheckBox mRbDaosanjiao;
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
        setContentView(R.layout.activity_private_four);
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy. From here on, this instance receives
        // EventbusPrivate events through onEventMainThread.
        EventBus.getDefault().register(this);
        mTvPre.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvTitle.getBackBtn().setVisibility(View.VISIBLE);
        mTvTitle.getBackBtn().setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The listeners use the bound fields, so this must run after ButterKnife.bind in
        // initViews.
        setOnCheckBoxChange();
    }

    @Override
    protected void cancleRequest() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack://返回
            case R.id.tv_pre://返回
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.tv_next://下一步
                if (isOneChecked()) {
                    // Nothing is saved at this point. The choice is written later, when
                    // PrivateFiveActivity's event arrives.
                    intent(PrivateFiveActivity.class);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                } else {
                    showToastShort("您还没有选择");
                }
                break;
        }
    }

    /**
     * Events whose isNeedRefresh() is false are ignored. Otherwise the current check is saved
     * before finish, while the box states can still be read.
     */
    public void onEventMainThread(EventbusPrivate eventbus) {
        if (eventbus.isNeedRefresh()) {
            saveFace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call the bus would keep a reference to the destroyed activity and keep
        // calling its handler.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // No super call, so system back closes with the slide-right animation and saves nothing.
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }


    /**
     * 复选框切换事件
     */
    private void setOnCheckBoxChange() {
        // Checking any box unchecks the other three. Those setChecked(false) calls fire the other
        // listeners with isChecked false, which do nothing, so the listeners never loop.
        // Unchecking the current box leaves none checked, and isOneChecked then rejects the next
        // step.
        mRbEdan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRbFangxing.setChecked(false);
                    mRbYuanxing.setChecked(false);
                    mRbDaosanjiao.setChecked(false);
                }
            }
        });
        mRbFangxing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRbEdan.setChecked(false);
                    mRbYuanxing.setChecked(false);
                    mRbDaosanjiao.setChecked(false);
                }
            }
        });
        mRbYuanxing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRbFangxing.setChecked(false);
                    mRbEdan.setChecked(false);
                    mRbDaosanjiao.setChecked(false);
                }
            }
        });
        mRbDaosanjiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRbFangxing.setChecked(false);
                    mRbYuanxing.setChecked(false);
                    mRbEdan.setChecked(false);
                }
            }
        });
    }

    /**
     * 保存皮肤选择的数据到本地
     */
    private void saveFace() {
        // Checks the boxes in the order edan 1, yuanxing 2, fangxing 3, daosanjiao 4, and writes
        // only the first match. With none checked nothing is written, and any earlier pifu value
        // stays.
        if (mRbEdan.isChecked()) {
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "pifu", "1");
        } else if (mRbYuanxing.isChecked()) {
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "pifu", "2");
        } else if (mRbFangxing.isChecked()) {
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "pifu", "3");
        } else if (mRbDaosanjiao.isChecked()) {
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "pifu", "4");
        }
    }

    /**
     * 至少选中一个肤色
     */
    private boolean isOneChecked() {
        // True if any of the four boxes is checked. It gates the next step in onClick.
        return mRbEdan.isChecked() || mRbYuanxing.isChecked() || mRbFangxing.isChecked() || mRbDaosanjiao.isChecked();
    }
}
