/*
 * Lets the user pick age, height and weight on three horizontal number wheels and keeps the picked
 * values as strings until an event asks for them to be saved. loadData fills the wheels. The age,
 * hight and weight fields are then updated in two ways: the arrow layouts beside each wheel step
 * it by one item, and a scroll listener rereads the wheel when a drag ends. Both paths turn a
 * wheel index into a value by adding the adapter's minimum. An EventbusPrivate event with its
 * refresh flag set writes the three strings to shared preferences and closes the screen; EventBus
 * registration happens in initViews and is undone in onDestroy.
 */
package com.brivazo.activitys.handpick;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventbusPrivate;
import com.brivazo.myview.TitleView;
import com.brivazo.myview.wheelhorizontalview.AbstractWheel;
import com.brivazo.myview.wheelhorizontalview.OnWheelScrollListener;
import com.brivazo.myview.wheelhorizontalview.adapter.NumericWheelAdapter;
import com.brivazo.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PrivateOneActivity extends BaseActivity {
    @Bind(R.id.tv_title)
    TitleView mTv_title;
    @Bind(R.id.ruler_view_age)
    AbstractWheel mRulerViewAge;
    @Bind(R.id.ruler_view_hight)
    AbstractWheel mRulerViewHight;
    @Bind(R.id.ruler_view_weight)
    AbstractWheel mRulerViewWeight;
    @Bind(R.id.tv_pre)
    TextView mTvPre;
    @Bind(R.id.tv_next)
    TextView mTvNext;
    @Bind(R.id.lly_age_private_left)
    LinearLayout llyAgePrivateLeft;
    @Bind(R.id.lly_age_private_right)
    LinearLayout llyAgePrivateRight;
    @Bind(R.id.lly_hight_private_left)
    LinearLayout llyHightPrivateLeft;
    @Bind(R.id.lly_hight_private_right)
    LinearLayout llyHightPrivateRight;
    @Bind(R.id.lly_weight_private_left)
    LinearLayout llyWeightPrivateLeft;
    @Bind(R.id.lly_weight_private_right)
    LinearLayout llyWeightPrivateRight;
    /**
     * Current selections as text, each rewritten from its wheel's index plus that wheel's minimum
     * (15, 150 or 30). They start as 20, 160 and 50 to match the starting wheel positions set in
     * setRulerViewData.
     */
    private String age, hight, weight;

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_private_one);
        // Binding must follow setContentView because ButterKnife looks the views up in the content
        // just set; the EventBus registration below is paired with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mTv_title.getBackBtn().setVisibility(View.VISIBLE);
        // Both buttons route to onClick: tv_pre finishes this screen and tv_next moves on.
        mTvNext.setOnClickListener(this);
        mTvPre.setOnClickListener(this);


    }

    @Override
    protected void loadData() {
        setRulerViewData();

    }

    @Override
    protected void cancleRequest() {

    }

    private List<String> getAgeData() {
        List<String> data = new ArrayList<>();
        for (int i = 10; i < 101; i++) {
            data.add(i + "");
        }
        return data;
    }

    private List<String> getHightData() {
        List<String> data = new ArrayList<>();
        for (int i = 100; i < 201; i++) {
            data.add(i + "");
        }
        return data;
    }

    private List<String> getWeightData() {
        List<String> data = new ArrayList<>();
        for (int i = 36; i < 201; i++) {
            data.add(i + "");
        }
        return data;
    }

    /**
     * Each numeric adapter maps index 0 to its range minimum, so index n shows min + n: age 15 to
     * 40 (indices 0 to 25), height 150 to 200 (0 to 50), weight 30 to 120 (0 to 90). The starting
     * items 5, 10 and 20 therefore show 20, 160 and 50, which is why the three strings are set to
     * those values afterwards.
     */
    private void setRulerViewData() {

        // %02d pads to two digits, and every value in these ranges already has at least two.
        NumericWheelAdapter adapter = new NumericWheelAdapter(this, 15, 40, "%02d");
        adapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        adapter.setItemTextResource(R.id.text);
        mRulerViewAge.setViewAdapter(adapter);
        mRulerViewAge.setCurrentItem(5);

        NumericWheelAdapter hightadapter = new NumericWheelAdapter(this, 150, 200, "%02d");
        hightadapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        hightadapter.setItemTextResource(R.id.text);
        mRulerViewHight.setViewAdapter(hightadapter);
        mRulerViewHight.setCurrentItem(10);

        NumericWheelAdapter weigthadapter = new NumericWheelAdapter(this, 30, 120, "%02d");
        weigthadapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        weigthadapter.setItemTextResource(R.id.text);
        mRulerViewWeight.setViewAdapter(weigthadapter);
        mRulerViewWeight.setCurrentItem(20);
        age = "20";
        hight = "160";
        weight = "50";
        llyAgePrivateLeft.setOnClickListener(this);
        llyAgePrivateRight.setOnClickListener(this);
        llyHightPrivateLeft.setOnClickListener(this);
        llyHightPrivateRight.setOnClickListener(this);
        llyWeightPrivateLeft.setOnClickListener(this);
        llyWeightPrivateRight.setOnClickListener(this);

        setRulerScrollingListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pre:
                finish();
                break;
            case R.id.tv_next:
                // Passes the next screen to the inherited intent helper, then replaces the default
                // transition with slide-left animations.
                intent(PrivateTwoActivity.class);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case R.id.lly_age_private_left:
                if (mRulerViewAge.getCurrentItem() != 0) {
                    mRulerViewAge.setCurrentItem(mRulerViewAge.getCurrentItem() - 1);
                }
                age = (mRulerViewAge.getCurrentItem() + 15) + "";
                LogUtil.e("lly_age_private_left", "" + age);
                break;
            case R.id.lly_age_private_right:
                if (mRulerViewAge.getCurrentItem() != 25) {
                    mRulerViewAge.setCurrentItem(mRulerViewAge.getCurrentItem() + 1);
                }
                age = (mRulerViewAge.getCurrentItem() + 15) + "";
                LogUtil.e("lly_age_private_right", "" + age);
                break;
            case R.id.lly_hight_private_left:
                if (mRulerViewHight.getCurrentItem() != 0) {
                    mRulerViewHight.setCurrentItem(mRulerViewHight.getCurrentItem() - 1);
                }
                hight = (mRulerViewHight.getCurrentItem() + 150) + "";
                break;
            case R.id.lly_hight_private_right:
                if (mRulerViewHight.getCurrentItem() != 50) {
                    mRulerViewHight.setCurrentItem(mRulerViewHight.getCurrentItem() + 1);
                }
                hight = (mRulerViewHight.getCurrentItem() + 150) + "";
                break;
            case R.id.lly_weight_private_left:
                if (mRulerViewWeight.getCurrentItem() != 0) {
                    mRulerViewWeight.setCurrentItem(mRulerViewWeight.getCurrentItem() - 1);
                }
                weight = (mRulerViewWeight.getCurrentItem() + 30) + "";
                break;
            case R.id.lly_weight_private_right:
                if (mRulerViewWeight.getCurrentItem() != 90) {
                    mRulerViewWeight.setCurrentItem(mRulerViewWeight.getCurrentItem() + 1);
                }
                weight = (mRulerViewWeight.getCurrentItem() + 30) + "";
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted EventbusPrivate; when the flag is
     * false nothing happens. The keys age, hight and weight are the ones PrivateReportActivity
     * reads back when it builds its request.
     */
    public void onEventMainThread(EventbusPrivate eventbusPrivate) {
        if (eventbusPrivate.isNeedRefresh()) {
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "age", age);
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "hight", hight);
            SharedPreferencesUtils.saveString(NykApplication.getInstance(), "weight", weight);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further deliveries to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A wheel is reread only when its scroll finishes, so each string holds the item the wheel
     * settled on rather than positions passed during the drag.
     */
    private void setRulerScrollingListener() {

        mRulerViewAge.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {

                age = (mRulerViewAge.getCurrentItem() + 15) + "";

            }
        });

        mRulerViewHight.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                hight = (mRulerViewHight.getCurrentItem() + 150) + "";
            }
        });

        mRulerViewWeight.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                weight = (mRulerViewWeight.getCurrentItem() + 30) + "";
            }
        });
    }
}
