/*
 * Builds the home "handpick" screen: a product grid whose scrolling header holds a banner
 * carousel, four feature tiles, a brand block, theme strips, article cards and inline video cards,
 * with a load-more footer. At startup, banner, school and brand JSON cached in shared preferences
 * is drawn first. Then onRefresh fetches a token if none is stored, and loadData fires the remote
 * requests through NykController. Each result comes back as a Message to mHandler, which parses it
 * with Gson, re-caches the three cached kinds and rebuilds the matching header section or grid
 * page. Paging state lives in pageIndex and canLoad, shared by the footer button, the scroll
 * listener and the handler. Video state lives in fields read by the play button, the player
 * callback, the lifecycle methods and the fullscreen result.
 */
package com.brivazo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.collocation.CollocationThemeActivity;
import com.brivazo.activitys.collocation.DailyToiletriesActivity;
import com.brivazo.activitys.find.BrandRecommendActivity;
import com.brivazo.activitys.find.BrandRecommendListActivity;
import com.brivazo.activitys.find.SinaWeiBoProductActivity;
import com.brivazo.activitys.handpick.BannarDetailActivity;
import com.brivazo.activitys.handpick.PrivateActivity;
import com.brivazo.activitys.handpick.PrivateOneActivity;
import com.brivazo.activitys.handpick.TodayWearActivity;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.adapters.HandpickListAdapter;
import com.brivazo.components.NykApplication;
import com.brivazo.components.ScrollPagerView;
import com.brivazo.components.eventbushelp.EventBusHandPick;
import com.brivazo.constant.ColorConstant;
import com.brivazo.controller.MyController;
import com.brivazo.controller.NykController;
import com.brivazo.entity.HandBrandEnt;
import com.brivazo.entity.HandColloEnt;
import com.brivazo.entity.HandpicEnt;
import com.brivazo.entity.HandpickBannarEnt;
import com.brivazo.entity.PrivateEnt;
import com.brivazo.entity.SchoolDressEnt;
import com.brivazo.entity.WeatherEnt;
import com.brivazo.fragments.adapter.HorizontalScollViewAdapter;
import com.brivazo.models.ProductModel;
import com.brivazo.myview.GridViewWithHeaderAndFooter;
import com.brivazo.myview.VpSwipeRefreshLayout;
import com.brivazo.myview.myvideo.FullVideoActivity;
import com.brivazo.myview.myvideo.MediaHelp;
import com.brivazo.myview.myvideo.VideoBean;
import com.brivazo.myview.myvideo.VideoSuperPlayer;
import com.brivazo.utils.NetUtils;
import com.brivazo.utils.SharedPreferencesUtils;
import com.brivazo.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

