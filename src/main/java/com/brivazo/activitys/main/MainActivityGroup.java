/*
 * Hosts the app's bottom-tab shell: child activities started through start are embedded by the
 * local activity manager, and their decor views are cached by key and swapped into one content
 * layout. onCreate builds the TabBar and gives the application object this group and a Handler, so
 * other screens can switch tabs or close the shell by sending a message. onCreate also registers
 * for EventBus events and connectivity broadcasts, and onDestroy undoes both and releases the
 * download-service binding. The back key uses a press-twice-within-two-seconds exit.
 */
package com.brivazo.activitys.main;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivazo.BroadCast.ConnectionChangeReceiver;
import com.brivazo.R;
import com.brivazo.activitys.versionupdate.DownloadService;
import com.brivazo.components.NykApplication;
import com.brivazo.components.TabBar;
import com.brivazo.components.eventbushelp.EventbusLogout;
import com.brivazo.utils.UpdateVersionUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MainActivityGroup extends ActivityGroup implements
		TabBar.OnClickTabBarListener {

	private static final String TAG = MainActivityGroup.class.getSimpleName();

	/**
	 * When true, a back press also shows a confirmation dialog, and its positive button kills the
	 * process.
	 */
	private boolean isExitApp = false;

	private LinearLayout contentLayout = null;

	private TabBar tabBar = null;
	private HashMap<String, View> activityMap = null;
	private SharedPreferences sharedPreferences = null;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	private NykApplication app;
	private UpdateVersionUtils mUpdateVersionUtils;
	private ConnectionChangeReceiver myReceiver;// 网络广播接收器

	/**
	 * 底部tab切换及关闭页面的Handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message codes 1 to 4 are ignored; 101 and both hex codes are at least 5, so they
			// pass this check.
			if (msg.what <= 0 || msg.what >= 5) {
				if (msg.what == 101) {
					finish();
				} else if (msg.what == 0x00001001) {
					tabBar.selectIndex(2);
				}
				// 跳转到首页
				else if (msg.what == 0x00010010) {
					tabBar.selectIndex(0);
				} else {
					// Other codes map to a tab index by subtracting 2: for example, what 5 selects
					// index 3 and what 6 selects index 4.
					tabBar.selectIndex(msg.what - 2);
				}
			}
		}
	};
	/**
	 * Set by conn's callbacks; onDestroy reads both to decide whether to unbind and whether to
	 * stop the service.
	 */
	private DownloadService.DownloadBinder binder;
	private boolean isBinded;

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;

			System.out.println("服务启动!!!");

			isBinded = true;

			// 开始服务，检查最新版本
			binder.start();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_tab_activity);

		app = (NykApplication) getApplication();
		sharedPreferences = getSharedPreferences("Brivazo",
				Context.MODE_PRIVATE);
		activityMap = new HashMap<String, View>();

		NykApplication customdApp = (NykApplication) this
				.getApplication();

		// 初始化控件
		initViews();
		// Handler定义在application,因而无论在哪个位置跳转底部tab，只需将tab的id发至Handler即可
		customdApp.setHandler(mHandler);

		// Exposes this group through the application object alongside the Handler.
		customdApp.setMainGroup(MainActivityGroup.this);

		mUpdateVersionUtils = new UpdateVersionUtils(MainActivityGroup.this);

		// Paired with the unregister in onDestroy; without it, onEventMainThread never receives
		// logout events.
		EventBus.getDefault().register(this);

		// 注册广播
		registerReceiver();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		tabBar = (TabBar) findViewById(R.id.footer_layout);
		tabBar.setOnClickTabBarListener(this);

		String[] activityNams = { "精选", "单品", "搭配", "发现", "我的" };

		int normalBitmapIds[] = new int[] { R.drawable.favo2,
				R.drawable.item2, R.drawable.group2, R.drawable.search2,
				R.drawable.mine2 };

		tabBar.setSelectTextColor(Color.parseColor("#01b4ca"));
		tabBar.setNormalTextColor(Color.parseColor("#7e7e7e"));

		int selectBitmapIds[] = new int[] {
				// 精选
				R.drawable.favo1,
				// 单品
				R.drawable.item1,
				// 搭配
				R.drawable.group1,
				// 发现
				R.drawable.search1,
				// 我的
				R.drawable.mine1 };

		// The name, normal-icon and selected-icon arrays are parallel, so entry i of each
		// describes tab i, and adding a tab means extending all three.
		tabBar.addItem(normalBitmapIds, selectBitmapIds, activityNams);
		tabBar.selectIndex(0);
	}

	/**
	 * 启动不同的Actiivty
	 * 
	 * @param key
	 *            Activity标识
	 * @param cls
	 *            Activity类对象
	 */
	public void start(String key, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		View view = activityMap.get(key);
		// Tabs are cached by key so switching back shows the same view, except "MineActivity",
		// which is started again under its key on every call (CLEAR_TOP makes the manager destroy
		// the previous one); the old view in the map is replaced.
		if (view == null || "MineActivity".equals(key)) {
			view = getLocalActivityManager().startActivity(key, intent)
					.getDecorView();
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			activityMap.put(key, view);
		}

		// Clearing first keeps exactly one child view in the content area.
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	@Override
	public void onClick(View view, int selectIndex) {
		switch (selectIndex) {
		// 精选
		case 0:

			break;
		// 单品
		case 1:
			break;
		// 搭配
		case 2:
			break;
		// 发现
		case 3:
			break;
		// 我的
		case 4:
			break;
		}
	}

	/**
	 * 监听返回键，两次点击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// This check does not return, so the same back press also runs through the two-press timer
		// below.
		if (isExitApp) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				exitAppAlert();
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// For example, with the toast shown at t, a press at t+1500 finishes, while a press at
			// t+2500 shows the toast again and resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.exit_app),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back-down events are consumed here; every other key goes to the default handling.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * 退出应用
	 */
	public void exitAppAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("温馨提示");
		if (isExitApp) {
			builder.setMessage("确定要退出吗？");
		}

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				if (isExitApp) {
					closeApp();
				}
			}
		});
		builder.setNegativeButton("取消", null);

		builder.show();
	}

	private void closeApp() {

		finish();
		// Runs after finish so the whole process ends, not only this activity.
		android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		myReceiver = new ConnectionChangeReceiver();
		// Must stay registered until onDestroy; unregistering a receiver that was never registered
		// throws an IllegalArgumentException.
		registerReceiver(myReceiver, myIntentFilter);
	}

	/**
	 * 销毁广播接收器
	 */
	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);
	}

	/**
	 * app销毁
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver();

		EventBus.getDefault().unregister(this);

		if (isBinded) {
			unbindService(conn);
		}

		// The service is stopped only when the binder reports a cancelled download; otherwise it
		// keeps running after this activity is destroyed.
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(MainActivityGroup.this,
					DownloadService.class);
			stopService(it);
		}
	}

	/**
	 * Eventbus
	 * 
	 * */
	public void onEventMainThread(EventbusLogout event) {// 该方法执行在UI线程中
		// A logout event that asks for a refresh sends the user back to the first tab.
		if (event.isNeedRefresh()) {
			tabBar.selectIndex(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly, without the toast timer or the confirmation dialog.
		finish();
	}
}
