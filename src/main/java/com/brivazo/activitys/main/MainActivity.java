/*
 * Hosts the five bottom tabs of the home screen. Each tab is backed by one fragment kept in a list
 * whose positions match the tab button array, and switching hides the old fragment and shows the
 * new one, adding it first if needed. initViews binds views, opens any screen named by push
 * notification extras, builds the fragments and starts location; loadData asks the controller for
 * version info, whose reply arrives on mHandler and may lead to an update dialog tied to a
 * download service through conn. The sort and filter dialogs write the sort and filter strings,
 * then call the registered filter listener, and fragments can read the strings back through the
 * getters. An Integer EventBus event can switch straight to the school tab.
 */
package com.brivazo.activitys.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.collocation.CollocationThemeActivity;
import com.brivazo.activitys.collocation.SeachTBActivity;
import com.brivazo.activitys.handpick.BannarDetailActivity;
import com.brivazo.activitys.launch.FlashScreenActivity;
import com.brivazo.activitys.settings.SettingActivity;
import com.brivazo.activitys.versionupdate.DownloadService;
import com.brivazo.components.DressFilterView;
import com.brivazo.components.NykApplication;
import com.brivazo.components.SingerSortView;
import com.brivazo.controller.NykController;
import com.brivazo.entity.SingleCateEnt;
import com.brivazo.entity.VersionEnt;
import com.brivazo.fragments.BaseFragment;
import com.brivazo.fragments.CollocationFragment;
import com.brivazo.fragments.HandpickFragment;
import com.brivazo.fragments.MineFragment;
import com.brivazo.fragments.SchoolFragment;
import com.brivazo.fragments.SingelFragment;
import com.brivazo.models.CategoriesModel;
import com.brivazo.models.ConditionModel;
import com.brivazo.models.FilterModel;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.GaodeLocationUtils;
import com.brivazo.utils.SharedPreferencesUtils;
import com.brivazo.utils.UpdateVersionUtils;
import com.brivazo.web.WebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, SingerSortView.OnSelectListener {

    /**
     * Compared against Integer EventBus events in onEventMainThread; it equals the list position
     * of the SchoolFragment, so that event selects the school tab.
     */
    public static final int SCHOOL = 3;

    @Bind(R.id.rbt_handpick)
    RadioButton mRbtHandpick;
    @Bind(R.id.rbt_single)
    RadioButton mRbtSingle;
    @Bind(R.id.rbt_collocation)
    RadioButton mRbtCollocation;
    @Bind(R.id.rbt_find)
    RadioButton mRbtFind;
    @Bind(R.id.rbt_mine)
    RadioButton mRbtMine;

    @Bind(R.id.main_bottom)
    RadioGroup mMainBottom;
    /**
     * Tab buttons in the same order as mFragmentList, so one index picks both a button and its
     * fragment; createFragment fills it and setIndex reads it.
     */
    private RadioButton[] mTabs;
    /**
     * Sort key returned by getSort; onSelectClick maps popup positions 0 to 3 onto one of four
     * keys and leaves it unchanged for any other position.
     */
    private String sort = "new";
    /**
     * Comma-joined filter code built by the filter dialog callbacks; it stays null until a filter
     * is confirmed or setFilter is called.
     */
    private String filter = null;
    /**
     * Starts at 1; nothing in this class changes it except setPageIndex.
     */
    private int pageIndex = 1;//页码
    private String classId;
    private String cateId;
    private NykController nykController;
    private UpdateVersionUtils mUpdateVersionUtils;
    protected static final String TAG = "MainActivity";
    /**
     * Target tab chosen by the last tab click or school event and passed to setIndex, while
     * currentTabIndex holds the tab actually shown.
     */
    private int index;
    // 当前fragment的index
    private int currentTabIndex;

    private RadioGroup rg = null;


    private RadioGroup rg1 = null;

    @Bind(R.id.tv_title)
    TitleView mTitle;
    private HandpickFragment mHandpickFragment;
    private CollocationFragment mCollocationFragment;
    private SchoolFragment mFindFragment;
    private MineFragment mMineFragment;
    private SingelFragment mSingelFragment;

    private Button mBtnOrderBy;
    private Button mBtnFilter;
    /**
     * Created on the first sort click and reused afterwards, with this activity as its selection
     * listener.
     */
    private SingerSortView singerSortView;
    /**
     * Fragments in tab order: handpick, single, collocation, school, mine. The first is added at
     * start and the rest the first time their tab is selected.
     */
    private List<BaseFragment> mFragmentList;

    /**
     * Category given by setFilterModels; initFilter reads its filter groups to build the dialog,
     * so it must be set before the filter button is clicked.
     */
    private SingleCateEnt.DataEntity.CategoriesEntity cateEnt;
    /**
     * singerSort Listener
     */
    private RefreshSingleFilterDataListtener mFilterListener;


    /**
     * Fragment数据刷新接口
     */
    public interface RefreshFragmentDataListtener {
        public void refreshFragmentData();
    }

    /**
     * Registered by a caller that must reload when the sort or filter choice changes;
     * onSelectClick and both filter confirmations call it directly, so it must be set before
     * either dialog is used.
     */
    public interface RefreshSingleFilterDataListtener {
        public void refreshFilterData();
    }

    private RefreshFragmentDataListtener mFragmentListener;


    public void setOnRefreshFragmentDataListtener(RefreshFragmentDataListtener mFragmentListener) {
        this.mFragmentListener = mFragmentListener;
    }

    public void setOnRefreshSingleFilterDataListtener(RefreshSingleFilterDataListtener mFilterListener) {
        this.mFilterListener = mFilterListener;
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long lastKeyDownTime;

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; while registered, Integer posts reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the generated binder looks the ids up in the layout
        // that call inflated.
        ButterKnife.bind(this);
        // A non-null state means the system recreated the activity. It then closes itself and
        // restarts from the flash screen instead of restoring fragments, so the setup in the other
        // branch runs only on a fresh start.
        if (savedInstanceState != null) {
            finish();
            startActivity(new Intent(this, FlashScreenActivity.class));
        } else {
            // Runs before the tabs are built; any screen it starts opens on top of this activity.
            pushIntent();
            mTitle.setVisibility(View.VISIBLE);
            setTitleButton();
            if (!isFinishing()) {
                createFragment();
            }
            GaodeLocationUtils.getInstance().initGaodeSDK();

        }

    }

    @Override
    protected void loadData() {
        // The update helper has to exist before the version reply arrives, because the version
        // case in mHandler calls it.
        mUpdateVersionUtils = new UpdateVersionUtils(this);

        // Replies from the controller arrive as messages on mHandler; the version request's result
        // comes back under TASK_GET_VERSION.
        nykController = new NykController(this, mHandler);
        nykController.getVersion(0);
    }

    @Override
    protected void cancleRequest() {

    }

    /**
     * Set by conn when the download service connects and cleared when it disconnects; onDestroy
     * unbinds only while it is true.
     */
    private boolean isBinded;

    /**
     * Reuses any fragment already created and rebuilds the list in tab order, so list positions 0
     * to 4 line up with mTabs. Only the first fragment goes into the container here; setIndex adds
     * each of the others the first time its tab is chosen. The title's right image is wired as the
     * search button but starts hidden.
     */
    private void createFragment() {
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<BaseFragment>();
        } else
            mFragmentList.clear();
        if (mFindFragment == null)
            mFindFragment = new SchoolFragment();
        if (mHandpickFragment == null)
            mHandpickFragment = new HandpickFragment();
        if (mCollocationFragment == null)
            mCollocationFragment = new CollocationFragment();
        if (mMineFragment == null)
            mMineFragment = new MineFragment();
        if (mSingelFragment == null)
            mSingelFragment = new SingelFragment();
        mFragmentList.add(mHandpickFragment);
        mFragmentList.add(mSingelFragment);
        mFragmentList.add(mCollocationFragment);
        mFragmentList.add(mFindFragment);
        mFragmentList.add(mMineFragment);
        mTabs = new RadioButton[5];
        mTabs[0] = mRbtHandpick;
        mTabs[1] = mRbtSingle;
        mTabs[2] = mRbtCollocation;
        mTabs[3] = mRbtFind;
        mTabs[4] = mRbtMine;
        // Matches the initial currentTabIndex of 0, so the first later call to setIndex hides the
        // handpick fragment and unchecks this button.
        mTabs[0].setChecked(true);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, mFragmentList.get(0))
                .show(mHandpickFragment).commit();
        mTitle.getRightImg().setVisibility(View.GONE);
        mTitle.getRightImg().setImageResource(R.drawable.collocation_seach);
        mTitle.getRightImg().setOnClickListener(this);

    }

    /**
     * Adjusts the title bar for the tapped tab, records a page-view event, maps the button id to a
     * list position and hands that to setIndex. For example, tapping the single tab sets index 1
     * and titles the bar with the single-tab string. It shows the sort and filter buttons when
     * that fragment calls showSingleBtn, or at once if its selectIndex is not 0.
     */
    public void onTabClicked(View view) {
        if (view == mRbtFind || view == mRbtMine) {
            mTitle.getRightImg().setVisibility(View.GONE);
        } else {
            mTitle.getRightImg().setVisibility(View.GONE);
        }
        // Only the mine tab shows the share-image slot, here holding a settings icon with this
        // activity as click listener.
        if (view == mRbtMine) {
            mTitle.getShareImg().setVisibility(View.VISIBLE);
            mTitle.getShareImg().setImageResource(R.drawable.mine_setting_icon);
            mTitle.getShareImg().setOnClickListener(this);
        } else {
            mTitle.getShareImg().setVisibility(View.GONE);
        }
        if (view.getId() == R.id.rbt_single) {
            if (mSingelFragment != null) {
                // Lets the fragment reveal the sort and filter buttons later, for the case where
                // they are not shown right away.
                mSingelFragment.setOnShowSingleBtnListener(new SingelFragment.OnShowSingleBtnListener() {
                    @Override
                    public void showSingleBtn() {
                        mBtnOrderBy.setVisibility(View.VISIBLE);
                        mBtnFilter.setVisibility(View.VISIBLE);
                    }
                });

            }
            if (mSingelFragment.selectIndex != 0) {
                mBtnOrderBy.setVisibility(View.VISIBLE);
                mBtnFilter.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnOrderBy.setVisibility(View.GONE);
            mBtnFilter.setVisibility(View.GONE);
        }
        // An unknown id leaves index at its previous value; setIndex then does nothing if that tab
        // is already shown.
        switch (view.getId()) {
            case R.id.rbt_handpick:
                index = 0;
                mTitle.setTitle(R.string.main_main);
                pvActivityCount("Home_C_All");
                break;
            case R.id.rbt_single:
                index = 1;
                mTitle.setTitle(R.string.main_tab_single);
                pvActivityCount("DanPin_C_All");
                break;
            case R.id.rbt_collocation:
                index = 2;
                mTitle.setTitle(R.string.main_tab_collocation);
                pvActivityCount("DaPei_C_All");
                break;
            case R.id.rbt_find:
                index = 3;
                mTitle.setTitle(R.string.main_tab_find);
                pvActivityCount("XueTang_C_All");
                break;
            case R.id.rbt_mine:
                index = 4;
                mTitle.setTitle(R.string.main_tab_mine);
                pvActivityCount("WoDe_C_All");
                break;
            default:
                break;
        }
        setIndex(index);

    }

    private void setTitleButton() {
        mBtnOrderBy = mTitle.getLeftBtn();
        mBtnFilter = mTitle.getRightButton();
        mBtnOrderBy.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);

    }

    /**
     * 设置index.
     *
     * @param index
     */
    public void setIndex(int index) {
        // Does nothing when the target is already shown. Otherwise one transaction hides the
        // current fragment, adds the target the first time, and shows it; then the button checks
        // follow and currentTabIndex moves. Example: going from 0 to 3 for the first time adds and
        // shows the school fragment, while handpick is only hidden, not removed, so its state is
        // kept. index must be in 0 to 4 or the list lookup throws.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(mFragmentList.get(currentTabIndex));
            if (!mFragmentList.get(index).isAdded()) {
                trx.add(R.id.fragment_container, mFragmentList.get(index));
            }
            trx.show(mFragmentList.get(index)).commit();
            // The buttons are checked by hand because setIndex is also reached from the EventBus
            // path, where no button was tapped.
            mTabs[currentTabIndex].setChecked(false);
            mTabs[index].setChecked(true);
            currentTabIndex = index;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A back press more than two seconds after the last hint shows the hint again and restarts
        // the window. A second press within two seconds kills the process instead of finishing the
        // activity. Example: presses at 10000 ms and 11500 ms exit; presses at 10000 ms and 12500
        // ms show the hint twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - lastKeyDownTime) > 2000) {
                showToastShort("再按一次退出程序");
                lastKeyDownTime = System.currentTimeMillis();
            } else {
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
            // The back key is reported as handled in both cases, so the default back handling
            // never runs for it.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GaodeLocationUtils.getInstance().stopLocation();
        // Unbinds only when conn recorded a connection, because unbinding a connection that is not
        // registered throws.
        if (isBinded) {
            unbindService(conn);
        }
        // The download service is stopped only if its binder reports a cancel, so a download still
        // running keeps the service alive after the activity is gone.
        if (binder != null && binder.isCanceled()) {
            Intent it = new Intent(this, DownloadService.class);
            stopService(it);
        }
        EventBus.getDefault().unregister(this);
    }

    private DownloadService.DownloadBinder binder;

    /**
     * Handles controller replies. What 100 shows an error toast, using the attached text when
     * there is one, and the version case may offer an update. Returning true marks every message
     * as handled.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 请求失败
                case 100:
                    if (msg.obj == null)
                        showToastShort("网络有问题");
                    else
                        showToastShort(msg.obj.toString());
                    break;
                // 版本信息
                case NykController.TASK_GET_VERSION:
                    ResultInfo resultInfo = (ResultInfo) msg.obj;
                    // The reply's data string is parsed into VersionEnt; the update check below
                    // runs only when parsing yields an object.
                    VersionEnt mVersion = mGson.fromJson(resultInfo.getData(), VersionEnt.class);
                    String currVersion;
                    if (mVersion != null) {
                        String url = mVersion.getData().getUrl();
                        String updateDescription = mVersion.getData().getUpdateDescription();
                        // An empty update description falls back to the general description, so
                        // the dialog still has text.
                        if (TextUtils.isEmpty(updateDescription)) {
                            updateDescription = mVersion.getData().getDescription();
                        }
                        currVersion = null;
                        try {
                            currVersion = DeviceUtil.getAppVesionName(MainActivity.this);
                            // The installed version code is cast to int and saved under
                            // versionCode on every version reply.
                            int versionCode = (int) DeviceUtil.getAppVesionCode(MainActivity.this);
                            SharedPreferencesUtils.savaInt(NykApplication.getInstance(), "versionCode", versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String serverVersion = mVersion.getData().getVersion();
                        String name = mVersion.getData().getName();
                        // An update is offered only when the installed version name differs from
                        // the server's, the server sends a non-empty name, and that name is not
                        // one fixed release name. The dialog receives conn, which stores the
                        // binder and starts the download once the service connects.
                        if (!currVersion.equals(serverVersion) && !(TextUtils.isEmpty(name)) && !name.equals("男衣库第十三版")) {
                            mUpdateVersionUtils.showUpdateDialog(updateDescription, url, NykApplication.getInstance(), conn);
                        }
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * On connection it stores the binder, marks the service bound and starts the download at once.
     * A disconnect only clears the flag, so binder keeps its last value for the cancel check in
     * onDestroy.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            isBinded = true;
            binder.start();
        }
    };


    public void setFilterModels(SingleCateEnt.DataEntity.CategoriesEntity cateEnt) {
        this.cateEnt = cateEnt;
    }

    /**
     * Routes title-bar clicks: the left button opens the sort popup anchored under it, and the
     * right button opens the filter dialog. The search image and the share slot are matched by
     * view id to open search or settings.
     */
    @Override
    public void onClick(View view) {
        if (view == mBtnOrderBy) {
            if (singerSortView == null) {
                singerSortView = new SingerSortView(this);
                singerSortView.setSelectListener(this);
            }
            pvActivityCount("Sort");
            singerSortView.show(mBtnOrderBy);

        }
        if (view == mBtnFilter) {
            pvActivityCount("ShaiXuan");
            initFilter();
        }
        if (view.getId() == R.id.right_img_1) {
            intent(SeachTBActivity.class);
            pvActivityCount("SouSuo_All");
        } else if (view.getId() == R.id.iv_share) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);

        }
    }


    /**
     * Builds the filter dialog for the current category. With no filter groups the dialog opens on
     * an empty list; otherwise each group and its items are copied into FilterModel objects. Both
     * branches install a confirm callback that encodes the choice into filter and asks the filter
     * listener to reload.
     */
    private void initFilter() {
        ArrayList<FilterModel> filters = new ArrayList<FilterModel>();
        if (cateEnt.getFilter() == null) {
            DressFilterView dressFilterView = new DressFilterView(this, filters);
            dressFilterView.setOkFilterListener(new DressFilterView.OnFilterOkListener() {


                @Override
                public void onFilterOkClick(ArrayList<FilterModel> filters) {
                    // Writes four comma-separated slots by group position. A price choice becomes
                    // 1 to 5 by its range label, or 0 for any other label, and also records its
                    // own count event. Any other type writes its attribute id, and positions past
                    // the end of the list write 0. In this branch a group with no selection leaves
                    // its slot empty.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 4; i++) {
                        if (i != 0)
                            sb.append(",");
                        if (i <= filters.size() - 1) {
                            FilterModel.FilterItemModel filterItemModel = filters.get(i).getSelectItemModel();
                            if (filterItemModel != null) {
                                if ("price".equals(filterItemModel.getType())) {
                                    if (filterItemModel.getAttributeName().equals("0-100")) {
                                        pvActivityCount("ShaiXuan_Price_1");
                                        sb.append("1");
                                    } else if (filterItemModel.getAttributeName().equals("100-200")) {
                                        pvActivityCount("ShaiXuan_Price_2");
                                        sb.append("2");
                                    } else if (filterItemModel.getAttributeName().equals("200-300")) {
                                        pvActivityCount("ShaiXuan_Price_3");
                                        sb.append("3");
                                    } else if (filterItemModel.getAttributeName().equals("300-500")) {
                                        pvActivityCount("ShaiXuan_Price_4");
                                        sb.append("4");
                                    } else if (filterItemModel.getAttributeName().equals("500以上")) {
                                        pvActivityCount("ShaiXuan_Price_5");
                                        sb.append("5");
                                    } else {
                                        sb.append("0");
                                    }
                                } else {
                                    sb.append(filterItemModel.getAttributeID());
                                }
                            }
                        } else {
                            sb.append("0");
                        }
                    }
                    filter = sb.toString();
                    LogUtil.e(TAG, "filter==" + filter);
                    mFilterListener.refreshFilterData();

                }
            });
            dressFilterView.show();
        } else {
            // Copies each server filter group and its items in the same order, so the group
            // positions used by the confirm callback follow the server's order.
            if (cateEnt.getFilter().size() != 0 && cateEnt.getFilter() != null && !cateEnt.getFilter().equals("")) {
                LogUtil.e(TAG, "filters.size()====" + cateEnt.getFilter().size());
                for (int i = 0; i < cateEnt.getFilter().size(); i++) {
                    FilterModel filterModel = new FilterModel();
                    ArrayList<FilterModel.FilterItemModel> filterItemModels = new ArrayList<FilterModel.FilterItemModel>();
                    filterModel.setName(cateEnt.getFilter().get(i).getName());
                    filterModel.setType(cateEnt.getFilter().get(i).getType());
                    for (int j = 0; j < cateEnt.getFilter().get(i).getItems().size(); j++) {
                        FilterModel.FilterItemModel filterItemModel = new FilterModel.FilterItemModel();
                        filterItemModel.setAttributeID(cateEnt.getFilter().get(i).getItems().get(j).getAttributeID());
                        filterItemModel.setAttributeName(cateEnt.getFilter().get(i).getItems().get(j).getAttributeName());
                        filterItemModels.add(filterItemModel);
                    }
                    filterModel.setItems(filterItemModels);
                    filters.add(filterModel);
                }
            }


            DressFilterView dressFilterView = new DressFilterView(this, filters);
            dressFilterView.setOkFilterListener(new DressFilterView.OnFilterOkListener() {

                @Override
                public void onFilterOkClick(ArrayList<FilterModel> filters) {
                    // Encodes four slots the same way as the other branch, except that a group
                    // with no selection writes 0. Example: with two groups, price 100-200 chosen
                    // in the first and attribute id 7 in the second, the result is 2,7,0,0.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 4; i++) {
                        if (i != 0)
                            sb.append(",");
                        if (i <= filters.size() - 1) {
                            FilterModel.FilterItemModel filterItemModel = filters.get(i).getSelectItemModel();
                            if (filterItemModel != null) {
                                if ("price".equals(filterItemModel.getType())) {
                                    if (filterItemModel.getAttributeName().equals("0-100")) {
                                        pvActivityCount("ShaiXuan_Price_1");
                                        sb.append("1");
                                    } else if (filterItemModel.getAttributeName().equals("100-200")) {
                                        pvActivityCount("ShaiXuan_Price_2");
                                        sb.append("2");
                                    } else if (filterItemModel.getAttributeName().equals("200-300")) {
                                        pvActivityCount("ShaiXuan_Price_3");
                                        sb.append("3");
                                    } else if (filterItemModel.getAttributeName().equals("300-500")) {
                                        pvActivityCount("ShaiXuan_Price_4");
                                        sb.append("4");
                                    } else if (filterItemModel.getAttributeName().equals("500以上")) {
                                        pvActivityCount("ShaiXuan_Price_5");
                                        sb.append("5");
                                    } else {
                                        sb.append("0");
                                    }
                                } else {
                                    sb.append(filterItemModel.getAttributeID());
                                }
                            } else {
                                sb.append("0");
                            }
                        } else {
                            sb.append("0");
                        }
                    }
                    filter = sb.toString();
                    LogUtil.e(TAG, "filter==" + filter);
                    mFilterListener.refreshFilterData();
                }
            });
            dressFilterView.show();
        }

    }

    /**
     * When the first group changes, rg1 is scrolled back to its start and refilled with one button
     * per category of the chosen condition, and the first new button is checked. Example:
     * checkedId 2 reads conditionModels entry 1, and a condition with three categories yields
     * buttons 100, 101 and 102 with 100 checked. conditionModels must hold an entry at checkedId -
     * 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (radioGroup == rg) {
            HorizontalScrollView hsv = (HorizontalScrollView) rg1.getParent();
            hsv.scrollTo(0, 0);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);

            ConditionModel conditionModel = conditionModels.get(checkedId - 1);
            // 取消第二个radiougroup前，首先要取消第二个radiogroup中原先可能已经选中的选项
            rg1.clearCheck();
            rg1.removeAllViews();
            for (int i = 0; i < conditionModel.getCategories().size(); i++) {
                CategoriesModel categoriesModel = conditionModel.getCategories().get(i);

                RadioButton rbItem = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_item, null);
                // Offsetting by 100 keeps these ids apart from the 1-based ids of the first group,
                // and lets the rg1 branch skip the -1 that clearCheck reports and any lower id.
                rbItem.setId(i + 100);
                rbItem.setTextSize(12);
                rbItem.setText(categoriesModel.getName());
                rbItem.setPadding(20, 10, 20, 10);
                rg1.addView(rbItem, params);

                // The count is 1 only right after the first button is added, so exactly one item
                // starts checked.
                if (rg1.getChildCount() == 1) {

                    rbItem.setChecked(true);
                }

            }

        } else if (radioGroup == rg1) {
            // Ids below 100 include the -1 sent while rg1 is being cleared, so that event is
            // ignored.
            if (checkedId < 100)
                return;
        }
    }

    /**
     * Maps the sort popup's position to a sort key: 0 kktj, 1 priceAsc, 2 priceDesc, 3 new. It
     * then asks the filter listener to reload; any other position keeps the old key but still
     * triggers a reload.
     */
    @Override
    public void onSelectClick(int postion) {
        switch (postion) {
            case 0:
                sort = "kktj";
                break;
            case 1:
                sort = "priceAsc";
                break;
            case 2:
                sort = "priceDesc";
                break;
            case 3:
                sort = "new";
                break;
        }
        mFilterListener.refreshFilterData();
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Null until a filter is confirmed, unless a caller sets it through setFilter.
     */
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public static String getTAG() {
        return TAG;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private String singleDatas = null;

    private ArrayList<ConditionModel> conditionModels = null;

    /**
     * 跳转新的页面
     */
    private void pushIntent() {
        // Reads push-notification extras from the launch intent. When the extra JSON has type 1 to
        // 4 it opens the matching screen: 1 a theme banner page, 2 a collocation theme by numeric
        // id, 3 a school page in the web view with the school id appended to a fixed link, 4 the
        // web view on the given link. Missing keys become empty strings through optString, a
        // missing type reads as 0 and opens nothing, and malformed JSON is caught and only logged.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                int type = 0;
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                try {
                    if (!TextUtils.isEmpty(extras)) {
                        JSONObject jsonObject = new JSONObject(extras);
                        type = jsonObject.optInt("type");
                        switch (type) {
                            case 1:
                                String theme_id = jsonObject.optString("theme_id");
                                String big_image = jsonObject.optString("big_image");
                                String themeName = jsonObject.optString("themeName");
                                String isSelected = jsonObject.optString("isSelected");
                                Intent intentTheme = new Intent(MainActivity.this, BannarDetailActivity.class);
                                intentTheme.putExtra("themeId", theme_id);
                                intentTheme.putExtra("themeUrl", big_image);
                                intentTheme.putExtra("themeName", themeName);
                                // isSelected is only added when non-empty, so the extra is absent
                                // rather than empty otherwise.
                                if (!TextUtils.isEmpty(isSelected)) {
                                    intentTheme.putExtra("isSelected", isSelected);
                                }
                                LogUtil.d(TAG, ":    type ==" + type + "themeId" + theme_id + "themeUrl"
                                        + big_image + "themeName" + themeName);
                                startActivity(intentTheme);
                                break;
                            case 2:
                                String classify_id = jsonObject.optString("classify_id");
                                String titlezhuti = jsonObject.optString("title");
                                String isSelected2 = jsonObject.optString("isSelected");
                                Intent intentTheme2 = new Intent(MainActivity.this, CollocationThemeActivity.class);
                                // This throws NumberFormatException when classify_id is missing or
                                // not a number. It is caught below, so no screen opens in that
                                // case.
                                int id = Integer.parseInt(classify_id);
                                intentTheme2.putExtra("id", id);
                                intentTheme2.putExtra("title", titlezhuti);
                                if (!TextUtils.isEmpty(isSelected2)) {
                                    intentTheme2.putExtra("isSelected", isSelected2);
                                }
                                startActivity(intentTheme2);
                                LogUtil.d(TAG, ":    type ==" + type + "classify_id" + classify_id
                                        + "titlezhuti" + titlezhuti);
                                break;
                            case 3:
                                String dress_school_id = jsonObject.optString("dress_school_id");
                                String imageurl = jsonObject.optString("imageurl");
                                String schooltitle = jsonObject.optString("schooltitle");
                                String link = "http://console.shop.example/app/schoolDetail.do?id=";
                                Intent intentTheme3 = new Intent(MainActivity.this, WebViewActivity.class);
                                intentTheme3.putExtra("link", link + dress_school_id);
                                intentTheme3.putExtra("school_id", dress_school_id + "");
                                intentTheme3.putExtra("tab", "school");
                                intentTheme3.putExtra("schoolUrl", imageurl);
                                intentTheme3.putExtra("schoolTitle", schooltitle);
                                startActivity(intentTheme3);
                                LogUtil.d(TAG, ":    type ==" + type + "dress_school_id" + dress_school_id + "imageurl" + imageurl
                                        + "schooltitle" + schooltitle + "link" + link);
                                break;
                            case 4:
                                String linkurl = jsonObject.optString("linkurl");
                                Intent intentTheme4 = new Intent(MainActivity.this, WebViewActivity.class);
                                intentTheme4.putExtra("link", linkurl);
                                startActivity(intentTheme4);
                                LogUtil.d(TAG, ":    type ==" + type + "linkurl" + linkurl);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Logged for every launch that carries extras, including type 0 and parse
                // failures.
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID:    type ==" + type);
                LogUtil.d("测试", "Title : " + title + "  " + "Content : " + content);
            }
        }
    }

    /**
     * 收到事件后切换到学堂页
     *
     * @param type
     */
    public void onEventMainThread(Integer type) {
        // EventBus calls this on the main thread for Integer posts. Only the value SCHOOL switches
        // tabs: it selects position 3 and lets setIndex check the matching button, since no button
        // was tapped. Other integers are only logged.
        LogUtil.e("XX", "EventBus收到int:" + type);
        if (type == SCHOOL) {
            index = 3;
            mTitle.setTitle(MainActivity.this.getResources().getString(R.string.main_tab_find));
            setIndex(index);
            mTitle.getRightImg().setVisibility(View.GONE);
        }
    }
}
