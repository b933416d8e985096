/*
 * Shows the personal page: the signed-in user's avatar and name or a guest state, plus entries for
 * orders, cart, favorites, messages and settings. onCreate starts the Alibaba SDK initialization
 * without waiting for it and wires every row to onClick. onResume reads the current UserModel from
 * the application object each time the page becomes visible. When a user exists, it shows the
 * stored data at once and then runs LoadDataTask, which fetches profile fields from the server and
 * writes them into that model and the views. The order, logistics and cart rows open SDK trade
 * pages.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.login.LoginActivity;
import com.brivazo.activitys.mine.CollectActivity;
import com.brivazo.activitys.mine.MsgListActivity;
import com.brivazo.activitys.mine.UserInfoActivity;
import com.brivazo.activitys.settings.SettingActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.models.UserModel;
import com.brivazo.utils.UrlUtil;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import org.json.JSONObject;

/**
 * 类描述：  我的
 * 功能描述：  我的
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "MineActivity";

    private TextView tvViewTitle = null;
    private LinearLayout llMineLogin = null;
    private ImageView ivMineUserPhoto = null;
    private TextView tv_mineUserName = null;
    private TextView tvMineZhiyin = null;
    private Button tvMineOrder = null;
    private Button tvMineShoppingcart = null;
    private Button tvMineLogistics = null;

    private LinearLayout llMianCollection = null;
    private LinearLayout llMianMessage = null;
    private LinearLayout llMineSet = null;


    /**
     * Refreshed from the application in every onResume; null means guest, and onClick uses it to
     * choose between the login and user-info screens.
     */
    private UserModel userModel = null;

    private BitmapManage bitmapManage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        bitmapManage = BitmapManage.getInstance(this);

        // SDK 异步初始化
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.w(TAG, "初始化异常");
            }
        });

        // The SDK initialization above runs asynchronously and its outcome is only logged, so the
        // views are built without waiting for it.
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate, so that logging in or out on another screen shows
        // when the page returns.
        userModel = ((NykApplication) getApplication()).getUserModel();

        if (userModel != null) { //已登入
            // The avatar is loaded only for a non-empty url, otherwise the current image stays;
            // the name falls back to the login name when the nickname is empty.
            if (!StringUtil.isEmpty(userModel.getImgUrl())) {
                bitmapManage.get(userModel.getImgUrl(), ivMineUserPhoto);
            }
            if (!StringUtil.isEmpty(userModel.getUserName())) {
                tv_mineUserName.setText(userModel.getUserName());
            } else {
                tv_mineUserName.setText(userModel.getLoginName());
            }
            tvMineZhiyin.setText("用户信息");
            // The server refresh runs only for a signed-in user, and on every resume.
            execTask();
        } else {
            // The guest state sets all three views explicitly, since the page may still show a
            // previous user's data.
            ivMineUserPhoto.setImageResource(R.drawable.default_user_icron);
            tv_mineUserName.setText("游客");
            tvMineZhiyin.setText("登录");
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("我的");

        llMineLogin = (LinearLayout) findViewById(R.id.ll_mine_login);

        ivMineUserPhoto = (ImageView) findViewById(R.id.iv_mine_userPhoto);
        tv_mineUserName = (TextView) findViewById(R.id.tv_mine_userName);
        tvMineZhiyin = (TextView) findViewById(R.id.tv_mine_zhiyin);
        tvMineOrder = (Button) findViewById(R.id.tv_mine_order);
        tvMineShoppingcart = (Button) findViewById(R.id.tv_mine_shoppingcart);
        tvMineLogistics = (Button) findViewById(R.id.tv_mine_logistics);

        llMianCollection = (LinearLayout) findViewById(R.id.ll_mian_collection);
        llMianMessage = (LinearLayout) findViewById(R.id.ll_mian_message);
        llMineSet = (LinearLayout) findViewById(R.id.ll_mine_set);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        llMineLogin.setOnClickListener(this);
        tvMineOrder.setOnClickListener(this);
        tvMineShoppingcart.setOnClickListener(this);
        tvMineLogistics.setOnClickListener(this);
        llMianCollection.setOnClickListener(this);
        llMianMessage.setOnClickListener(this);
        llMineSet.setOnClickListener(this);
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // One listener serves every row, so the clicked row is found by comparing the view
        // reference with each field.
        if (v == llMineLogin) {
            if (userModel == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
            }
        } else if (v == tvMineOrder) {
            showMyOrdersPage();
        } else if (v == tvMineShoppingcart) {
            showCart();
        } else if (v == tvMineLogistics) {
            // Logistics opens the same orders page as the order button.
            showMyOrdersPage();
        } else if (v == llMianCollection) {
            // Favorites require a login; messages and settings open regardless.
            if (userModel != null) {
                Intent intent = new Intent(this, CollectActivity.class);
                startActivity(intent);
            } else {
                showToastShort("请先登录");
            }
        } else if (v == llMianMessage) {
            Intent intent = new Intent(this, MsgListActivity.class);
            startActivity(intent);
        } else if (v == llMineSet) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 执行加载数据列表任务
     */
    @Override
    public void execTask() {
        super.execTask();
        new LoadDataTask().execute("");
    }

    /**
     * 获取Api加载用户信息任务类
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Uses postApiUrl, unlike the list screens' helper, and adds no page or id to the
            // path.
            HttpParam httpParam = UrlUtil.postApiUrl(MineActivity.this, "/member-initial.ashx");
            return HttpManage.doHttpStr(MineActivity.this, httpParam);
        }

        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);

            if (resultStr != null) {
                try {
                    LogUtil.e(TAG, "user_json=" + resultStr);
                    JSONObject resultJson = new JSONObject(resultStr);

                    // A response without a user object throws here and shows the parse-error
                    // toast, leaving the model unchanged.
                    resultJson.getJSONObject("user");

                    // Each getString below throws when its key is missing, and all three fields
                    // are read before the model is touched, so a partial response changes nothing.
                    JSONObject dataJson = resultJson.getJSONObject("data");
                    //用户昵称
                    String nickName = dataJson.getString("nickName");
                    //用户头像
                    String userIcon = dataJson.getString("userIcon");

                    String phone = dataJson.getString("phone");

                    // The phone number becomes the login name, which onResume shows when the
                    // nickname is empty.
                    userModel.setLoginName(phone);
                    //用户名
                    userModel.setUserName(nickName);
                    //用户头像
                    userModel.setImgUrl(userIcon);
                    // The avatar is requested here even for an empty url, unlike onResume, which
                    // skips empty urls.
                    bitmapManage.get(userModel.getImgUrl(), ivMineUserPhoto);
                    tv_mineUserName.setText(userModel.getUserName());

                } catch (Exception e) {

                    LogUtil.e(TAG, e.getMessage());
                    showToastShort("解析数据错误！");
                }
            } else {
                showToastShort("网络请求失败！");
            }
        }
    }

    //显示购物车
    private void showCart() {
        // The service is fetched from the SDK on each click.
        CartService cartService = AlibabaSDK.getService(CartService.class);
        cartService.showCart(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                LogUtil.i(TAG, "支付成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                // QUERY_ORDER_RESULT_EXCEPTION is logged apart from every other failure code; in
                // neither case is the user told.
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    LogUtil.w(TAG, "确认交易订单失败");
                } else {
                    LogUtil.w(TAG, "交易异常");
                }
            }
        });
    }

    private void showMyOrdersPage() {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        MyOrdersPage myOrdersPage = new MyOrdersPage(0, false);

        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";        // 淘客ID

        TaeWebViewUiSettings uiSettings = new TaeWebViewUiSettings();

        // The orders page opens in the SDK's web view with default UI settings; success and
        // failure are only logged.
        tradeService.show(myOrdersPage, taokeParams, this, uiSettings, new TradeProcessCallback() {

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.w(TAG, "失败 " + code + msg);
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                LogUtil.i(TAG, "成功");
            }
        });
    }
}
