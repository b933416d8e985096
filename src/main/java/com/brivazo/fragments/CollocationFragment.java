/*
 * Shows a browsing screen built from one grid with a header and a footer: the header holds a style
 * grid, an add-style link and rows of picked brands, and the footer holds a "more" button. Loading
 * starts with classify(); its result becomes a comma-joined id string in type, which then drives
 * paged classifyList requests. Every server result arrives on mHandler and is dispatched by task
 * code. The handler, the scroll listener, the more button, pull-to-refresh and onResume all share
 * pageIndex and canLoad. initViews must run before initEvents, because the listeners use views
 * that initViews creates.
 */
package com.brivazo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.collocation.AddStyleActivity;
import com.brivazo.activitys.collocation.CollocationListActivity;
import com.brivazo.activitys.collocation.CollocationThemeActivity;
import com.brivazo.adapters.FlowAdapter;
import com.brivazo.adapters.GridAdapter;
import com.brivazo.components.NykApplication;
import com.brivazo.constant.ColorConstant;
import com.brivazo.controller.MyController;
import com.brivazo.controller.NykController;
import com.brivazo.entity.ClassifyEnt;
import com.brivazo.entity.CollocationEnt;
import com.brivazo.entity.HandColloEnt;
import com.brivazo.entity.HotGoodsEnt;
import com.brivazo.fragments.adapter.HorizontalScollViewAdapter;
import com.brivazo.models.ProductModel;
import com.brivazo.myview.GridViewWithHeaderAndFooter;
import com.brivazo.myview.MyFreshScrollview;
import com.brivazo.myview.RefreshLayout;
import com.brivazo.myview.ScroGridView;
import com.brivazo.utils.NoLoginHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

/**
 * 搭配
 */
public class CollocationFragment extends BaseFragment {
    private final String TAG = "CollocationFragment";
    private Activity mActivty;
    private MyController mController;
    private NykController nykController;
    private LinearLayout mLlHot;
    /**
     * Static flag, so it is shared by every instance. When something sets it to true, the next
     * onResume reloads the classification from page 1 and clears the flag.
     */
    public static boolean isChangeClass = false;
    private ImageView iv_goto_top;
    private LinearLayout lly_add_style, lly_add_gridview;
    private ScroGridView mGridView;
    private GridAdapter mGvAdapter;
    private TextView mTvAddClassify;
    private RefreshLayout mRlLayout;

