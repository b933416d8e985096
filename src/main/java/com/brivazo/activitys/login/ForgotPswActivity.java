/*
 * Resets an account password by phone in two network steps, each run on its own AsyncTask. The
 * first step requests an SMS code and the second submits the phone, the new password passed
 * through UrlUtil.getMD5, and that code. After a code is sent, a background CodeThread counts down
 * through the shared Handler, which relabels the send button each second and re-enables it at
 * zero. Both responses are read the same way: a "data" object whose "status" is anything other
 * than "error" counts as success, and any other shape falls into the parse-error toast.
 */
package com.brivazo.activitys.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.utils.UrlUtil;

import org.json.JSONObject;

public class ForgotPswActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "RegisterActivity";
	
	private ImageButton ibtnBack = null;
	private TextView tvViewTitle = null;
	
	private EditText etPhone = null;
	private EditText etPsw = null;
	private EditText etCode = null;
	private Button btnCode = null;
	private TextView tvOk = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_psw);
		
		initViews();
		initEvents();
	}
	
	private void initViews(){
		ibtnBack = (ImageButton)findViewById(R.id.ibtn_view_left);
		ibtnBack.setVisibility(View.VISIBLE);
		
		tvViewTitle = (TextView)findViewById(R.id.tv_view_title);
		tvViewTitle.setText("找回密码");
		
		etPhone = (EditText)findViewById(R.id.et_activity_register_phone_number);
		etPsw = (EditText)findViewById(R.id.et_activity_register_psd);
		etCode = (EditText)findViewById(R.id.et_activity_register_check_code);
		btnCode = (Button)findViewById(R.id.btn_activity_register_send_check_code);
		tvOk = (TextView)findViewById(R.id.tv_ok);
	}
	
	private void initEvents(){
		ibtnBack.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		tvOk.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if(view == ibtnBack){
			finish();
		}else if(view == btnCode){
			String phone = etPhone.getText().toString();
			// Only the phone is checked before asking for a code. Trimming means a field holding
			// only spaces counts as empty.
			if(StringUtil.isEmpty(phone.trim())){
				showToastShort("手机号不能为空！");
				return;
			}
			
			new SendCodeDataTask().execute("");
		}else if(view == tvOk){
			// Fields are checked in the order phone, password, code, and the first empty one stops
			// the submit with its own toast.
			String phone = etPhone.getText().toString();
			if(StringUtil.isEmpty(phone.trim())){
				showToastShort("手机号不能为空！");
				return;
			}
			
			String psw = etPsw.getText().toString();
			if(StringUtil.isEmpty(psw.trim())){
				showToastShort("密码不能为空！");
				return;
			}
			
			String code = etCode.getText().toString();
			if(StringUtil.isEmpty(code.trim())){
				showToastShort("验证码不能为空！");
				return;
			}
			
			new SubmitDataTask().execute("");
		}
	}
	
	/**
	 * The Handler is created with the activity on the UI thread, so messages posted from
	 * CodeThread run there and may touch btnCode. Here msg.what carries the seconds left rather
	 * than a message type.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// A value of 0 ends the countdown by restoring the label and making the button
			// clickable again. Any other value, such as 42, is shown as "42s".
			if(msg.what == 0){
				btnCode.setText("验证码");
				btnCode.setEnabled(true);
			}else{
				btnCode.setText(msg.what + "s");
			}
			return false;
		}
	});
	
	private class CodeThread implements Runnable{
		/**
		 * Starting at 60, the thread posts 60, 59, down to 0, one second apart, so the button
		 * stays disabled for about a minute and the final 0 re-enables it.
		 */
		private int time = 60;
		@Override
		public void run() {
			while(time >= 0){
				handler.sendEmptyMessage(time);
				try {
					Thread.sleep(1000);
					// The decrement comes after the sleep, so an interrupted sleep repeats the
					// same second instead of skipping it.
					time--;
				} catch (InterruptedException e) {
					LogUtil.e(TAG, e.getMessage());
				}
			}
			
		}
		
	}
	
	private class SendCodeDataTask extends AsyncTask<String, Void, String>{
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling the button here blocks repeat requests while the call is in flight. Every
			// failure path in onPostExecute re-enables it, and on success the countdown takes over
			// that job.
			btnCode.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... agrs0) {
			HttpParam httpParam = UrlUtil.postApiUrl(ForgotPswActivity.this, "/sms-code.ashx");
			httpParam.setParam("account", etPhone.getText().toString());
			httpParam.setParam("type", "2");
			
			// A null result is treated in onPostExecute as a failed network request.
			return HttpManage.doHttpStr(ForgotPswActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				try{
					JSONObject resultJson = new JSONObject(result);
					
					// the response must contain a "user" object
					resultJson.getJSONObject("user");
					JSONObject data = resultJson.getJSONObject("data");
					// getString throws if "status" is absent, which lands in the catch below and
					// shows the parse-error toast.
					if(!"error".equals(data.getString("status"))){
						showToastShort("发送验证码成功！");
						// The countdown starts only on success, and the button stays disabled
						// until it reaches 0.
						new Thread(new CodeThread()).start();
					}else{
						btnCode.setEnabled(true);
						showToastShort(data.getString("error_msg"));
					}
				}catch (Exception e) {
					btnCode.setEnabled(true);
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}else{
				btnCode.setEnabled(true);
				showToastShort("网络请求失败！");
			}
		}
		
	}
	
	private class SubmitDataTask extends AsyncTask<String, Void, String>{
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... agrs0) {
			HttpParam httpParam = UrlUtil.postApiUrl(ForgotPswActivity.this, "/find-pwd.ashx");
			httpParam.setParam("account", etPhone.getText().toString());
			// The password is passed through UrlUtil.getMD5 before it is sent, rather than sent as
			// typed.
			httpParam.setParam("update_pwd", UrlUtil.getMD5(etPsw.getText().toString()));
			httpParam.setParam("random_code", etCode.getText().toString());
			
			return HttpManage.doHttpStr(ForgotPswActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(result != null){
				try{
					JSONObject resultJson = new JSONObject(result);
					
					// the response must contain a "user" object
					resultJson.getJSONObject("user");
					JSONObject data = resultJson.getJSONObject("data");
					// On success the activity closes and returns to whatever screen opened it. On
					// an error status, the server's error_msg is shown and the fields are kept for
					// another try.
					if(!"error".equals(data.getString("status"))){
						showToastShort("重置密码成功！");
						finish();
					}else{
						showToastShort(data.getString("error_msg"));
					}
				}catch (Exception e) {
					// Unlike the send-code task, there is no button to re-enable here, so failures
					// only log and show a toast.
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}else{
				showToastShort("网络请求失败！");
			}
		}
		
	}
}
