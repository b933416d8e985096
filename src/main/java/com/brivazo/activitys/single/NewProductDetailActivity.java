/*
 * Shows a product's image gallery with a page counter, a share button and a favorite toggle with a
 * save count. initIntentData reads the extras, initViews binds the views, and loadData starts one
 * of two detail requests through NykController. Results come back through mHandler, which parses
 * the JSON into productDetailEnt and calls setData to fill the pager. Favorite taps send a
 * request, and the reply's message text decides whether the count goes up or down. Changes are
 * posted over EventBus when the reply arrives and again, as EventBusFav, on destroy.
 */
package com.brivazo.activitys.single;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.adapters.SinaDetailAdapter;
import com.brivazo.components.NykApplication;
import com.brivazo.components.ShareView;
import com.brivazo.components.eventbushelp.EventBusFav;
import com.brivazo.components.eventbushelp.EventBusHandPick;
import com.brivazo.components.jazzviewpager.JazzyViewPager;
import com.brivazo.components.photoview.ViewPagerFixed;
import com.brivazo.controller.NykController;
import com.brivazo.entity.ProductDetailEnt;
import com.brivazo.models.ShareObject;
import com.brivazo.utils.NoLoginHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

public class NewProductDetailActivity extends MySwipeBackActivity {
    private ViewPagerFixed mVpPre;
    private TextView mTvImgTip;
    private TextView mTvImgNum;
    private ImageView mIvImgBack;
    private ImageView mIvImgPreShare;
    private TextView mTvWhite;

    private ImageView mIvFavBg;
    private TextView mTvSavecount;

    private SwipeBackLayout mSwipeBackLayout;
    private NykController nykController;
    private ProductDetailEnt productDetailEnt;
    private SinaDetailAdapter mAdapter;
    private String productId = null;
    /**
     * A non-empty value switches to the care-product path: xihuDetail, favorite type 3, and the
     * share URL flag.
     */
    private String xihu;
    private ArrayList<String> picUrls = null;
    /**
     * The zero-based index of the image on screen, kept current by PageChangeListener.
     */
    private int mCurrentNum = 0;
    private int mAllImg = 0;
    private String whichActivity;
    /**
     * The list position from the launching screen; it is sent back in the event posts so the
     * caller can update that row.
     */
    private int position;
    /**
     * Set when any favorite reply arrives. onDestroy posts EventBusFav only when this is true.
     */
    private boolean isClickFav = false;

    @Override
    protected void initIntentData() {
        xihu = getIntent().getStringExtra("xihu");
        productId = getIntent().getStringExtra("productId");
        whichActivity = getIntent().getStringExtra("whichActivity");
        position = getIntent().getIntExtra("position", 0);
        LogUtil.e("evenbus", "evenbus  " + whichActivity + " " + position);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sina_detail);

        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        mIvImgBack = (ImageView) findViewById(R.id.iv_img_back);
        mTvImgTip = (TextView) findViewById(R.id.tv_img_tip);
        mTvImgNum = (TextView) findViewById(R.id.tv_img_num);

        mVpPre = (ViewPagerFixed) findViewById(R.id.vp_pre);
        mVpPre.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
        mVpPre.setPageMargin(5);
        mIvImgPreShare = (ImageView) findViewById(R.id.iv_img_pre_share);

        mIvImgBack.setOnClickListener(this);
        mVpPre.setOnPageChangeListener(new PageChangeListener());
        mIvImgPreShare.setOnClickListener(this);

        mTvWhite = (TextView) findViewById(R.id.tv_white);
        mIvFavBg = (ImageView) findViewById(R.id.iv_fav_bg);
        mTvSavecount = (TextView) findViewById(R.id.tv_savecount);
        mTvWhite.setOnClickListener(this);
        mIvFavBg.setOnClickListener(this);
        mTvSavecount.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        nykController = new NykController(this, mHandler);
        // The two conditions exclude each other. Without a productId neither request is sent and
        // the gallery stays empty.
        if (!TextUtils.isEmpty(productId) && TextUtils.isEmpty(xihu)) {
            nykController.singDetail(productId);
        }

