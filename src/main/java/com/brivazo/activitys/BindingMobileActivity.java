/*
 * Lets the user bind a phone number in two steps: request an SMS code, then submit the number with
 * that code. Taps on the send and submit controls check the fields for blanks before starting
 * SendCodeDataTask or SubmitDataTask. Each task posts to the server off the UI thread and reads a
 * JSON reply whose data.status decides success. A successful send starts CodeThread, which drives
 * a 60-second countdown on the send button through handler. A successful bind stores the number in
 * the application's user model and closes the screen.
 */
package com.brivazo.activitys;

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
import com.brivazo.components.NykApplication;
import com.brivazo.utils.UrlUtil;

import org.json.JSONObject;

/**
 * 类描述：绑定手机号码
 */
public class BindingMobileActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = "BindingMobileActivity";
	
	private ImageButton ibtnBack = null;
	private TextView tvViewTitle = null;
	
	private EditText etPhone = null;
	private EditText etCode = null;
	private Button btnCode = null;
	
	private TextView tvRegister = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_mobile);
		
		initViews();
		initEvents();
	}
	
	private void initViews(){
		ibtnBack = (ImageButton)findViewById(R.id.ibtn_view_left);
		ibtnBack.setVisibility(View.VISIBLE);
		tvViewTitle = (TextView)findViewById(R.id.tv_view_title);
		tvViewTitle.setText("绑定手机号");
		
		etPhone = (EditText)findViewById(R.id.et_activity_register_phone_number);
		etCode = (EditText)findViewById(R.id.et_activity_register_check_code);
		btnCode = (Button)findViewById(R.id.btn_activity_register_send_check_code);
		
		tvRegister = (TextView)findViewById(R.id.tv_activity_register_register);
	}
	
	private void initEvents(){
		ibtnBack.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == ibtnBack){
			finish();
		}else if(v == btnCode){
			String phone = etPhone.getText().toString();
			// Blank or all-space input is rejected here, but the tasks send the field text as
			// typed, without trimming.
			if(StringUtil.isEmpty(phone.trim())){
				showToastShort("手机号不能为空！");
			}else{
				SendCodeDataTask sendCodeDataTask = new SendCodeDataTask();
				// Each tap needs a fresh task object, because an AsyncTask instance can run only
				// once; doInBackground never reads the empty argument.
				sendCodeDataTask.execute("");
			}
		}else if(v == tvRegister){
			String phone = etPhone.getText().toString();
			if(StringUtil.isEmpty(phone.trim())){
				showToastShort("手机号不能为空！");
			}else {
				String code = etCode.getText().toString();
				if(StringUtil.isEmpty(code.trim())){
					showToastShort("验证码不能为空！");
				}else{
					SubmitDataTask submitDataTask = new SubmitDataTask();
					submitDataTask.execute("");
				}
			}
		}
	}
	
	/**
	 * The handler is created with the activity, so messages from CodeThread are handled on the UI
	 * thread, where the button may be touched. msg.what carries the seconds left: 0 restores the
	 * label and re-enables the button, and any other value is shown as, for example, 42s.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				btnCode.setText("验证码");
				btnCode.setEnabled(true);
			}else{
				btnCode.setText(msg.what + "s");
			}
			return false;
		}
	});
	/**
	 * Counts down from 60 to 0, posting one message per second, so 61 messages in all and about a
	 * minute before the button comes back.
	 */
	private class CodeThread implements Runnable{

		private int time = 60;
		
		@Override
		public void run() {
			while(time >= 0){
				handler.sendEmptyMessage(time);
				try {
					Thread.sleep(1000);
					time--;
				} catch (InterruptedException e) {
					LogUtil.e(TAG, e.getMessage());
				}
			}
		}
		
	}
	
	/**
	 * 类描述：发送验证码
	 */
	private class SendCodeDataTask extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Disabled before the request so repeated taps cannot send several codes; each failure
			// branch below turns it back on, while success leaves it off until the countdown
			// reaches 0.
			btnCode.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpParam httpParam = UrlUtil.postApiUrl(BindingMobileActivity.this, "/sms-code.ashx");
			httpParam.setParam("account", etPhone.getText().toString());
			httpParam.setParam("type", "3");
			
			return HttpManage.doHttpStr(BindingMobileActivity.this, httpParam);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The value is unused, but getJSONObject throws when "user" is missing, which
					// sends the reply to the parse-error branch.
					jsonObject.getJSONObject("user");
					JSONObject data = jsonObject.getJSONObject("data");
					// Any status other than "error" counts as success; a missing status throws and
					// is treated as a parse error.
					if(!"error".equals(data.getString("status"))){
						//发送验证码成功
						showToastShort("发送验证码成功！");
						new Thread(new CodeThread()).start();
					}else{
						btnCode.setEnabled(true);
						showToastShort(data.getString("error_msg"));
					}
				} catch (Exception e) {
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
	
	/**
	 * 类描述：提交数据
	 */
	private class SubmitDataTask extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpParam httpParam = UrlUtil.postApiUrl(BindingMobileActivity.this, "/bind-mobile.ashx");
			httpParam.setParam("account", etPhone.getText().toString());
			httpParam.setParam("random_code", etCode.getText().toString());
			
			return HttpManage.doHttpStr(BindingMobileActivity.this, httpParam);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					jsonObject.getJSONObject("user");
					JSONObject data = jsonObject.getJSONObject("data");
					if(!"error".equals(data.getString("status"))){
						//绑定成功
						((NykApplication)getApplication()).getUserModel().setLoginName(etPhone.getText().toString());
						showToastShort("绑定成功！");
						BindingMobileActivity.this.finish();
					}else{
						showToastShort(data.getString("error_msg"));
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}else{
				showToastShort("网络请求失败！");
			}
		}	
	}
	
}
