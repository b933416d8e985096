/*
 * Shows the about screen: a title bar whose left button closes the page, and a label with the
 * app's version name prefixed by "v". The version is read once in initViews. If the package lookup
 * fails, the label keeps its layout text and the error is only logged.
 */
package com.brivazo.activitys.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener  {
	// 日志LOG
	private final String TAG = "AboutActivity";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private TextView tvVersonCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		initViews();
		initEvents();
	}

	@Override
	protected void initIntentData() {
		
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
	}
	
	
	/**
	 * Must run after setContentView so findViewById can find the views.
	 */
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("关于");
		
		tvVersonCode = (TextView) findViewById(R.id.tv_verson_code);
		
		try {
			// For example, a version name of 1.2.0 is shown as "v1.2.0".
			tvVersonCode.setText("v" + DeviceUtil.getAppVesionName(this));
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e.getMessage());
		}
	}

	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
	}

	
	@Override
	protected void loadData() {
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == ibtnLeft) {
			finish();
		}
	}

	@Override
	protected void cancleRequest() {
		
	}
}
