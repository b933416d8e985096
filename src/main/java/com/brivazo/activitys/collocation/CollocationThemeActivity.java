/*
 * Shows a paged list of outfit themes for the id passed in the launching intent. loadData sends
 * the id, page number and selection flag through NykController, whose reply reaches mHandler.
 * mHandler parses the JSON into CollocationThemeDetailEnt and hands its entries to
 * initGroupLinlayout. That method replaces the adapter's list for page 1 and appends for later
 * pages, so pageIndex is the shared state that decides between resetting and extending. Pulling
 * the header resets pageIndex to 1, and tapping the footer advances it; each row shows a large
 * image sized from the screen width above a horizontal strip of items that open
 * NewProductDetailActivity.
 */
package com.brivazo.activitys.collocation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.controller.NykController;
import com.brivazo.entity.CollocationThemeDetailEnt;
import com.brivazo.myview.TitleView;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.StringUtil;

/**
 * 搭配聚合页面
 *
 */
public class CollocationThemeActivity extends MySwipeBackActivity {


    /**
     * Theme id from the intent; it is 0 when the extra is absent and is sent to the controller as
     * a decimal string.
     */
    private int id = 0;
    private String title;
    /**
     * Optional flag forwarded unchanged with every request; it stays null when the intent has no
     * such extra.
     */
    private String isSelected = null;

    private TitleView mTvTitle;
    private RefreshListView mRefreshListView;
    private ColloThemeListAdapter collocationListAdapter;
    private NykController nykController;

