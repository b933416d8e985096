/*
 * Lets a user create an account with a phone number. The send-code button posts the phone number
 * to the SMS endpoint. On success, a background countdown posts one message per second to a
 * main-thread Handler, which relabels the button and later re-enables it. The register button
 * checks that phone, password and code are all filled in, then posts them and closes the screen on
 * success. Both tasks read the response's "data" object and treat any status other than "error" as
 * success. Every failure path re-enables the code button so another code can be requested.
 */
package com.brivazo.activitys;

import android.content.Intent;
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

/**
 * 注册手机账户界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "RegisterActivity";
    // 左上角返回按钮
    private ImageButton ibtnBack = null;
    // 标题控件
    private TextView tvViewTitle = null;
    // 手机号
    private EditText etPhone = null;
    // 密码
    private EditText etPsw = null;
    // 验证码
    private EditText etCode = null;
    // 发送验证码
    private Button btnCode = null;
    // 注册
    private TextView tvRegister = null;
    // 隐私条款
    private Button btnPrivacyPolicy=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, otherwise findViewById finds nothing and the
        // listener wiring in initEvents fails.
        setContentView(R.layout.activity_register);
        initViews();
        initEvents();
    }

    private void initViews(){
        ibtnBack=(ImageButton)findViewById(R.id.ibtn_view_left);
        ibtnBack.setVisibility(View.VISIBLE);
        tvViewTitle=(TextView)findViewById(R.id.tv_view_title);
        tvViewTitle.setText("注册");
        etPhone=(EditText)findViewById(R.id.et_activity_register_phone_number);
        etPsw=(EditText)findViewById(R.id.et_activity_register_psd);
        etCode=(EditText)findViewById(R.id.et_activity_register_check_code);
        btnCode=(Button)findViewById(R.id.btn_activity_register_send_check_code);
        tvRegister=(TextView)findViewById(R.id.tv_activity_register_register);
        btnPrivacyPolicy=(Button)findViewById(R.id.btn_privacy_policy);
    }

    /**
     * All four views share this activity as their listener, and onClick tells them apart by
     * reference comparison.
     */
    private void initEvents(){
        ibtnBack.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btnPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view==ibtnBack){
            finish();
        }else if(view==btnCode){
            String phoneStr=etPhone.getText().toString();
            // Only the phone is needed to request a code; trimming first means a field holding
            // only spaces counts as empty.
            if(StringUtil.isEmpty(phoneStr.trim())){
                showToastShort("手机号不能为空！");
                return;
            }
            // The string argument is ignored; doInBackground reads the phone field itself when it
            // runs.
            new SendCodeDataTask().execute("");
        }else if(view==tvRegister){
            String phoneStr=etPhone.getText().toString();
            if(StringUtil.isEmpty(phoneStr.trim())){
                showToastShort("手机号不能为空！");
                return;
            }
            String psw=etPsw.getText().toString();
            if(StringUtil.isEmpty(psw.trim())){
                showToastShort("密码不能为空！");
                return;
            }
            String code=etCode.getText().toString();
            if(StringUtil.isEmpty(code.trim())){
                showToastShort("验证码不能为空！");
                return;
            }
            // Reaching here means all three fields held non-blank text, but the values are read
            // again in the background task rather than passed along.
            new SubmitDataTask().execute("");
        }else if(view==btnPrivacyPolicy){
            // The agreement screen gets both its title and a local asset page as extras.
            Intent intent=new Intent(RegisterActivity.this,AgreementActivity.class);
            intent.putExtra("title","隐私条款");
            intent.putExtra("url","file:///android_asset/htmls/privacy_policy.htm");
            startActivity(intent);
        }
    }

    /**
     * 发送验证码
     */
    private class SendCodeDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled before the request so a second code cannot be requested while one is
            // pending. Each failure branch in onPostExecute turns it back on, while success leaves
            // that to the countdown.
            btnCode.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpParam hp = UrlUtil.postApiUrl(RegisterActivity.this, "/sms-code.ashx");
            hp.setParam("account",etPhone.getText().toString());
            hp.setParam("type","1");
            return HttpManage.doHttpStr(RegisterActivity.this, hp);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                try {
                    JSONObject json=new JSONObject(result);
                    // The result is discarded, but getJSONObject throws if "user" is missing or
                    // not an object, so such a response ends in the catch block as a parse error.
                    json.getJSONObject("user");
                    JSONObject dataJson=json.getJSONObject("data");
                    String status=dataJson.getString("status");
                    // Any status value other than exactly "error" is taken as success; a missing
                    // status throws and is reported as a parse error.
                    if(!"error".equals(status)){
                        showToastShort("发送验证码成功！");
                        // The button stays disabled until the Handler receives the final 0 from
                        // this thread.
                        new Thread(new CodeThread()).start();
                    }else {
                        btnCode.setEnabled(true);
                        showToastShort(dataJson.getString("error_msg"));
                    }
                } catch (Exception e) {
                    btnCode.setEnabled(true);
                    LogUtil.e(TAG, e.getMessage());
                    showToastShort("解析数据错误！");
                }
            }else {
                btnCode.setEnabled(true);
                showToastShort("网络请求失败！");
            }
        }
    }

    /**
     * Counts down and sends the current value as the message's what field: 60, 59, …, 1, 0, which
     * is 61 messages about one second apart.
     */
    private class CodeThread implements Runnable{
        private int time=60;
        @Override
        public void run() {
            while (time>=0){
                handler.sendEmptyMessage(time);
                try {
                    Thread.sleep(1000);
                    // The decrement sits inside the try, so an interrupted sleep sends the same
                    // value again on the next pass.
                    time--;
                } catch (InterruptedException e) {
                    LogUtil.e(TAG,e.getMessage());
                }

            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch btnCode, while CodeThread only posts numbers.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // 0 is the last value CodeThread sends, so it restores the label and allows a new
            // request. Any other value shows as seconds left, for example 42 becomes "42s".
            if(message.what==0){
                btnCode.setText("验证码");
                btnCode.setEnabled(true);
            }else {
                btnCode.setText(message.what+"s");
            }
            // Returning false lets the Handler also run its own handleMessage, which the base
            // Handler leaves empty.
            return false;
        }
    });

    /**
     * 注册
     */
    private class SubmitDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpParam hp = UrlUtil.postApiUrl(RegisterActivity.this, "/register.ashx");
            hp.setParam("account",etPhone.getText().toString());
            // The password is sent through UrlUtil.getMD5 rather than as typed, the same way
            // RestPswActivity sends both of its passwords.
            hp.setParam("pwd", UrlUtil.getMD5(etPsw.getText().toString()));
            hp.setParam("random_code", etCode.getText().toString());
            return HttpManage.doHttpStr(RegisterActivity.this, hp);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                try {
                    JSONObject json=new JSONObject(result);
                    // Same check as in SendCodeDataTask: a response without a "user" object is
                    // reported as a parse error.
                    json.getJSONObject("user");
                    JSONObject dataJson=json.getJSONObject("data");
                    String status=dataJson.getString("status");
                    if(!"error".equals(status)){
                        showToastShort("注册成功！");
                        // On success the screen just closes and returns to whatever started it; no
                        // login state is stored here.
                        finish();
                    }else {
                        showToastShort(dataJson.getString("error_msg"));
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    showToastShort("解析数据错误！");
                }
            }else {
                // A null result from HttpManage.doHttpStr is reported as a network failure.
                showToastShort("网络请求失败！");
            }
        }
    }
}
