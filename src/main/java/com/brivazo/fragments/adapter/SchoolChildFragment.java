/*
 * Shows one tab of a paged article grid for a single campaign type, fetched through NykController
 * and delivered back on mHandler. onCreate picks campaignType from the position argument. initView
 * builds the views and controller and posts the first load, and the scroll and pull-to-refresh
 * listeners then change pageIndex and request again. handleMessage parses each reply with mGson
 * and hands it to setListData, which replaces the grid for page 1 or appends for later pages.
 * pageIndex and canLoad are the shared state that gates paging, and a failed later page steps
 * pageIndex back by one.
 */
package com.brivazo.fragments.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.utils.LogUtil;
import com.github.ralbevio.LazyFragmentPagerAdapter;
import com.brivazo.R;
import com.brivazo.adapters.SchoolListAdapter;
import com.brivazo.constant.ColorConstant;
import com.brivazo.controller.NykController;
import com.brivazo.entity.SchoolDressEnt;
import com.brivazo.fragments.BaseFragment;
import com.brivazo.myview.GridViewWithHeaderAndFooter;
import com.brivazo.myview.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.StringUtil;

public class SchoolChildFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {
    /**
     * Argument key under which newInstance stores the tab position for onCreate to read.
     */
    private static final String KEY_POSITION = "position";
    private SchoolListAdapter mAdapter;
    /**
     * One-based page number sent with each request; refresh resets it to 1, and a failed later
     * page steps it back so the next scroll asks for the same page again.
     */
    private int pageIndex = 1;

    /**
     * Request type sent to the controller; it starts as "1" and is replaced by one of the position
     * tables.
     */
    private String campaignType = "1";
    private GridViewWithHeaderAndFooter mList;
    private RefreshLayout mRlLayout;
    private View inc_default_bg;
    private ImageView iv_goto_top;
    private TextView more_id;
    private TextView tv_show_text;
    private NykController nykController;
    private final int REFRESH_CODE = 1;
    /**
     * Tab position that picks campaignType and names the analytics page; onScroll later overwrites
     * it with the visible item count.
     */
    private int position = 0;
    /**
     * Gate for scroll-to-end paging: cleared when a next page is requested or the reply has an
     * empty data type, and set again by a normal reply or the failure message.
     */
    private boolean canLoad = true;

    public SchoolChildFragment() {
    }

    /**
     * This constructor uses a different position-to-type table than setSchoolChildFragmentType,
     * and onCreate overwrites it from the arguments when newInstance set them.
     */
    @SuppressLint("ValidFragment")
    public SchoolChildFragment(int position) {
        this.position = position;
        switch (position) {
            case 0:
                campaignType = "1";
                break;
            case 1:
                campaignType = "2";
                break;
            case 2:
                campaignType = "3";
                break;
        }
    }

    /**
     * 通过传入的position设置请求数据的类型
     * @param position
     */
    private void setSchoolChildFragmentType(int position) {
        this.position = position;
        // Positions 0 to 5 map to "0", "1", "2", "4", "5" and "6", so position 3 yields "4"; any
        // other position keeps the current campaignType.
        switch (position) {
            case 0:
                campaignType = "0";
                break;
            case 1:
                campaignType = "1";
                break;
            case 2:
                campaignType = "2";
                break;
            case 3:
                campaignType = "4";
                break;
            case 4:
                campaignType = "5";
                break;
            case 5:
                campaignType = "6";
                break;
        }
    }

    /**
     * 创建实例，position标识类型
     */
    public static SchoolChildFragment newInstance(int position) {
        // The position goes only into the arguments, read back in onCreate, so a fragment rebuilt
        // from its arguments gets the same type.
        SchoolChildFragment customFragment = new SchoolChildFragment();
        Bundle args = new Bundle(1);
        //传入position标识类型
        args.putInt(KEY_POSITION, position);
        customFragment.setArguments(args);
        return customFragment;
    }


    @Override
    protected void loadVisableData() {
    }

