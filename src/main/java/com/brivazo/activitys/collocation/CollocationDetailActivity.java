/*
 * Shows one collocation's detail screen, loaded by the id passed in the starting intent. loadData
 * builds an NykController around mHandler and requests the detail; the handler parses the JSON
 * reply into CollocationDetailEnt, setData copies it into a CollocationModel, and initData renders
 * the image, the favorite count, the items and the tags. Items with both coordinates non-zero
 * become animated points laid over the image, scaled from a 540-wide design; the rest become
 * tappable list rows. Tapping the count sends a favorite request whose reply flips isColle and the
 * count in the handler, and onDestroy reports the final state over EventBus.
 */
package com.brivazo.activitys.collocation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeResult;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeDetailPage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.renrelin.frame.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.ShareView;
import com.brivazo.components.eventbushelp.EventBusFav;
import com.brivazo.controller.NykController;
import com.brivazo.entity.CollocationDetailEnt;
import com.brivazo.entity.ProductDetailEnt;
import com.brivazo.models.CollocationModel;
import com.brivazo.models.ProductModel;
import com.brivazo.models.ShareObject;
import com.brivazo.models.UserModel;
import com.brivazo.utils.BitmapManage;
import com.brivazo.utils.NoLoginHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.StringUtil;

public class CollocationDetailActivity extends MySwipeBackActivity implements View.OnClickListener {
    private final String TAG = "CollocationDetailActivity";
    private ImageButton ibtnLeft = null;
    private TextView tvViewTitle = null;
    private ImageButton ibtnRight = null;

    private SimpleDraweeView ivDetailImage = null;
    private TextView tvDetailInfo = null;
    private LinearLayout llDetailCollect = null;
    private TextView tvDetailCollect = null;
    private LinearLayout llDetailSingleGroup = null;
    private TextView tvDetailLongInfo = null;
    private LinearLayout llCollocationDetail = null;


    private LinearLayout ll_activity_collocation_detail_single;

