/*
 * A fullscreen splash screen. On a fresh launch, if the application holds no UserModel, it
 * rebuilds one from the login fields saved in the "Brivazo" shared preferences. It then starts a
 * thread that sleeps two seconds and sends message 1 to a handler. The handler's callback reads
 * the "isShowGuide" flag from the same preferences and opens GuideActivity or MainActivity, then
 * finishes. Because the handler uses sp, sp must be assigned before the delay thread starts.
 */
package com.brivazo.activitys.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.activitys.single.GuideActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.models.UserModel;

/**
 * 欢迎闪屏界面
 */
public class FlashScreenActivity extends BaseActivity {

	private final String TAG = "FlashScreenActivity";
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_flash_screen);

		// 被带到前台时不再重复初始化和跳转
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			return;
		}

		sp = getSharedPreferences("Brivazo", Context.MODE_PRIVATE);

		NykApplication application = (NykApplication) getApplication();
		// The login is restored only when none is held in memory and a non-empty loginName is
		// stored. Each other field falls back to "" if it was never saved.
		if (application.getUserModel() == null && !StringUtil.isEmpty(sp.getString("loginName", ""))) {
			UserModel userModel = new UserModel();

			userModel.setLoginName(sp
					.getString("loginName", ""));
			userModel.setPsw(sp.getString("psw", ""));
			userModel
					.setMember_type(sp.getString("member_type", ""));
			userModel.setMember_id(sp.getString("member_id", ""));
			userModel
					.setLogin_status(sp.getString("login_status", ""));
			userModel.setToken(sp.getString("token", ""));

			application.setUserModel(userModel);
		}

		new Thread(new DelayedJump()).start();// 开启线程，延迟后跳转
	}

	/**
	 * @description 获取数据异步任务类
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpParam httpParam = new HttpParam(
					"GET");
			httpParam
					.setUrl("http://www.shop.example/interface/system.html");
			return HttpManage.doHttpStr(FlashScreenActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * @description 延迟后通知跳转
	 */
	private class DelayedJump implements Runnable {
		@Override
		public void run() {
			try {
				// An interrupted sleep is only logged, and the message is still sent below, so the
				// jump always happens, just possibly sooner.
				Thread.sleep(2000); // 延迟2秒
			} catch (InterruptedException e) {
				LogUtil.e(TAG, e.getMessage());
			}
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there even though the message comes from the delay thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The flag defaults to false, so a launch with no stored value goes to
				// GuideActivity.
				boolean isShowGuide = sp.getBoolean("isShowGuide", false);
				if (!isShowGuide) {
					Intent intent = new Intent(FlashScreenActivity.this,
							GuideActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(FlashScreenActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				// finish removes the splash from the back stack, so pressing back from the next
				// screen does not return here.
				finish();
				break;
			}
			return false;
		}
	});
}
