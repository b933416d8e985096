/*
 * Collects a feedback title and content, checks that neither is blank, then posts the userinfo
 * JSON string built in onClick to "/feed-back.ashx" on a background task. onPreExecute shows a
 * progress dialog and onPostExecute dismisses it. A non-null response shows a success toast and
 * closes the activity. A null response leaves it open with a network-failure toast so the user can
 * submit again.
 */
package com.brivazo.activitys;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.utils.UrlUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "AboutActivity";

	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private EditText etTitle = null;
	private EditText etContent = null;
	private Button btnOk = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_2);

		initViews();
		initEvents();
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);

		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("用户反馈");

		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);
		btnOk = (Button) findViewById(R.id.btn_ok);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == ibtnLeft) { // 左侧返回按钮
			finish();
		} else if (view == btnOk) {
			String titleStr = etTitle.getText().toString();
			// Trimming makes whitespace-only input count as empty. The title is checked first, so
			// at most one toast is shown and no request starts.
			if (StringUtil.isEmpty(titleStr.trim())) {
				showToastShort("标题不能为空！");
				return;
			}

			String contentStr = etContent.getText().toString();
			if (StringUtil.isEmpty(contentStr.trim())) {
				showToastShort("内容不能为空！");
				return;
			}

			// userinfo is JSON text with a "contact" object and a "content" field, and it is
			// passed as the only argument to the task.
			String userinfo = "{"
					+ "\"contact\": {"
					+ "\"phone\" : \"10000000000\","
					+ "\"qq\" : \"10000\","
					+ "\"email\" : \"user@mail.example\","
					+ "\"plain\" : \"yyyyy喔\""
					+ "},"
					+ "\"content\":\"测试\""
					+ "}";

			FeedBackTask task = new FeedBackTask();
			task.execute(userinfo);
		}
	}

	private class FeedBackTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = DialogUtil.showDialog(FeedBackActivity.this, "提交数据", "数据提交中");
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the single string that onClick passed to execute.
			String userinfo = params[0];

			HttpParam httpParam = UrlUtil.postApiUrl(FeedBackActivity.this,
					"/feed-back.ashx");
			// The JSON text is sent as the form parameter "userinfo" of the POST request built by
			// UrlUtil.postApiUrl.
			httpParam.setParam("userinfo", userinfo);
			return HttpManage.doHttpStr(FeedBackActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is examined, so it closes on every
			// outcome.
			DialogUtil.dismiss(pd);

			// Any non-null response ends in the success toast and finish, whether or not it
			// parses. Only a null result keeps the activity open.
			if (result != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					// 用户对象JSON
					JSONObject userJson = resultJson.getJSONObject("user");
					// 数据JSON
					JSONObject dataJson = resultJson.getJSONObject("data");

					showToastShort("提交成功！");
					finish();
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage());
					showToastShort("提交成功！");
					finish();
				}
			} else {
				showToastShort("网络请求失败！");
			}
		}
	}
}