    @Override
    protected void cancleRequest() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //通过getArguments()得到newInstance中传入的KEY_POSITION
        if (getArguments() != null) {
            setSchoolChildFragmentType(getArguments().getInt(KEY_POSITION));
        }
    }

    @Override
    protected View initView(LayoutInflater inflater,
                            @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_school_child, container, false);
        initViews(view);
        showProgress();
        // Defers the first request until the refresh layout's queued runnable runs, after initView
        // has returned the view; the progress shown just before is dismissed by setListData or the
        // failure message.
        mRlLayout.post(new Runnable() {
            @Override
            public void run() {
                loadDatas();
            }
        });
        initEvent();
        return view;
    }

    private void initEvent() {
        iv_goto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.setSelection(0);
            }
        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (canLoad) {
                    // State 0 is SCROLL_STATE_IDLE, so the next page is requested only when
                    // scrolling stops with the last position visible. For example, with 20 items
                    // the request fires once index 19 is shown, and pageIndex goes from 1 to 2.
                    if (scrollState == 0 && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        pageIndex++;
                        loadDatas();
                        // Clearing the gate stops further idle events at the bottom from
                        // requesting again before the handler answers.
                        canLoad = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                position = visibleItemCount;
                // The back-to-top button shows only after the first item has scrolled off.
                if (firstVisibleItem==0) {
                    iv_goto_top.setVisibility(View.GONE);
                } else {
                    iv_goto_top.setVisibility(View.VISIBLE);
                }
            }
        });


        mRlLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting to page 1 makes setListData replace the grid rather than
                        // append.
                        pageIndex = 1;
                        loadDatas();
                    }
                });
    }


    private void loadDatas() {
        nykController.dressSChool(campaignType, ""+pageIndex
        );
    }

    private void setListData(SchoolDressEnt ent) {
        // Any reply that reaches here hides the empty-state placeholder, even a reply with no
        // rows.
        if (inc_default_bg.getVisibility() == View.VISIBLE) {
            inc_default_bg.setVisibility(View.GONE);
        }

        if (null != ent.getData()) {
            try {

                // The first row is logged only when the list is not empty.
                if (ent.getData().size() > 0)
                    LogUtil.e("schoolchild", ent.getData().get(0).getDetail());

                if (pageIndex == 1) {
                    // Page 1 replaces the adapter's rows; a page with fewer than two rows also
                    // shows a no-more-content toast.
                    mAdapter.changeDatas(ent.getData());

                    if (ent.getData().size() == 0)
                        Toast.makeText(getActivity(), "亲，暂时没有更多的了！", Toast.LENGTH_SHORT).show();

                    if (ent.getData().size() < 2)
                        Toast.makeText(getActivity(), "亲，暂时没有更多的了!", Toast.LENGTH_SHORT).show();

                } else {
                    if (ent.getData().size() == 0) {
                    }
                    // Later pages append to the rows already shown.
                    mAdapter.addDatas(ent.getData());

                }

            } catch (Exception e) {
                // An exception while binding is shown as a network error and undoes the page
                // increment; for example, a failed page 3 leaves pageIndex at 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }

                Toast.makeText(getActivity(), getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null data list means no more articles, so the page increment is undone the same
            // way.
            if (pageIndex > 1) {
                pageIndex--;
            }
            Toast.makeText(getActivity(), "没有更多的文章了哦~", Toast.LENGTH_SHORT).show();
        }
        // Reached on every branch, including the exception and null-data paths.
        dismissProgress();
    }

    private void initViews(View view) {
        mList = (GridViewWithHeaderAndFooter) view.findViewById(R.id.slv_school_list);
        mRlLayout = (RefreshLayout) view.findViewById(R.id.rl_school_layout);
        mRlLayout.setColorScheme(ColorConstant.swipeColors);
        iv_goto_top = (ImageView) view.findViewById(R.id.iv_goto_top);

        mAdapter = new SchoolListAdapter(getActivity(),  campaignType);
        mList.setAdapter(mAdapter);

        inc_default_bg = view.findViewById(R.id.inc_default_bg);

        // The controller posts its results to mHandler, which the field initializer has already
        // created by this point.
        nykController = new NykController(getActivity(), mHandler);
    }

    private void setFooter() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer_single_condition, mList, false);

        more_id = (TextView) view.findViewById(R.id.more_id);
        tv_show_text = (TextView) view.findViewById(R.id.tv_show_text);
        mList.addFooterView(view);
    }

    /**
     * Created with the looper of the thread that constructs the fragment. Every message first
     * stops the pull-to-refresh spinner.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (mRlLayout.isRefreshing()) {
                mRlLayout.setRefreshing(false);
            }
            switch (msg.what) {
                // Message 100 is the failure path: it re-enables paging and steps pageIndex back.
                // obj may be the no-data text or null, and each gets its own toast.
                case 100:
                    dismissProgress();
                    canLoad = true;
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    if ("暂无数据".equals(msg.obj)) {
                        showToastShort("亲，暂时没有更多的了");
                    }
                    if (msg.obj == null) {
                        showToastShort("亲，数据加载中，请稍后！");
                    }
                    break;
                case NykController.TASK_DRESS_SCHOOL:
                    ResultInfo resultInfo = (ResultInfo) msg.obj;
                    // An empty data type means nothing more to load, so paging stays off and
                    // further scrolls send no request.
                    if (StringUtil.isEmpty(resultInfo.getDataType())) {
                        dismissProgress();
                        canLoad = false;
                        showToastShort("亲，没有数据了");
                        break;
                    }
                    canLoad = true;
                    SchoolDressEnt ent = mGson.fromJson(resultInfo.getData(), SchoolDressEnt.class);
                    setListData(ent);


                    break;
            }
            // Returning false lets the Handler's own handleMessage run next; it is not overridden
            // here.
            return false;
        }
    });

    @Override
    public void onResume() {

        super.onResume();

        // The analytics page name is the "school" prefix plus position, which onScroll may have
        // changed since onCreate.
        MobclickAgent.onPageStart("school" + position); //统计页面

    }

    @Override
    public void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd("school" + position);

    }
}
