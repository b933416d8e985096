/*
 * Holds the process-wide state that the rest of the app reads through the static instance: the
 * logged-in user, the server token, a shared HTTP client, the bitmap loader and the activity stack
 * manager. onCreate must run before any getInstance call, because it sets the instance and builds
 * the shared objects. The user, token, main activity and update address stay null until a caller
 * sets them.
 */
package com.brivazo.components;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.brivazo.models.UserModel;
import com.brivazo.utils.BitmapManage;
import com.renrelin.frame.DBUtils.BaseDBHelper;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.concurrent.TimeUnit;

import nyk.gf.com.nyklib.activity.BaseActivityManager;
import nyk.gf.com.nyklib.fresco.FConfigConstants;
import okhttp3.OkHttpClient;

/**
 * 应用：保存登录用户、服务器令牌、共享的网络客户端、图片管理和界面栈
 */
public class NykApplication extends Application {

    /**
     * Assigned in onCreate, so it is null before the framework creates the application.
     */
    private static NykApplication instance;

    private BitmapManage bitmapManage;
    private OkHttpClient okhttpClient;
    private BaseActivityManager baseActivityManager;
    private UserModel userModel;
    private String tokenVal;
    private Handler handler;
    private Activity mainGroup;
    /** 正在下载新版本 */
    private boolean download;
    private String updateUrl;

    public static NykApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before anything opens the database, so the base helper uses this app's file name.
        BaseDBHelper.DATABASE_NAME = "brivazo.db";
        // Fresco must be initialized before any drawee view is built, such as the ones
        // ScrollPagerView creates.
        Fresco.initialize(this, FConfigConstants.getImagePipelineConfig(this));
        bitmapManage = new BitmapManage(this);
        // One client shared by the whole app, with 15 seconds to connect and 20 seconds to read
        // each response.
        okhttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        baseActivityManager = BaseActivityManager.getInstance();
    }

    public BitmapManage getBitmapManage() {
        return bitmapManage;
    }

    public OkHttpClient getOkhttpClient() {
        return okhttpClient;
    }

    public BaseActivityManager getBaseActivityManager() {
        return baseActivityManager;
    }

    public String getTokenVal() {
        return tokenVal;
    }

    public void setTokenVal(String tokenVal) {
        this.tokenVal = tokenVal;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /** 已登录：内存中有用户 */
    public boolean isNYKLogin() {
        // Only the user field decides login state; the token is not consulted.
        return userModel != null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Activity getMainGroup() {
        return mainGroup;
    }

    public void setMainGroup(Activity mainGroup) {
        this.mainGroup = mainGroup;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
