/*
 * Changes the signed-in user's password. onClick requires the old, new and confirmation fields,
 * and the new password must match the confirmation exactly. SubmitDataTask then posts both
 * passwords through UrlUtil.getMD5 to the update-pwd endpoint. The response is read as in
 * registration: a "data" status other than "error" means success and closes the screen, otherwise
 * the server's error_msg is shown.
 */
package com.brivazo.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
 * 重设密码界面
 */
public class RestPswActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "RestPswActivity";
    // 左上角返回按钮
    private ImageButton ibtnLeft = null;
    // 标题
    private TextView tvViewTitle = null;
    // 旧密码
    private EditText etOldPsw = null;
    // 新密码
    private EditText etNewPsw = null;
    // 确认密码
    private EditText etSecondPsw = null;
    // 确定
    private TextView tvOk = null;
    // BrivaZo sp 文件
    private SharedPreferences sp = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        // Opens the same "Brivazo" preferences file that SettingActivity uses.
        sp = getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
        initViews();
        initEvents();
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
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == tvOk) {
            String oldPsw = etOldPsw.getText().toString();
            // Trimming first means a field holding only spaces is treated as empty.
            if (StringUtil.isEmpty(oldPsw.trim())) {
                showToastShort("旧密码不能为空！");
                return;
            }
            String newPsw = etNewPsw.getText().toString();
            if (StringUtil.isEmpty(newPsw.trim())) {
                showToastShort("新密码不能为空！");
                return;
            }
            String secondPsw = etSecondPsw.getText().toString();
            // Unlike the other two fields, this check uses the raw text, so blanks pass here but
            // must then match the new password character for character.
            if (StringUtil.isEmpty(secondPsw)) {
                showToastShort("确认密码不能为空！");
                return;
            }
            // The comparison is exact and case-sensitive on untrimmed text, so "abc " and "abc"
            // are rejected as different.
            if (!newPsw.equals(secondPsw)) {
                showToastShort("两次密码输入不一致！");
                return;
            }
            new SubmitDataTask().execute("");
        }
    }

    /**
     * 提交数据
     */
    private class SubmitDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpParam hp = UrlUtil.postApiUrl(RestPswActivity.this, "/update-pwd.ashx");
            // Only the old and new passwords are sent, both hashed; the confirmation is compared
            // locally and never leaves the device, and no account field is set here.
            hp.setParam("pwd", UrlUtil.getMD5(etOldPsw.getText().toString()));
            hp.setParam("update_pwd", UrlUtil.getMD5(etNewPsw.getText().toString()));
            return HttpManage.doHttpStr(RestPswActivity.this, hp);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Throws if "user" is missing or not an object, sending the response to the
                    // parse-error branch.
                    json.getJSONObject("user");
                    JSONObject dataJson = json.getJSONObject("data");
                    String status = dataJson.getString("status");
                    // Any status other than exactly "error" counts as success, and the screen
                    // closes back to the settings list.
                    if (!"error".equals(status)) {
                        showToastShort("修改密码成功！");
                        finish();
                    } else {
                        showToastShort(dataJson.getString("error_msg"));
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    showToastShort("解析数据错误！");
                }
            } else {
                // A null result from HttpManage.doHttpStr is reported as a network failure.
                showToastShort("网络请求失败！");
            }
        }

    }
}