    @Override
    protected void initIntentData() {
        id = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
        isSelected = getIntent().getStringExtra("isSelected");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.collocation_theme);
        // Screen width in pixels, used by the adapter to size each row's big image, for example
        // 1080 wide gives a 1080 by 1350 image.
        imageWidth = DeviceUtil.getScreenPixels(this).widthPixels;
        mTvTitle = (TitleView) findViewById(R.id.tv_collocation_theme_title);
        mTvTitle.setTitle(title);
        mTvTitle.getBackBtn().setVisibility(View.VISIBLE);
        mRefreshListView = (RefreshListView) findViewById(R.id.lv_list);
        collocationListAdapter = new ColloThemeListAdapter();
        mRefreshListView.setAdapter(collocationListAdapter);
        mRefreshListView.showFooterMore();
        // The controller is given mHandler, whose callback below processes the replies to
        // collocationTheme.
        nykController = new NykController(NykApplication.getInstance(), mHandler);
        iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);
        initEvents();
    }

    private int pageIndex = 1;
    private ImageView iv_goto_top;

    private void initEvents() {

        mRefreshListView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes initGroupLinlayout replace the adapter contents
                // instead of appending to them.
                pageIndex = 1;
                loadData();
                mRefreshListView.showFooterMore();
            }
        });
        mRefreshListView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page number is advanced before the request so the next page is fetched; the
                // footer stays hidden until a reply with data shows it again.
                pageIndex++;
                loadData();
                mRefreshListView.hiddenFooter();
            }
        });
        mRefreshListView.initGoTop(iv_goto_top);
    }

    @Override
    protected void loadData() {
        showProgress();
        // Both numbers become strings by concatenation, so id 12 on page 3 is sent as "12" and
        // "3".
        nykController.collocationTheme(id + "", pageIndex + "", isSelected);
    }

    @Override
    protected void cancleRequest() {

    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message with code 100 carries text in obj, which is shown as a toast after the
            // progress indicator is dismissed.
            if (100 == msg.what) {
                dismissProgress();
                showToastShort(msg.obj.toString());
            } else if (NykController.TASK_COLLOCATION_THEMT == msg.what) {
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                // The header is marked done for both outcomes, so a pull-to-refresh always ends.
                mRefreshListView.showHeaderDone();
                // An empty data type counts as no more data: the footer is hidden, so no further
                // page can be requested from it.
                if (StringUtil.isEmpty(resultInfo.getDataType())) {
                    dismissProgress();
                    showToastShort("亲，暂时没有了！");
                    mRefreshListView.hiddenFooter();
                } else {
                    mRefreshListView.showFooterMore();
                    CollocationThemeDetailEnt carMatchLiseEnt = mGson.fromJson(resultInfo.getData(), CollocationThemeDetailEnt.class);
                    initGroupLinlayout(carMatchLiseEnt);
                }

            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private void initGroupLinlayout(CollocationThemeDetailEnt carMatchLiseEnt) {
        try {
            if (carMatchLiseEnt.getData() == null || carMatchLiseEnt.getData().size() == 0) {
                // An empty page returns early, so the progress indicator is dismissed here too.
                dismissProgress();
                return;
            }
            // pageIndex still holds the value set before the request, so page 1 replaces the list
            // and any higher page appends to it.
            if (pageIndex == 1) {
                collocationListAdapter.changeDatas(carMatchLiseEnt.getData());
            } else {
                collocationListAdapter.addDatas(carMatchLiseEnt.getData());
            }
        } catch (Exception e) {
            // A null entity fails at the first check and ends here with the no-more-data toast;
            // the progress indicator is still dismissed below.
            showToastShort(getResources().getString(R.string.no_more_data));
        }
        dismissProgress();
    }



    /**
     * Fills one theme view: it loads the big image, then inflates one item view per single item
     * into the id_gallery strip, showing its title and its price prefixed with ￥, and each view
     * opens NewProductDetailActivity with that item's id as a string.
     */
    private void initSingerItemData(View view, final CollocationThemeDetailEnt.DataEntity dataEntity) {
        TextView tv_handpick_title = (TextView) view.findViewById(R.id.tv_handpick_title);
        SimpleDraweeView iv_bg = (SimpleDraweeView) view.findViewById(R.id.iv_brand_big);
        NykApplication.getInstance().getBitmapManage().get(dataEntity.getBig_image(), iv_bg, 4);
        iv_bg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout id_gallery = (LinearLayout) view.findViewById(R.id.id_gallery);
        for (int j = 0; j < dataEntity.getSingleItems().size(); j++) {
            View viewScoll = LayoutInflater.from(this).inflate(R.layout.view_hori_listview_item, id_gallery, false);
            SimpleDraweeView img = (SimpleDraweeView) viewScoll.findViewById(R.id.iv_image);
            NykApplication.getInstance().getBitmapManage().get((dataEntity.getSingleItems().get(j).getPic_url()), img, 8);
            TextView tv_name = (TextView) viewScoll.findViewById(R.id.tv_name);
            tv_name.setText(dataEntity.getSingleItems().get(j).getTitle());
            TextView tv_price = (TextView) viewScoll.findViewById(R.id.tv_price);
            tv_price.setText("￥" + dataEntity.getSingleItems().get(j).getCoupon_price());
            id_gallery.addView(viewScoll);
            // Held in a final local so each click listener keeps the item from its own iteration.
            final CollocationThemeDetailEnt.DataEntity.SingleItemsEntity singleItemsEntity = dataEntity.getSingleItems().get(j);
            viewScoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CollocationThemeActivity.this, NewProductDetailActivity.class);
                    intent.putExtra("productId", String.valueOf(singleItemsEntity.getItem_id()));
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NykApplication.getInstance().getBaseActivityManager().finishActivity(this);
    }

    /**
     * Stays 0 until initViews reads the screen width; the adapter reads the width itself if the
     * field is still 0.
     */
    private int imageWidth;

    /**
     * Rows keep a ViewHolder in the view tag. Each bind rebuilds the item strip from the row's
     * single items.
     */
    private class ColloThemeListAdapter extends CommonListAdapter {
        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            ViewHolder holderView;
            if(convertView != null && convertView.getTag() != null){
                holderView = (ViewHolder) convertView.getTag();
                // The loop below adds one child per item, so without this clearing a recycled row
                // would keep the previous row's items and add new ones after them.
                holderView.id_gallery.removeAllViews();
            }else {
                convertView = LayoutInflater.from(CollocationThemeActivity.this).inflate(R.layout.view_collcation_theme_detail, parent, false);
                holderView = new ViewHolder();
                holderView.iv_brand_big = (SimpleDraweeView) convertView.findViewById(R.id.iv_brand_big);
                holderView.id_gallery = (LinearLayout) convertView.findViewById(R.id.id_gallery);
                convertView.setTag(holderView);
            }
            final CollocationThemeDetailEnt.DataEntity dataEntity =(CollocationThemeDetailEnt.DataEntity) list.get(position);
            NykApplication.getInstance().getBitmapManage().getResize(dataEntity.getBig_image(), holderView.iv_brand_big,5,0.8f);
            LinearLayout.LayoutParams lp;
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Height is 1.25 times the width, rounded by adding 0.5 before truncation: 1080 gives
            // 1350.5, stored as 1350.
            if(imageWidth != 0){
                lp.width = imageWidth;
                lp.height = (int) (imageWidth * 1.25 + 0.5);
                holderView.iv_brand_big.setLayoutParams(lp);
            }else {
                // When the width is still 0, it is only read here, and this row keeps its inflated
                // size; later binds apply the computed params.
                imageWidth = DeviceUtil.getScreenPixels(CollocationThemeActivity.this).widthPixels;
            }
            for (int j = 0; j < dataEntity.getSingleItems().size(); j++) {
                // The holder field keeps only the most recently inflated item view, but each item
                // view still gets its own listener below.
                holderView.viewScoll = LayoutInflater.from(CollocationThemeActivity.this).inflate(R.layout.view_hori_listview_item, holderView.id_gallery, false);
                SimpleDraweeView img = (SimpleDraweeView) holderView.viewScoll.findViewById(R.id.iv_image);
                NykApplication.getInstance().getBitmapManage().get((dataEntity.getSingleItems().get(j).getPic_url()), img, 9);
                TextView tv_name = (TextView) holderView.viewScoll.findViewById(R.id.tv_name);
                tv_name.setText(dataEntity.getSingleItems().get(j).getTitle());
                TextView tv_price = (TextView) holderView.viewScoll.findViewById(R.id.tv_price);
                tv_price.setText("￥" + dataEntity.getSingleItems().get(j).getCoupon_price());
                holderView.id_gallery.addView(holderView.viewScoll);
                final CollocationThemeDetailEnt.DataEntity.SingleItemsEntity singleItemsEntity = dataEntity.getSingleItems().get(j);
                holderView.viewScoll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CollocationThemeActivity.this, NewProductDetailActivity.class);
                        intent.putExtra("productId", String.valueOf(singleItemsEntity.getItem_id()));
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder{
            LinearLayout id_gallery;
            SimpleDraweeView iv_brand_big;
            View viewScoll;
        }
    }


}