    private LinearLayout llTop = null;
    private MyFreshScrollview msl_go_top;
    private GridViewWithHeaderAndFooter flowScrollView = null;
    private FlowAdapter adapter = null;
    private TextView more_id;
    /**
     * One-based page sent to classifyList. It is reset to 1 by initView, refresh, a token result
     * and onResume, and raised by bottom scrolling and the more button. initCollocationList steps
     * it back when a page fails, but only while it is above 1.
     */
    private int pageIndex = 0;
    /**
     * Comma-joined classify ids built by initClassifyData, for example ids 4 and 9 give "4,9".
     * Paging requests are skipped while StringUtil.isEmpty reports it empty.
     */
    private String type;
    private TextView  tv_show_text;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivty = activity;
    }


    @Override
    protected void loadVisableData() {

    }

    @Override
    protected void cancleRequest() {

    }

    /**
     * Sets pageIndex to 1 before anything can request a page. loadData runs last, because its
     * classify call needs the controller created in initViews.
     */
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collocation, container, false);
        pageIndex = 1;
        initViews(v);
        initEvents();
        loadData();
        return v;
    }

    /**
     * Each message first dismisses the progress dialog and stops the refresh spinner, then is
     * matched against the task codes. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgress();
            if (mRlLayout.isRefreshing()) {
                mRlLayout.setRefreshing(false);
            }
            // A token result restarts the whole chain at page 1, beginning with the classification
            // request.
            if (NykController.TASK_TOKEN == msg.what) {
                pageIndex = 1;
                nykController.classify();
            }
            /**
             * 获取商品分类
             */
            if (NykController.TASK_CLASSIFY == msg.what) {
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                ClassifyEnt classifyEnt = mGson.fromJson(resultInfo.getData(), ClassifyEnt.class);
                initClassifyData(classifyEnt);
            }
            /**
             * 查询商品分类
             */
            if (NykController.TASK_CLASSIFY_LIST == msg.what) {
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                // An empty data type is taken as the end of the list: canLoad stays false so
                // bottom scrolling stops requesting, and the early return skips parsing.
                if (StringUtil.isEmpty(resultInfo.getDataType())) {
                    canLoad = false;
                    showToastShort("亲，暂时没有更多的了");
                    return false;
                }
                // Re-arms bottom-scroll loading, which the scroll listener turned off when it sent
                // this request.
                canLoad = true;
                more_id.setVisibility(View.VISIBLE);
                CollocationEnt ent = mGson.fromJson(resultInfo.getData(), CollocationEnt.class);
                initCollocationList(ent);
            }
            if (NykController.TASK_PIC_HOT == msg.what) {
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                HandColloEnt handColloEnt = mGson.fromJson(resultInfo.getData(), HandColloEnt.class);
                initGroupLinlayout(handColloEnt);
            }
            return false;
        }
    });

    /**
     * setHeader and setFooter run before setAdapter and create mGridView, mLlHot, mTvAddClassify
     * and more_id, which initEvents and the handler use later. The controller is given mHandler,
     * so its results come back through that handler.
     */
    private void initViews(View v) {
        adapter = new FlowAdapter((BaseActivity) getActivity());
        flowScrollView = (GridViewWithHeaderAndFooter) v.findViewById(R.id.scroll_view);
        setHeader();
        setFooter();
        flowScrollView.setAdapter(adapter);


        mRlLayout = (RefreshLayout) v.findViewById(R.id.rl_collocation_layout);
        mRlLayout.setColorScheme(ColorConstant.swipeColors);
        iv_goto_top = (ImageView) v.findViewById(R.id.iv_goto_top);


        nykController = new NykController(getActivity(), mHandler);
    }

    private int position;

    /**
     * Inflates with flowScrollView as parent and attachToRoot false, so the layout parameters
     * apply but the view is added only through addHeaderView.
     */
    public void setHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_collocation_frag, flowScrollView, false);
        mGridView = (ScroGridView) view.findViewById(R.id.gv_collocation_classify);

        lly_add_style = (LinearLayout) view.findViewById(R.id.lly_add_style);
        lly_add_gridview = (LinearLayout) view.findViewById(R.id.lly_add_gridview);
        llTop = (LinearLayout) view.findViewById(R.id.ll_top);
        mLlHot = (LinearLayout) view.findViewById(R.id.ll_collcation_hot);
        mTvAddClassify = (TextView) view.findViewById(R.id.tv_add_classify);
        flowScrollView.addHeaderView(view);

        // 255 is full opacity on the 0 to 255 alpha scale.
        mGridView.getBackground().setAlpha(255);// 0~255透明度值
        lly_add_style.getBackground().setAlpha(255);// 0~255透明度值
        lly_add_gridview.getBackground().setAlpha(255);// 0~255透明度值

    }

    /**
     * more_id is hidden or shown by initCollocationList and the scroll listener to signal whether
     * more pages can be fetched.
     */
    private void setFooter() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer_single_condition, flowScrollView, false);
        more_id = (TextView) view.findViewById(R.id.more_id);
        tv_show_text = (TextView) view.findViewById(R.id.tv_show_text);
        flowScrollView.addFooterView(view);
    }

    /**
     * 精选品牌
     *
     * @param handColloEnt
     */
    private void initGroupLinlayout(HandColloEnt handColloEnt) {
        // Adds one inflated row per brand entry. mLlHot is not cleared first, so a repeated result
        // appends further rows after the existing ones.
        if (handColloEnt.getData() != null) {
            for (int i = 0; i < handColloEnt.getData().size(); i++) {
                View viewItem = LayoutInflater.from(getActivity()).inflate(R.layout.view_handpick_brand_more, null);
                mLlHot.addView(viewItem);
                initSingerItemData(viewItem, handColloEnt.getData().get(i), i);
            }
        }

    }

    /**
     * Builds six identical sample HotGoodsEnt items with fixed picture, price and title values.
     */
    private List<HotGoodsEnt> testData() {
        List<HotGoodsEnt> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            HotGoodsEnt hotGoodsEnt = new HotGoodsEnt();
            hotGoodsEnt.setPic_url("https://img.alicdn.com/bao/uploaded/i1/TB1rdJJLpXXXXcfXpXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg");
            hotGoodsEnt.setCoupon_price("49.00");
            hotGoodsEnt.setPrice("150.00");
            hotGoodsEnt.setTitle("夏天韩版男士短袖T恤简约修身体恤日系青少年潮流条纹薄款衣服");
            list.add(hotGoodsEnt);
        }
        return list;
    }

    /**
     * 渲染精选品牌
     *
     * @param view
     * @param handColloEnt
     * @param pos
     */
    private void initSingerItemData(View view, final HandColloEnt.DataEntity handColloEnt, final int pos) {
        // Fills one brand row. The gallery LinearLayout and the product list go to
        // HorizontalScollViewAdapter, whose setAdapter call populates the gallery. The large icon
        // is fetched by the bitmap manager, keyed by String.valueOf of the icon value.
        ImageView iv_brand_big = (ImageView) view.findViewById(R.id.iv_brand_big);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.id_gallery);
        HorizontalScollViewAdapter horizontalScollViewAdapter = new HorizontalScollViewAdapter(getActivity(), linearLayout, handColloEnt.getProducts());
        horizontalScollViewAdapter.setAdapter();
        NykApplication.getInstance().getBitmapManage().get(String.valueOf(handColloEnt.getClassify_icon()), iv_brand_big);
        iv_brand_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollocationThemeActivity.class);
                intent.putExtra("id", handColloEnt.getClassify_id());
                intent.putExtra("title", handColloEnt.getClassify_name());
                getActivity().startActivity(intent);

                // The analytics event depends on row position: the first row sends "1_DZhuTi_All"
                // and every later row sends "2_DZhuTi_All".
                if (pos==0){
                    pvCollcationFragment("1_DZhuTi_All");
                }else {
                    pvCollcationFragment("2_DZhuTi_All");
                }
            }
        });
    }

    /**
     * 查询商品分类
     *
     * @param classifyEnt
     */
    private void initClassifyData(final ClassifyEnt classifyEnt) {
        // Prefers memberStyle entries, which fill both the grid models and type. If memberStyle is
        // null or empty, only the style ids feed type, and models stays empty, so the grid shows
        // nothing. For example, member ids 4 and 9 give type "4,9" and two grid cells. The first
        // list page is then requested with the current pageIndex.
        if (classifyEnt.getData() != null) {
            final List<ProductModel> models = new ArrayList<ProductModel>();
            StringBuilder sb = new StringBuilder();
            if (classifyEnt.getData().getMemberStyle() != null && classifyEnt.getData().getMemberStyle().size() != 0) {
                for (int i = 0; i < classifyEnt.getData().getMemberStyle().size(); i++) {
                    ProductModel model = new ProductModel();
                    model.setPic_url(classifyEnt.getData().getMemberStyle().get(i).getClassify_icon());
                    model.set_id(classifyEnt.getData().getMemberStyle().get(i).getClassify_id() + "");
                    model.setTitle(classifyEnt.getData().getMemberStyle().get(i).getClassify_name() + "");
                    models.add(model);
                    // Puts a comma before every id except the first, so no trailing separator
                    // appears.
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(model.get_id());
                }
            } else {
                for (int i = 0; i < classifyEnt.getData().getStyle().size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(classifyEnt.getData().getStyle().get(i).getClassify_id());
                }
            }
            type = sb.toString();
            if (!StringUtil.isEmpty(type)) {
                nykController.classifyList(type, pageIndex + "");
            }
            mGvAdapter = new GridAdapter(getActivity(), models,3);
            mGridView.setAdapter(mGvAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        goToCollocationList(models.get(position));
                        // parseInt needs the id string to be numeric; it was built from
                        // getClassify_id above.
                        String event = getPvEvent(1, Integer.parseInt(models.get(position).get_id()));
                        pvCollcationFragment(event);
                }
            });
        }
    }


    /**
     * 搭配列表
     *
     * @param ent
     */
    private void initCollocationList(CollocationEnt ent) {
        // Page 1 replaces the adapter data and later pages append to it. On page 1 the more button
        // is shown only when at least 10 items arrive, for example 7 items hide it and 10 show it.
        // On later pages it stays visible unless the page came back empty.
        if (ent.getData() != null) {
            try {
                if (pageIndex == 1) {
                    adapter.changeDatas(ent.getData());
                    if (ent.getData().size() == 0 || ent.getData() == null) {
                        showToastShort("暂无数据");
                        more_id.setVisibility(View.GONE);
                    }
                    if (ent.getData().size() < 10) {
                        more_id.setVisibility(View.GONE);
                    } else {
                        more_id.setVisibility(View.VISIBLE);
                    }
                } else {
                    adapter.addDatas(ent.getData());
                    if (ent.getData().size() == 0) {
                        more_id.setVisibility(View.GONE);
                    } else {
                        more_id.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                LogUtil.e(TAG, e.getMessage());
                showToastShort(getResources().getString(R.string.network_error));
            }
        } else {
            // Null data means the page did not exist, so the index steps back to the last page
            // that loaded.
            if (pageIndex > 1) {
                pageIndex -= 1;
            }
            showToastShort("亲，没有更多的了！");
        }
    }

    /**
     * The progress dialog shown here is dismissed by the handler when the classify result arrives.
     */
    private void loadData() {
        showProgress();
        nykController.classify();
    }

    /**
     * Gate for automatic loading at the bottom. It is cleared after each scroll-triggered request
     * and after an empty list result, and set again when a list result carries a data type.
     */
    private boolean canLoad = true;
    private void initEvents() {
        flowScrollView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
            }
        });
        iv_goto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flowScrollView.setSelection(0);
            }
        });

        flowScrollView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling comes to rest with the last position visible. getCount
                // includes the footer, so the footer row itself must be on screen.
                if (canLoad && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        pageIndex++;
                        more_id.setVisibility(View.GONE);
                        if (!StringUtil.isEmpty(type)) {
                            nykController.classifyList(type, pageIndex + "");
                        }
                        // Blocks further scroll requests until the handler re-arms the gate, so
                        // repeated idle events at the bottom do not send duplicate pages.
                        canLoad = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stores the number of currently visible rows in the position field.
                position = visibleItemCount;
                // The go-to-top button is hidden while the first row, which is the header, is at
                // the top.
                if (firstVisibleItem == 0) {
                    iv_goto_top.setVisibility(View.GONE);
                } else {
                    iv_goto_top.setVisibility(View.VISIBLE);
                }
            }
        });
        // Unlike scrolling, this path does not check canLoad. The progress dialog it shows is
        // dismissed by the handler.
        more_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                pageIndex++;
                if (!StringUtil.isEmpty(type)) {
                    nykController.classifyList(type, pageIndex + "");
                }
            }
        });

        // Refresh restarts from classification at page 1, and the handler stops the spinner when
        // any result arrives.
        mRlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                nykController.classify();
            }
        });
        // The fragment itself is the click listener; onClick below tells the clicked views apart.
        mTvAddClassify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvAddClassify) {
            // Users who are not logged in get the NoLoginHelper dialog instead of the add-style
            // screen.
            if (!NykApplication.getInstance().isNYKLogin()) {
                new NoLoginHelper(getActivity()).showMydialog();
            } else {
                Intent intent = new Intent(getActivity(), AddStyleActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag set from outside, reloading only once per change.
        if (isChangeClass) {
            pageIndex = 1;
            nykController.classify();
            isChangeClass = false;
        }
        // Paired with onPageEnd in onPause so the page's time is measured between resume and
        // pause.
        MobclickAgent.onPageStart("colloactionFragment"); //手动统计页面
    }

    private void goToCollocationList(ProductModel productModel) {
        Intent intent = new Intent(getActivity(), CollocationListActivity.class);
        intent.putExtra("classify_id", productModel.get_id());
        intent.putExtra("classify_name", productModel.getTitle());
        startActivity(intent);
    }

    /**
     * Records the given per-item event through pvFragmentCount, plus the fixed "DaPei_All" event
     * for every call.
     */
    private void pvCollcationFragment(String event) {
        pvFragmentCount(event);
        MobclickAgent.onEvent(getActivity(), "DaPei_All");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("colloactionFragment"); //手动统计页面
    }
}
