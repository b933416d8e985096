/*
 * Shows the product list for one banner theme: a header image and three sort tabs (new, hot,
 * price) sit above a paged, pull-to-refresh list. Intent extras supply the theme id, image URL,
 * title and selection flag. initViews binds views and registers with EventBus, and loadData sends
 * the first request through NykController. Results return as messages on mHandler, which parses
 * them into BannarListEnt and passes that to setData to fill datas. pageIndex and type choose the
 * page and sort order of every request, and EventBusHandPick events update favorite state in
 * place.
 */
package com.brivazo.activitys.handpick;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.adapters.ListAdapter;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventBusHandPick;
import com.brivazo.controller.NykController;
import com.brivazo.entity.BannarListEnt;
import com.brivazo.models.ProductModel;
import com.brivazo.myview.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import nyk.gf.com.nyklib.bean.ResultInfo;

/**
 * 管家推荐-banner-商品列表
 * 首页某推荐商品的详情
 */
public class BannarDetailActivity extends MySwipeBackActivity {

    /**
     * Filled by ButterKnife.bind in initViews; these fields stay non-private because the binder
     * assigns them directly.
     */
    @Bind(R.id.list_view)
    RefreshListView mListView;
    @Bind(R.id.iv_goto_top)
    ImageView mIvGotoTop;
    @Bind(R.id.title_list)
    TitleView mTitleList;

    private ImageView mIv_title_img;
    private LinearLayout mLly_new;
    private LinearLayout mLly_hot;
    private LinearLayout mLly_price;
    private ImageView mIv_new_point;
    private ImageView mIv_hot_point;
    private ImageView mIv_price_point;
    private TextView mTv_new;
    private TextView mTV_hot;
    private TextView mTv_price;
    private ListAdapter mListAdapter;

    private String themeId;
    private String themeUrl;
    private String themeName;
    /**
     * Sent unchanged with every list request; it is null when the extra is absent.
     */
    private String isSelected = null;
    private View mHeaderView;

    /**
     * 1-based page number; setData clears the rows when it is 1 and steps it back when a later
     * page fails.
     */
    private int pageIndex = 1;  //记录分页
    /**
     * Sort key sent with each request: new, hot, priceAsc or priceDesc, set by the header tabs.
     */
    private String type = "new";

    private NykController nykController;

    private final String TAG = "BannarDetailActivity";
    /**
     * Rows gathered across pages; the adapter and onEventMainThread both index into this list.
     */
    private ArrayList<ProductModel> datas;
    /**
     * Price tab toggle: when it is false the next tap sorts ascending, and when it is true the
     * next tap sorts descending.
     */
    private boolean isLowPrice = false;

    @Override
    protected void initIntentData() {
        // getStringExtra returns null for any missing extra; of these, only themeName is guarded,
        // in initViews.
        themeId = getIntent().getStringExtra("themeId");
        themeUrl = getIntent().getStringExtra("themeUrl");
        themeName = getIntent().getStringExtra("themeName");
        isSelected = getIntent().getStringExtra("isSelected");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_banner_detail);
        // Binding must come before any use of mListView or mTitleList below.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);

