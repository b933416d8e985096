/*
 * Builds the single-item tab. It requests category data through NykController, and when mHandler
 * receives the result it creates one SingleConditionFragment per category inside a ViewPager with
 * a SlidingTabLayout. The selected page index is kept so MainActivity's filter refresh reaches the
 * page in view. Each page selection also triggers that page's condition change and an analytics
 * event. Login changes arrive as EventBus events and update the username button. A progress
 * indicator is shown before the request and dismissed when any handler message arrives, or when
 * the fifth page reports a refresh.
 */
package com.brivazo.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivazo.R;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.adapters.FragPagerAdapter;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventBusType;
import com.brivazo.controller.NykController;
import com.brivazo.entity.SingleCateEnt;
import com.brivazo.models.ConditionModel;
import com.brivazo.models.UserModel;
import com.brivazo.myview.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

/**
 * @类功能 单品
 */
public class SingelFragment extends BaseFragment
    implements ViewPager.OnPageChangeListener, MainActivity.RefreshSingleFilterDataListtener {

    private final String TAG = "SingelFragment";
    private Button btnUsername = null;
    private ArrayList<ConditionModel> conditionModels = null;
    private ViewPager mSinglePager;

    private FragPagerAdapter mAdapter;
    private SlidingTabLayout mSingleTab;

    /**
     * Null until the first category result builds the pages. loadVisableData treats null or empty
     * as not loaded yet.
     */
    List<SingleConditionFragment> fragments = null;

    private SharedPreferences sp = null;

    private NykController nykController;

    /**
     * Set to the number of categories once they load.
     */
    public int selectIndex = 0;

    private MainActivity mainActivity;

    /**
     * Index of the last selected page, which refreshFilterData uses to reach the current page.
     */
    private int pageIndex = 0;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
        LogUtil.e(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_singel, container, false);
        // Registered on the first view creation and unregistered only in onDestroy; a later initView
        // before destroy keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only a MainActivity host is kept. initEvents then registers this fragment with it as the
        // filter-refresh listener.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        initViews(view);
        loadData();
        initEvents();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the bus drops its reference when the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        // 获取用户名控件并赋值
        btnUsername = (Button) view.findViewById(R.id.btn_items_username);
        // The controller delivers its results to mHandler, a field initializer that already exists
        // at this point.
        nykController = new NykController(getActivity(), mHandler);
        mSinglePager = (ViewPager) view.findViewById(R.id.frag_single_pager);
        initSlidingTab(view);
    }

    private void initSlidingTab(View view) {
        mSingleTab = (SlidingTabLayout) view.findViewById(R.id.frag_single_con_tab);
        // 设置 指标 等分
        mSingleTab.setDistributeEvenly(true);
        // 设置颜色
        mSingleTab.setTitleTextColor(getResources().getColor(R.color.groupWordColor),
                getResources().getColor(R.color.text_gray));
        // 设置字体大小
        mSingleTab.setTabTitleTextSize(15);
        mSingleTab.setTabStripWidth(15);
        mSingleTab.setBackgroundColor(getResources().getColor(R.color.white));
        // 设置 游标 颜色
        mSingleTab.setSelectedIndicatorColors(getResources().getColor(R.color.groupWordColor));
        mSingleTab.setTabStripWidth(110);
    }

    private void initEvents() {
        mainActivity.setOnRefreshSingleFilterDataListtener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("singleFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("singleFrament");

    }

    private SingleCateEnt cateEnt;

    private void setSingleCate() {
        // The response can arrive after the fragment has left its activity. Without a host there
        // is no fragment manager, so nothing is built.
        if (getActivity() == null) {
            return;
        }
        // Null or empty category data leaves fragments as it was. If that is still null,
        // loadVisableData requests again the next time the tab is shown.
        if (cateEnt.getData() == null) {
            return;
        }
        if (cateEnt.getData().size() == 0) {
            return;
        }
        fragments = new ArrayList<SingleConditionFragment>();
        // 添加对应数据
        for (int i = 0; i < cateEnt.getData().size(); i++) {

            SingleConditionFragment singleConditionFragment =
                    SingleConditionFragment.newInstance(cateEnt.getData().get(i));
            // Each page is told its own index as its type.
            singleConditionFragment.setType(i);
            fragments.add(singleConditionFragment);
            // Only the page at index 4, the fifth category, gets a refresh callback, and that
            // callback dismisses the progress indicator.
            if (i == 4) {
                fragments.get(i).setOnRefreshSingleDataListener(new SingleConditionFragment.OnRefreshSingleDataListener() {
                    @Override
                    public void refreshSingleDataListener() {
                        dismissProgress();
                    }
                });
            }
        }
        selectIndex = cateEnt.getData().size();
        // The pages go into the activity's fragment manager, not this fragment's child manager.
        mAdapter = new FragPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        mSinglePager.setAdapter(mAdapter);
        // Starts at page 0. The off-screen limit of 4 that follows keeps up to four pages on each
        // side alive, so with five categories all of them stay built.
        mSinglePager.setCurrentItem(0);
        // 设置缓存数量
        mSinglePager.setOffscreenPageLimit(4);
        mSinglePager.setOnPageChangeListener(this);
        // onPageSelected does not fire for the starting page, so page 0 is told directly to apply
        // its condition.
        fragments.get(0).changeSingleCondition();
        // Tells the host that the category pages exist. setOnShowSingleBtnListener has to have
        // been called before the result arrives.
        onShowSingleBtnListener.showSingleBtn();
        // 让数据跟 滑动条联系在一起
        mSingleTab.setViewPager(mSinglePager);
    }

    /**
     * 加载单品数据
     */
    private void loadData() {
        // 加载单品分类数据
        showProgress();// 打开进度条
        // The result comes back to mHandler as TASK_SINGE_TYPE, and the progress indicator shown
        // just before is dismissed there.
        nykController.singleType();
    }


    /**
     * 网络情况处理
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress indicator is dismissed for every message. For the category result, the
            // ResultInfo data string is parsed into cateEnt with the inherited mGson before
            // setSingleCate builds the pages.
            dismissProgress();
            switch (msg.what) {
                // 单品分类类表
                case NykController.TASK_SINGE_TYPE:
                    ResultInfo info = (ResultInfo) msg.obj;
                    cateEnt = mGson.fromJson(info.getData(), SingleCateEnt.class);
                    setSingleCate();
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    protected void loadVisableData() {
        // 单品数据尚未加载时重新加载
        if (fragments == null || fragments.size() == 0) {
            // Categories are requested again only while no page has been built, so an earlier
            // empty or missed result gets another try.
            loadData();
        }
        LogUtil.e(TAG, "loadVisableData");
    }

    @Override
    protected void cancleRequest() {
        LogUtil.e(TAG, "cancleRequest");
    }

    @Override
    public void onClick(View view) {
    }

    // event bus 接收登录消息
    public void onEventMainThread(EventBusType event) {
        // EventBus delivers onEventMainThread on the main thread. Only events flagged
        // isNeedRefresh change the button, which shows userName first, then loginName, and 游客 when
        // nobody is signed in.
        if (event.isNeedRefresh()) {

            UserModel userModel = ((NykApplication) getActivity().getApplication()).getUserModel();
            // The button does not exist yet if the event comes before the view is built.
            if (btnUsername == null) {
                return;
            }
            if (userModel != null) {
                if (!StringUtil.isEmpty(userModel.getUserName())) {
                    btnUsername.setText(userModel.getUserName());
                } else {
                    btnUsername.setText(userModel.getLoginName());
                }
            } else {
                btnUsername.setText("游客");
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saved first, so refreshFilterData targets the page now in view.
        pageIndex = position;
        if (fragments != null) {
            // Each page applies its own condition when it becomes the selected one.
            fragments.get(position).changeSingleCondition();
        }
        // Positions 0 to 4 each log a category event, and any later page logs none.
        switch (position) {
             case 0:
                pvSingelFragment("ShangYi_All");
                break;
            case 1:
                pvSingelFragment("KuZi_All");
                break;
            case 2:
                pvSingelFragment("XieZi_All");
                break;
            case 3:
                pvSingelFragment("PeiShi_All");
                break;
             case 4:
                pvSingelFragment("NanBao_All");
                break;
                default:
                    break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void refreshFilterData() {
        // Called by MainActivity after a filter change. It reloads the list of the page in view,
        // using the index stored by the last selection.
        if (fragments != null && fragments.get(pageIndex) != null) {
            fragments.get(pageIndex).changeSingleListData();
        }
    }

    /**
     * Logs the page's own event and the aggregate DanPin_All event.
     */
    private void pvSingelFragment(String event) {
        pvFragmentCount(event);
        MobclickAgent.onEvent(getActivity(), "DanPin_All");
    }


    /**
     * Lets the host learn when the category pages exist. It fires once per setSingleCate call that
     * builds pages.
     */
    public interface OnShowSingleBtnListener {
        void showSingleBtn();
    }

    public OnShowSingleBtnListener onShowSingleBtnListener = null;

    public void setOnShowSingleBtnListener(OnShowSingleBtnListener onShowSingleBtnListener) {
        this.onShowSingleBtnListener = onShowSingleBtnListener;
    }
}
