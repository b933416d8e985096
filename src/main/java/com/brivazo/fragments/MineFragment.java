/*
 * Builds the "mine" tab. It shows the signed-in user's avatar and name, or a guest placeholder,
 * and routes taps to login, profile, favourites, the private-styling pages, or the trade SDK's
 * order and cart pages. The user model is re-read from the application on every onResume, and
 * onClick branches on that cached value, so what a tap opens follows the login state at the last
 * resume. Request results come back through mHandler, which the controller is built with, and a
 * private-order result picks one of two styling activities. Each tap also records analytics
 * events, and onResume and onPause bracket page timing.
 */
package com.brivazo.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeResult;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyCartsPage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyOrdersPage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.alibaba.nb.android.trade.utils.AliTradeResultCode;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.activitys.handpick.PrivateActivity;
import com.brivazo.activitys.handpick.PrivateOneActivity;
import com.brivazo.activitys.login.LoginActivity;
import com.brivazo.activitys.mine.CollectActivity;
import com.brivazo.activitys.mine.UserInfoActivity;
import com.brivazo.components.DressSettingView;
import com.brivazo.components.NykApplication;
import com.brivazo.controller.NykController;
import com.brivazo.entity.PrivateEnt;
import com.brivazo.models.UserModel;
import com.brivazo.utils.BitmapManage;
import com.brivazo.utils.NoLoginHelper;
import com.brivazo.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

/**
 * @类功能 我的
 */
public class MineFragment extends BaseFragment implements DressSettingView.OnOkListener{
    /**
     * Used both as the log tag and as the analytics page name, so onPageStart and onPageEnd report
     * the same name.
     */
    private final String TAG = "MineFragment";
    private TextView tvViewTitle = null;
    // 用户登录layout
    private RelativeLayout llMineLogin = null;
    // 用户相片
    private SimpleDraweeView ivMineUserPhoto = null;
    private TextView tv_mineUserName = null;
    private TextView tvMineZhiyin = null;
    private TextView tvMineOrder = null;
    private TextView tvMineShoppingcart = null;
    private TextView tvMineLogistics = null;
    // 收藏layout
    private RelativeLayout llMianCollection = null;

    /**
     * Null means no signed-in user. It is set only in onResume, from the application's cached
     * model.
     */
    private UserModel userModel = null;
    private BitmapManage bitmapManage = null;
    private SharedPreferences sp = null;
    private NykController nykController;
    private NoLoginHelper mNoLoginHelper;
    private DressSettingView dressSettingView;
    private RelativeLayout llMianSetCloths;
     private IAliTradeService aliTradeService;
    private AliTradeBasePage aliTradeBasePage;
    private AliTradeShowParams aliTradeShowParams;
    /**
     * Extra parameters sent with every trade page show call. The map is filled once in initViews
     * with the isv_code entry.
     */
    private Map<String , String> exParams;
    private String nykPid = "YOUR_TAOBAO_PID";
    /**
     * Order-list filter passed to AliTradeMyOrdersPage. It stays 0 here, so the orders entry and
     * the logistics entry open the same list.
     */
    private int orderType = 0;

