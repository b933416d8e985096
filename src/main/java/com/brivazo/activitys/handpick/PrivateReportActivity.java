/*
 * Shows a personal report built from values saved earlier. loadData shows progress, creates a
 * NykController tied to mHandler and sends the stored age, height, weight and choice keys through
 * privateMadePro. The reply arrives at mHandler. A TASK_PRI_ORDER_PRO message goes to reportMsg,
 * which fills the list with three proposal rows and the header with the user's figures, BMI and
 * suggestion; message code 100 shows an error toast instead. Leaving through the footer button or
 * a btnBack click posts EventbusPrivateReport(true) unless hasReport is set, while system back
 * always posts it before finishing.
 */
package com.brivazo.activitys.handpick;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.handpick.adater.ReportAdapter;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventbusPrivateReport;
import com.brivazo.controller.NykController;
import com.brivazo.entity.ReportItemEnt;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;

public class PrivateReportActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TitleView tvTitle;
    @Bind(R.id.lv_report)
    ListView lvReport;
    private ReportAdapter mReportAdater;
    private View headView, footView;
    private TextView mTv_age, mTv_hight, mTv_weight, mTvBmi, mTv_suggest;
    private SeekBar mSb_private_bar;
    private NykController nykController;
    private Button mBtn_back_toreport;
    /**
     * Read from the hasReport intent extra and false when absent; when true, the footer and
     * btnBack paths just finish without posting EventbusPrivateReport.
     */
    private boolean hasReport = false;

    @Override
    protected void initIntentData() {
        hasReport = getIntent().getBooleanExtra("hasReport", false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_private_report);
        ButterKnife.bind(this);
        tvTitle.getBackBtn().setVisibility(View.VISIBLE);
        tvTitle.getBackBtn().setOnClickListener(this);
        setListViewHead();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back_toreport:
                // The break covers only the hasReport branch.
                if (hasReport) {
                    finish();
                    break;
                } else {
                    // If the activity manager holds no PrivateActivity, one is started before this
                    // screen finishes, so the user lands on it either way.
                    if (NykApplication.getInstance().getBaseActivityManager().getActivity(
                            PrivateActivity.class) != null) {
                        finish();
                    } else {
                        intent(PrivateActivity.class);
                        finish();
                    }
                    EventBus.getDefault().post(new EventbusPrivateReport(true));
                }
                // 继续执行返回键的处理
            case R.id.btnBack:
                if (hasReport) {
                    finish();
                } else {
                    EventBus.getDefault().post(new EventbusPrivateReport(true));
                    finish();
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Posts regardless of hasReport and finishes without the default back handling.
        EventBus.getDefault().post(new EventbusPrivateReport(true));
        finish();
    }

    /**
     * Receives NykController's results. Returning true marks every message handled, so unknown
     * codes are silently ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NykController.TASK_PRI_ORDER_PRO:
                    reportMsg(msg);
                    break;
                // obj may carry an error text; without one, a fixed network-problem message is
                // shown, and the progress indicator is dismissed in both cases.
                case 100:
                    if (msg.obj == null) {
                        showToastShort("网络有问题");
                    } else {
                        showToastShort(msg.obj.toString());
                    }
                    dismissProgress();
                    break;
            }
            return true;
        }
    });

    private void reportMsg(Message msg) {
        // msg.obj must be a ResultInfo whose data is the JSON of a ReportItemEnt; mGson comes from
        // the base class.
        ResultInfo resultInfo = (ResultInfo) msg.obj;
        ReportItemEnt reportItemEnt = mGson.fromJson(resultInfo.getData(), ReportItemEnt.class);
        // An empty or unparsable body only hides the progress and leaves the list and header
        // unfilled.
        if (reportItemEnt == null || reportItemEnt.getData() == null) {
            dismissProgress();
            return;
        }

        // Adding in the order face, body, skin fixes the row order in the report; the headings and
        // labels on each bean are set here, not taken from the server.
        List<ReportItemEnt.DataBean.BodyProposeBean> userInfoBeen = new ArrayList<>();

        ReportItemEnt.DataBean.BodyProposeBean facePropose = reportItemEnt.getData().getFacePropose();
        ReportItemEnt.DataBean.BodyProposeBean bodyPropose = reportItemEnt.getData().getBodyPropose();
        ReportItemEnt.DataBean.BodyProposeBean skinPropose = reportItemEnt.getData().getSkinPropose();

        facePropose.setTitle("发型修饰建议");
        facePropose.setBodyTheme("您的脸型:");
        facePropose.setSuggestMid("私人发型师为您推荐");
        facePropose.setSuggestHead("发型建议");


        bodyPropose.setTitle("身型搭配方案");
        bodyPropose.setBodyTheme("您的身型:");
        bodyPropose.setSuggestMid("私人穿衣指导为您推荐");
        bodyPropose.setSuggestHead("穿衣建议");

        skinPropose.setTitle("肤色搭配方案");
        skinPropose.setBodyTheme("您的肤色:");
        skinPropose.setSuggestMid("私人穿衣指导为您推荐");
        skinPropose.setSuggestHead("穿衣建议");
        if (reportItemEnt != null) {

            userInfoBeen.add(facePropose);
            userInfoBeen.add(bodyPropose);
            userInfoBeen.add(skinPropose);
            setListData(userInfoBeen);
            setHeadViewData(reportItemEnt.getData().getUserInfo());

        }
        dismissProgress();
    }

    @Override
    protected void loadData() {
        showProgress();
        nykController = new NykController(PrivateReportActivity.this, mHandler);
        setPrivateMsg();
    }

    @Override
    protected void cancleRequest() {

    }

    /**
     * Header and footer are inflated against lvReport so their layout parameters suit a list, but
     * they are not attached there. Passing false to addHeaderView and addFooterView keeps them
     * from acting as selectable rows.
     */
    private void setListViewHead() {
        headView = LayoutInflater.from(this).inflate(R.layout.dress_report_user_item, lvReport, false);

        mTv_age = (TextView) headView.findViewById(R.id.tv_age);
        mTv_hight = (TextView) headView.findViewById(R.id.tv_hight);
        mTv_weight = (TextView) headView.findViewById(R.id.tv_weight);
        mTvBmi = (TextView) headView.findViewById(R.id.tv_bmi);
        mSb_private_bar = (SeekBar) headView.findViewById(R.id.sb_private_bar);
        mTv_suggest = (TextView) headView.findViewById(R.id.tv_suggest);


        footView = LayoutInflater.from(this).inflate(R.layout.dress_report_foot_layout, lvReport, false);
        mBtn_back_toreport = (Button) footView.findViewById(R.id.btn_back_toreport);

        lvReport.addFooterView(footView, null, false);
        lvReport.addHeaderView(headView, null, false);
        mBtn_back_toreport.setOnClickListener(this);


    }

    /**
     * The list passed in is used only when the adapter is first created; later calls just ask the
     * existing adapter to redraw its own data.
     */
    private void setListData(List<ReportItemEnt.DataBean.BodyProposeBean> userInfoBeen) {
        if (mReportAdater == null) {
            mReportAdater = new ReportAdapter(this, userInfoBeen);
            lvReport.setAdapter(mReportAdater);
        } else {
            mReportAdater.notifyDataSetChanged();
        }

    }

    private List<ReportItemEnt> getTestData() {
        List<ReportItemEnt> data = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            data.add(new ReportItemEnt());
        }
        return data;
    }

    /**
     * Height is stored in centimetres and sent in metres: "160" becomes 1.6 and is sent as "1.6".
     * With no stored height, the default 170 is sent as "170.0" without division. The four choice
     * keys default to "1", while age and weight go out as stored, or empty if never saved.
     */
    private void setPrivateMsg() {
        String age = SharedPreferencesUtils.getString(NykApplication.getInstance(), "age", "");
        double dhight = 170;
        String hight = SharedPreferencesUtils.getString(NykApplication.getInstance(), "hight", "");
        if (!TextUtils.isEmpty(hight)) {
            dhight = Double.parseDouble(hight) / 100;
        }
        String weight = SharedPreferencesUtils.getString(NykApplication.getInstance(), "weight", "");
        String lianxing = SharedPreferencesUtils.getString(NykApplication.getInstance(), "lianxing", "1");
        String body = SharedPreferencesUtils.getString(NykApplication.getInstance(), "body", "1");
        String pifu = SharedPreferencesUtils.getString(NykApplication.getInstance(), "pifu", "1");
        String style = SharedPreferencesUtils.getString(NykApplication.getInstance(), "style", "1");
        nykController.privateMadePro(age, dhight + "", weight, lianxing, body, pifu, style);

    }

    /**
     * Height arrives in metres, so it is multiplied by 100 and truncated: 1.7 shows as 170CM.
     * getMark holds the BMI, which is shown as text, parsed for the bar, and saved under bmi, with
     * its band score saved under bmipoint. The bar is disabled so it only displays.
     */
    private void setHeadViewData(ReportItemEnt.DataBean.UserInfoBean mUserInfo) {
        mTv_age.setText(mUserInfo.getAge() + "岁");
        mTv_hight.setText(((int) (Double.parseDouble(mUserInfo.getHeight()) * 100)) + "CM");
        mTv_weight.setText(mUserInfo.getWeight() + "KG");
        mTvBmi.setText(mUserInfo.getMark());
        mSb_private_bar.setEnabled(false);
        double bmi = Double.parseDouble(mUserInfo.getMark());
        mSb_private_bar.setProgress(getBMIPont(bmi));
        SharedPreferencesUtils.savaInt(NykApplication.getInstance(), "bmipoint",getBMIPont(bmi));
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "bmi", mUserInfo.getMark());
        mTv_suggest.setText(mUserInfo.getPropose());
    }

    /**
     * Maps a BMI to a bar position: up to 18.4 gives 1, 18.5 to 23.9 gives 3, 24.0 to 27.9 gives
     * 4, and 28 or more gives 7. A value between bands, such as 18.45 or 23.95, matches none and
     * gets 5. For example, 22.0 gives 3.
     */
    private int getBMIPont(double dpoint) {
        int point = 0;
        if (dpoint <= 18.4) {
            point = 1;
        } else if (18.5 <= dpoint && dpoint <= 23.9) {
            point = 3;
        } else if (24.0 <= dpoint && dpoint <= 27.9) {
            point = 4;
        } else if (dpoint >= 28) {
            point = 7;
        } else {
            point = 5;
        }
        return point;
    }
}