    private String collocationId = null;
    private CollocationModel model = null;
    private NykController nykController;
    private BitmapManage bitmapManage = null;
    private LayoutInflater layoutInflater = null;
    private UserModel userModel;
    private boolean isColle = false;
    private LinearLayout.LayoutParams tagParams = null;
    private Animation animation;
    private List<Button> listButtonPonig;
    private float screenWidth;
    private float scalePhone;
    private int btnWidth;
    private SwipeBackLayout mSwipeBackLayout;
    private AliTradeShowParams aliTradeShowParams;
    private Map<String, String> exParams;
    private boolean isClickFav = false;
    private String whichActivity;
    private int position;
    private NoLoginHelper mNoLoginHelper;
    private float highScalePhone;
    private TextView tv_view_right;
    private RelativeLayout rly_collocation_bg;
    /**
     * Every controller reply lands here, keyed by msg.what. The first two checks are independent
     * ifs, but the single-item detail and the 100 case form their own if/else chain. Returning
     * false in all branches leaves the message unconsumed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (NykController.TASK_CLASSIFY_DETAIL == msg.what) {
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                // The reply is rendered only when its data type is non-empty; otherwise the screen
                // stays blank.
                if (StringUtil.isEmpty(resultInfo.getDataType())) {
                    return false;

                }

                CollocationDetailEnt collocationDetailEnt = mGson.fromJson(resultInfo.getData(), CollocationDetailEnt.class);
                setData(collocationDetailEnt);
            }
            // Favorite reply. isClickFav is set even when resultInfo is null, so onDestroy still
            // posts the event.
            if(NykController.TASK_FAVORITE == msg.what){
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                isClickFav = true;
                if (resultInfo != null) {
                    // The local state is flipped from isColle, not from anything in the reply. The
                    // count must be a decimal integer string: "12" is shown and stored as "13"
                    // when adding, or as "11" when removing.
                    if (isColle == false) {

                        tv_view_right.setCompoundDrawables(null, getFavDrawable(R.drawable.detail_love_on), null, null);
                        tv_view_right.setText((Integer.valueOf(model.getSaveCount()).intValue() + 1) + "");
                        model.setSaveCount((Integer.valueOf(model.getSaveCount()).intValue() + 1) + "");
                        isColle = true;
                    } else {

                        tv_view_right.setCompoundDrawables(null, getFavDrawable(R.drawable.detail_love_off), null, null);
                        tv_view_right.setText((Integer.parseInt(model.getSaveCount()) - 1) + "");
                        model.setSaveCount((Integer.parseInt(model.getSaveCount()) - 1) + "");
                        isColle = false;
                    }
                    showToastShort(resultInfo.getMessage());
                }
            }if (msg.what == NykController.TASK_SINGE_DETAILS) {
                dismissProgress();
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                if (StringUtil.isEmpty(resultInfo.getData())) {
                    return false;
                }
                ProductDetailEnt productDetailEnt = mGson.fromJson(resultInfo.getData(), ProductDetailEnt.class);
                if (StringUtil.isEmpty(productDetailEnt.getData().getNum_iid())) {
                    showToastShort("该商品暂时没有了");
                } else {
                    gotoTianmao(productDetailEnt.getData().getNum_iid());
                }
            } else if (100 == msg.what) {
                dismissProgress();
                showToastShort(msg.obj.toString());
            }
            return false;
        }
    });
    private Drawable favDrawable = null;

    /**
     * Converts the response entity into the model that initData reads. Fields are copied through
     * String.valueOf, so a null object becomes the text "null". Any exception, including one
     * thrown inside initData, is logged and shown as the no-more-data toast instead of crashing.
     */
    private void setData(CollocationDetailEnt collocationDetailEnt) {
        if (collocationDetailEnt.getData() != null) {
            try {
                model = new CollocationModel();
                model.setCollocation_id(String.valueOf(collocationDetailEnt.getData().getCollocation_id()));
                model.setBig_image(String.valueOf(collocationDetailEnt.getData().getBig_image()));
                model.setInfo(String.valueOf(collocationDetailEnt.getData().getInfo()));
                model.setLong_info(String.valueOf(collocationDetailEnt.getData().getLong_info()));
                model.setIs_favorite(String.valueOf(collocationDetailEnt.getData().isFavorite()));
                // isColle mirrors the server's favorite flag and is the basis for every later
                // toggle.
                isColle = collocationDetailEnt.getData().isFavorite();
                model.setSaveCount(String.valueOf(collocationDetailEnt.getData().getSaveCount()));

                ArrayList<ProductModel> singelProductModelList = new ArrayList<ProductModel>();

                // The loop copies each single item, including its design-space point_x and
                // point_y, which initData later scales.
                for (int i = 0; i < collocationDetailEnt.getData().getSingleItems().size(); i++) {
                    ProductModel productModel = new ProductModel();
                    productModel.setTitle(collocationDetailEnt.getData().getSingleItems().get(i).getTitle());
                    productModel.setPic_url(collocationDetailEnt.getData().getSingleItems().get(i).getPic_url());
                    productModel.setCoupon_price(collocationDetailEnt.getData().getSingleItems().get(i).getCoupon_price());
                    productModel.setNum_iid(String.valueOf(collocationDetailEnt.getData().getSingleItems().get(i).getItem_id()));
                    productModel.setPrice(String.valueOf(collocationDetailEnt.getData().getSingleItems().get(i).getPrice()));
                    productModel.setPoint_y(collocationDetailEnt.getData().getSingleItems().get(i).getPoint_y());
                    productModel.setPoint_x(collocationDetailEnt.getData().getSingleItems().get(i).getPoint_x());
                    productModel.setPoint_title(collocationDetailEnt.getData().getSingleItems().get(i).getPoint_title());
                    singelProductModelList.add(productModel);
                }

                ArrayList<CollocationModel.Tag> tagsModelList = new ArrayList<CollocationModel.Tag>();

                for (int j = 0; j < collocationDetailEnt.getData().getTags().size(); j++) {
                    CollocationModel.Tag tagsEntity = new CollocationModel.Tag();
                    tagsEntity.setTagId(collocationDetailEnt.getData().getTags().get(j).getTagId() + "");
                    tagsEntity.setTagName(collocationDetailEnt.getData().getTags().get(j).getTagName());
                    tagsModelList.add(tagsEntity);
                }
                model.setTags(tagsModelList);
                model.setSingleItems(singelProductModelList);

                initData();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                showToastShort(getResources().getString(R.string.no_more_data));
            }
        } else {
            showToastShort(getResources().getString(R.string.no_more_data));
        }
    }


    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            collocationId = intent.getStringExtra("collocationId");
            whichActivity = getIntent().getStringExtra("whichActivity");// 处理搭配收藏事件
            position = getIntent().getIntExtra("position", 0);
            LogUtil.e("evenbus", "evenbus  " + whichActivity + " " + position);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_collocation_detail);
        // This is the raw pixel width, and initData falls back to 720 if it is 0.
        screenWidth = DeviceUtil.getScreenPixels(this).widthPixels;
        listButtonPonig = new ArrayList<Button>();

        // Opens Taobao pages with AliOpenType.Auto. exParams is filled a few lines below and
        // passed to every trade call.
        aliTradeShowParams = new AliTradeShowParams(AliOpenType.Auto, false);
        exParams = new HashMap<String, String>();
        rly_collocation_bg = (RelativeLayout) findViewById(R.id.rly_collocation_bg);
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_scale_alpha);
        // One Animation instance is shared by every point button, so starting or clearing it
        // affects all of them.
        animation.setRepeatCount(5);
        exParams.put("isv_code", "appisvcode");
        mNoLoginHelper = new NoLoginHelper(this);
        bitmapManage = NykApplication.getInstance().getBitmapManage();
        layoutInflater = LayoutInflater.from(NykApplication.getInstance());

        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("搭配详情");
        ibtnRight = (ImageButton) findViewById(R.id.ibtn_view_right);
        ibtnRight.setVisibility(View.VISIBLE);
        ibtnRight.setImageDrawable(getResources().getDrawable(R.drawable.share_white));

        ivDetailImage = (SimpleDraweeView) findViewById(R.id.iv_activity_collocation_detail_image);
        tvDetailInfo = (TextView) findViewById(R.id.tv_activity_collocation_detail_info);
        llDetailCollect = (LinearLayout) findViewById(R.id.ll_activity_collocation_detail_collect);
        tvDetailCollect = (TextView) findViewById(R.id.tv_activity_collocation_detail_collect);
        llDetailSingleGroup = (LinearLayout) findViewById(R.id.ll_activity_collocation_detail_single_group);

        ll_activity_collocation_detail_single = (LinearLayout) findViewById(R.id.ll_activity_collocation_detail_single);
        tvDetailLongInfo = (TextView) findViewById(R.id.tv_activity_collocation_detail_long_info);
        llCollocationDetail = (LinearLayout) findViewById(R.id.ll_activity_collocation_detail);

        ivProductFavIcon = (ImageView) findViewById(R.id.iv_product_fav_icon);
        // Swipe-to-close is limited to the left edge and draws no dimming scrim.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        tv_view_right = (TextView) findViewById(R.id.tv_view_right);//搭配点赞
        tv_view_right.setVisibility(View.VISIBLE);

        initEvents();
    }

    @Override
    protected void loadData() {
        nykController = new NykController(this, mHandler);
        execTask();
    }

    @Override
    protected void cancleRequest() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listButtonPonig != null) {
            for (int i = 0; i < listButtonPonig.size(); i++) {
                if (listButtonPonig.get(i) != null) {
                    listButtonPonig.get(i).clearAnimation();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the user on every resume, picking up a login made in another screen.
        userModel = ((NykApplication) getApplication()).getUserModel();
        if (listButtonPonig != null) {
            for (int i = 0; i < listButtonPonig.size(); i++) {
                if (listButtonPonig.get(i) != null) {
                    listButtonPonig.get(i).startAnimation(animation);
                }
            }
        }
    }


    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        ibtnRight.setOnClickListener(this);
        tv_view_right.setOnClickListener(this);
    }

    private ImageView ivProductFavIcon;

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so the bounds are set from the
     * minimum size first. The result is also kept in favDrawable, which is overwritten on each
     * call.
     */
    private Drawable getFavDrawable(int resId) {
        favDrawable = getResources().getDrawable(resId);
        favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
        return favDrawable;
    }

    /**
     * Requires model to be set by setData. It adds views without clearing old ones, so a second
     * call would duplicate the items and tags.
     */
    private void initData() {
        bitmapManage.getResize(model.getBig_image(), ivDetailImage, 2, 0.8f);
        tvDetailInfo.setText(model.getInfo());
        // The favorite flag is stored as a string, so it goes through StringUtil.toBoolean. The
        // selected state and the heart icon follow it.
        if (model.isFavorite() != null && com.renrelin.frame.utils.StringUtil.toBoolean(model.isFavorite())) {
            tv_view_right.setSelected(true);
            tv_view_right.setCompoundDrawables(null, getFavDrawable(R.drawable.detail_love_on), null, null);
        } else {
            tv_view_right.setSelected(false);
            tv_view_right.setCompoundDrawables(null, getFavDrawable(R.drawable.detail_love_off), null, null);

        }
        tv_view_right.setText(model.getSaveCount() == null ? "0" : model.getSaveCount());
        if (screenWidth == 0) {
            screenWidth = 720f;
        }

        // Design coordinates use a 540-pixel-wide layout. On a 1080-pixel screen scalePhone is
        // 2.0; on the 720 fallback it is about 1.333.
        scalePhone = screenWidth / 540f;

        LinearLayout.LayoutParams singerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        singerParams.bottomMargin = 5;
        for (ProductModel productModel : model.getSingleItems()) {
            View viewItem = layoutInflater.inflate(R.layout.layout_collocation_single_good_link_item, null);
            View viewPoint = LayoutInflater.from(NykApplication.getInstance()).inflate(R.layout.collocation_addpoint_bg, null);// 点图
            viewItem.setOnClickListener(new SingerListener(productModel));
            // An item is drawn as a point only when both coordinates are non-zero. With x = 0 or y
            // = 0 it goes to the list.
            if (productModel.getPoint_x() != 0 && productModel.getPoint_y() != 0) {// points图
                rly_collocation_bg.addView(viewPoint);
                initPointItem(viewPoint, productModel);
                // The info text stays hidden once any point item appears. The two list containers
                // end up in whatever state the last item set, so a point after a list row hides
                // the rows again.
                tvDetailInfo.setVisibility(View.GONE);
                ll_activity_collocation_detail_single.setVisibility(View.GONE);
                llDetailSingleGroup.setVisibility(View.GONE);
            } else {// 单品
                ll_activity_collocation_detail_single.setVisibility(View.VISIBLE);
                llDetailSingleGroup.setVisibility(View.VISIBLE);
                llDetailSingleGroup.addView(viewItem, singerParams);
                initSingerItemData(viewItem, productModel);
            }

        }


        tvDetailLongInfo.setText(model.getLong_info());
        tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagParams.rightMargin = 5;
        Drawable drawable = getResources().getDrawable(R.drawable.btn_tag_selector);
        int textColor = getResources().getColor(R.color.text_black);
        // Each tag becomes a plain TextView with fixed padding in pixels and a shared selector
        // background. onRestart rebuilds these same views.
        for (CollocationModel.Tag tag : model.getTags()) {
            TextView tvItem = new TextView(this);
            tvItem.setBackgroundDrawable(drawable);
            tvItem.setPadding(26, 7, 26, 7);
            tvItem.setTextSize(14);
            tvItem.setTextColor(textColor);
            tvItem.setGravity(Gravity.CENTER);
            llCollocationDetail.addView(tvItem, tagParams);
            tvItem.setText(tag.getTagName());
        }
    }

    // 需要将点的位置与图片进行等比例缩放 缩放比例 = 手机屏幕实际宽/设计稿的宽
    // 模型图的宽度为540,当手机屏幕宽和模型图一致的时候,不需要进行缩放,直接显示
    // 手机屏幕宽大于模型图的宽度,则进行放大,缩放比例为手机屏幕宽/模型图宽
    // 手机屏幕宽小于模型图的宽度,则进行缩小,缩放比例为手机屏幕宽/模型图宽


    /**
     * <p>按缩放比显示点及其标签</p>
     *
     * @param viewTag
     * @param productModel
     */
    private void initPointItem(View viewTag, ProductModel productModel) {

        // Places one point over the image and picks which side its label goes on. Left is tried
        // first for points in the left half of the screen, right for the rest, and the other side
        // is used when the label does not fit.
        LinearLayout pointView = (LinearLayout) viewTag;

        TextView tvTagLeft = (TextView) pointView.findViewById(R.id.tv_tag_left);// 左边的tag
        TextView tvTagRight = (TextView) pointView.findViewById(R.id.tv_tag_right);// 右边的tag
        LinearLayout llyPoint = (LinearLayout) pointView.findViewById(R.id.lly_point);//tag放在的容器

        RelativeLayout rly_point = (RelativeLayout) pointView.findViewById(R.id.rly_point);
        String title;
        if (TextUtils.isEmpty(productModel.getPoint_title())) {
            title = "";
        } else {
            title = productModel.getPoint_title();
        }

        tvTagLeft.setText(title + " ￥" + com.renrelin.frame.utils.StringUtil.toPrice(productModel.getCoupon_price()));// 文本
        tvTagRight.setText(title + " ￥" + com.renrelin.frame.utils.StringUtil.toPrice(productModel.getCoupon_price()));// 文本

        // Measures with UNSPECIFIED to get the natural width before layout. btnWidth is a shared
        // field overwritten for every point; it falls back to 17dp when the measure gives 0.
        int specRly = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rly_point.measure(specRly, specRly);
        int measuredWidthTicketNumRly = rly_point.getMeasuredWidth();
        btnWidth = measuredWidthTicketNumRly;
        if (btnWidth == 0)
            btnWidth = DeviceUtil.dip2px(NykApplication.getInstance(), 17f);

        tvTagLeft.setOnClickListener(new SingerListener(productModel));

        tvTagRight.setOnClickListener(new SingerListener(productModel));


        Button point = (Button) pointView.findViewById(R.id.btn_point);// 点
        listButtonPonig.add(point);
        point.startAnimation(animation);

        // The y position is raised by half the point's width to centre it vertically. For example,
        // with scalePhone 2, point_y 200 and btnWidth 40, hight is 400 - 20 = 380.
        int hight = getPhonePoint(productModel.getPoint_y()) - btnWidth / 2;// 捕获 高度
        int width = getPhonePoint(productModel.getPoint_x());

        // isLeftTag scales the raw x itself. On a 1080 screen with point_x 100, 100 × 2 = 200 is
        // under 540, so the left side is tried. A label 150 wide needs 150 + 20 = 170, which is
        // under 200, so it stays left; a 190-wide label needs 210, which does not fit, so it
        // switches to the right.
        if (isLeftTag(productModel.getPoint_x())) {// 显示在左边的条件，如果文本长度大于点到左边的距离
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tvTagLeft.measure(spec, spec);
            int measuredWidthTicketNum = tvTagLeft.getMeasuredWidth() + btnWidth / 2;// 测量 向左偏移的宽度
            LogUtil.e("collocation_width", "measuredWidthTicketNum=" + measuredWidthTicketNum + " " + "textViewWidth=" + width);
            if (measuredWidthTicketNum >= width) {
                showRightTag(tvTagLeft, tvTagRight, llyPoint, hight, width);
            } else {
                showLeftTag(tvTagLeft, tvTagRight, llyPoint, hight, width);
            }
        } else {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tvTagRight.measure(spec, spec);
            int measuredWidthTicketNum = tvTagRight.getMeasuredWidth();// 测量 向右偏移的宽度
            // This is the space right of the point: for x = 800 and btnWidth 40 on a 1080 screen,
            // 1080 - (20 + 800) = 260. A label of 260 or wider flips to the left.
            float textViewWidth = (screenWidth - (btnWidth / 2 + width));// 目前点右边剩余的宽度
            if (measuredWidthTicketNum >= textViewWidth) {
                showLeftTag(tvTagLeft, tvTagRight, llyPoint, hight, width);
            } else {
                showRightTag(tvTagLeft, tvTagRight, llyPoint, hight, width);
            }
        }

    }

    /**点在左侧，文字在右侧*/
    private void showRightTag(TextView tvTagLeft, TextView tvTagRight,
                              LinearLayout llyPoint, int hight, int width) {
        // The left padding puts the point's centre at the scaled x. In the example above, 200 - 20
        // = 180.
        tvTagLeft.setVisibility(View.GONE);
        tvTagRight.setVisibility(View.VISIBLE);
        llyPoint.setPadding(width - btnWidth / 2, hight, 0, 0);// 左移动点的宽度一半距离
    }

    /**点在右侧，文字在左侧*/
    private void showLeftTag(TextView tvTagLeft, TextView tvTagRight,
                             LinearLayout llyPoint, int hight, int width) {
        // The container is shifted left by the label width plus half the point. In the example,
        // 200 - 150 - 20 = 30. A negative result is possible only if the earlier fit check is
        // skipped.
        tvTagLeft.setVisibility(View.VISIBLE);
        tvTagRight.setVisibility(View.GONE);
        // 测量左边tag宽度，将长度向右移动
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvTagLeft.measure(spec, spec);
        int measuredWidthTicketNum = tvTagLeft.getMeasuredWidth();
        int pointWidth = btnWidth / 2;
        int rightwidth = width - measuredWidthTicketNum - pointWidth;
        llyPoint.setPadding(rightwidth, hight, 0, 0);
    }

    /**

     * <p>设置图片数据</p>
     *
     * @param view
     * @param model
     */
    private void initSingerItemData(View view, ProductModel model) {
        // Binds one list row. Its click is already wired to SingerListener by initData.
        SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.iv_collocatioin_single_good_link_item_icron);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_collocation_single_good_link_item_title);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_collocatioin_single_good_link_item_description);
        TextView tvCouponPrice = (TextView) view.findViewById(R.id.tv_collocation_single_good_link_item_coupon_price);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_collocation_single_good_link_item_price);
        bitmapManage.get(model.getPic_url(), iv, 9);
        tvTitle.setText(model.getTitle());
        tvDesc.setText(model.getDescription());
        tvCouponPrice.setText("￥" + com.renrelin.frame.utils.StringUtil.toPrice(model.getCoupon_price()));
        tvPrice.setText("￥" + com.renrelin.frame.utils.StringUtil.toPrice(model.getPrice()));
    }

    /** 处理搭配收藏事件 */
    private void pvFav() {
        // The like event is logged on every tap, before the login check.
        MobclickAgent.onEvent(this, "DaPeiJX_Like_All");
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == ibtnRight) {
            // The share event is logged even when the detail has not loaded. Only then does the
            // null model return early.
            pvShare();
            if (model == null) {
                return;
            }
            ShareObject shareObject = new ShareObject();
            shareObject.setTitle("潮衣坊给你看个好东西");
            shareObject.setImageUrl(model.getBig_image());
            shareObject.setContent(model.getInfo());
            shareObject.setDescription(model.getInfo());
            // The shared link carries the collocation id as match_id.
            shareObject.setTargetUrl("http://console.share.example/app/shareMatch.do?" + "match_id=" + model.getCollocation_id());
            ShareView shareView = new ShareView(this);
            shareView.show(shareObject);
        } else if (v == tv_view_right) {
            pvFav();
            // Not logged in shows the login dialog and sends nothing. Otherwise the request goes
            // out with type 1, and the reply arrives as TASK_FAVORITE in mHandler.
            if (!NykApplication.getInstance().isNYKLogin()) {
                mNoLoginHelper.showMydialog();
            } else {
                if (model != null && !TextUtils.isEmpty(model.getCollocation_id())) {
                    nykController.memberFavorite(model.getCollocation_id() + "", 1);
                }
            }

        }

    }


    /**
     * <p>处理传播次数</p>
     */
    private void pvShare() {
        MobclickAgent.onEvent(this, "NYKZhuanFa_All");
    }


    public void execTask() {
        nykController.classifyDetail(collocationId);
    }

    /**
     * <p>
     * Description:跳转到淘宝详情页
     * </p>
     *
     * @param taobaoId
     */
    private void gotoTianmao(String taobaoId) {
        // Without the trade service only a toast is shown. On success or failure the callbacks
        // only log.
        IAliTradeService service = AliTradeSDK.getService(IAliTradeService.class);
        if (null == service) {
            Toast.makeText(this, "无法获取tradeService", Toast.LENGTH_SHORT).show();
        } else {
            AliTradeBasePage page = new AliTradeDetailPage(taobaoId);
            AliTradeTaokeParams taokeParams = new AliTradeTaokeParams("YOUR_TAOKE_PID", "", "");
            service.show(CollocationDetailActivity.this, page, aliTradeShowParams, taokeParams, exParams,
                    new AliTradeProcessCallback() {

                        @Override
                        public void onTradeSuccess(AliTradeResult tradeResult) {
                            com.renrelin.frame.utils.LogUtil.e(TAG, "显示商品详情页成功" + tradeResult.toString());

                        }

                        @Override
                        public void onFailure(int errCode, String errMessage) {
                            com.renrelin.frame.utils.LogUtil.e(TAG, "显示商品详情页失败");

                        }
                    });

        }
    }

    @Override
    protected void onDestroy() {
        // The event is posted only if a favorite reply arrived and the caller passed
        // whichActivity. It carries the final isColle and the list position, so a subscriber can
        // update that entry.
        if (isClickFav && !TextUtils.isEmpty(whichActivity))
            EventBus.getDefault().post(new EventBusFav(isColle, 1, position));
        if (listButtonPonig != null) {
            for (int i = 0; i < listButtonPonig.size(); i++) {
                if (listButtonPonig.get(i) != null) {
                    listButtonPonig.get(i).clearAnimation();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Rebuilds the tag row from model. If the detail never loaded, model is null and the
        // resulting exception finishes the activity.
        super.onRestart();
        try {
            if (tagParams != null) {
                tagParams.rightMargin = 5;
            } else {
                tagParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tagParams.rightMargin = 5;
            }
            llCollocationDetail.removeAllViews();
            Drawable drawable = getResources().getDrawable(
                    R.drawable.btn_tag_selector);
            int textColor = getResources().getColor(R.color.text_black);
            for (CollocationModel.Tag tag : model.getTags()) {
                TextView tvItem = new TextView(this);
                tvItem.setBackgroundDrawable(drawable);
                tvItem.setPadding(26, 7, 26, 7);
                tvItem.setTextSize(14);
                tvItem.setTextColor(textColor);
                tvItem.setGravity(Gravity.CENTER);
                llCollocationDetail.addView(tvItem, tagParams);
                tvItem.setText(tag.getTagName());
            }
        } catch (Exception e) {
            finish();
        }

    }

    /**
     * <p>如果点在屏幕的左侧，那么应该显示为左边图</p>
     *
     * @param phone_pointX
     * @return
     */
    private boolean isLeftTag(int phone_pointX) {
        // Takes an unscaled design x and compares it, after scaling, with half the screen width.
        return (phone_pointX * scalePhone < screenWidth / 2) ? true : false;
    }

    /**
     * <p>获取点位置放大比例</p>
     *
     * @param x
     * @return
     */
    private int getPhonePoint(int x) {
        // Truncates toward zero. With scalePhone 1.333, x = 100 gives 133.
        return (int) (x * scalePhone);

    }

    /**
     * Opens the product detail for one item. It is shared by list rows and by both point labels,
     * and passes num_iid as productId.
     */
    private class SingerListener implements View.OnClickListener {
        private ProductModel productModel = null;

        public SingerListener(ProductModel model) {
            this.productModel = model;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CollocationDetailActivity.this, NewProductDetailActivity.class);
            intent.putExtra("productId", productModel.getNum_iid());
            startActivity(intent);
        }
    }


}
