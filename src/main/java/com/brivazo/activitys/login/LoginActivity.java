/*
 * Presents a login screen that signs a member in with an account name and MD5-hashed password, or
 * through QQ, WeChat or Weibo authorization. Both paths end in NykController, which answers
 * through mHandler. A TASK_LOGIN or TASK_THIRD_LOGIN message carries a ResultInfo whose data JSON
 * is parsed into a UserModel. That model is saved to SharedPreferences and the application object,
 * announced with an EventBus post, and then the screen closes. Third-party sign-in runs SDK
 * authorization, then a profile fetch, then thirdLogin with a first-time flag kept per platform.
 * onActivityResult must forward results to the Weibo SsoHandler and UMShareAPI, or those flows
 * never finish.
 */
package com.brivazo.activitys.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.register.RegisterActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventBusType;
import com.brivazo.controller.NykController;
import com.brivazo.entity.SinaUserInfo;
import com.brivazo.fragments.CollocationFragment;
import com.brivazo.models.UserInfo;
import com.brivazo.models.UserModel;
import com.brivazo.utils.AccessTokenKeeper;
import com.brivazo.utils.SharedPreferencesUtils;
import com.brivazo.utils.UrlUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;

import nyk.gf.com.nyklib.bean.ResultInfo;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * 功能描述：用户直接登录界面
 *
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "LoginActivity";
    private ImageButton ibtnBack = null;
    private TextView tvViewTitle = null;
    private EditText etLoginUsername = null;
    private EditText etLoginPassword = null;
    private Button btnLoginZhuce = null;
    private Button btnLoginDenglu = null;
    private Button btnLoginTengxun = null;
    private Button btnLoginWeibo = null;
    private Button btnLoginWeixin = null;
    private Button btnLoginActivityAgreement = null;
    private Button btnLoginActivityForgetpsd = null;
    /**
     * Built in onCreate with mHandler, so every login result comes back as a message to that
     * handler rather than as a return value.
     */
    private NykController nykController;
    private SharedPreferences mSp = null;
    private UserModel userModel;
    private Gson mGson;
    /**
     * Passed with SINA_APP_KEY and SCOPE into the AuthInfo that sinaLogin builds for each Weibo
     * authorization.
     */
    public static final String REDIRECT_URL = "http://www.sina.com";

    private final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    /**
     * Comma-separated list of permissions requested in the Weibo authorization.
     */
    private final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    // 微博 SSO 授权对象
    private SsoHandler ssoHandler = null;
    /**
     * Only sinaLogin sets this to 2. onActivityResult checks it to route one result into
     * ssoHandler, then resets it to 0 so later results, such as registration, are not fed to the
     * SSO handler.
     */
    private int loginType = 0;
    private UMShareAPI mShareAPI = null;

    @SuppressWarnings("HandlerLeak")
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:// 请求失败
                    // A failure message without an object falls back to the generic network text;
                    // otherwise the object's toString is shown.
                    if (msg.obj == null) {
                        showToastShort("网络有问题");
                    } else {
                        showToastShort(msg.obj.toString());
                    }
                    break;
                case NykController.TASK_LOGIN:// 请求登录成功
                    // The cast relies on the controller putting a ResultInfo into obj for this
                    // code.
                    ResultInfo resultInfo = (ResultInfo) msg.obj;
                    LoginSuccessSaveUserMsg(resultInfo);
                    break;
                case NykController.TASK_THIRD_LOGIN:// 第三方登录成功
                    // The whole Message is passed on, and the cast to ResultInfo happens inside
                    // thirdLoginSaveUserMsg.
                    thirdLoginSaveUserMsg(msg);
                    break;
            }
            return true;
        }
    });

    /**
     * Request code used to start RegisterActivity; onActivityResult closes this screen when that
     * request returns with a non-null intent.
     */
    public static final int REGISTER_STATUS = 0x03;// 注册状态码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mShareAPI = UMShareAPI.get(this);
        mSp = getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
        initViews();
        initEvents();
        mGson = new Gson();
        // The controller is created last, after the views and mGson exist, and posts all its
        // results to mHandler.
        nykController = new NykController(this, mHandler);
    }

    /**
     * Binds the header and form widgets. It must run before initEvents, which attaches listeners
     * to these same fields.
     */
    private void initViews() {
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_view_left);
        ibtnBack.setVisibility(View.VISIBLE);
        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("登录");

        etLoginUsername = (EditText) findViewById(R.id.et_login_activty_user_name);
        etLoginPassword = (EditText) findViewById(R.id.et_login_activty_psd);
        btnLoginZhuce = (Button) findViewById(R.id.btn_login_activity_register);
        btnLoginDenglu = (Button) findViewById(R.id.btn_login_activity_login);
        btnLoginTengxun = (Button) findViewById(R.id.btn_login_tengxun);
        btnLoginWeibo = (Button) findViewById(R.id.btn_login_weibo);
        btnLoginWeixin = (Button) findViewById(R.id.btn_login_weixin);
        btnLoginActivityAgreement = (Button) findViewById(R.id.btn_login_activity_agreement);
        btnLoginActivityForgetpsd = (Button) findViewById(R.id.btn_login_activity_forgetpsd);

    }

    private void initEvents() {
        ibtnBack.setOnClickListener(this);
        btnLoginZhuce.setOnClickListener(this);
        btnLoginDenglu.setOnClickListener(this);
        btnLoginTengxun.setOnClickListener(this);
        btnLoginWeibo.setOnClickListener(this);
        btnLoginWeixin.setOnClickListener(this);
        btnLoginActivityAgreement.setOnClickListener(this);
        btnLoginActivityForgetpsd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnBack) {// 返回键
            finish();
        } else if (v == btnLoginZhuce) {// 注册
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent, REGISTER_STATUS);
        } else if (v == btnLoginDenglu) {// 登录
            String loginname = etLoginUsername.getText().toString();

            // The account is checked before the password. With both fields empty, only the account
            // message appears and no request is sent.
            if (StringUtil.isEmpty(loginname)) {
                showToastShort("账号不能为空！");
            } else {
                String psw = etLoginPassword.getText().toString();
                if (StringUtil.isEmpty(psw)) {
                    showToastShort("密码不能为空！");
                } else {
                    // The password is hashed with UrlUtil.getMD5 before sending.
                    // LoginSuccessSaveUserMsg later recomputes the same hash from the field to
                    // store it.
                    nykController.login("login", loginname, UrlUtil
                            .getMD5(psw));
                }
            }
        } else if (v == btnLoginTengxun) {// QQ授权登录
            onClickAuth(SHARE_MEDIA.QQ);
            pvActivityCount("QQ_Login");
        } else if (v == btnLoginWeibo) {// 新浪授权登录
            pvActivityCount("WeiBo_Login");
            sinaLogin();
        } else if (v == btnLoginWeixin) {// 微信授权登录
            pvActivityCount("Weixin_Login");
            onClickAuth(SHARE_MEDIA.WEIXIN);
        } else if (v == btnLoginActivityAgreement) {// 用户协议
            Intent intent = new Intent(this, AgreementActivity.class);
            intent.putExtra("title", "用户协议");
            // The agreement page is handed over as an asset file URL with a title in the extras.
            intent.putExtra("url", "file:///android_asset/htmls/user_agreement.htm");
            startActivity(intent);
        } else if (v == btnLoginActivityForgetpsd) {// 忘记密码
            Intent intent = new Intent(this, ForgotPswActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The BaseActivity hooks below are left empty; this activity does its setup in onCreate
     * through the private initViews and initEvents.
     */
    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void cancleRequest() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (loginType == 2) {
            loginType = 0;
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
            }

        }
        // A registration that returns data also closes this screen. Execution still continues to
        // the Umeng forwarding below.
        if (requestCode == REGISTER_STATUS) {
            if (intent == null) {
                return;
            } else {
                //注册返回后关闭登录页
                finish();
            }
        }
        // UMShareAPI needs the activity result to complete the QQ and WeChat authorization started
        // in onClickAuth.
        mShareAPI.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 第三方登录成功之后，保存用户信息
     *
     * @param msg
     */
    private void thirdLoginSaveUserMsg(Message msg) {

        ResultInfo info = (ResultInfo) msg.obj;

        UserInfo userInfo = mGson.fromJson(info.getData(), UserInfo.class);
        userModel = userInfo.getData();
        //保存返回的用户信息
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "member_type", userModel.getMember_type());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "member_id", userModel.getMember_id());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "token", userModel.getToken());
        SharedPreferencesUtils.saveBoolean(NykApplication.getInstance(), "third_login", true);
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "sourceOpenId", userModel.getSourceOpenId());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "nickName", userModel.getNickName());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "userIcon", userModel.getUserIcon());

        // userName is copied from nickName only after the preferences are written, so only the
        // in-memory model carries it.
        userModel.setUserName(userModel.getNickName());

        NykApplication.getInstance().setUserModel(userModel);

        //通知刷新 EventBus
        EventBusType eventBusType = new EventBusType(true);
        EventBus.getDefault().post(eventBusType);

        finish();
        showToastShort(R.string.login_success);
        CollocationFragment.isChangeClass = true;

    }

    /**
     * 设置登录成功的状态，并且保存用户信息
     *
     * @param info 返回的用户的信息
     */
    private void LoginSuccessSaveUserMsg(ResultInfo info) {

        UserInfo userInfo = mGson.fromJson(info.getData(), UserInfo.class);
        userModel = userInfo.getData();

        userModel.setLoginName(etLoginUsername.getText().toString());
        userModel.setPsw(UrlUtil.getMD5(etLoginPassword.getText().toString()));
        userModel.setUserName(userModel.getNickName());
        //保存返回的用户信息
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "loginName", userModel.getLoginName());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "psw", userModel.getPsw());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "member_type", userModel.getMember_type());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "member_id", userModel.getMember_id());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "login_status", userModel.getLogin_status());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "token", userModel.getToken());
        // Marks the stored session as password-based, the counterpart of the true value written by
        // thirdLoginSaveUserMsg.
        SharedPreferencesUtils.saveBoolean(NykApplication.getInstance(), "third_login", false);
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "nickName", userModel.getNickName());
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "phone", userModel.getPhone());

        ((NykApplication) getApplication()).setUserModel(userModel);

        //通知刷新 EventBus
        EventBusType eventBusType = new EventBusType(true);
        EventBus.getDefault().post(eventBusType);

        finish();
        showToastShort(R.string.login_success);
        CollocationFragment.isChangeClass = true;

    }

    /**
     * 新浪微博登录
     */
    private void sinaLogin() {
        loginType = 2;
        AuthInfo authInfo = new AuthInfo(this, SINA_APP_KEY,
                REDIRECT_URL, SCOPE);
        ssoHandler = new SsoHandler(this, authInfo);
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(final Bundle values) {
                Oauth2AccessToken accessToken = Oauth2AccessToken
                        .parseAccessToken(values);
                LogUtil.e("LoginActivitylogin=============方法", "成功");
                // With an invalid session the code only reads the code value, so no toast or
                // request follows.
                if (accessToken.isSessionValid()) {
                    // 保存 Token
                    AccessTokenKeeper.writeAccessToken(NykApplication.getInstance(),
                            accessToken);
                    // 获取到了 access_token 将进行下一步操作
                    String uid = values.getString("uid");
                    String access_token = values.getString("access_token");
                    // Builds the profile request from the callback values. For example, token abc
                    // and uid 123 give users/show.json?access_token=abc&uid=123.
                    String url = "https://api.weibo.com/2/users/show.json?access_token=" + access_token + "&uid=" + uid;

                    getWeiBoUserMsg(uid, url);
                } else {
                    // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                    String code = values.getString("code");
                }
            }

            @Override
            public void onCancel() {
                LogUtil.e("LoginActivitylogin=============", "取消");
                showToastShort("操作取消！");

            }

            @Override
            public void onWeiboException(WeiboException e) {
                LogUtil.e("LoginActivitylogin=============", e.getMessage());
            }
        });

    }

    /**
     * 第三方授权登陆
     *
     * @param share_media
     */
    public void onClickAuth(SHARE_MEDIA share_media) {
        // Used for QQ and WeChat. A successful authorization goes to umAuthListener, which then
        // fetches the profile into umGetUserInfoListener.
        mShareAPI.doOauthVerify(this, share_media, umAuthListener);
    }

    /**
     * 第三方登陆服务需要
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Authorization alone supplies no profile, so a second SDK call fetches the user info
            // needed for thirdLogin.
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, umGetUserInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消登录", Toast.LENGTH_SHORT).show();
        }
    };

    private UMAuthListener umdelAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "delete Authorize succeed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "delete Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "delete Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 用于获取用户的个人信息的回调
     */
    private UMAuthListener umGetUserInfoListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                String openId = "";//第三方平台的openid
                String nickName = "";//第三方平台的昵称
                String userIcon = "";//第三方平台的用户ICON URL
                LogUtil.d("userinfomsg", data.toString());

                openId = data.get("openid");
                nickName = data.get("screen_name");
                userIcon = data.get("profile_image_url");
                // 取不到时改用 nickname / headimgurl 字段
                if (nickName == null) {
                    if (data.get("nickname") != null) {
                        nickName = data.get("nickname");
                    }
                }
                if (userIcon == null) {
                    if (data.get("headimgurl") != null) {
                        userIcon = data.get("headimgurl");
                    }
                }
                // When no icon value was found, a fixed default avatar URL is sent instead.
                if(StringUtil.isEmpty(userIcon)){
                    userIcon = "http://www.shop.example/upload/head/default.png";
                }

                // The first login per platform sends "1" and sets the saved flag; later logins
                // send "0". The flag is written before the request, whatever its outcome. Every
                // platform other than QQ shares the wxLogined flag.
                if (platform == SHARE_MEDIA.QQ) {
                    boolean qqLogined = SharedPreferencesUtils.getBoolean(NykApplication.getInstance(), "qqLogined", false);
                    if (qqLogined) {
                        //已经登录过,直接发送第三方登录请求
                        nykController.thirdLogin("0", openId, nickName, userIcon);
                    } else {
                        //是第一次登录QQ
                        SharedPreferencesUtils.saveBoolean(NykApplication.getInstance(), "qqLogined", true);
                        nykController.thirdLogin("1", openId, nickName, userIcon);
                    }
                } else {
                    boolean wxLogined = SharedPreferencesUtils.getBoolean(NykApplication.getInstance(), "wxLogined", false);
                    if (wxLogined) {
                        //已经登录过,直接发送第三方登录请求
                        nykController.thirdLogin("0", openId, nickName, userIcon);
                    } else {
                        //是第一次登录微信
                        SharedPreferencesUtils.saveBoolean(NykApplication.getInstance(), "wxLogined", true);
                        nykController.thirdLogin("1", openId, nickName, userIcon);
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    /**
     * 通过新浪微博的id 进行登录
     *
     * @param openId 新浪微博的id
     */
    private void getWeiBoUserMsg(final String openId, String url) {

        final long timeStart = System.currentTimeMillis();
        // 构建请求
        Request request = new Request.Builder().url(url).build();

        Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "onError==" + e.getMessage());
                showToastShort("对不起，登陆失败，请稍候重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String json;
                // Both branches read the body the same way; only the log label tells a cached
                // response from a network one.
                if (response.cacheResponse() != null) {
                    json = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "cache---" + json);
                } else {
                    json = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "network---" + json);
                }
                try {
                    // Guards against mGson being unset, since this callback can run independently
                    // of onCreate's ordering.
                    if (mGson == null) {
                        mGson = new Gson();
                    }
                    SinaUserInfo userInfo = mGson.fromJson(json, SinaUserInfo.class);
                    String nickName = userInfo.getName();
                    String userIcon = userInfo.getAvatar_hd();
                    if(StringUtil.isEmpty(userIcon)){
                        userIcon = "http://www.shop.example/upload/head/default.png";
                    }

                    boolean sinaLogined = SharedPreferencesUtils.getBoolean(NykApplication.getInstance(), "sinaLogined", false);
                    if (sinaLogined) {
                        //已经登录过,直接发送第三方登录请求
                        nykController.thirdLogin("0", openId, nickName, userIcon);
                    } else {
                        //是第一次登录新浪微博
                        SharedPreferencesUtils.saveBoolean(NykApplication.getInstance(), "sinaLogined", true);
                        nykController.thirdLogin("1", openId, nickName, userIcon);
                        // The elapsed time is logged only on the first-login branch. It is
                        // measured from timeStart, taken before the request was built.
                        long timeEnd = System.currentTimeMillis();
                        LogUtil.e(TAG, "响应时间为" + String.valueOf(timeEnd - timeStart) + "ms");

                    }
                } catch (Exception e) {
                    // Catches failures in JSON parsing, including a null userInfo from an empty
                    // body, as well as failures in the thirdLogin call.
                    showToastShort("对不起，登陆失败，请稍候重试！");
                }


            }
        });

    }

}