        if (!TextUtils.isEmpty(xihu) && !TextUtils.isEmpty(productId)) {
            nykController.xihuDetail(productId);

        }
    }

    @Override
    protected void cancleRequest() {

    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress indicator is dismissed for every message, before the switch.
            dismissProgress();
            switch (msg.what) {
                // product detail / care-product detail loaded
                case NykController.TASK_SINGE_DETAILS:
                case NykController.TASK_XIHU: {
                    ResultInfo resultInfo = (ResultInfo) msg.obj;
                    // A reply with empty data returns false and leaves the screen unchanged.
                    if (StringUtil.isEmpty(resultInfo.getData()))
                        return false;
                    productDetailEnt = mGson.fromJson(resultInfo.getData(), ProductDetailEnt.class);
                    setData(productDetailEnt);
                    break;
                }
                // favorite toggled
                case NykController.TASK_FAVORITE: {
                    ResultInfo favInfo = (ResultInfo) msg.obj;
                    // The count is read back from the TextView, not from the entity. The "+" is
                    // removed so that "9999+" parses as 9999.
                    String saveCountStr = mTvSavecount.getText().toString();
                    isClickFav = true;
                    if (TextUtils.isEmpty(saveCountStr))
                        saveCountStr = "0";
                    saveCountStr = saveCountStr.replace("+", "");

                    if (favInfo != null) {
                        int saveCount = Integer.parseInt(saveCountStr);
                        // The outcome depends on the exact reply text. A single-item favorite adds
                        // 1 and posts an event, a cancel subtracts 1 and posts an event, and a
                        // care-product favorite adds 1 without an event. Any other message is only
                        // shown as a toast.
                        if (favInfo.getMessage().equals("收藏单品成功")) {
                            saveCount++;
                            setFavNumBg(saveCount + "");
                            mIvFavBg.setImageResource(R.drawable.single_detail_faved);
                            productDetailEnt.getData().setIsFavorite(true);

                            if (!TextUtils.isEmpty(whichActivity))
                                EventBus.getDefault().post(new EventBusHandPick(true, position, whichActivity, saveCount + ""));
                        } else if (favInfo.getMessage().equals("取消收藏成功")) {
                            saveCount--;
                            setFavNumBg(saveCount + "");
                            productDetailEnt.getData().setIsFavorite(false);
                            mIvFavBg.setImageResource(R.drawable.single_detail_fav);
                            if (!TextUtils.isEmpty(whichActivity))
                                EventBus.getDefault().post(new EventBusHandPick(false, position, whichActivity, saveCount + ""));
                        } else if (favInfo.getMessage().equals("收藏洗护品成功")) {
                            saveCount++;
                            setFavNumBg(saveCount + "");
                            productDetailEnt.getData().setIsFavorite(true);
                            mIvFavBg.setImageResource(R.drawable.single_detail_faved);
                        }
                        showToastShort(favInfo.getMessage());
                    }
                    break;
                }
                // request failed
                case 100: {
                    if (msg.obj == null) {
                        showToastShort("网络有问题");
                    } else {
                        if (msg.obj.toString().equals("item_id传入有误,没有找到该单品详情")) {
                            showToastShort("商品已下架");
                            finish();
                            return true;
                        }
                        showToastShort("网络有问题,请稍候再试");
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    });

    private void setData(ProductDetailEnt productDetailEnt) {
        picUrls = new ArrayList<>();
        ArrayList<String> pIds = new ArrayList<>();
        // Pic_urls is a comma-separated list, and only entries containing .jpg, .png or .webp are
        // kept. pIds gets num_iid once for every split entry, skipped ones included, so
        // "a.jpg,,b.png" yields 2 picUrls but 3 pIds.
        if (productDetailEnt.getData().getPic_urls() != null) {
            String[] picUrlStrs = productDetailEnt.getData().getPic_urls().split(",");
            for (String picUrl : picUrlStrs) {
                if (!TextUtils.isEmpty(picUrl))
                    if (picUrl.contains(".jpg") || picUrl.contains(".png") || picUrl.contains(".webp")) {
                        picUrls.add(picUrl);
                    }
                pIds.add(productDetailEnt.getData().getNum_iid());
            }
        }

        setFavNumBg(productDetailEnt.getData().getSaveCount() + "");

        mAdapter = new SinaDetailAdapter(this, picUrls, "weituijian", pIds);
        mAdapter.setViewPagerFixed(mVpPre);
        mVpPre.setAdapter(mAdapter);


        // A limit of size - 1 keeps every image page alive. For a single image the value is 0,
        // which ViewPager raises to its minimum of 1.
        mVpPre.setOffscreenPageLimit(picUrls.size() - 1);
        mAllImg = picUrls.size();
        mVpPre.setCurrentItem(mCurrentNum);
        // The counter is 1-based, so the first of four images reads "1 / 4".
        mTvImgNum.setText(mCurrentNum + 1 + " / " + mAllImg);
        if (productDetailEnt.getData().isIsFavorite()) {
            mIvFavBg.setImageResource(R.drawable.single_detail_faved);
        } else {
            mIvFavBg.setImageResource(R.drawable.single_detail_fav);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            mCurrentNum = position;

            mVpPre.setCurrentItem(position);
            mTvImgNum.setText(position + 1 + " / " + mAllImg);
            // Swipe-back is enabled only on the first image, so on later images a horizontal swipe
            // pages the gallery instead of closing the screen.
            if (position == 0) {
                setSwipeBackEnable(true);
            } else {
                setSwipeBackEnable(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {
        // The two ifs and the switch are checked one after another for each click. The share path
        // returns early while the detail has not loaded yet.
        super.onClick(v);
        if (v.getId() == R.id.iv_img_back) {
            onBackPressed();
        }
        if (v.getId() == R.id.iv_img_pre_share) {

            if (productDetailEnt == null) {
                return;
            }
            shareDetailCotent();
        }
        switch (v.getId()) {
            case R.id.tv_white:
            case R.id.tv_savecount:
            case R.id.iv_fav_bg: {
                // A user who is not logged in gets the login dialog, and no request is sent.
                if (!NykApplication.getInstance().isNYKLogin()) {
                    new NoLoginHelper(this).showMydialog();
                    break;
                }
                // Type 3 marks a care product and 0 a single item. Nothing is sent until
                // productDetailEnt and its data have loaded.
                if (!StringUtil.isEmpty(xihu) && productDetailEnt != null && productDetailEnt.getData() != null) {
                    showProgress();
                    nykController.memberFavorite(productDetailEnt.getData().getItem_id() + "", 3);
                } else {
                    if (productDetailEnt != null && productDetailEnt.getData() != null) {
                        showProgress();
                        nykController.memberFavorite(productDetailEnt.getData().getItem_id() + "", 0);
                    }
                }
                break;
            }
            case R.id.ibtn_back:
                finish();
                break;
        }

    }

    /**
     * Builds the share payload from the loaded detail, adding the xihu flag to the target URL for
     * care products. If the data is null, a toast is shown instead.
     */
    private void shareDetailCotent() {
        ShareObject shareObject = new ShareObject();
        shareObject.setTitle("男衣库给你看个好东西");
        if (productDetailEnt.getData() != null) {
            shareObject.setImageUrl(productDetailEnt.getData().getPic_url());
            shareObject.setContent(productDetailEnt.getData().getTitle());
            shareObject.setDescription(productDetailEnt.getData().getTitle());
            if (!TextUtils.isEmpty(xihu)) {
                shareObject.setTargetUrl("http://console.shop.example/app/shareSingle.do?item_id=" + productDetailEnt.getData().getItem_id() + "&flag=xihu");
            } else {
                shareObject.setTargetUrl("http://console.shop.example/app/shareSingle.do?item_id=" + productDetailEnt.getData().getItem_id());
            }
            ShareView shareView = new ShareView(this);
            shareView.show(shareObject);
        } else {
            showToastShort("亲,该商品已下架");
        }
    }

    private void pvBuy() {
        MobclickAgent.onEvent(this, "NYKGouMai_All");
    }

    private void pvShare() {
        MobclickAgent.onEvent(this, "NYKZhuanFa_All");
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissProgress();
    }

    /**
     * Up to 2 characters get the small badge and longer text gets the large one. Text longer than
     * 4 characters is shown as "9999+", so "12345" becomes "9999+" on the large badge and "99"
     * stays on the small one.
     */
    private void setFavNumBg(String textNum) {
        if (textNum.length() <= 2) {
            mTvSavecount.setBackgroundResource(R.drawable.single_detail_red_min);
        } else {
            mTvSavecount.setBackgroundResource(R.drawable.single_detail_red_max);
        }
        if (textNum.length() > 4) {
            textNum = "9999+";
        }
        mTvSavecount.setText(textNum);
    }

    @Override
    protected void onDestroy() {
        // The event is posted only after a favorite reply and only when the screen was opened from
        // "HandpickListView". It carries the final favorite state, and its type of 3 or 0 matches
        // the request type.
        if (isClickFav) {
            if (productDetailEnt != null && productDetailEnt.getData() != null) {
                if (!TextUtils.isEmpty(whichActivity) && whichActivity.equals("HandpickListView")) {
                    if (!TextUtils.isEmpty(xihu)) {
                        EventBus.getDefault().post(new EventBusFav(productDetailEnt.getData().isIsFavorite(), 3, position));
                    } else {
                        EventBus.getDefault().post(new EventBusFav(productDetailEnt.getData().isIsFavorite(), 0, position));
                    }
                }
            }
        }
        super.onDestroy();
        NykApplication.getInstance().getBaseActivityManager().finishActivity(this);

        mAdapter = null;
        AliTradeSDK.destory();
    }
}
