/*
 * Runs the sign-up screen. The user enters a phone number, a password and an SMS code, can switch
 * the password between masked and plain text, and can open the privacy policy page. Tapping the
 * code button starts a 60-second countdown on a worker thread, which posts each remaining second
 * to a second Handler that updates the button, while the controller is asked to send the SMS.
 * Tapping register sends the phone, the password's MD5 hash and the code through the controller,
 * whose replies arrive on mHandler. On success the returned user is saved to shared preferences
 * and to the application object, an event is posted, and the screen closes with RESULT_OK.
 */
package com.brivazo.activitys.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.login.AgreementActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventBusType;
import com.brivazo.controller.NykController;
import com.brivazo.models.UserInfo;
import com.brivazo.models.UserModel;
import com.brivazo.utils.SharedPreferencesUtils;
import com.brivazo.utils.UrlUtil;

import de.greenrobot.event.EventBus;

import nyk.gf.com.nyklib.bean.ResultInfo;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	// 日志LOG
	private final String TAG = "RegisterActivity";
	private ImageButton ibtnBack = null;
	private TextView tvViewTitle = null;
	private EditText etPhone = null;	//手机号码
	private EditText etPsw = null;
	private EditText etCode = null;
	private CheckBox mCheckPwd = null;
	private Button btnCode = null;
	private TextView tvRegister = null;
	private Button btnPrivacyPolicy = null;
	/**
	 * Created in onCreate with mHandler, so every result of its requests comes back through that
	 * handler.
	 */
	private NykController nykController;
	private UserModel userModel;
	/**
	 * Parses the data string of the register reply into UserInfo.
	 */
	private Gson mGson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		initEvents();

		mGson = new Gson();
		nykController = new NykController(this, mHandler);
	}

	/**
	 * Receives controller results. What 100 is a failed request with an optional message, and
	 * TASK_REGISTER carries a ResultInfo whose data is the user JSON. Any other code is ignored,
	 * but true is still returned to mark it handled.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 请求出错
			case 100:
				// A null obj falls back to the generic network error string.
				if (msg.obj == null) {
					showToastShort(R.string.network_error);
				} else {
					showToastShort(msg.obj.toString());
				}
				break;

			// 注册成功
			case NykController.TASK_REGISTER:
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				RegisterSuccessSaveUserMsg(resultInfo);
				break;
			}
			return true;
		}
	});

	/**
	 * Builds the signed-in user from the reply, then fills in the login name and hashed password
	 * from the input fields, which still hold what was just submitted. Only the MD5 hash of the
	 * password is written to preferences, never the plain text. The preferences and the
	 * application's user model are set before the event is posted.
	 */
	private void RegisterSuccessSaveUserMsg(ResultInfo resultInfo) {
		UserInfo userInfo = mGson.fromJson(resultInfo.getData(), UserInfo.class);
		// If the reply JSON lacks the nested data object, Gson leaves this null and the setter on
		// the next line throws a NullPointerException.
		userModel = userInfo.getData();
		userModel.setLoginName(etPhone.getText().toString());
		userModel.setPsw(UrlUtil.getMD5(etPsw.getText().toString()));
		// 把用户信息存储到本地
		SharedPreferencesUtils.saveString(this, "loginName", userModel.getLoginName());
		SharedPreferencesUtils.saveString(this, "psw", userModel.getPsw());
		SharedPreferencesUtils.saveString(this, "member_type", userModel.getMember_type());
		SharedPreferencesUtils.saveString(this, "member_id", userModel.getMember_id());
		// Records the session as a phone and password login, not a third-party one.
		SharedPreferencesUtils.saveBoolean(this, "third_login", false);
		SharedPreferencesUtils.saveString(this, "nickName", userModel.getNickName());
		// 把用户信息保存到Application
		NykApplication.getInstance().setUserModel(userModel);
		// Broadcasts on the default EventBus so subscribers elsewhere can react to the sign-in.
		EventBus.getDefault().post(new EventBusType(true));
		Intent data = new Intent();
		// A caller that started this screen for a result gets RESULT_OK with an empty Intent.
		setResult(RESULT_OK, data);
		finish();

		// finish() only schedules the close, so the views can still be read here. This login
		// reuses the phone number and hashed password just registered.
		nykController.login("login", etPhone.getText().toString(), UrlUtil.getMD5(etPsw.getText().toString()));
		showToastShort(R.string.login_success);
	}

	@Override
	protected void initIntentData() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	/**
	 * Must run after setContentView, or findViewById returns null. The shared title bar's left
	 * button is made visible so it can act as back.
	 */
	private void initViews() {
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnBack.setVisibility(View.VISIBLE);

		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("注册");
		etPhone = (EditText) findViewById(R.id.et_activity_register_phone_number);
		etPsw = (EditText) findViewById(R.id.et_activity_register_psd);
		etCode = (EditText) findViewById(R.id.et_activity_register_check_code);
		btnCode = (Button) findViewById(R.id.btn_activity_register_send_check_code);
		tvRegister = (TextView) findViewById(R.id.tv_activity_register_register);
		btnPrivacyPolicy = (Button) findViewById(R.id.btn_privacy_policy);

		mCheckPwd = (CheckBox) findViewById(R.id.iv_activity_register_show_psd);

	}

	private void initEvents() {
		ibtnBack.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		btnPrivacyPolicy.setOnClickListener(this);
		mCheckPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changing the transformation method moves the cursor to the start, so both
				// branches put the selection back at the end of the text.
				if (isChecked) {
					// 设置 化文本为非暗文形式
					etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etPsw.setSelection(etPsw.getText().length());
				} else {
					// 设置化为暗文形式
					etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etPsw.setSelection(etPsw.getText().length());
				}
			}
		});
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void cancleRequest() {

	}

	@Override
	public void onClick(View v) {
		if (v == ibtnBack) {
			finish();
		} else if (v == btnCode) {
			String phoneStr = etPhone.getText().toString();
			// Only blank input is rejected; the number's format is not checked.
			if (StringUtil.isEmpty(phoneStr.trim())) {
				showToastShort("手机号不能为空！");
				return;
			}
			// The countdown starts before the request is sent and regardless of its outcome. An
			// error reply does not touch btnCode, so the button stays disabled for the full 60
			// seconds.
			new Thread(new CodeThread()).start();
			nykController.sendSmsCode(phoneStr);
		} else if (v == tvRegister) {
			String phoneStr = etPhone.getText().toString();
			if (StringUtil.isEmpty(phoneStr.trim())) {
				showToastShort("手机号不能为空！");
				return;
			}
			String psw = etPsw.getText().toString();
			if (StringUtil.isEmpty(psw.trim())) {
				showToastShort("密码不能为空！");
				return;
			}
			String code = etCode.getText().toString();
			if (StringUtil.isEmpty(code.trim())) {
				showToastShort("验证码不能为空！");
				return;
			}
			// The password is hashed with MD5 before it is passed on, the same form that is stored
			// after a successful sign-up.
			nykController.register(phoneStr, UrlUtil.getMD5(psw), code);
		} else if (v == btnPrivacyPolicy) {
			Intent intent = new Intent(this, AgreementActivity.class);
			intent.putExtra("title", "隐私条款");
			intent.putExtra("url", "file:///android_asset/" + "htmls/privacy_policy.htm");
			startActivity(intent);
		}
	}

	/**
	 * Counts from 60 down to 0 and posts the current value as the message what, once per second.
	 * That is 61 messages over about 60 seconds, and 0 is the signal to re-enable the button. If
	 * sleep is interrupted, time is not decremented, so the same value is posted again.
	 */
	private class CodeThread implements Runnable {
		private int time = 60;

		@Override
		public void run() {
			while (time >= 0) {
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
	 * Created on the main thread, so its callback may touch btnCode. For example, what 45 disables
	 * the button and shows "45s", and what 0 restores the label and enables it again.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				btnCode.setText("验证码");
				btnCode.setEnabled(true);
			} else {
				btnCode.setEnabled(false);
				btnCode.setText(msg.what + "s");
			}
			return false;
		}
	});

}
