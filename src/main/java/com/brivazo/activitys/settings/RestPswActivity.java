/*
 * Lets the user change the password. The old, new and confirmation fields are checked on the
 * device, then the MD5 hashes of the old and new passwords go to the controller. Its reply arrives
 * on mHandler. On success the server's message is shown, the hash of the new password replaces the
 * stored psw preference so the saved credentials match, and the screen closes. SubmitDataTask is a
 * separate reply reader that checks a status field in JSON.
 */
package com.brivazo.activitys.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.controller.NykController;
import com.brivazo.utils.SharedPreferencesUtils;
import com.brivazo.utils.UrlUtil;

import nyk.gf.com.nyklib.bean.ResultInfo;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class RestPswActivity extends BaseActivity implements View.OnClickListener  {
	// 日志LOG
	private final String TAG = "RestPswActivity";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private EditText etOldPsw = null;
	private EditText etNewPsw = null;
	private EditText etSecondPsw = null;
	private TextView tvOk = null;
	private SharedPreferences sp = null;
	private NykController nykController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_psw);
		// Opens the app's private preferences file named "Brivazo".
		sp = getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
		
		initViews();
		initEvents();
	}

	@Override
	protected void initIntentData() {

	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("修改密码");
		
		etOldPsw = (EditText) findViewById(R.id.et_old_psw);
		etNewPsw = (EditText) findViewById(R.id.et_new_psw);
		etSecondPsw = (EditText) findViewById(R.id.et_second_psw);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		// Created here with mHandler so its replies come back to this screen.
		nykController = new NykController(this, mHandler);
	}

	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		tvOk.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == ibtnLeft) {
			finish();
		} else if(v == tvOk) {
			String oldPsw = etOldPsw.getText().toString();
			if(StringUtil.isEmpty(oldPsw.trim())) {
				showToastShort("旧密码不能为空！");
				return;
			}
			String newPsw = etNewPsw.getText().toString();
			if(StringUtil.isEmpty(newPsw.trim())) {
				showToastShort("新密码不能为空！");
				return;
			}
			String secondPsw = etSecondPsw.getText().toString();
			// Unlike the first two fields, this one is not trimmed, so a confirmation of only
			// spaces passes here but must then match the new password exactly.
			if(StringUtil.isEmpty(secondPsw)) {
				showToastShort("确认密码不能为空！");
				return;
			}
			// The comparison is exact, surrounding spaces included. For example, "abc" and "abc "
			// do not match.
			if(!newPsw.equals(secondPsw)) {
				showToastShort("两次密码输入不一致！");
				return;
			}
			// 提交数据
			nykController.updatePwd(UrlUtil.getMD5(oldPsw), UrlUtil.getMD5(newPsw));
		}
	}
	
	private class SubmitDataTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					resultJson.getJSONObject("user");
					
					JSONObject dataJson = resultJson.getJSONObject("data");
					// A status of "error" shows the server's error_msg and keeps the screen open.
					// Any other status counts as success.
					if("error".equals(dataJson.getString("status"))) {
						showToastShort(dataJson.getString("error_msg"));
					} else {
						showToastShort("修改密码成功！");
						finish();
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage());
					showToastShort(getResources().getString(R.string.network_error));
				}
			} else {
				showToastShort(getResources().getString(R.string.network_error));
			}
		}
	}

	@Override
	protected void cancleRequest() {
		
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 100) {
				showToastShort(msg.obj.toString());
			} else if (msg.what == NykController.TASK_UPDATE_PWD) {
				ResultInfo info = (ResultInfo) msg.obj;
				// An empty data type is treated as success.
				if (StringUtil.isEmpty(info.getDataType())) {
					showToastShort(info.getMessage());
					// Re-reads the field, which still holds the value checked in onClick unless it
					// was edited while the request was pending.
					String newPsw = etNewPsw.getText().toString();
					SharedPreferencesUtils.saveString(RestPswActivity.this, "psw", UrlUtil.getMD5(newPsw));
					finish();
				}
			}
			
			return false;
		}
	});
}