public class HandpickFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "HandpickFragment";
    private View inc_two;
    private ImageView mIvTodayWear;
    private TextView mTvTodayWear;
    private LinearLayout mLlyTodayWear;
    private ImageView mIvDailyCare;
    private TextView mTvDailyCare;
    private LinearLayout mLlyDailyCare;
    private ImageView mIvBeckham;
    private TextView mTvBeckham;
    private LinearLayout mLlyBeckham;
    private ImageView mIvPrivate;
    private TextView mTvPrivate;
    private LinearLayout mLlyPrivate;
    private Button mBtnYoung;
    private Button mBtnOld;
    View mBottomLayout;
    private MyController mController;
    private View headerView;
    private LinearLayout ll_handpick_school;
    private LinearLayout ll_handpick_video;
    private LinearLayout ll_handpick_other;
    private LinearLayout ll_bg;
    private ConvenientBanner mSpv;

    private GridViewWithHeaderAndFooter mListView;
    private HandpickListAdapter mListAdapter;
    private TextView more_id;
    private VpSwipeRefreshLayout mSRLayout;
    ArrayList<ProductModel> datas;
    private int position = 0;
    /**
     * Page number of the last product request. loadData resets it to 1, each load-more adds one
     * before requesting, and setHandpicList steps it back by one after a failed page beyond the
     * first.
     */
    private int pageIndex = 1;
    private NykController nykController;
    /**
     * Gate for scroll-triggered paging. The scroll listener requests only while it is true and
     * clears it at once, so one idle scroll sends one request. The handler sets it true again when
     * a page with a dataType arrives, and false when paging ends.
     */
    private boolean canLoad = true;
    private TextView tv_show_text;
    private ImageView iv_goto_top;
    private ImageView iv_brand_big;
    private ImageView iv_brand_small_1;
    private ImageView iv_brand_small_2;
    private ImageView iv_brand_small_3;
    private ImageView iv_brand_small_4;
    /**
     * Base address for article pages; the entry's dress_school_id is appended to it when an
     * article card is opened.
     */
    private String link = "http://console.fashion-app.example/app/schoolDetail.do?id=";
    private String videoUrl = "";
    /**
     * Single VideoBean shared by every video card. setSchoolVideo overwrites its URL, and the same
     * object is handed to the player callback and to the fullscreen activity.
     */
    private VideoBean info;
    private boolean isFullCome = false;
    /**
     * True while the user has paused playback, as reported by the player callback or the
     * fullscreen result. While set, the play button resumes instead of restarting, and onResume
     * skips MediaHelp.resume.
     */
    private boolean isMediePause = false;
    private LayoutInflater inflater;
    private ImageView mPlayBtnView;
    private boolean isPlaying;
    /**
     * Player of the most recently built video card; each setSchoolVideo call replaces it, and the
     * scroll listener, lifecycle methods and fullscreen result all act on it.
     */
    private VideoSuperPlayer mVideoViewLayout;
    private int cachedHeight;
    private boolean isFullscreen;
    /**
     * Sum of the banner, inc_two and video player heights, recomputed on every scroll while the
     * header is the first visible row.
     */
    private int headerHeight;
    private View bottomView = null;
    private LinearLayout ll_handpick_group;

    /**
     * NykController is given this handler and reports each request result as a Message whose what
     * names the request; the cases cast obj to ResultInfo. The progress dialog is dismissed before
     * any case runs.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgress();
            switch (msg.what) {
                case 100:
                    showToastShort("亲，数据加载中，请稍后！");
                    break;
                // Reached after onRefresh asked for a token because none was stored; the full load
                // then runs.
                case NykController.TASK_TOKEN://token
                    loadData();
                    break;
                case NykController.TASK_PIC_TOP_BANNAR://顶部广告
                    ResultInfo resultInfo1 = (ResultInfo) msg.obj;
                    HandpickBannarEnt handpickBannarEnt = mGson.fromJson(resultInfo1.getData(), HandpickBannarEnt.class);
                    List<HandpickBannarEnt.DataEntity> bannarList = handpickBannarEnt.getData();
                    if (bannarList != null) {
                        // The banner JSON is cached only when the parsed list is non-null, and
                        // cacheHandpick reads it back on the next start.
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "handpickbanner", resultInfo1.getData());
                        setBannarData(bannarList);
                    }
                    break;
                case NykController.TASK_PIC_PRO_LIST://商品列表
                    ResultInfo resultInfo = (ResultInfo) msg.obj;
                    // pageIndex is raised before each request, so the reply for page 6 is dropped
                    // and paging stops: at most five pages are shown. This return skips the
                    // setRefreshing(false) at the end.
                    if (pageIndex > 5) {
                        canLoad = false;
                        showToastShort(getResources().getString(R.string.no_more_data));
                        more_id.setVisibility(View.GONE);
                        return false;
                    }
                    // An empty dataType is read as no more products; like the page cap, this path
                    // returns before the spinner is stopped below.
                    if (StringUtil.isEmpty(resultInfo.getDataType())) {
                        canLoad = false;
                        showToastShort("亲，暂时没有了！");
                        more_id.setVisibility(View.GONE);
                        return false;
                    } else {
                        canLoad = true;
                        HandpicEnt ent = mGson.fromJson(resultInfo.getData(), HandpicEnt.class);
                        setHandpicList(ent);
                    }
                    break;
                case NykController.TASK_SCHOOL_PIC://学堂
                    ResultInfo resultInfo3 = (ResultInfo) msg.obj;
                    // With an empty dataType nothing is cached or redrawn, so the school and video
                    // cards already on screen stay.
                    if (!StringUtil.isEmpty(resultInfo3.getDataType())) {
                        SchoolDressEnt schoolDressEnt = mGson.fromJson(resultInfo3.getData(), SchoolDressEnt.class);
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "handpickschool", resultInfo3.getData());
                        setSchoolData(schoolDressEnt);
                        setVideoData(schoolDressEnt);
                    } else {
                        return false;
                    }
                    break;
                case NykController.TASK_PRI_ORDER:
                    setPrivateMsg(msg);
                    break;
                case NykController.TASK_PIC_BARAND://品牌
                    ResultInfo resultInfo4 = (ResultInfo) msg.obj;
                    HandBrandEnt brandEnt = mGson.fromJson(resultInfo4.getData(), HandBrandEnt.class);
                    // The brand JSON is cached only after a non-null parse, and the header is
                    // filled before the cache write.
                    if (brandEnt != null) {
                        setHandBrand(brandEnt);
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "handpickbarand", resultInfo4.getData());
                    }
                    break;
                case NykController.TASK_PIC_HOT://专题
                    ResultInfo resultInfo6 = (ResultInfo) msg.obj;
                    HandColloEnt handColloEnt = mGson.fromJson(resultInfo6.getData(), HandColloEnt.class);
                    // Themes are not cached, so this section stays empty on each start until this
                    // reply arrives.
                    initGroupLinlayout(handColloEnt);
                    break;
                default:
                    break;
            }
            // Every message that reaches this point stops the pull-to-refresh spinner.
            mSRLayout.setRefreshing(false);
            return true;
        }

    });

    private ArrayList<ScrollPagerView.ScrollPagerModel> spModels = new ArrayList<>();
    private View pagerSchoolView;
    private View viewItem;
    private View schoolViewItem;
    private LinearLayout listView;
    private int mSeekPosition = 0;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    private String video_url = null;
    private View schoolViewVideo;
    private boolean isRefresh = false;//是否刷新
    private View themeView;

    /**
     * 首页统计
     *
     * @param key
     */
    private void pvHandpickFragment(String key) {
        // Each call reports twice: the given key through the base fragment's counter and a fixed
        // Home_All event. As a result, Home_All counts every tracked tap on this screen.
        pvFragmentCount(key);
        MobclickAgent.onEvent(getActivity(), "Home_All");
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded so that a second initView on the same instance does not register twice, which
        // EventBus rejects with an exception; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_handpick, container, false);
        mSRLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.srl_layout);
        mSRLayout.setColorScheme(ColorConstant.swipeColors);
        iv_goto_top = (ImageView) view.findViewById(R.id.iv_goto_top);

        // Order matters. initProList creates the header, footer, grid and adapter that
        // initListener and cacheHandpick use, and the controller must exist before onRefresh sends
        // requests.
        initProList(inflater, view);
        initListener();
        // Cached JSON is drawn first, so the banner, school and brand sections appear before any
        // network reply.
        cacheHandpick();

        nykController = new NykController(getActivity(), mHandler);
        // Turning the spinner on is posted to run later from the message queue, while the refresh
        // itself starts right away below.
        mSRLayout.post(new Runnable() {
            @Override
            public void run() {
                mSRLayout.setRefreshing(true);
            }
        });
        onRefresh();
        return view;
    }

    /**
     * Reads the three JSON strings that mHandler saved under handpickbanner, handpickschool and
     * handpickbarand; an empty default skips that section. Products and themes are not cached
     * here.
     */
    private void cacheHandpick() {
        String saveBannerJson = SharedPreferencesUtils.getString(NykApplication.getInstance(), "handpickbanner", "");
        String saveSchool = SharedPreferencesUtils.getString(NykApplication.getInstance(), "handpickschool", "");
        String saveBarand = SharedPreferencesUtils.getString(NykApplication.getInstance(), "handpickbarand", "");
        if (!TextUtils.isEmpty(saveBannerJson)) {
            HandpickBannarEnt handpickBannarEnt = mGson.fromJson(saveBannerJson, HandpickBannarEnt.class);
            List<HandpickBannarEnt.DataEntity> bannarList = handpickBannarEnt.getData();
            if (bannarList != null) {
                setBannarData(bannarList);
            }
        }
        if (!StringUtil.isEmpty(saveSchool)) {
            SchoolDressEnt schoolDressEnt = mGson.fromJson(saveSchool, SchoolDressEnt.class);
            setSchoolData(schoolDressEnt);
            setVideoData(schoolDressEnt);
        }
        if (!TextUtils.isEmpty(saveBarand)) {
            HandBrandEnt brandEnt = mGson.fromJson(saveBarand, HandBrandEnt.class);
            if (brandEnt != null) {
                setHandBrand(brandEnt);
            }
        }
    }

    /**
     * headview
     */
    public void setHeader() {
        // Inflated without a parent and attached to the grid as its header; every header view used
        // by cacheHandpick, the scroll listener and onCreateView is assigned here.
        headerView = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.header_handpick, null);
        mSpv = (ConvenientBanner) headerView.findViewById(R.id.frag_pic_spv);
        inc_two = headerView.findViewById(R.id.inc_two);
        ll_handpick_group = (LinearLayout) headerView.findViewById(R.id.ll_handpick_group);
        ll_handpick_school = (LinearLayout) headerView.findViewById(R.id.ll_handpick_school);
        ll_handpick_video = (LinearLayout) headerView.findViewById(R.id.ll_handpick_video);
        ll_handpick_other = (LinearLayout) headerView.findViewById(R.id.ll_handpick_other);
        mIvBeckham = (ImageView) headerView.findViewById(R.id.iv_beckham);
        mTvBeckham = (TextView) headerView.findViewById(R.id.tv_beckham);
        mLlyBeckham = (LinearLayout) headerView.findViewById(R.id.lly_beckham);
        mIvDailyCare = (ImageView) headerView.findViewById(R.id.iv_chaonanxiu);
        mTvDailyCare = (TextView) headerView.findViewById(R.id.tv_chaonanxiu);
        mLlyDailyCare = (LinearLayout) headerView.findViewById(R.id.lly_chaonanxiu);
        mIvPrivate = (ImageView) headerView.findViewById(R.id.iv_private);
        mTvPrivate = (TextView) headerView.findViewById(R.id.tv_price);
        mLlyPrivate = (LinearLayout) headerView.findViewById(R.id.lly_private);
        mIvTodayWear = (ImageView) headerView.findViewById(R.id.iv_today_wear);
        mTvTodayWear = (TextView) headerView.findViewById(R.id.tv_today_wear);
        mLlyTodayWear = (LinearLayout) headerView.findViewById(R.id.lly_today_wear);
        LinearLayout lly_bg = (LinearLayout) headerView.findViewById(R.id.brand_lly_bg);
        lly_bg.getBackground().setAlpha(255);//0~255透明度值
        ll_bg = (LinearLayout) headerView.findViewById(R.id.ll_bg);
        ll_bg.getBackground().setAlpha(255);//0~255透明度值
        iv_brand_big = (ImageView) headerView.findViewById(R.id.iv_brand_big);
        iv_brand_small_1 = (ImageView) headerView.findViewById(R.id.iv_brand_small_1);
        iv_brand_small_2 = (ImageView) headerView.findViewById(R.id.iv_brand_small_2);
        iv_brand_small_3 = (ImageView) headerView.findViewById(R.id.iv_brand_small_3);
        iv_brand_small_4 = (ImageView) headerView.findViewById(R.id.iv_brand_small_4);
        mListView.addHeaderView(headerView);
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        // The load-more button raises pageIndex before the request, so the handler's page cap sees
        // the new number. The button stays hidden until setHandpicList receives a non-empty page.
        more_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog shown here is dismissed at the top of mHandler when the
                // reply arrives.
                showProgress();
                pageIndex++;
                more_id.setVisibility(View.GONE);
                nykController.picProList("0", pageIndex + "");
            }
        });
        mSRLayout.setOnRefreshListener(this);
        iv_goto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling has stopped with the last row showing. canLoad is
                // cleared at once, so further idle events wait for the handler to reopen it.
                if (canLoad) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        pageIndex++;
                        nykController.picProList("0", pageIndex + "");
                        canLoad = false;
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                LogUtil.e("HandpickFragment", "firstVisibleItem==" + firstVisibleItem);
                if (view != null) {
                    // Child 0 is the header only while firstVisibleItem is 0; its negated top is
                    // how far the header has scrolled off the screen.
                    View headerview = view.getChildAt(0);
                    if (firstVisibleItem == 0 && headerview != null && headerView != null && mSpv != null && inc_two != null && mVideoViewLayout != null) {
                        int top = -headerview.getTop();
                        headerHeight = mSpv.getHeight() + inc_two.getHeight() + mVideoViewLayout.getHeight();
                        LogUtil.e("headerHeight", "headerHeight=" + headerHeight + " top=" + top);
                        // Example: a banner of 400, inc_two of 300 and a video of 500 px give
                        // 1200, so a playing video is paused once the header has scrolled at least
                        // 1200 px up.
                        if (top >= headerHeight) {
                            if (mVideoViewLayout != null && mVideoViewLayout.isPlayIng()) {
                                LogUtil.e("HandpickFragment", "mVideoViewLayout.isPlayIng()");
                                mVideoViewLayout.pausePlay();
                            }
                        } else {
                            if (mVideoViewLayout != null && !mVideoViewLayout.isPlayIng()) {
                            }
                        }
                    }
                }
                // The back-to-top button shows whenever the header row is no longer the first
                // visible item.
                if (firstVisibleItem == 0) {
                    iv_goto_top.setVisibility(View.GONE);
                } else {
                    iv_goto_top.setVisibility(View.VISIBLE);
                }
            }
        });
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
            }
        });
    }

    /**
     * The framework re-creates fragments through this constructor, so it must take no arguments.
     */
    public HandpickFragment() {
        // 要求必须为public类型
    }

    /**
     * 初始化商品列表
     *
     * @param view
     */
    private void initProList(LayoutInflater inflater, View view) {
        // 商品列表
        mListView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.frag_pic_lv_list);

        // The header and footer are both added to the grid before setAdapter is called.
        setHeader();

        initBottomViews();

        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mListAdapter = new HandpickListAdapter((BaseActivity) getActivity());
        mListAdapter.setWhichActivity("HandpickFragment");
        mListView.setAdapter(mListAdapter);
    }

    /**
     * 初始化底部view
     */
    private void initBottomViews() {
        // Inflated without a parent; more_id is the load-more button that initListener and the
        // handler show and hide.
        bottomView = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.footer_single_condition, null);
        more_id = (TextView) bottomView.findViewById(R.id.more_id);
        tv_show_text = (TextView) bottomView.findViewById(R.id.tv_show_text);

        mListView.addFooterView(bottomView);
    }

    /**
     * 同屏商品
     *
     * @param ent
     */
    private void setHandpicList(HandpicEnt ent) {
        // A fresh list holds only this reply's products: page 1 replaces the adapter's data, and
        // later pages are appended through addDatas.
        datas = new ArrayList<ProductModel>();
        if (mSRLayout.isRefreshing()) {
            if (mSRLayout != null) {
                mSRLayout.setRefreshing(false);
            }
        }
        // A null product list or any exception rolls pageIndex back, never below 1, so the next
        // load-more asks for the same page. For example, a failed page 3 leaves pageIndex at 2,
        // and the next tap requests 3 again.
        if (ent.getData() != null) {
            try {
                // An empty page hides the load-more footer button; a non-empty one shows it again.
                if (ent.getData().size() == 0) {
                    showToastShort("亲，没有暂时没有了！");
                    more_id.setVisibility(View.GONE);
                } else {
                    more_id.setVisibility(View.VISIBLE);
                }
                if (pageIndex == 1) {
                    datas.clear();
                }
                datas.addAll(ent.getData());
                if (pageIndex == 1) {
                    mListAdapter.changeDatas(datas);
                    if (datas.size() < 20) {
                    }
                } else {
                    mListAdapter.addDatas(datas);
                }
            } catch (Exception e) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // After a failure the adapter is given whatever was collected, which is an empty
                // list when the reply carried no data.
                mListAdapter.changeDatas(datas);
            }
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            mListAdapter.changeDatas(datas);
        }

    }

    private void setWearData(WeatherEnt todayWearList) {
    }

    /**
     * Builds the article block: a fresh view_handpic_school_list on each call, with one card per
     * entry whose link is empty. The container is cleared first, so the cached and network calls
     * replace rather than stack.
     */
    private void setSchoolData(SchoolDressEnt schoolDressEnt) {
        if (schoolDressEnt.getData() != null) {
            schoolViewItem = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.view_handpic_school_list, null);
            ll_handpick_school.removeAllViews();
            LinearLayout listView = (LinearLayout) schoolViewItem.findViewById(R.id.ll_handpic_school);
            TextView moreText = (TextView) schoolViewItem.findViewById(R.id.tv_more_school);
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MainActivity.SCHOOL is posted to EventBus when "more" is tapped. Whatever
                    // subscriber receives it decides what happens next.
                    EventBus.getDefault().post(MainActivity.SCHOOL);
                }
            });
            listView.removeAllViews();
            for (int i = 0; i < schoolDressEnt.getData().size(); i++) {
                //是文章,添加
                if (TextUtils.isEmpty(schoolDressEnt.getData().get(i).getLink())) {
                    setSchoolItenm(listView, schoolDressEnt.getData().get(i));
                }
            }
            ll_handpick_school.addView(schoolViewItem);
        }
    }

    /**
     * Builds the video block from the entries that do have a link. Its view is inflated once and
     * then reused, with the title row hidden. Both containers are emptied and MediaHelp.release
     * stops any current playback before the cards are rebuilt.
     */
    private void setVideoData(SchoolDressEnt schoolDressEnt) {
        if (schoolDressEnt.getData() != null) {
            if (viewItem == null || listView == null) {
                viewItem = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.view_handpic_school_list, null);
                LinearLayout lly_title = (LinearLayout) viewItem.findViewById(R.id.lly_title);
                lly_title.setVisibility(View.GONE);
                listView = (LinearLayout) viewItem.findViewById(R.id.ll_handpic_school);
            }
            ll_handpick_video.removeAllViews();
            listView.removeAllViews();
            MediaHelp.release();
            LogUtil.e("进入添加视频了!!!", "进入添加视频了!!!");
            // j numbers only the video entries, so the first video gets 0 wherever it sits. For
            // example, entries article, video, video give the two videos 0 and 1, and only item 0
            // may autoplay.
            int j = 0;
            for (int i = 0; i < schoolDressEnt.getData().size(); i++) {
                if (!TextUtils.isEmpty(schoolDressEnt.getData().get(i).getLink())) {
                    setSchoolItenm(listView, schoolDressEnt.getData().get(i), j++);
                }
            }
            ll_handpick_video.addView(viewItem);
        }
    }

    /**
     * Routes an entry by its link: an empty link makes an article card; otherwise a video card is
     * built, but only when item is 0 or more. A negative item drops a linked entry with only a log
     * line.
     */
    private void setSchoolItenm(View view, SchoolDressEnt.DataEntity schoolDressEnt, int item) {
        if (StringUtil.isEmpty(schoolDressEnt.getLink())) {
            setSChoolPager(view, schoolDressEnt);
            LogUtil.e("显示文章", "显示文章");
        } else {
            if (item >= 0) {
                setSchoolVideo(view, schoolDressEnt, item);
            }
            LogUtil.e("显示视频", "显示视频");
        }
    }

    /**
     * The two-argument form passes -1, so it can only ever produce article cards.
     */
    private void setSchoolItenm(View view, SchoolDressEnt.DataEntity schoolDressEnt) {
        setSchoolItenm(view, schoolDressEnt, -1);
    }

    /**
     * Adds one article card to the given container; the entry is final so that its click handler
     * can update the entry's count.
     */
    private void setSChoolPager(View view, final SchoolDressEnt.DataEntity schoolDressEnt) {
        pagerSchoolView = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.item_handpic_school_list, null);
        final LinearLayout ll_handpic_school_pager = (LinearLayout) pagerSchoolView.findViewById(R.id.ll_handpic_school_pager);
        SimpleDraweeView iv_school_list_bg = (SimpleDraweeView) pagerSchoolView.findViewById(R.id.iv_school_list_bg);
        TextView tv_school_list_title = (TextView) pagerSchoolView.findViewById(R.id.tv_school_list_title);
        final TextView tv_school_list_read_num = (TextView) pagerSchoolView.findViewById(R.id.tv_school_list_read_num);
        LinearLayout ll_bg = (LinearLayout) pagerSchoolView.findViewById(R.id.ll_bg);
        ll_bg.getBackground().setAlpha(255);//0~255透明度值
        tv_school_list_title.getBackground().setAlpha(255);//0~255透明度值
        if (!TextUtils.isEmpty(schoolDressEnt.getImage())) {
            // 加载图片
            NykApplication.getInstance().getBitmapManage().get(schoolDressEnt.getImage(), iv_school_list_bg, 5);
        }
        iv_school_list_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tv_school_list_title.setText(schoolDressEnt.getTitle());
        tv_school_list_read_num.setText(String.valueOf(schoolDressEnt.getCount()));
        pagerSchoolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reports a read to the server and bumps the local count at once, so the
                // card shows the new number without waiting for a reply.
                nykController.readingNum(String.valueOf(schoolDressEnt.getDress_school_id()) == null ? "0" : String.valueOf(schoolDressEnt.getDress_school_id()));
                schoolDressEnt.setCount(schoolDressEnt.getCount() + 1);
                tv_school_list_read_num.setText(String.valueOf(schoolDressEnt.getCount()));
                pvHandpickFragment("XueTangJX_All");
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("link", link + schoolDressEnt.getDress_school_id());
                intent.putExtra("tab", "school");
                // When dress_school_id is 0, the entry's id is sent as school_id instead, while
                // the link above still uses dress_school_id.
                intent.putExtra("school_id", "" + (schoolDressEnt.getDress_school_id() == 0 ? schoolDressEnt.getId() : schoolDressEnt.getDress_school_id()));
                intent.putExtra("schoolUrl", schoolDressEnt.getImage());
                intent.putExtra("schoolTitle", schoolDressEnt.getTitle());
                intent.putExtra("jingxuan", "jingxuan");
                startActivity(intent);
            }
        });
        ((ViewGroup) view).addView(pagerSchoolView);
        ll_handpic_school_pager.setVisibility(View.VISIBLE);//进入的时候就显示图片
    }


    /**
     * Adds one video card and wires its play button. video_url, mVideoViewLayout, mPlayBtnView and
     * schoolViewVideo are fields replaced on every call. The click handler reads them when tapped,
     * so it acts on the card built last.
     */
    private void setSchoolVideo(View view, SchoolDressEnt.DataEntity schoolDressEnt, int item) {
        video_url = schoolDressEnt.getLink();
        // The VideoBean is created on the first call only; later calls just point it at the new
        // URL.
        if (info == null) {
            info = new VideoBean(video_url);
        }
        info.setUrl(video_url);
        schoolViewVideo = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.item_handpic_video_list, null, false);
        mVideoViewLayout = (VideoSuperPlayer) schoolViewVideo.findViewById(R.id.video);
        mPlayBtnView = (ImageView) schoolViewVideo.findViewById(R.id.play_btn);
        final LinearLayout ll_handpic_school_pager = (LinearLayout) schoolViewVideo.findViewById(R.id.ll_handpic_school_pager);
        SimpleDraweeView iv_school_list_bg = (SimpleDraweeView) schoolViewVideo.findViewById(R.id.iv_school_list_bg);
        TextView tv_school_list_title = (TextView) schoolViewVideo.findViewById(R.id.tv_school_list_title);
        LinearLayout lly_bg = (LinearLayout) schoolViewVideo.findViewById(R.id.lly_bg);
        final TextView tv_school_list_read_num = (TextView) schoolViewVideo.findViewById(R.id.tv_school_list_read_num);
        LinearLayout ll_bg = (LinearLayout) schoolViewVideo.findViewById(R.id.ll_bg);
        ll_bg.getBackground().setAlpha(255);//0~255透明度值
        lly_bg.getBackground().setAlpha(255);//0~255透明度值

        final String imgUrl = schoolDressEnt.getImage();
        // After a pull-to-refresh the stored pause flag is cleared once, so the rebuilt button
        // starts playback instead of resuming the released player.
        if (isRefresh) {
            isMediePause = false;
            isRefresh = false;
        }
        mPlayBtnView.setVisibility(View.VISIBLE);
        LogUtil.e("schoolViewVideo", "schoolViewVideo=" + schoolViewVideo.getTop());
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!TextUtils.isEmpty(schoolDressEnt.getImage())) {
                NykApplication.getInstance().getBitmapManage().get(schoolDressEnt.getImage(), iv_school_list_bg, 5);
            }
        }
        iv_school_list_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tv_school_list_title.setText(schoolDressEnt.getTitle());
        tv_school_list_read_num.setText(String.valueOf(schoolDressEnt.getCount()));
        mPlayBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not paused, any player is released, video_url is loaded from position 0 and
                // a new callback is attached. When paused, the player is only unhidden and
                // MediaHelp resumes.
                if (!isMediePause) {
                    MediaHelp.release();
                    isPlaying = true;
                    mVideoViewLayout.setIsPause(false);
                    mPlayBtnView.setVisibility(View.GONE);
                    mVideoViewLayout.setVisibility(View.VISIBLE);
                    mVideoViewLayout.loadAndPlay(MediaHelp.getInstance(), video_url, 0, false);
                    mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mVideoViewLayout, info));
                } else if (isMediePause) {
                    if (mVideoViewLayout != null) {
                        mPlayBtnView.setVisibility(View.GONE);
                        mVideoViewLayout.setIsPause(false);
                        MediaHelp.resume();
                    }
                }
                mListAdapter.notifyDataSetChanged();
            }
        });
        // Autoplay: on Wi-Fi, the first video card (item 0) clicks its own button at once, running
        // the handler above before the card is even added to the container.
        if (NetUtils.isWifi(NykApplication.getInstance()) && item == 0) {
            mPlayBtnView.performClick();
        }
        ((ViewGroup) view).addView(schoolViewVideo);
        ll_handpic_school_pager.setVisibility(View.VISIBLE);//进入的时候就显示图片

    }

    private void setVideoAreaSize() {
    }

    /**
     * Receives player events for one card. It keeps the button, player and VideoBean it was built
     * with, but writes pause and play state into the fragment's isMediePause and isPlaying.
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
        ImageView mPlayBtnView;
        VideoBean info;
        VideoSuperPlayer mSuperVideoPlayer;

        public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
            this.mPlayBtnView = mPlayBtnView;
            this.info = info;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
        }

        @Override
        public void onCloseVideo() {//关闭
            closeVideo();
        }

        @Override
        public void onSwitchPageType() {//切换全屏
            // Fullscreen opens only from portrait. The current position travels with the
            // VideoBean, and request code 1 brings the result back to onActivityResult.
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(new Intent(getActivity(), FullVideoActivity.class));
                intent.putExtra("video", info);
                intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onPlayFinish() {//完成播放
            closeVideo();
        }

        /**
         * 全屏按钮变换
         *
         * @param fullView
         * @param norView
         */
        @Override
        public void onFullChange(ImageView fullView, ImageView norView) {
        }

        @Override
        public void onPause(boolean isPause) {
            // Mirroring the pause into isMediePause makes the next play-button tap resume rather
            // than restart; the video surface is disabled while paused.
            isMediePause = isPause;
            if (isPause) {
                mPlayBtnView.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.getSuperVideoView().setEnabled(false);
            } else {
                mPlayBtnView.setVisibility(View.GONE);
                mSuperVideoPlayer.getSuperVideoView().setEnabled(true);
            }
        }

        /**
         * Shared by close and finish: stops and releases the player, then puts the play button
         * back over the hidden player.
         */
        private void closeVideo() {
            isPlaying = false;
            mSuperVideoPlayer.close();
            MediaHelp.release();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * A reply whose parsed data is non-null opens PrivateActivity, and one with null parsed data
     * opens PrivateOneActivity. A ResultInfo with null data opens nothing.
     */
    private void setPrivateMsg(Message msg) {
        ResultInfo resultInfo = (ResultInfo) msg.obj;
        if (resultInfo.getData() != null) {
            PrivateEnt privateEnt = mGson.fromJson(resultInfo.getData(), PrivateEnt.class);
            if (privateEnt.getData() != null)
                intent(PrivateActivity.class);
            else {
                intent(PrivateOneActivity.class);
            }
        }
    }

    /**
     * 跳转到品牌推荐列表
     *
     * @param brandEnt
     */
    private void setHandBrand(final HandBrandEnt brandEnt) {
        // Only the first four entries are used: index 0 fills the big image and 1 to 3 the small
        // ones, each with a listener that reads its fixed index from brandEnt when tapped. With
        // fewer entries, the unused slots keep what they showed before, such as images from the
        // cached copy.
        if (brandEnt.getData() != null) {
            for (int i = 0; i < brandEnt.getData().size(); i++) {
                if (i == 0) {
                    NykApplication.getInstance().getBitmapManage().get(brandEnt.getData().get(i).getBrand_img(), iv_brand_big, 5);
                    iv_brand_big.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent brandIntent = new Intent(getActivity(), BrandRecommendListActivity.class);
                            brandIntent.putExtra("brandId", String.valueOf(brandEnt.getData().get(0).getBrand_id()));
                            brandIntent.putExtra("brandName", brandEnt.getData().get(0).getBrand_name());
                            startActivity(brandIntent);
                            pvHandpickFragment("PinPai_All");
                        }
                    });
                }
                if (i == 1) {
                    NykApplication.getInstance().getBitmapManage().get(brandEnt.getData().get(i).getBrand_img(), iv_brand_small_1, 8);
                    iv_brand_small_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv_brand_small_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent brandIntent = new Intent(getActivity(), BrandRecommendListActivity.class);
                            brandIntent.putExtra("brandId", String.valueOf(brandEnt.getData().get(1).getBrand_id()));
                            brandIntent.putExtra("brandName", brandEnt.getData().get(1).getBrand_name());
                            startActivity(brandIntent);
                            pvHandpickFragment("PinPai_All");
                        }
                    });
                }
                if (i == 2) {
                    NykApplication.getInstance().getBitmapManage().get(brandEnt.getData().get(i).getBrand_img(), iv_brand_small_2, 8);
                    iv_brand_small_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv_brand_small_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent brandIntent = new Intent(getActivity(), BrandRecommendListActivity.class);
                            brandIntent.putExtra("brandId", String.valueOf(brandEnt.getData().get(2).getBrand_id()));
                            brandIntent.putExtra("brandName", brandEnt.getData().get(2).getBrand_name());
                            startActivity(brandIntent);
                            pvHandpickFragment("PinPai_All");
                        }
                    });
                }
                if (i == 3) {
                    NykApplication.getInstance().getBitmapManage().get(brandEnt.getData().get(i).getBrand_img(), iv_brand_small_3, 8);
                    iv_brand_small_3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv_brand_small_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent brandIntent = new Intent(getActivity(), BrandRecommendListActivity.class);
                            brandIntent.putExtra("brandId", String.valueOf(brandEnt.getData().get(3).getBrand_id()));
                            brandIntent.putExtra("brandName", brandEnt.getData().get(3).getBrand_name());
                            startActivity(brandIntent);
                            pvHandpickFragment("PinPai_All");
                        }
                    });
                }
            }

            // The fourth small slot is not tied to an entry; it always opens the full brand
            // recommendation screen.
            iv_brand_small_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent(BrandRecommendActivity.class);
                    pvHandpickFragment("P_RuKou");
                }
            });
        }
    }

    /**
     * Starts over from page 1 and sends five separate requests, each reply arriving as its own
     * Message. The TASK_TOKEN case calls this again once a token has been obtained.
     */
    private void loadData() {
        pageIndex = 1;
        nykController.picTopBannar();
        nykController.picProList("0", pageIndex + "");
        nykController.picBrand();
        nykController.picHot("1");
        nykController.schoolPic();
    }

    /**
     * Replaces the carousel pages with one LocalImageHolderView per entry and sets the indicator
     * and click handler; the final list is read again at click time.
     */
    private void setBannarData(final List<HandpickBannarEnt.DataEntity> bannarEnt) {
        spModels.clear();
        mSpv.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, bannarEnt).setPageIndicator(new int[]{R.drawable.roller_qx, R.drawable.roller_ax})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {//点击轮播条目
                        pvHandpickFragment("Banner_All");
                        // Positions are 0-based, so tapping the first page records Banner_1
                        // alongside Banner_All.
                        pvHandpickFragment("Banner_" + (position + 1));
                        Intent intent = new Intent(getActivity(), BannarDetailActivity.class);
                        intent.putExtra("themeId", String.valueOf(bannarEnt.get(position).getTheme_id()));
                        intent.putExtra("themeUrl", bannarEnt.get(position).getTheme_image());
                        intent.putExtra("themeName", bannarEnt.get(position).getTheme_name());
                        startActivity(intent);
                    }
                });
    }


    /**
     * fragment是否有重载此方法，为了fragment可见时去刷新数据
     */
    @Override
    protected void loadVisableData() {
        // Calls the fragment's own onResume directly, so becoming visible restarts banner turning,
        // resumes unpaused media and starts the page statistics.
        videoPause();
        onResume();
    }

    /**
     * fragment被覆盖时暂停请求（onpause后）
     */
    @Override
    protected void cancleRequest() {
        // Calls onPause directly, so being covered pauses a playing video, stops the banner and
        // ends the page statistics.
        onPause();
    }

    @Override
    public void onRefresh() {
        // With no stored token, only the token is requested, and the handler's TASK_TOKEN case
        // then runs loadData. isRefresh is set only on the direct path; it makes setSchoolVideo
        // clear the pause flag.
        if (StringUtil.isEmpty(NykApplication.getInstance().getTokenVal())) {
            nykController.getToken();
        } else {
            isRefresh = true;
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The four tile layouts are assigned in setHeader, reached from initView, so they must
        // exist by the time super.onCreateView returns; their clicks go to onClick below.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Bound here and unbound in onDestroyView.
        ButterKnife.bind(this, rootView);
        mLlyBeckham.setOnClickListener(this);
        mLlyDailyCare.setOnClickListener(this);
        mLlyPrivate.setOnClickListener(this);
        mLlyTodayWear.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Releases playback and unregisters from EventBus, undoing the registration made in
        // initView.
        MediaHelp.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the fullscreen player. A position of 0 or more seeks the shared player
        // there and restores its pause state; a negative one closes the card's player and shows
        // its play button. A missing position extra reads as 0, which seeks to the start.
        if (requestCode == 1 && data != null) {
            isFullCome = true;
            int postion = data.getIntExtra("position", 0);
            isMediePause = data.getBooleanExtra("isPause", false);
            LogUtil.e("onActivityResult", "" + postion);
            if (postion >= 0) {
                MediaHelp.getInstance().seekTo(postion);
                if (mVideoViewLayout != null) {
                    mVideoViewLayout.setIsPause(isMediePause);
                }
            } else {
                if (mVideoViewLayout != null) {
                    mVideoViewLayout.close();
                    mPlayBtnView.setVisibility(View.VISIBLE);
                    mVideoViewLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lly_today_wear:
                intent(TodayWearActivity.class);
                // Each tile records TeSe_All plus its own key after opening its screen.
                pvHandpickFragment("TeSe_All");
                pvHandpickFragment("JinTian");
                break;
            case R.id.lly_chaonanxiu:
                intent(DailyToiletriesActivity.class);
                pvHandpickFragment("TeSe_All");
                pvHandpickFragment("XiHu");
                break;
            case R.id.lly_beckham:
                intent(SinaWeiBoProductActivity.class);
                pvHandpickFragment("TeSe_All");
                pvHandpickFragment("WeiTuiJian");
                break;
            case R.id.lly_private:
                // save_private defaults to 0, which opens PrivateOneActivity, and any other number
                // opens PrivateActivity. Integer.valueOf throws if the stored text is not a
                // number.
                String style = SharedPreferencesUtils.getString(getActivity(), "save_private", "0");
                if (Integer.valueOf(style) == 0) {
                    intent(PrivateOneActivity.class);
                } else {
                    intent(PrivateActivity.class);
                }
                pvHandpickFragment("TeSe_All");
                pvHandpickFragment("DingZhi");
                break;
            default:
                break;
        }
    }

    /**
     * 精选专题
     *
     * @param handColloEnt
     */
    private void initGroupLinlayout(final HandColloEnt handColloEnt) {
        // Rebuilds the theme strips from scratch on each reply. Because the container is emptied
        // first and one view is added per pass, the child count equals i at each check, so every
        // entry gets a strip.
        if (handColloEnt.getData() != null) {
            ll_handpick_group.removeAllViews();
            for (int i = 0; i < handColloEnt.getData().size(); i++) {
                if (ll_handpick_group.getChildCount() < handColloEnt.getData().size()) {
                    themeView = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.view_handpick_brand_more, null);
                    ll_handpick_group.addView(themeView);
                    initSingerItemData(themeView, handColloEnt.getData().get(i), i);
                }
            }
        }
    }

    /**
     * Fills one theme strip: its title, its icon and a horizontal row of its products built by
     * HorizontalScollViewAdapter. Tapping the icon opens CollocationThemeActivity with the theme
     * id and name.
     */
    private void initSingerItemData(View view, final HandColloEnt.DataEntity handColloEnt, int postion) {
        TextView tv_handpick_title = (TextView) view.findViewById(R.id.tv_handpick_title);
        LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        ll_bg.getBackground().setAlpha(255);//0~255透明度值
        SimpleDraweeView iv_brand_big = (SimpleDraweeView) view.findViewById(R.id.iv_brand_big);
        tv_handpick_title.setText(handColloEnt.getClassify_name());
        NykApplication.getInstance().getBitmapManage().get(String.valueOf(handColloEnt.getClassify_icon()), iv_brand_big, 5);
        LinearLayout id_gallery = (LinearLayout) view.findViewById(R.id.id_gallery);
        HorizontalScollViewAdapter horizontalScollViewAdapter = new HorizontalScollViewAdapter(getActivity(), id_gallery, handColloEnt.getProducts());
        horizontalScollViewAdapter.setAdapter();
        iv_brand_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollocationThemeActivity.class);
                intent.putExtra("id", handColloEnt.getClassify_id());
                intent.putExtra("title", handColloEnt.getClassify_name());
                getActivity().startActivity(intent);
                pvHandpickFragment("ZhuTi_All");
            }
        });
    }

    /**
     * Page holder for the banner: createView makes a bare SimpleDraweeView for the page, and
     * UpdateUI loads that entry's theme image into it.
     */
    public class LocalImageHolderView implements Holder<HandpickBannarEnt.DataEntity> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new SimpleDraweeView(context);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, HandpickBannarEnt.DataEntity data) {
            NykApplication.getInstance().getBitmapManage().get(data.getTheme_image(), imageView, 3);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Media resumes only if the user had not paused it, and the banner auto-turns every 5000
        // ms until onPause stops it.
        if (!isMediePause) {
            MediaHelp.resume();
        }
        mSpv.startTurning(5000);
        videoPause();
        MobclickAgent.onPageStart("handpick");
    }

    @Override
    public void onPause() {
        super.onPause();
        // A playing video is paused rather than released, so returning to the screen can resume
        // it.
        if (mVideoViewLayout != null && mVideoViewLayout.isPlayIng()) {
            LogUtil.e("HandpickFragment", "mVideoViewLayout.isPlayIng()");
            mVideoViewLayout.pausePlay();
        }
        mSpv.stopTurning();
        videoPause();
        MobclickAgent.onPageEnd("handpick");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding pauses the video; showing the fragment again does not restart playback here.
        if (hidden) {
            if (mVideoViewLayout != null && mVideoViewLayout.isPlayIng()) {
                LogUtil.e("HandpickFragment", "mVideoViewLayout.isPlayIng()");
                mVideoViewLayout.pausePlay();
            }
        }
    }

    private void videoPause() {
    }

    /**
     * 收藏 点赞广播
     *
     * @param event
     */
    public void onEventMainThread(EventBusHandPick event) {
        // EventBus delivers this on the main thread because of the onEventMainThread name. Events
        // tagged HandpickFragment update the favorite flag and save count of the product at
        // event.getPosition(), then redraw. The position must lie inside the adapter's list, or
        // get throws.
        if (event != null) {
            if ("HandpickFragment".equals(event.getTag())) {
                if (mListAdapter.getDatas() != null) {
                    ((ProductModel) mListAdapter.getDatas().get(event.getPosition())).setFavorite(event.isFav());
                    ((ProductModel) mListAdapter.getDatas().get(event.getPosition())).setSaveCount(event.getSaveCount());
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
