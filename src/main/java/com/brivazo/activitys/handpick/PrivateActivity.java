/*
 * Shows a personal outfit screen: a list header with the user's age, height, weight, BMI value and
 * a BMI seek bar, above a paged list of outfit entries. loadData builds the NykController around
 * mHandler. For a logged-in user it first fetches the stored profile, which setPrivateMsg copies
 * into SharedPreferences when it differs from what is stored there; visitors go straight to
 * setData. setData fills the header from SharedPreferences and requests the first outfit page, and
 * each response returns through mHandler, which passes list pages to initCollocationList.
 * pageIndex is shared by the pull-to-refresh, footer and failure paths, which reset, advance or
 * roll it back, and an EventBus event reloads the header and the first page.
 */
package com.brivazo.activitys.handpick;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.adapters.CollocationListAdapter;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventbusPrivateReport;
import com.brivazo.controller.NykController;
import com.brivazo.entity.CollocationEnt;
import com.brivazo.entity.PrivateEnt;
import com.brivazo.models.CollocationModel;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.LogUtil;

/**
 * @ClassName: PrivateActivity
 * @Description: 私人定制
 */
public class PrivateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Button mBtnRestartTest;
    private Button mBtnCheckTest;
    private RefreshListView mListView;
    private CollocationListAdapter adapter = null;
    /**
     * Page last requested. Refreshes and the EventBus event set it back to 1, a footer click adds
     * one, and a failed later page takes one off again.
     */
    private int pageIndex = 1;
    private NykController nykController;
    private View headView;
    private TextView tvAge;
    private TextView tvHight;
    private TextView tvWight;
    private TextView tvBmi;
    private SeekBar sbPrivateBar;
    /**
     * Style code sent with every outfit request. setData and the EventBus handler read it from the
     * stored "style" value, and the header and footer listeners reuse it.
     */
    private String style = null;
    private ImageView iv_goto_top;
    /**
     * Filled by ButterKnife.bind through PrivateActivity$$ViewBinder.
     */
    @Bind(R.id.tv_title)
    TitleView mTvTitle;
    /**
     * Set to false the first time an empty page arrives and never set back, so the empty-page
     * toast in initCollocationList appears at most once while this activity lives.
     */
    private boolean isShow = true;

    @Override
    protected void initIntentData() {
    }

    /**
     * Inflates the profile header and keeps its child views in fields. It adds the header to
     * mListView, so mListView must already be looked up when this runs.
     */
    private void initHeadView() {
        headView = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.private_head_item,null);
        mBtnRestartTest = (Button) headView.findViewById(R.id.btn_restart_test);
        mBtnCheckTest = (Button) headView.findViewById(R.id.btn_check_test);
        tvAge = (TextView) headView.findViewById(R.id.tv_age);
        tvHight = (TextView) headView.findViewById(R.id.tv_hight);
        tvWight = (TextView) headView.findViewById(R.id.tv_wight);
        tvBmi = (TextView) headView.findViewById(R.id.tv_bmi);
        sbPrivateBar = (SeekBar) headView.findViewById(R.id.sb_private_bar);
        mListView.addHeaderView(headView);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_private);
        // Must come before mTvTitle is used a few lines below, because the field is null until
        // bind fills it.
        ButterKnife.bind(this);
        mListView = (RefreshListView) findViewById(R.id.frag_pic_lv_list);
        iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);
        initHeadView();
        mTvTitle.getBackBtn().setVisibility(View.VISIBLE);

        // The bar only shows the stored BMI point, so the user cannot drag it.
        sbPrivateBar.setEnabled(false);
        mBtnRestartTest.setOnClickListener(this);
        mBtnCheckTest.setOnClickListener(this);
        adapter = new CollocationListAdapter(this);
        mListView.setAdapter(adapter);
        // Needed for onEventMainThread to receive events; onDestroy removes this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        initListener();
        // The controller is created before either branch because setData and the profile callback
        // both send requests through it, and its results reach mHandler.
        nykController = new NykController(this, mHandler);
        if (NykApplication.getInstance().isNYKLogin()) {
            nykController.privateOrder();
        } else {
            setData();
        }
    }

    @Override
    protected void cancleRequest() {
    }

    /**
     * Fills the header from SharedPreferences, with a default for each missing key, then asks for
     * outfit page 1 using the stored style, age and BMI. Height is stored as a decimal string, so
     * "172.0" is parsed and cut to 172 and shown as 172CM.
     */
    private void setData(){
        tvAge.setText(SharedPreferencesUtils.getString(this, "age", "22") + "岁");
        SharedPreferencesUtils.getString(this, "hight", "1.6");
        tvHight.setText((int) Double.parseDouble(SharedPreferencesUtils.getString(this, "hight", "160")) + "CM");
        tvWight.setText(SharedPreferencesUtils.getString(this, "weight", "50") + "KG");
        tvBmi.setText(String.valueOf(SharedPreferencesUtils.getString(this, "bmi","19")));
        int bmipoint = SharedPreferencesUtils.getInt(this, "bmipoint", 3);
        sbPrivateBar.setProgress(bmipoint);
        style = SharedPreferencesUtils.getString(this, "style", "1");
        nykController.privateMadeCollo(1, style, SharedPreferencesUtils.getString(this, "age", "22"),String.valueOf(SharedPreferencesUtils.getString(this, "bmi","19")));
    }

    /**
     * Receives controller results on the main thread and picks the path from msg.what.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NykController.TASK_PRI_ORDER:
                    setPrivateMsg(msg);
                    break;
                case NykController.TASK_PRI_ORDER_COLLO:
                    ResultInfo resultInfo = (ResultInfo) msg.obj;
                    // An empty data type counts as no data: toast, close the header and footer,
                    // and return false. Because the Handler is not subclassed, its own
                    // handleMessage then does nothing further.
                    if (StringUtil.isEmpty(resultInfo.getDataType())) {
                        showToastShort(getResources().getString(R.string.no_more_data));
                        mListView.showHeaderDone();
                        mListView.hiddenFooter();
                        return false;
                    }
                    CollocationEnt privateListEnt = mGson.fromJson(resultInfo.getData(), CollocationEnt.class);
                    if (privateListEnt != null) {
                        setData(privateListEnt);
                    }
                    break;
                // Undoes a page advance so the next footer click asks for the same page again. For
                // example, a failed page 3 leaves pageIndex at 2, and page 1 is never lowered. The
                // toast shows msg.obj as text, or a fixed message when it is null.
                case 100:
                    if (pageIndex > 1) {
                        pageIndex--;
                        mListView.showFooterMore();
                    }
                    if (msg.obj == null) {
                        showToastShort("网络有问题");
                    } else {
                        showToastShort(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Handles the profile reply. If the server fields equal the stored values, the stored profile
     * is used as it is; otherwise the server fields overwrite it. Each path, including a missing
     * payload or missing data, ends in setData, so the outfit list always loads from whatever is
     * stored.
     */
    private void setPrivateMsg(Message msg) {
        ResultInfo resultInfo = (ResultInfo) msg.obj;
        if (resultInfo.getData() != null) {
            PrivateEnt privateEnt = mGson
                    .fromJson(resultInfo.getData(), PrivateEnt.class);
            if (privateEnt.getData() != null) {
                if (SharedPreferencesUtils.getString(NykApplication.getInstance(), "age", "").equals(privateEnt.getData().getAge())
                        && privateEnt.getData().getHeight().equals(SharedPreferencesUtils.getString(NykApplication.getInstance(), "hight", ""))
                        && privateEnt.getData().getHeight().equals(SharedPreferencesUtils.getString(NykApplication.getInstance(), "weight", ""))
                        && privateEnt.getData().getHeight().equals(SharedPreferencesUtils.getString(NykApplication.getInstance(), "mark", ""))
                        && privateEnt.getData().getHeight().equals(SharedPreferencesUtils.getString(NykApplication.getInstance(), "style", ""))) {
                    setData();
                } else {
                    // Each null server field gets a default before saving; height falls back to
                    // "1.55" so the parse below still gets a number.
                    String age = privateEnt.getData().getAge() == null ? "" : privateEnt.getData().getAge();
                    String height = privateEnt.getData().getHeight() == null ? "1.55" : privateEnt.getData().getHeight();
                    String weight = privateEnt.getData().getWeight() == null ? "" : privateEnt.getData().getWeight();
                    String mark = privateEnt.getData().getMark() == null ? "" : privateEnt.getData().getMark();
                    String styleValue = privateEnt.getData().getStyle() == null ? "" : privateEnt.getData().getStyle();
                    SharedPreferencesUtils.saveString(NykApplication.getInstance(), "age", age);
                    // The server height is multiplied by 100 before storing, so "1.72" is saved as
                    // "172.0", which setData shows as 172CM.
                    SharedPreferencesUtils.saveString(NykApplication.getInstance(), "hight", String.valueOf(Double.parseDouble(height) * 100));
                    SharedPreferencesUtils.saveString(NykApplication.getInstance(), "weight", weight);
                    // The server's mark is stored under the "bmi" key, which setData shows as the
                    // BMI text and sends with outfit requests.
                    SharedPreferencesUtils.saveString(NykApplication.getInstance(), "bmi", mark);
                    SharedPreferencesUtils.saveString(NykApplication.getInstance(), "style", styleValue);
                    SharedPreferencesUtils.saveString(NykApplication.getInstance(), "save_private", "1");
                    setData();
                }
            }else{
                setData();
            }
        } else {
            setData();
        }
    }

    private void showVisitorMsg(){
        String age = SharedPreferencesUtils.getString(NykApplication.getInstance(), "age", "");
        String hight = SharedPreferencesUtils.getString(NykApplication.getInstance(), "hight", "");
        double height = Double.parseDouble(hight)/100;
        String weight = SharedPreferencesUtils.getString(NykApplication.getInstance(), "weight", "");
        String styleValue = SharedPreferencesUtils.getString(NykApplication.getInstance(), "style", "1");
    }

    /**
     * Moves the seek bar to the point that getBMIPont picks for a BMI value.
     */
    private void setSeekBarPoint(double point) {
        sbPrivateBar.setProgress(getBMIPont(point));
    }
    /**
     * Maps a BMI to a bar point: 18.4 or less gives 1, 18.5 to 23.9 gives 3, 24.0 to 27.9 gives 4,
     * and 28.0 or more gives 7. Any other value gives 5; for example, 22.0 gives 3 and 23.95 gives
     * 5.
     */
    private int getBMIPont(double dpoint){
        return dpoint<=18.4 ? 1:(18.5<=dpoint&&dpoint<=23.9?3:(24.0<=dpoint&&dpoint<=27.9?4:(dpoint>=28.0?7:5)));
    }

    /**
     * Passes the click to BaseActivity first. The restart button opens PrivateOneActivity, and the
     * check button opens PrivateReportActivity with hasReport set to true.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_restart_test:
                intent(PrivateOneActivity.class);
                break;

            case R.id.btn_check_test:
                Intent intent = new Intent(this, PrivateReportActivity.class);
                intent.putExtra("hasReport", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Turns one outfit page into list rows and updates the footer. Page 1 replaces the adapter
     * data, and later pages are appended. Both a missing list and an exception while copying take
     * pageIndex back by one, so the same page can be asked for again.
     */
    private void initCollocationList(CollocationEnt ent) {
        mListView.showHeaderDone();
        mListView.showFooterMore();
        if (null != ent.getData()) {
            try {
                ArrayList<CollocationModel> datas = new ArrayList<>();
                // Each entry is copied field by field into a CollocationModel as strings, and
                // String.valueOf turns a null field into the text "null".
                for (int i = 0; i < ent.getData().size(); i++) {
                    CollocationModel collocationModel = new CollocationModel();
                    collocationModel.setWidth(String.valueOf(ent.getData().get(i).getImgWidth()));
                    collocationModel.setHeight(String.valueOf(ent.getData().get(i).getImgHeight()));
                    collocationModel.setBig_image(String.valueOf(ent.getData().get(i).getImage()));
                    collocationModel.setInfo(String.valueOf(ent.getData().get(i).getTitle()));
                    collocationModel.setCollocation_type(String.valueOf(ent.getData().get(i).getConstitute()));
                    collocationModel.setCollocation_id(String.valueOf(ent.getData().get(i).getId()));
                    datas.add(collocationModel);
                }
                if (pageIndex == 1) {
                    adapter.changeDatas(datas);
                    if (ent.getData().size() < 1 || ent.getData() == null) {
                        showToastShort(R.string.private_no_data);
                    }
                } else {
                    adapter.addDatas(datas);
                }
                // An empty page hides the footer so no further page can be asked for. A page with
                // items shows it again.
                if (datas.size() == 0){
                    if (isShow) {
                        isShow = false;
                        if (pageIndex != 1)
                            showToastShort("亲，没有更多的商品了！");
                    }
                    mListView.hiddenFooter();
                } else {
                    mListView.showFooterMore();
                }
                mListView.onRefreshComplete();
            } catch (Exception e) {
                if (pageIndex > 1) pageIndex--;
                showToastShort(getResources().getString(R.string.network_error));
                return;
            }
        } else {
            if (pageIndex > 1) pageIndex--;
            mListView.hideMoreView();
            showToastShort("亲，没有更多的商品了！");
            return;
        }
    }

    private void setData(CollocationEnt privateListEnt) {
        initCollocationList(privateListEnt);
    }

    /**
     * EventBus calls this on the main thread whenever an EventbusPrivateReport is posted. When the
     * event asks for a refresh, it reloads the header from SharedPreferences and requests page 1
     * again.
     */
    public void onEventMainThread(EventbusPrivateReport privateTestSuc) {
        if (privateTestSuc.isNeedRefresh()) {
            LogUtil.e("进入EventbusPrivateReport", "EventbusPrivateReport");
            style = SharedPreferencesUtils.getString(this, "style", "1");
            if (style != null) {
                tvAge.setText(SharedPreferencesUtils.getString(this, "age", "22") + "岁");
                tvHight.setText((int) Double.parseDouble(SharedPreferencesUtils.getString(this, "hight", "160")) + "CM");
                tvWight.setText(SharedPreferencesUtils.getString(this, "weight", "50") + "KG");
                tvBmi.setText(String.valueOf(SharedPreferencesUtils.getString(this, "bmi","19")));
                int bmipoint = SharedPreferencesUtils.getInt(this, "bmipoint", 3);
                sbPrivateBar.setProgress(bmipoint);
            }
            pageIndex = 1;
            nykController.privateMadeCollo(1, style, SharedPreferencesUtils.getString(this, "age", "22"),String.valueOf(SharedPreferencesUtils.getString(this, "bmi","19")));
        }
    }

    private void initListener() {
        initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The swipe-refresh callback fetches the profile again, which leads through setPrivateMsg to
     * setData and a new first page.
     */
    @Override
    public void onRefresh() {
        nykController.privateOrder();
    }

    /**
     * A pull on the list header resets to page 1 and requests it. A footer click hides the footer,
     * moves to the next page and requests it; the response or the failure path then decides
     * whether the footer comes back.
     */
    private void initEvents() {
        mListView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                nykController.privateMadeCollo(pageIndex, style, SharedPreferencesUtils.getString(PrivateActivity.this, "age", "22"),String.valueOf(SharedPreferencesUtils.getString(PrivateActivity.this, "bmi","19")));
            }
        });
        mListView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.hiddenFooter();
                pageIndex++;
                nykController.privateMadeCollo(pageIndex, style, SharedPreferencesUtils.getString(PrivateActivity.this, "age", "22"),String.valueOf(SharedPreferencesUtils.getString(PrivateActivity.this, "bmi","19")));
            }
        });
        mListView.initGoTop(iv_goto_top);
    }
}
