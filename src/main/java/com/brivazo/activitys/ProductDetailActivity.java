/*
 * Shows one product's details, found by a product id passed in the launching intent, and lets the
 * user share it, like it, or open it in the Alibaba trade SDK's item page. onCreate binds the
 * views and click handlers, then starts LoadDataTask. That task parses the response into
 * productModel, and initDatas renders it on the UI thread. productModel stays null until a load
 * succeeds, so share and purchase taps do nothing before then. Liking needs a signed-in user and
 * posts the id through LikeSubmitData, which flips the button's selected state when the server
 * reports success.
 */
package com.brivazo.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.brivazo.components.ScrollPagerView;
import com.brivazo.components.ShareView;
import com.brivazo.models.ProductModel;
import com.brivazo.models.ShareObject;
import com.brivazo.models.UserModel;
import com.brivazo.utils.UrlUtil;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 产品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener,
    ScrollPagerView.OnScrollPagerViewClickListener {

  /** 类名称 */
  private final String TAG = "ProductDetailActivity";

  /** 接收参数 */
  private String productId = null;

  /** 视图控件 */
  private ImageButton ibtnBack = null; // 返回
  private ImageButton ibtnShare = null; // 分享
  private ScrollPagerView spv = null; // 广告
  private TextView tvGoodsTitle = null; // 商品标题
  private TextView tvColltect = null; // 收藏
  private TextView tvGoodsCouponPrice = null; // 券后价
  private TextView tvGoodsPrice = null; // 原价
  private TextView tvGoodsZhekou = null; // 节省金额
  private LinearLayout llGoodsTuijian = null; // 推荐尺码
  private TextView tvGoodsSize = null; // 推荐尺码
  private TextView tvGoodsBrand = null; // 品牌
  private TextView tvGoodsMaterial = null; // 材质
  private TextView tvGoodsStyle = null; // 风格
  private TextView tvGoodsId = null; // 货号
  private TextView tvGoodsColor = null; // 颜色
  private TextView tvGoodsSeason = null; // 季节
  private ImageButton ibtnGoTianmao = null; // 去天猫购买

  /**
   * Null until LoadDataTask parses a response; onClick checks it before sharing or opening the
   * purchase page.
   */
  private ProductModel productModel = null;

  /** 用户信息 */
  private UserModel userModel = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_puduct_details);

    // The id is read only here; with no intent or no extra it stays null and is still sent by both
    // requests.
    Intent intent = getIntent();
    if (intent != null) {
      productId = intent.getStringExtra("productId");
    }

    // Read once at creation, so the like button does not see a login made while this screen is
    // open.
    userModel = ((NykApplication) getApplication()).getUserModel();

    // Initialization runs asynchronously and its result is only logged; the purchase button's use
    // of the trade service does not check it.
    AlibabaSDK.asyncInit(this, new InitResultCallback() {
      @Override
      public void onSuccess() {
        // 初始化成功
        LogUtil.i(TAG, "初始化成功");
      }

      @Override
      public void onFailure(int code, String message) {
        // 初始化失败
        LogUtil.w(TAG, "初始化异常");
      }
    });

    // Views must be found before listeners attach to them, and the load starts last so initDatas
    // finds every view bound.
    initViews();
    initEvents();
    execTask();
  }

  /**
   * 初始化View
   */
  private void initViews() {
    ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
    ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);
    spv = (ScrollPagerView) findViewById(R.id.spv_adv);
    tvGoodsTitle = (TextView) findViewById(R.id.tv_goods_title);
    tvColltect = (TextView) findViewById(R.id.tv_colltect);
    tvGoodsCouponPrice = (TextView) findViewById(R.id.tv_goods_coupon_price);
    tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
    tvGoodsZhekou = (TextView) findViewById(R.id.tv_goods_zhekou);
    llGoodsTuijian = (LinearLayout) findViewById(R.id.ll_goods_tuijian);
    tvGoodsSize = (TextView) findViewById(R.id.tv_goods_size);
    tvGoodsBrand = (TextView) findViewById(R.id.tv_goods_brand);
    tvGoodsMaterial = (TextView) findViewById(R.id.tv_goods_material);
    tvGoodsStyle = (TextView) findViewById(R.id.tv_goods_style);
    tvGoodsId = (TextView) findViewById(R.id.tv_goods_id);
    tvGoodsColor = (TextView) findViewById(R.id.tv_goods_color);
    tvGoodsSeason = (TextView) findViewById(R.id.tv_goods_season);
    ibtnGoTianmao = (ImageButton) findViewById(R.id.ibtn_go_tianmao);
  }

  /**
   * 初始化Events
   */
  private void initEvents() {
    ibtnBack.setOnClickListener(this);
    ibtnShare.setOnClickListener(this);
    tvColltect.setOnClickListener(this);
    ibtnGoTianmao.setOnClickListener(this);
  }

  /**
   * 初始化Datas
   */
  private void initDatas() {
    // 商品图片轮播
    ArrayList<ScrollPagerView.ScrollPagerModel> scrollPagerModelList = new ArrayList<ScrollPagerView.ScrollPagerModel>();
    // One carousel entry per picture URL, each with an empty second argument.
    for (String picUrl : productModel.getPicUrls()) {
      scrollPagerModelList.add(spv.new ScrollPagerModel(picUrl, ""));
    }
    spv.setData(scrollPagerModelList, R.drawable.roller_qx, R.drawable.roller_ax);

    // 设置数据
    if (productModel.isFavorite() != null && StringUtil.toBoolean(productModel.isFavorite())) {
      tvColltect.setText("已喜欢");
      tvColltect.setSelected(true);
    }

    tvGoodsTitle.setText(productModel.getTitle());
    tvGoodsCouponPrice.setText("￥" + productModel.getCoupon_price());
    tvGoodsPrice.setText("￥" + productModel.getPrice());

    // The savings shown is the price minus the coupon price, truncated by the int cast: price
    // 199.5 and coupon 159 give 40.5, shown as 力省40元！; zero or negative keeps the label as the
    // layout left it.
    float zhekou = StringUtil.toFloat(productModel.getPrice()) - StringUtil.toFloat(productModel.getCoupon_price());
    if (zhekou > 0) {
      tvGoodsZhekou.setVisibility(View.VISIBLE);
      tvGoodsZhekou.setText("力省" + (int) zhekou + "元！");
    }

    // The size row is only made visible when a size is present.
    if (productModel.getSize() != null) {
      llGoodsTuijian.setVisibility(View.VISIBLE);
      // Html.fromHtml renders the size inside a colored font span.
      tvGoodsSize.setText(Html.fromHtml("推荐 衣服尺码 <font color='#01b4ca'>" + productModel.getSize() + "</font>,供参考"));
    }
    tvGoodsBrand.setText(productModel.getBrand());
    tvGoodsMaterial.setText(productModel.getMaterial());
    tvGoodsStyle.setText(productModel.getStyle());
    tvGoodsId.setText(productModel.getNum_iid());
    tvGoodsColor.setText(productModel.getColor());
    tvGoodsSeason.setText(productModel.getSeason());
  }

  @Override
  public void onClick(View v) {
    // Handlers are chosen by comparing the clicked view's identity with the bound fields.
    if (v == ibtnBack) {
      finish();
    } else if (v == ibtnShare && productModel != null) {
      ShareObject sharebject = new ShareObject();
      sharebject.setTitle("这个商品我很喜欢");
      sharebject.setImageUrl(productModel.getPic_url());
      sharebject.setContent(productModel.getTitle());
      sharebject.setDescription(productModel.getTitle());
      // The share target is built from num_iid, not from productId.
      sharebject.setTargetUrl("http://www.menswear-shop.example/ArticleMgr/item.aspx?id=" + productModel.getNum_iid());

      ShareView shareView = new ShareView(this);
      shareView.show(sharebject);
    } else if (v == tvColltect) {
      // Without a user from the application object no request is sent.
      if (userModel == null) {
        showToastShort("请先登录");
      } else {
        // The request uses productId from the intent, so a like can be sent before the details
        // have loaded.
        new LikeSubmitData().execute("");
      }
    } else if (v == ibtnGoTianmao && productModel != null) {
      // The trade page is opened with num_iid, not productId.
      showItemDetailPage(productModel.getNum_iid());
    }
  }

  /**
   * Carousel page clicks are ignored.
   */
  @Override
  public void onClick(int position) {
  }

  @Override
  public void execTask() {
    super.execTask();
    // Each call starts a new load that replaces productModel when it succeeds.
    new LoadDataTask().execute("");
  }

  /**
   * 显示宝贝详情
   * 
   * @param taobaoId 宝贝ID
   */
  private void showItemDetailPage(String taobaoId) {
    TradeService tradeService = AlibabaSDK.getService(TradeService.class);
    HashMap<String, String> exParams = new HashMap<String, String>();
    // Extra parameter given to the item page that selects its detail view type.
    exParams.put("itemDetailViewType", "taobaoNative");
    ItemDetailPage itemDetailPage = new ItemDetailPage(taobaoId, exParams);
    TaokeParams taokeParams = new TaokeParams();
    taokeParams.pid = "YOUR_TAOKE_PID";
    TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();

    // Payment success and failure are only logged; the screen does not change.
    tradeService.show(itemDetailPage, taokeParams, this, taeWebViewUiSettings, new TradeProcessCallback() {
      @Override
      public void onPaySuccess(TradeResult tradeResult) {
        LogUtil.i(TAG, "成功");
      }

      @Override
      public void onFailure(int code, String msg) {
        LogUtil.w(TAG, "失败 " + code + msg);
      }
    });
  }

  /**
   * 收藏
   */
  private class LikeSubmitData extends AsyncTask<String, Void, String> {

    /**
     * Created on the UI thread in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = DialogUtil.showDialog(ProductDetailActivity.this, "数据提交", "提交数据中...");
    }

    @Override
    protected String doInBackground(String... params) {
      // Posts the id as the item_id form parameter.
      HttpParam httpParam = UrlUtil.postApiUrl(ProductDetailActivity.this, "/items-save.ashx");
      // 产品ID
      httpParam.setParam("item_id", productId);
      return HttpManage.doHttpStr(ProductDetailActivity.this, httpParam);
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      // Dismissed first so the dialog closes whatever the outcome.
      DialogUtil.dismiss(progressDialog);

      if (result != null) {
        try {
          JSONObject resultJson = new JSONObject(result);
          // The returned object is unused, but the call throws when "user" is missing or not an
          // object, which sends the response to the parse-error toast.
          resultJson.getJSONObject("user");
          JSONObject dataJson = resultJson.getJSONObject("data");

          String status = dataJson.getString("status");

          // Any status other than "success" shows the server's error_msg.
          if ("success".equals(status)) {
            // The local state flips on every success, so liking and unliking alternate with each
            // successful tap.
            tvColltect.setSelected(!tvColltect.isSelected());
            if (tvColltect.isSelected()) {
              tvColltect.setText("已喜欢");
            } else {
              tvColltect.setText("喜欢");
            }
          } else {
            // If error_msg is absent, getString throws and the parse-error toast is shown instead.
            showToastShort(dataJson.getString("error_msg"));
          }
        } catch (Exception e) {
          // Covers malformed JSON, missing keys, and failures while updating the views.
          LogUtil.e(TAG, e.getMessage());
          showToastShort("解析数据错误！");
        }
      } else {
        // A null result from HttpManage is treated as a network failure.
        showToastShort("网络请求失败！");
      }
    }

  }

  /**
   * 获取商品信息
   */
  private class LoadDataTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
      // Sends the id as an item_id query parameter appended to the path.
      HttpParam httpParam = UrlUtil.getApiUrl(ProductDetailActivity.this, "/items.ashx?item_id=" + productId);
      return HttpManage.doHttpStr(ProductDetailActivity.this, httpParam);
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);

      if (result != null) {
        try {
          JSONObject resultJson = new JSONObject(result);
          resultJson.getJSONObject("user");
          JSONObject dataJson = resultJson.getJSONObject("data");

          // A fresh model each load, so no values carry over from an earlier response.
          productModel = new ProductModel();
          productModel.setDatas(dataJson);

          // Rendering is inside the try, so an exception while filling views shows the parse-error
          // toast.
          initDatas();
        } catch (Exception e) {
          LogUtil.e(TAG, e.getMessage());
          showToastShort("解析数据错误！");
        }
      } else {
        // A null result leaves productModel as it was, so share and purchase stay inactive if
        // nothing has loaded.
        showToastShort("网络请求失败！");
      }
    }
  }

}