    // 网络请求结果处理
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // mHandler is a field initializer, so it already exists when initView hands it to
            // NykController. Code 100 carries a message to toast, with a fixed network-problem
            // text when obj is null. TASK_PRI_ORDER carries a ResultInfo for setPrivateMsg.
            // Returning true marks every message as handled here.
            switch (msg.what) {
                case 100:
                    if (msg.obj == null) {
                        showToastShort("网络有问题");
                        break;
                    }
                    showToastShort(msg.obj.toString());
                    break;
                case NykController.TASK_PRI_ORDER:
                    setPrivateMsg(msg);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_mine, container, false);
        // The controller reports its request results to mHandler, which routes them back into this
        // fragment.
        nykController = new NykController(getActivity(), mHandler);
        initIntentData();
        // initViews must run before initEvents, because initEvents attaches listeners to the views
        // that initViews looks up. The trade service, show parameters and exParams are also
        // prepared there.
        initViews(view);
        initEvents();
        loadDatas();
        return view;

    }

    private void loadDatas() {
    }

    /**
     * Parses the result's data string as a PrivateEnt with the inherited mGson. Non-null inner
     * data opens PrivateActivity, and null inner data opens PrivateOneActivity. If the ResultInfo
     * itself has no data, nothing opens.
     */
    private void setPrivateMsg(Message msg) {
        ResultInfo info = (ResultInfo) msg.obj;
        if (info.getData() != null) {
            PrivateEnt privateEnt = mGson.fromJson(info.getData(), PrivateEnt.class);
            if (privateEnt.getData() != null) {
                intent(PrivateActivity.class);
            } else {
                intent(PrivateOneActivity.class);
            }
        }
    }

    private void initIntentData() {
        mNoLoginHelper = new NoLoginHelper(getActivity());
        bitmapManage = NykApplication.getInstance().getBitmapManage();
        // Opened in private mode, so the file belongs to this app alone.
        sp = getActivity().getSharedPreferences("Brivazo", getActivity().MODE_PRIVATE);
    }

    /**
     * 实例化控件
     */
    private void initViews(View view) {
        llMineLogin = (RelativeLayout) view.findViewById(R.id.ll_mine_login);
        ivMineUserPhoto = (SimpleDraweeView) view.findViewById(R.id.iv_mine_userPhoto);
        tv_mineUserName = (TextView) view.findViewById(R.id.tv_mine_userName);
        tvMineZhiyin = (TextView) view.findViewById(R.id.tv_mine_zhiyin);
        tvMineOrder = (TextView) view.findViewById(R.id.tv_mine_order);
        tvMineShoppingcart = (TextView) view.findViewById(R.id.tv_mine_shoppingcart);
        tvMineLogistics = (TextView) view.findViewById(R.id.tv_mine_logistics);
        llMianCollection = (RelativeLayout) view.findViewById(R.id.ll_mian_collection);
        llMianSetCloths = (RelativeLayout) view.findViewById(R.id.ll_mian_set_cloths);
        aliTradeService  = AliTradeSDK.getService(IAliTradeService.class);
        aliTradeShowParams = new AliTradeShowParams(AliOpenType.Auto, false);
        exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
    }

    /**
     * 注册监听
     */
    private void initEvents() {
        // The fragment itself listens for all six views, and onClick tells them apart by
        // reference.
        llMineLogin.setOnClickListener(this);
        tvMineOrder.setOnClickListener(this);
        tvMineShoppingcart.setOnClickListener(this);
        tvMineLogistics.setOnClickListener(this);
        llMianCollection.setOnClickListener(this);
        llMianSetCloths.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity, so each branch matches exactly one of the views
        // registered in initEvents.
        if (view == llMineLogin) { // 若已登录跳转到《UserInfoActivity》
            // 若未登录跳转到《LoginActivity》
            if (userModel == null) {
                // userModel is the value read in the last onResume: null goes to LoginActivity,
                // otherwise to UserInfoActivity. Returning from either activity runs onResume
                // again and refreshes the header.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        } else if (view == tvMineOrder) { // 打开淘宝订单页
            // Each entry logs its own event name, plus the shared WoDe_All event, through
            // pvMineFragment before it acts.
            pvMineFragment("TaoBaoDingDan");
            showMyOrdersPage();
        } else if (view == tvMineShoppingcart) { // 打开淘宝购物车
            pvMineFragment("GouWuChe");
            showCart();
        } else if (view == tvMineLogistics) { // 物流信息同样打开订单页
            pvMineFragment("WuLiuXinXi");
            showMyOrdersPage();
        } else if (view == llMianCollection) { // 若已登录跳转到《CollectActivity》
            // 若未登录弹出登录提示
            pvMineFragment("MyLike");
            if (userModel == null) {
                // A guest gets the login prompt dialog instead of the favourites list.
                mNoLoginHelper.showMydialog();
            } else {
                Intent intent = new Intent(getActivity(), CollectActivity.class);
                startActivity(intent);
            }
        } else if (view == llMianSetCloths) { // 私人定制，按保存的状态选择页面
            pvMineFragment("SiRenDingZhi");
            // The saved choice defaults to the text "0" when nothing is stored. For example, unset
            // or "0" gives 0 and opens PrivateOneActivity, while "1" gives 1 and opens
            // PrivateActivity. The stored value must be numeric text for Integer.valueOf to parse
            // it.
            String style = SharedPreferencesUtils.getString(getActivity(), "save_private", "0");
            if (Integer.valueOf(style) == 0) {
                intent(PrivateOneActivity.class);
            } else {
                intent(PrivateActivity.class);
            }
        }
    }
    
    /**
     * Shows the order list through the trade service, or toasts when the service lookup returned
     * null. The new page object replaces whatever aliTradeBasePage held before. Both callbacks
     * only log, so success or failure leaves this screen unchanged.
     */
    private void showMyOrdersPage(){
        if (aliTradeService == null){
            Toast.makeText(getActivity(), "无法获取tradeService", Toast.LENGTH_SHORT).show();
        }else {
            // 创建订单列表页面对象
            aliTradeBasePage = new AliTradeMyOrdersPage(orderType, true);
            aliTradeService.show(getActivity(), aliTradeBasePage, aliTradeShowParams, null, exParams,
                    new AliTradeProcessCallback() {
                        @Override
                        public void onTradeSuccess(AliTradeResult tradeResult) {
                            LogUtil.e(TAG,"显示我的订单成功");
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                            LogUtil.e(TAG, "显示我的订单失败");

                        }
                    });
        }
    }

    /**
     * Same flow as showMyOrdersPage, but with the cart page and a different toast. The failure
     * callback only tells QUERY_ORDER_RESULT_EXCEPTION apart from other codes in its log text.
     */
    private void showCart() {

        if (aliTradeService == null) {
            Toast.makeText(getActivity(), "请检查您的淘宝客户端是否正常", Toast.LENGTH_SHORT).show();
        } else {
            // 创建购物车页面对象
             aliTradeBasePage = new AliTradeMyCartsPage();
            aliTradeService.show(getActivity(), aliTradeBasePage, aliTradeShowParams, null, exParams,
                    new AliTradeProcessCallback() {
                        @Override
                        public void onTradeSuccess(AliTradeResult tradeResult) {
                            LogUtil.e(TAG, "打开购物车成功");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (code == AliTradeResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                                LogUtil.e(TAG, "打开购物车失败");
                            } else {
                                LogUtil.e(TAG, "取消购物车失败");

                            }
                        }
                    });

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the trade SDK when this fragment is destroyed.
        AliTradeSDK.destory();
    }

    @Override
    public void onResume() {
        // The user model is re-read on every resume, so a login or logout done in another activity
        // shows as soon as this tab comes back.
        super.onResume();
        // 获取当前VO
        userModel = NykApplication.getInstance().getUserModel();
        if (userModel != null) {
            if (!StringUtil.isEmpty(userModel.getUserIcon())) {
                // Loads the icon URL into the avatar as a circle. An empty URL falls back to the
                // default icon instead.
                bitmapManage.getCircle(userModel.getUserIcon(), ivMineUserPhoto, 1);
            } else {
                ivMineUserPhoto.setImageResource(R.drawable.default_user_icron);
            }
            if (!StringUtil.isEmpty(userModel.getNickName())) {
                tv_mineUserName.setText(userModel.getNickName());
            } else {
                // Name fallback order is nickname, then phone, then the fixed text 顾客. For
                // example, an empty nickname with a phone set shows the phone, and both empty
                // shows 顾客.
                tv_mineUserName.setText(
                        TextUtils.isEmpty(userModel.getPhone()) ? "顾客" : userModel.getPhone());
            }
            tvMineZhiyin.setText("用户信息");
        } else {
            // Guest state shows the default avatar, 游客 as the name and 登录 on the action label.
            ivMineUserPhoto.setImageResource(R.drawable.default_user_icron);
            tv_mineUserName.setText("游客");
            tvMineZhiyin.setText("登录");
        }

        // Paired with onPageEnd in onPause, so analytics can time each visit to this page.
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * Records the entry's own event through the inherited pvFragmentCount and the aggregate
     * WoDe_All event, so per-entry and total taps can both be counted.
     */
    private void pvMineFragment(String event) {
        pvFragmentCount(event);
        MobclickAgent.onEvent(getActivity(), "WoDe_All");
    }

    @Override
    protected void loadVisableData() {
    }

    @Override
    protected void cancleRequest() {
    }

    @Override
    public void onOkClick() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
