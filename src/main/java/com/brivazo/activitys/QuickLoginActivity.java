/*
 * Signs a user in with a phone number and SMS code. The code button runs SendCodeDataTask, which
 * on success starts CodeThread to count down on the button through handler. The login button runs
 * LoginDataTask. A successful login stores the parsed UserModel in the application and writes its
 * fields to the "Brivazo" preferences before finishing. Both buttons only check that the trimmed
 * fields are non-empty; the untrimmed text is what gets sent.
 */
package com.brivazo.activitys;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.brivazo.models.UserModel;
import com.brivazo.utils.UrlUtil;

import org.json.JSONObject;

/**
 * 快速登录
 */
public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {

  /** 类名称 */
  private final String TAG = "QuickLoginActivity";

  /** 视图控件 */
  private ImageButton ibtnBack = null; // 返回
  private TextView tvViewTitle = null; // 标题
  private EditText etPhone = null; // 手机号
  private EditText etCode = null; // 验证码
  private Button btnCode = null; // 发送验证码
  private TextView tvRegister = null; // 快速登录

  /**
   * Private preferences file that receives the login fields, so the session outlives this
   * activity.
   */
  private SharedPreferences sp = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quick_login);

    sp = getSharedPreferences("Brivazo", Context.MODE_PRIVATE);

    initViews();
    initEvents();
  }

  /**
   * 初始化View
   */
  private void initViews() {
    ibtnBack = (ImageButton) findViewById(R.id.ibtn_view_left);
    ibtnBack.setVisibility(View.VISIBLE);

    tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
    tvViewTitle.setText("快捷登录");

    etPhone = (EditText) findViewById(R.id.et_activity_register_phone_number);
    etCode = (EditText) findViewById(R.id.et_activity_register_check_code);
    btnCode = (Button) findViewById(R.id.btn_activity_register_send_check_code);
    tvRegister = (TextView) findViewById(R.id.tv_activity_register_register);
  }

  /**
   * 初始化Events
   */
  private void initEvents() {
    ibtnBack.setOnClickListener(this);
    btnCode.setOnClickListener(this);
    tvRegister.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == ibtnBack) {
      finish();
    } else if (v == btnCode) {
      String phoneStr = etPhone.getText().toString();
      if (StringUtil.isEmpty(phoneStr.trim())) {
        showToastShort("手机号不能为空！");
      } else {
        new SendCodeDataTask().execute("");
      }
    } else if (v == tvRegister) {
      String phoneStr = etPhone.getText().toString();
      if (StringUtil.isEmpty(phoneStr.trim())) {
        showToastShort("手机号不能为空！");
      } else {
        String code = etCode.getText().toString();
        if (StringUtil.isEmpty(code.trim())) {
          showToastShort("验证码不能为空！");
        } else {
          // Each tap starts a new login request; nothing blocks a second tap while one is in
          // flight.
          new LoginDataTask().execute("");
        }
      }
    }
  }

  /**
   * 快速登录
   */
  private class LoginDataTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
      // Field text is read when the background step runs, not when the button was tapped.
      HttpParam httpParam = UrlUtil.postApiUrl(QuickLoginActivity.this, "/Phonelogin.ashx");
      // 帐号
      httpParam.setParam("account", etPhone.getText().toString());
      // 随机码
      httpParam.setParam("random_code", etCode.getText().toString());
      return HttpManage.doHttpStr(QuickLoginActivity.this, httpParam);
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);

      if (result != null) {
        try {
          JSONObject resultJson = new JSONObject(result);
          // The result is unused, but a missing user object throws and is shown as a parse error.
          resultJson.getJSONObject("user");
          JSONObject dataJson = resultJson.getJSONObject("data");

          String status = dataJson.getString("status");

          // Any status other than "error" counts as success, so an unrecognised status also logs
          // the user in.
          if (!"error".equals(status)) {
            UserModel userModel = new UserModel();
            // The login name comes from the phone field and is set before setDatas reads the rest
            // from the data object.
            userModel.setLoginName(etPhone.getText().toString());
            userModel.setDatas(dataJson);

            ((NykApplication) getApplication()).setUserModel(userModel);
            // 保存登录状态
            SharedPreferences.Editor editor = sp.edit();
            // Every value is copied from the model just built; third_login is always false on this
            // path.
            editor.putString("loginName", userModel.getLoginName());
            editor.putString("psw", userModel.getPsw());
            editor.putString("member_type", userModel.getMember_type());
            editor.putString("member_id", userModel.getMember_id());
            editor.putString("login_status", userModel.getLogin_status());
            editor.putString("token", userModel.getToken());
            editor.putBoolean("third_login", false);
            // commit writes synchronously before finish closes the screen, so the stored session
            // is complete once the activity is gone.
            editor.commit();

            finish();
          } else {
            showToastShort(dataJson.getString("error_msg"));
          }
        } catch (Exception e) {
          LogUtil.e(TAG, e.getMessage());
          showToastShort("解析数据错误！");
        }
      } else {
        showToastShort("网络请求失败！");
      }
    }
  }

  /*
   * ***************************************************************** 发送验证码代码
   */

  /**
   * 验证码线程
   */
  private class CodeThread implements Runnable {
    /**
     * Seconds remaining; run sends 60 down to 0, which is 61 messages about one second apart.
     */
    private int time = 60;

    @Override
    public void run() {
      // If sleep is interrupted, time is not decremented, so the same value is sent again on the
      // next pass.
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
   * Runs on the thread that builds the activity, so it may touch btnCode. A value of 0 restores
   * the label and re-enables the button; any other value shows as, for example, "42s".
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 0) {
        btnCode.setText("验证码");
        btnCode.setEnabled(true);
      } else {
        btnCode.setText(msg.what + "s");
      }
      return false;
    }
  });

  /**
   * 发送手机验证码
   */
  private class SendCodeDataTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Stays disabled for the whole request; every failure path below re-enables it, while
      // success leaves it disabled until the countdown reaches 0.
      btnCode.setEnabled(false);
    }

    @Override
    protected String doInBackground(String... params) {
      HttpParam httpParam = UrlUtil.postApiUrl(QuickLoginActivity.this, "/sms-code.ashx");
      // 帐号
      httpParam.setParam("account", etPhone.getText().toString());
      // 类型（快捷登录）
      httpParam.setParam("type", "4");
      return HttpManage.doHttpStr(QuickLoginActivity.this, httpParam);
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);

      if (result != null) {
        try {
          JSONObject resultJson = new JSONObject(result);
          resultJson.getJSONObject("user");
          JSONObject dataJson = resultJson.getJSONObject("data");

          String status = dataJson.getString("status");

          // Only an explicit "error" status counts as failure; any other status starts the
          // countdown.
          if (!"error".equals(status)) {
            showToastShort("发送验证码成功！");
            // Each successful send starts its own thread, which posts to handler for about a
            // minute.
            new Thread(new CodeThread()).start();
          } else {
            btnCode.setEnabled(true);
            showToastShort(dataJson.getString("error_msg"));
          }
        } catch (Exception e) {
          btnCode.setEnabled(true);
          LogUtil.e(TAG, e.getMessage());
          showToastShort("解析数据错误！");
        }
      } else {
        btnCode.setEnabled(true);
        showToastShort("网络请求失败！");
      }
    }
  }

}
