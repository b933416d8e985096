/*
 * Settings screen that routes every row and the bottom button to onClick, which picks an action by
 * checking which view was clicked. The image-cache size is measured and cleared on worker threads.
 * These threads post their results to mCacheHandler, which updates views on the main thread, and
 * each clear ends by measuring again. The Taobao nickname lives in sp: showLogin stores it, logout
 * blanks it, and onResume reads it back. onResume also sets the bottom button's label from the
 * application's user model, and onClick reads that label to choose between login and logout.
 */
package com.brivazo.activitys.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.login.LoginActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.ShareView;
import com.brivazo.components.eventbushelp.EventBusType;
import com.brivazo.components.eventbushelp.EventbusLogout;
import com.brivazo.fragments.CollocationFragment;
import com.brivazo.models.ShareObject;
import com.brivazo.myview.MyDialog;
import com.brivazo.utils.BitmapManage;
import com.brivazo.utils.NoLoginHelper;
import com.brivazo.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import com.renrelin.frame.utils.FileUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SettingActivity";

    /* 界面组件 */
    private ImageButton ibtnLeft = null;// 左边的按钮
    private TextView tvViewTitle = null;// 顶部标题

    /**
     * Hidden by onResume whenever the application has no user model.
     */
    private RelativeLayout rlPsd = null;// 修改密码
    private RelativeLayout rlClear = null;// 清除图片缓存
    private RelativeLayout rlTaobaoUser = null;// 淘宝账户
    /**
     * Its text doubles as state: onClick only starts Taobao login while it shows the unbound
     * prompt, which logout's success callback restores.
     */
    private TextView tvTaobaoName = null;// 淘宝账户名字
    private RelativeLayout rlShare = null; //分享
    private RelativeLayout rlAbout = null;
    private RelativeLayout rlFeedBack = null;
    private RelativeLayout rlCopy = null;

    /**
     * Its label is the state that onClick reads. onResume and the logout confirmation set it.
     */
    private Button btnLogout = null;// 退出登录
    private MyDialog myDialog; //弹出框

    private SharedPreferences sp = null;// 保存淘宝名字

    /**
     * Message codes that let mCacheHandler tell a size result from a finished delete.
     */
    private final int SHOW_CACHE = 1;
    private final int DELETE_CACHE = 2;
    private TextView mTvSettingPicCache; //图片缓存大小
    private ProgressDialog mDialog;
    private NoLoginHelper mNoLoginHelper;

    /**
     * 展示缓存
     */
    private void showCache() {
        // Runs off the main thread because it scans storage, and hands the result to the handler
        // because only the main thread may touch views. An exception is only printed, so the label
        // keeps its previous text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The size comes back as ready-made display text, so the handler sets it
                    // without formatting.
                    String cache = BitmapManage.getBitmapFromSDCardSize(SettingActivity.this);
                    Message message = new Message();
                    message.what = SHOW_CACHE;
                    message.obj = cache;
                    mCacheHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 删除缓存
     */
    private void deleteCache() {
        // Deletes the contents of the app file path, then signals DELETE_CACHE so the handler can
        // close the progress dialog that onClick opened before calling this.
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.renrelin.frame.utils.FileUtils.delAllFile(new File(FileUtils.getAppFilePath(SettingActivity.this)));
                Message message = new Message();
                message.what = DELETE_CACHE;
                mCacheHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * 图片缓存大小的修改
     */
    Handler mCacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_CACHE) {
                String cache = (String) msg.obj;
                mTvSettingPicCache.setText(cache);
            }
            // After a delete the size is measured again, so the label shows what remains rather
            // than the old value.
            if (msg.what == DELETE_CACHE) {
                dismissProgress();
                showToastShort("清理成功");
                showCache();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mNoLoginHelper = new NoLoginHelper(this);
        // The same "Brivazo" file holds "taobaoName"; showLogin and logout write the key that
        // onResume reads.
        sp = getSharedPreferences("Brivazo", MODE_PRIVATE);
        // Built once and reused for every logout confirmation.
        myDialog = new MyDialog(SettingActivity.this, R.style.dialog);
        initViews();
        initEvents();
        // First measurement when the screen opens. Later ones follow each clear.
        showCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored name, the default or the value logout writes, leaves the label
        // untouched.
        String taobaoName = sp.getString("taobaoName", "");
        if (!StringUtil.isEmpty(taobaoName)) {
            tvTaobaoName.setText(taobaoName);
        }

        // No user model means signed out. The password row is hidden and the button reads "登录", so
        // a click opens LoginActivity instead of the confirmation dialog.
        if (((NykApplication) this.getApplication()).getUserModel() == null) {
            rlPsd.setVisibility(View.GONE);
            btnLogout.setText("登录");
        } else {
            rlPsd.setVisibility(View.VISIBLE);
            btnLogout.setText("退出当前账户");
        }
    }

    /**
     * Left empty: this screen reads no intent extras.
     */
    @Override
    protected void initIntentData() {

    }

    /**
     * Left empty; onCreate calls the no-argument initViews below instead.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {


    }

    /**
     * Must run before initEvents and onResume, which both use these fields.
     */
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

        mTvSettingPicCache = (TextView) findViewById(R.id.tv_setting_pic_cache);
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
    protected void loadData() {
    }

    @Override
    protected void cancleRequest() {
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference against the fields filled in initViews.
        if (view == ibtnLeft) {
            finish();
        } else if (view == rlPsd) {
            // Three outcomes: signed out shows the not-logged-in dialog, a stored third_login flag
            // blocks the change with a toast, and otherwise RestPswActivity opens.
            if (!NykApplication.getInstance().isNYKLogin()) {
                new NoLoginHelper(this).showMydialog();
            } else {
                boolean isThird = SharedPreferencesUtils.getBoolean(NykApplication.getInstance(), "third_login", false);
                if (isThird) {
                    showToastShort("只有注册会员才可以修改！");
                } else {
                    Intent intent = new Intent(this, RestPswActivity.class);
                    startActivity(intent);
                }
            }

        } else if (view == rlClear) {
            // The progress dialog is shown before the worker starts. The handler's DELETE_CACHE
            // branch dismisses it.
            showProgress();
            deleteCache();
        } else if (view == rlTaobaoUser) {
            // Login starts only while the label shows the unbound prompt. Once a nickname is
            // shown, clicks on this row do nothing.
            if ("绑定淘宝，便捷购物".equals(tvTaobaoName.getText().toString())) {
                showLogin();
            }
        } else if (view == rlShare) {
            // A fresh share object with fixed text and links is built on each click.
            ShareObject shareObject = new ShareObject();
            shareObject.setTitle("发现一个不错的应用");
            shareObject.setImageUrl("http://static.app.example:8080/logo.png");
            shareObject.setContent("这个应用不错哦！");
            shareObject.setDescription("这个应用不错哦！");
            shareObject.setTargetUrl("http://www.app.example");
            ShareView shareView = new ShareView(SettingActivity.this);
            shareView.show(shareObject);
        } else if (view == rlAbout) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (view == rlFeedBack) {
            if (NykApplication.getInstance().isNYKLogin()) {
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
            } else {
                mNoLoginHelper.showMydialog();
            }
        } else if (view == rlCopy) {// 复制微信公众号
            ((ClipboardManager) getSystemService("clipboard")).setText("example_wechat_account");
            showToastShort("微信公众号复制成功！");
        } else if (view == btnLogout) {// 退出登录
            // The label set by onResume or by the confirmation decides whether this click logs in
            // or asks to log out.
            if ("登录".equals(btnLogout.getText().toString())) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                // The listener below runs only when the user confirms in the two-button dialog.
                myDialog.show();
                myDialog.showTwoBtn();
                myDialog.setMessage(this.getResources().getString(
                        R.string.make_sure_exit_app));
                myDialog.OnSure(new MyDialog.DialogSureListener() {

                    @Override
                    public void OnSureClick(View v) {
                        // The Taobao logout is asynchronous, so the local sign-out below goes
                        // ahead without waiting for its callback. It clears the user model, blanks
                        // the stored session keys, posts two events for other listeners, and
                        // closes the screen.
                        logout();
                        ((NykApplication) SettingActivity.this.getApplication()).setUserModel(null);
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "member_type", "");
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "member_id", "");
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "token", "");
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "sourceOpenId", "");
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "nickName", "");
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "userIcon", "");
                        btnLogout.setText("登录");
                        EventBus.getDefault().post(new EventBusType(true));
                        EventBus.getDefault().post(new EventbusLogout(true));
                        // Resets the save_private preference to "0" as part of sign-out.
                        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "save_private", "0");
                        finish();
                        // finish() does not return early, so this static flag is still set after
                        // the screen is asked to close.
                        CollocationFragment.isChangeClass = true;
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the SDK's CallbackContext so the login flow started in
        // showLogin can deliver its callback.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 淘宝授权登录
     */
    public void showLogin() {
        // 获取service
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        // On success the nickname is shown and saved with commit, which writes at once, so the
        // next onResume finds it. A failure or cancel is only logged and the label stays as it
        // was.
        loginService.showLogin(this, new LoginCallback() {

            public void onSuccess(Session session) {
                String taobaoName = session.getUser().nick;
                tvTaobaoName.setText(taobaoName);
                sp.edit().putString("taobaoName", taobaoName).commit();
                LogUtil.e(TAG, "欢迎" + session.getUser().nick
                        + session.getUser().avatarUrl);
            }


            public void onFailure(int code, String message) {
                LogUtil.e(TAG, "授权取消" + code + message);
            }
        });
    }

    /**
     * 淘宝登出
     */
    public void logout() {
        // 获取service
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        // On success the label returns to the unbound prompt and an empty name is stored, so
        // onResume leaves the label alone. On failure only a log line is written and the stored
        // name is kept.
        loginService.logout(this, new LogoutCallback() {

            public void onFailure(int code, String msg) {
                LogUtil.i(TAG, "登出失败");
            }


            public void onSuccess() {
                LogUtil.w(TAG, "登出成功");
                tvTaobaoName.setText("绑定淘宝，便捷购物");
                sp.edit().putString("taobaoName", "").commit();
            }
        });
    }

}
