/*
 * Abstract base for the app's screens. onCreate hides the title bar and registers the activity
 * with the application's BaseActivityManager. It then runs initIntentData, initViews and loadData
 * in that order, so views can use intent data and loading can use views. onResume and onPause
 * report page start and end to Umeng under the class name, onPause and onDestroy both call
 * cancleRequest, and onDestroy unregisters the activity.
 */
package com.brivazo.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.gson.Gson;
import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nyk.gf.com.nyklib.activity.BaseActivityManager;
import com.renrelin.frame.utils.LogUtil;
import nyk.gf.com.nyklib.view.ProgressHUD;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener{
	protected BaseActivityManager mActManager = null;
	/**
	 * Creation time in milliseconds, compared in onDestroy to decide whether to clear image
	 * caches.
	 */
	private long	firstTime		= 0;
	protected Gson	mGson 			= null;
	private String name;
	private static final int TIMEOUT = 30000;
	private ProgressHUD mProgressHUD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			// Window features must be requested before content is set, so this comes ahead of
			// initViews.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			mActManager = NykApplication.getInstance().getBaseActivityManager();
			mActManager.addActivity(this);
			mGson = new Gson();
			firstTime = System.currentTimeMillis();
			initIntentData();
		    initViews(savedInstanceState);
			name = getClass().getName();
			loadData();
			LogUtil.e("TAG",name);
	}

	@Override
	public void onClick(View v) {
		
	}

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void initIntentData();
	
	protected abstract void loadData();

	protected abstract void cancleRequest();

	public void pvActivityCount(String eventId) {
       //Umeng统计Activity使用次数
		MobclickAgent.onEvent(this,eventId);
		MobclickAgent.onEvent(this,"");
	}
	public void pvActivityCountMap(String eventId,HashMap map) {
		//Umeng统计Activity使用次数
		MobclickAgent.onEvent(this, eventId, map);
	}

	/**
	 * Posted to the UI thread so it can be called from any thread, and it uses the application
	 * context rather than this activity.
	 */
	public void showToastShort(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(NykApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showToastShort(final int id) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(NykApplication.getInstance(), getResources().getString(id), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Creates a dialog only when none is showing. Unlike the no-argument version, which posts to
	 * the UI thread, it calls ProgressHUD.show on the calling thread.
	 */
	public void showProgress(String msg) {
		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			// No dialog is attached to an activity that is already finishing.
			if (isFinishing()) {
				return;
			}
			mProgressHUD = ProgressHUD.show(BaseActivity.this, msg);
		}
	}

	public void showProgress() {
		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			if (isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressHUD = ProgressHUD.show(BaseActivity.this,"");
				}
			});

		}
	}


	/**
	 * The dismiss is posted to the UI thread, and any exception thrown here is reported as a short
	 * toast with its message.
	 */
	public void dismissProgress() {
		try {
			if (mProgressHUD != null) {
				if (mProgressHUD.isShowing()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressHUD.dismiss();
						}
					});

				}
			}
		}
		catch(Exception e){
			showToastShort(e.getMessage());
		}
	}

	/**
	 * Blocks the calling thread until the task finishes or TIMEOUT (30000 ms, 30 s) passes. Only a
	 * timeout cancels the task with interruption and shows the timeout toast; interruption and
	 * execution failures are just printed.
	 */
	public void setNetWorkTimeOut(AsyncTask asyncTask){
		try {
			asyncTask.get(TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
			asyncTask.cancel(true);
			showToastShort(R.string.net_time_out);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(name);
		MobclickAgent.onPause(this);
		// Pending requests are cancelled whenever the screen leaves the foreground, and again in
		// onDestroy.
		cancleRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(name);
		MobclickAgent.onResume(this);
	}
	protected void finish(Activity activity) {
        NykApplication.getInstance().getBaseActivityManager().finishActivity(activity);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleRequest();
		NykApplication.getInstance().getBaseActivityManager().finishActivity(this);
		long sencondTime = System.currentTimeMillis();
		// Only an activity that lived over 5000 ms clears Fresco's memory caches and requests
		// garbage collection; created at 0 and destroyed at 6000 ms, the difference 6000 passes.
		if (sencondTime - firstTime > 5000) {
			ImagePipeline pipeline = Fresco.getImagePipeline();
			pipeline.clearMemoryCaches();
			Runtime.getRuntime().gc();
			LogUtil.e("baseActivity","");
		}
	}
	  public void intent(Class clazz){
	    	Intent intent = new Intent();
	    	intent.setClass(this ,clazz);
	    	startActivity(intent);
	    }
	  public void intentAndFinish(Class clazz){
		  	Intent intent = new Intent();
          	intent.setClass(this ,clazz);
          	startActivity(intent);
          	finish();
	  }
}
