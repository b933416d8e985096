/*
 * Base screen for the app. It registers itself in ActivityHistory from onCreate until it is
 * finished or destroyed. It also gives subclasses a network check before loading, a short toast
 * and a page counter for paged lists.
 */
package com.renrelin.frame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.renrelin.frame.R;
import com.renrelin.frame.utils.DeviceUtil;

/**
 * 界面基类：界面登记在 ActivityHistory 中（创建时加入，finish 或销毁时移除），
 * 提供分页页码、短提示和加载任务入口 execTask
 */
public class BaseActivity extends Activity {

	/** 分页加载的页码，从 1 开始 */
	protected int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHistory.add(this);
	}

	@Override
	public void finish() {
		ActivityHistory.remove(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Removing here again covers screens the system destroys without finish being called.
		// After a normal finish, remove is called twice for the same screen.
		ActivityHistory.remove(this);
		super.onDestroy();
	}

	/**
	 * 执行加载数据任务。子类重写时先调用 super.execTask()：没有网络时这里给出提示
	 */
	public void execTask() {
		// The check only warns. A subclass's own loading still runs after super.execTask()
		// returns, whether or not a network is connected.
		if (!DeviceUtil.isNetworkAvailable(this)) {
			showToastShort(getString(R.string.net_work_fail));
		}
	}

	/**
	 * 显示短提示
	 */
	public void showToastShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