        datas = new ArrayList<>();
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.banner_detail_head_layout, null);
        mIv_title_img = (ImageView) mHeaderView.findViewById(R.id.iv_title_img);
        mLly_hot = (LinearLayout) mHeaderView.findViewById(R.id.lly_hot);
        mLly_new = (LinearLayout) mHeaderView.findViewById(R.id.lly_new);
        mLly_price = (LinearLayout) mHeaderView.findViewById(R.id.lly_price);
        mIv_price_point = (ImageView) mHeaderView.findViewById(R.id.iv_price_point);

        mTv_new = (TextView) mHeaderView.findViewById(R.id.tv_new);
        mTV_hot = (TextView) mHeaderView.findViewById(R.id.tv_hot);
        mTv_price = (TextView) mHeaderView.findViewById(R.id.tv_price);

        // Added with isSelectable false, so the header image and tabs scroll with the list but
        // cannot be selected.
        mListView.addHeaderView(mHeaderView, null, false);
        mListAdapter = new ListAdapter(this);
        mListAdapter.setNeed(true);
        mListView.setAdapter(mListAdapter);
        mListAdapter.setWhichActivity("BannarDetailActivity");
        mListView.hiddenFooter();
        mListView.addFooter();
        mTitleList.getBackBtn().setVisibility(View.VISIBLE);
        mTitleList.setTitle(themeName == null ? "" : themeName);

        // The controller posts its results to mHandler, so it has to exist before loadData sends
        // the first request.
        nykController = new NykController(this, mHandler);
        initEvents();
    }

    private void initEvents() {
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
            }
        });
        mListView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Keeps the current sort type, so a refresh reloads page 1 in the chosen order.
                pageIndex = 1;
                nykController.bannarList(themeId, type, String.valueOf(pageIndex), isSelected);
            }
        });

        mListView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The footer is hidden right away so it cannot be tapped again before setData
                // shows it.
                pageIndex++;
                nykController.bannarList(themeId, type, String.valueOf(pageIndex), isSelected);
                mListView.hiddenFooter();
            }
        });

        mListView.initGoTop(mIvGotoTop);

        mLly_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvActivityCount("Banner_new");
                showProgress();
                // Switching tabs starts again from page 1, which makes setData replace the rows.
                pageIndex = 1;
                type = "new";
                nykController.bannarList(themeId, type, String.valueOf(pageIndex), isSelected);
                mTv_new.setTextColor(getResources().getColor(R.color.text_black));
                mTV_hot.setTextColor(getResources().getColor(R.color.em_main_botton_text_color));
                mTv_price.setTextColor(getResources().getColor(R.color.em_main_botton_text_color));
            }
        });

        mLly_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvActivityCount("Banner_hot");
                showProgress();
                pageIndex = 1;
                type = "hot";
                showProgress();
                nykController.bannarList(themeId, type, String.valueOf(pageIndex), isSelected);
                mTv_new.setTextColor(getResources().getColor(R.color.em_main_botton_text_color));
                mTV_hot.setTextColor(getResources().getColor(R.color.text_black));
                mTv_price.setTextColor(getResources().getColor(R.color.em_main_botton_text_color));

            }
        });
        mLly_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvActivityCount("Banner_price");
                showProgress();
                pageIndex = 1;
                // Repeated taps alternate the order: the first tap sorts ascending, the second
                // descending, the third ascending again.
                if (isLowPrice) {
                    isLowPrice = false;
                    type = "priceDesc";
                    nykController.bannarList(themeId, type, String.valueOf(pageIndex), isSelected);
                } else {
                    isLowPrice = true;
                    type = "priceAsc";
                    nykController.bannarList(themeId, type, String.valueOf(pageIndex), isSelected);
                }
                mTv_new.setTextColor(getResources().getColor(R.color.em_main_botton_text_color));
                mTV_hot.setTextColor(getResources().getColor(R.color.em_main_botton_text_color));
                mTv_price.setTextColor(getResources().getColor(R.color.text_black));

            }
        });

    }

    @Override
    protected void loadData() {
        showProgress();
        NykApplication.getInstance().getBitmapManage().get(themeUrl, mIv_title_img, 4);
        mIv_title_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The first request uses the initial page 1 and type new, which matches the tab colors set
        // next.
        nykController.bannarList(themeId, type, String.valueOf(pageIndex), isSelected);
        mTv_new.setTextColor(getResources().getColor(R.color.text_black));
        mTV_hot.setTextColor(getResources().getColor(R.color.em_main_botton_text_color));
        mTv_price.setTextColor(getResources().getColor(R.color.em_main_botton_text_color));

    }

    @Override
    protected void cancleRequest() {

    }

    /**
     * Every message dismisses the progress indicator first, then a list result or message code 100
     * is handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgress();
            if (NykController.TASK_BANNAR_LIST == msg.what) {
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                // An empty data type is treated as no more data: the header is marked done, the
                // footer is hidden and handling stops.
                if (StringUtil.isEmpty(resultInfo.getDataType())) {
                    showToastShort("亲，没有更多的了");
                    mListView.showHeaderDone();
                    mListView.hiddenFooter();
                    return false;
                }
                // The data JSON is parsed into the entity, and setData merges it into datas
                // according to pageIndex.
                BannarListEnt bannarListEnt = mGson.fromJson(resultInfo.getData(), BannarListEnt.class);
                setData(bannarListEnt);
            }
            // Message code 100 shows the same no-more toast and hides the footer.
            if (100 == msg.what) {
                showToastShort("亲，没有更多的了");
                mListView.hiddenFooter();

            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler does
            // not override it.
            return false;
        }
    });

    private void setData(final BannarListEnt bannarListEnt) {
        mListView.showHeaderDone();  //刷新完毕后显示
        if (bannarListEnt.getData() != null) {
            try {
                // On page 1 the list is cleared first, so a refresh or a tab change replaces the
                // rows instead of appending to them.
                if (pageIndex == 1) {
                    datas.clear();
                }
                for (int i = 0; i < bannarListEnt.getData().size(); i++) {
                    ProductModel productListModel = new ProductModel();
                    // Numeric fields become strings by concatenation with an empty string.
                    productListModel.set_id("" + bannarListEnt.getData().get(i).getId());
                    productListModel.setTitle(bannarListEnt.getData().get(i).getTitle());
                    productListModel.setPrice("" + bannarListEnt.getData().get(i).getPrice());  //价格
                    productListModel.setPic_url(bannarListEnt.getData().get(i).getImgShow());
                    productListModel.setSaveCount("" + bannarListEnt.getData().get(i).getSaveCount());
                    productListModel.setCoupon_price("" + bannarListEnt.getData().get(i).getCouponPrice());
                    productListModel.setFavorite(bannarListEnt.getData().get(i).isFavorite());
                    datas.add(productListModel);
                }
                if (pageIndex == 1) {
                    // A first page with fewer than 10 rows, for example 7, leaves nothing to page
                    // to, so the footer is hidden.
                    if (datas.size() < 10) {
                        mListView.hiddenFooter();
                    } else {
                        mListView.showFooterMore();
                    }

                    mListAdapter.changeDatas(datas);
                } else {
                    // On later pages an empty batch ends paging. In either case the whole gathered
                    // list is handed to the adapter again.
                    if (bannarListEnt.getData().size() == 0) {
                        showToastShort(getResources().getString(R.string.no_more_data));
                        mListView.hiddenFooter();
                    } else {
                        mListView.showFooterMore();
                    }
                    mListAdapter.changeDatas(datas);
                }
                mListView.onRefreshComplete();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                // A failed later page steps pageIndex back so the next footer click asks for the
                // same page again.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                LogUtil.e(TAG, e.getMessage());
                showToastShort(getResources().getString(R.string.network_error));
            }
        } else {
            // Null data is handled the same way: a later page rolls back, and the user is told
            // there is no more data.
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
            showToastShort(getResources().getString(R.string.no_more_data));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events tagged with this activity's TAG are applied, and the event's position indexes
     * directly into datas.
     */
    public void onEventMainThread(EventBusHandPick event) {
        if (event != null && (TAG.equals(event.getTag()))) {
            datas.get(event.getPosition()).setFavorite(event.isFav());
            datas.get(event.getPosition()).setSaveCount(event.getSaveCount());
            mListAdapter.changeDatas(datas);
            mListAdapter.notifyDataSetChanged();
        }
    }
}
