/*
 * Hosts the bottom tab bar and shows one embedded activity's window at a time inside
 * contentLayout. onCreate builds the tab bar and shows the first tab's page. It then registers its
 * Handler and itself with the application object, so other screens can switch tabs or close the
 * group by message, and runs a background version check against the server. Tab clicks map an
 * index to a name and an activity class for start(), which reuses a cached decor view per name or
 * starts a new embedded activity through the LocalActivityManager.
 */
package com.brivazo.activitys;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.brivazo.components.TabBar;
import com.brivazo.utils.UrlUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类描述：  主Activity Group类
 * 功能描述：  主Activity Group类
 */
public class MainActivityGroup extends ActivityGroup implements TabBar.OnClickTabBarListener {
    private static final String TAG = "MainActivityGroup";

    /**
     * Gates both the back-key prompt and the dialog's confirm action; while false, neither closes
     * the app.
     */
    private boolean isExitApp = false;

    private LinearLayout contentLayout = null;
    private TabBar tabBar = null;
    /**
     * Cache of embedded activity windows, keyed by the name passed to start() rather than by
     * class.
     */
    private HashMap<String, View> activityMap = null;

    private SharedPreferences sharedPreferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_tab_activity);

        sharedPreferences = getSharedPreferences("Brivazo", Context.MODE_PRIVATE);


        activityMap = new HashMap<String, View>();

        NykApplication customdApp = (NykApplication) getApplication();

        initViews();

        // The handler and group are handed over after initViews, so the tab bar they act on
        // already exists.
        customdApp.setHandler(mHandler);
        customdApp.setMainGroup(this);

        new LoadDataTask().execute("");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //主内容框
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        //底部菜单栏
        tabBar = (TabBar) findViewById(R.id.footer_layout);

        //设置底部菜单事件
        tabBar.setOnClickTabBarListener(this);

        // The labels and both icon arrays must share one order: position i defines tab i, which
        // onClick maps to a screen.
        String[] activityNams = {"精选", "单品", "搭配", "发现", "我的"};
        int[] normalBitmapIds = {R.drawable.favo2, R.drawable.item2, R.drawable.group2, R.drawable.search2, R.drawable.mine2};

        //设置底部菜单文字颜色
        tabBar.setSelectTextColor(Color.parseColor("#01b4ca"));
        tabBar.setNormalTextColor(Color.parseColor("#7e7e7e"));

        //添加Tab栏
        tabBar.addItem(normalBitmapIds,
                new int[]{R.drawable.favo1, R.drawable.item1, R.drawable.group1, R.drawable.search1, R.drawable.mine1},
                activityNams);

        //默认选择第一个菜单
        tabBar.selectIndex(0);

        //初始化显示第一个菜单的Activity
        start("HandpickActivity", HandpickActivity.class);
    }

    /**
     * 启动Activity
     *
     * @param activityName
     * @param clz
     */
    public void start(String activityName, Class<?> clz) {
        Intent intent = new Intent(this, clz);
        // When CLEAR_TOP is set, LocalActivityManager destroys and recreates an existing activity
        // with the same id; this is what gives SingleActivity and MineActivity a fresh instance on
        // each visit.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // After this lookup, the content area holds exactly this one view; the previous view is
        // detached, not destroyed, so cached tabs keep their state.
        View v = activityMap.get(activityName);
        // SingleActivity and MineActivity are always started fresh under their tab name, so they
        // rebuild on every visit. Other tabs are started once and then reused from the map.
        if (v == null || "SingleActivity".equals(activityName) || "MineActivity".equals(activityName)) {
            v = getLocalActivityManager().startActivity(activityName, intent).getDecorView();
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            //存放所有Activity View
            activityMap.put(activityName, v);
        }

        //移除旧的View
        contentLayout.removeAllViews();
        //添加视图
        contentLayout.addView(v);
    }

    /**
     * 底部菜单点击事件
     *
     * @param v
     * @param selectIndex
     */
    @Override
    public void onClick(View v, int selectIndex) {
        switch (selectIndex) {
            case 0: //精选
                start("HandpickActivity", HandpickActivity.class);
                break;
            case 1: //单品
                start("SingleActivity", SingleActivity.class);
                break;
            case 2: //搭配
                start("CollocationActivity", CollocationActivity.class);
                break;
            case 3: //发现
                // Name and class differ here: the cache key is FindActivity, while
                // DressSchoolActivity is what runs.
                start("FindActivity", DressSchoolActivity.class);
                break;
            case 4: //我的
                start("MineActivity", MineActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is passed on to the superclass whether or not the prompt is shown.
        if (isExitApp && keyCode == KeyEvent.KEYCODE_BACK) {
            exitAppAlert();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出应用提示框
     */
    public void exitAppAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");

        if (isExitApp) {
            builder.setMessage("确定要退出吗？");
        }

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isExitApp) {
                    //退出APP
                    closeApp();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 退出应用
     */
    private void closeApp() {
        finish();
        // Killing the process right after finish ends everything in it at once, including the
        // embedded activities and pending tasks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Values 1 to 4 are ignored; any value not matched below selects tab what-2, so 5
            // selects tab 3 and 6 selects tab 4.
            if (msg.what > 0 && msg.what < 5) { //1~4 不处理

            } else if (msg.what == 101) { //退出APP
                MainActivityGroup.this.finish();
            } else if (msg.what == 4097) {
                tabBar.selectIndex(2);
            } else if (msg.what == 65552) {
                tabBar.selectIndex(0);
            } else { //根据消息值切换Tab
                tabBar.selectIndex(msg.what - 2);
            }
        }
    };

    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String requestUrl = "/system.ashx?";
            HttpParam httpParam = UrlUtil.getApiUrl(MainActivityGroup.this, requestUrl);
            return HttpManage.doHttpStr(MainActivityGroup.this, httpParam);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject resultJson = new JSONObject(result);

                    // Throws when the response has no user object; the catch then skips the
                    // version check and only logs.
                    resultJson.getJSONObject("user");

                    JSONObject dataJson = resultJson.getJSONObject("data");
                    //服务端版本
                    String serverVersion = dataJson.getString("version");
                    //当前App版本
                    String currVersion = DeviceUtil.getAppVesionName(MainActivityGroup.this);
                    // Any string difference triggers the prompt, not only a higher server version;
                    // a missing version or url key throws and is only logged.
                    if (!currVersion.equals(serverVersion)) {
                        AlertDialogUtil.showDialog(MainActivityGroup.this, "发现新版本", "现在去更新？", new VersionLisenter(dataJson.getString("url")));
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
    }

    private class VersionLisenter implements DialogInterface.OnClickListener {
        private String url = null;

        public VersionLisenter(String url) {
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Opens the server-provided url with ACTION_VIEW, leaving the download to whatever app
            // handles that link.
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }
}
