/*
 * Shows account actions and routes to the password, about, feedback and login screens. onCreate
 * starts the Alibaba SDK asynchronously. onResume restores the bound shop nickname from the
 * "Brivazo" preferences and switches the bottom button between login and logout, depending on
 * whether the application holds a user model. The button's text then decides what a click does:
 * open LoginActivity, or clear the SDK session, the user model and the stored login fields.
 * Binding goes through the SDK login dialog, whose success callback saves the nickname that
 * onResume later reads.
 */
package com.brivazo.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.brivazo.components.ShareView;
import com.brivazo.models.ShareObject;
import com.taobao.tae.sdk.callback.InitResultCallback;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "SettingActivity";
    // 左上角返回按钮
    private ImageButton ibtnLeft = null;
    // 标题
    private TextView tvViewTitle = null;
    // 修改密码
    private RelativeLayout rlPsd = null;
    // 清理缓存
    private RelativeLayout rlClear = null;
    // 绑定淘宝用户
    private RelativeLayout rlTaobaoUser = null;
    // 淘宝用户昵称
    private TextView tvTaobaoName = null;
    // 分享
    private RelativeLayout rlShare = null;
    // 关于
    private RelativeLayout rlAbout = null;
    // 意见反馈
    private RelativeLayout rlFeedBack = null;
    // 微信公众号
    private RelativeLayout rlCopy = null;
    // 登出
    private Button btnLogout = null;
    // BrivaZo sp 文件
    private SharedPreferences sp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sp = getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
        // Initialisation runs asynchronously and its result is only logged; showLogin and logout
        // use the SDK without checking that it finished.
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "初始化成功");
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtil.w(TAG, "初始化异常");
            }
        });
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a non-empty stored nickname replaces the label, so an empty value leaves the
        // label's current text in place.
        String taobaoName = sp.getString("taobaoName", "");
        if (!StringUtil.isEmpty(taobaoName)) {
            tvTaobaoName.setText(taobaoName);
        }
        // The application's user model acts as the login flag: null hides the password entry and
        // turns the bottom button into a login button, whose text onClick later checks.
        if (((NykApplication) getApplication()).getUserModel() == null) {
            rlPsd.setVisibility(View.GONE);
            btnLogout.setText("登录");
        } else {
            rlPsd.setVisibility(View.VISIBLE);
            btnLogout.setText("退出当前账户");
        }
    }

    private void initViews() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("设置");
        rlPsd = (RelativeLayout) findViewById(R.id.rl_set_modify_psd);
        rlClear = (RelativeLayout) findViewById(R.id.rl_set_clear);
        rlTaobaoUser = (RelativeLayout) findViewById(R.id.rl_set_taobaoUser);
        tvTaobaoName = (TextView) findViewById(R.id.tv_set_taobaoName);
        rlShare = (RelativeLayout) findViewById(R.id.rl_mine_share);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_mine_about);
        rlFeedBack = (RelativeLayout) findViewById(R.id.rl_feed_back);
        rlCopy = (RelativeLayout) findViewById(R.id.rl_weixin_count_copy);
        btnLogout = (Button) findViewById(R.id.btn_set_close);
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        rlPsd.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        rlTaobaoUser.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedBack.setOnClickListener(this);
        rlCopy.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == rlPsd) {
            Intent intent=new Intent(SettingActivity.this,RestPswActivity.class);
            startActivity(intent);
        } else if (v == rlClear) {
            // 只提示，不做实际清理
            showToastShort("清理成功");
        } else if (v == rlTaobaoUser) {
            // 淘宝授权
            if ("绑定淘宝，便捷购物".equals(tvTaobaoName.getText().toString())) {
                showLogin();
            }

        } else if (v == rlShare) {
            ShareObject shareObject=new ShareObject();
            shareObject.setTitle("发现一个不错的应用");
            shareObject.setImageUrl("http://ww4.sinaimg.cn/square/006gqS2jgw1eyk6tqb8yjj3028028dfr.jpg");
            shareObject.setContent("这个应用不错哦！");
            shareObject.setDescription("这个应用不错哦！");
            shareObject.setTargetUrl("http://www.fashion-app.example");
            // ShareView receives the filled object through show; the title, image, content,
            // description and target link are all fixed values.
            ShareView shareView=new ShareView(SettingActivity.this);
            shareView.show(shareObject);
        } else if (v == rlAbout) {
            Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
            startActivity(intent);
        } else if (v == rlFeedBack) {
            Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
            startActivity(intent);
        } else if (v == rlCopy) {
            // Uses the older android.text ClipboardManager; setText replaces the clipboard
            // contents with the fixed account name.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("demo_official_account");
            showToastShort("微信公众号复制成功！");
        } else if (v == btnLogout) {
            // The branch depends on the button text set in onResume or after logout, so both
            // places must use the same literal.
            if("登录".equals(btnLogout.getText().toString())){
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            }else {
                // 登出
                logout();
                ((NykApplication) getApplication()).setUserModel(null);
                // logout() only starts the SDK logout; local state is cleared right away without
                // waiting for its callback. Each key is written as an empty string rather than
                // removed.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("loginName", "");
                editor.putString("psw", "");
                editor.putString("member_type","");
                editor.putString("member_id","");
                editor.putString("login_status","");
                editor.putString("token","");
                editor.commit();
                btnLogout.setText("登录");
                // third_login is read after the first commit. When it is set, it is cleared in a
                // second commit and the quick-login screen opens; otherwise the user stays here
                // facing a login button.
                boolean isThirdLogin=sp.getBoolean("third_login",false);
                if(isThirdLogin){
                    editor.putBoolean("third_login",false);
                    editor.commit();
                    Intent intent=new Intent(SettingActivity.this,QuickLoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 淘宝授权
     */
    public void showLogin() {
        // The dialog result arrives through the callback. On success the nickname is shown and
        // saved under taobaoName so onResume can restore it, while a failure or cancel is only
        // logged.
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(SettingActivity.this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                String name = session.getUser().nick;
                tvTaobaoName.setText(name);
                sp.edit().putString("taobaoName", name).commit();
                LogUtil.i(TAG, "欢迎" + session.getUser().nick + session.getUser().avatarUrl);
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtil.w(TAG, "授权取消" + i + s);
            }
        });

    }

    /**
     * 登出
     */
    public void logout() {
        // Only a successful SDK logout resets the label to the unbound prompt and blanks the
        // stored nickname. If it fails, both stay, and binding is blocked because the label no
        // longer shows the prompt.
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.logout(SettingActivity.this, new LogoutCallback() {
            @Override
            public void onFailure(int i, String s) {
                LogUtil.i(TAG, "登出失败");
            }

            @Override
            public void onSuccess() {
                LogUtil.w(TAG, "登出成功");
                tvTaobaoName.setText("绑定淘宝，便捷购物");
                sp.edit().putString("taobaoName", "").commit();
            }
        });
    }
}
