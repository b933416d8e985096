/*
 * Collects a feedback title and content, submits both through the controller, and shows a progress
 * indicator until a reply reaches mHandler. Every reply first dismisses the progress. What 100
 * shows the error text, and TASK_FEED_BACK closes the screen when the result's data type is empty.
 * SubmitDataTask is a separate AsyncTask path that builds a FeedbackModel, shows its own dialog
 * and reads a JSON reply string.
 */
package com.brivazo.activitys.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.controller.NykController;
import com.brivazo.models.FeedbackModel;
import com.brivazo.utils.JsonParser;

import nyk.gf.com.nyklib.bean.ResultInfo;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener  {
	// 日志LOG
	private final String TAG = "AboutActivity";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private EditText etTitle = null;
	private EditText etContent = null;
	private Button btnOk = null;
	private NykController nykController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_2);
		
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
		tvViewTitle.setText("用户反馈");
		
		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		// Created here, before initEvents registers the button whose click uses it.
		nykController = new NykController(this, mHandler);
	}

	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == ibtnLeft) {
			finish();
		} else if(v == btnOk) {
			String titleStr = etTitle.getText().toString();
			// Whitespace-only titles and contents count as empty because each is trimmed before
			// the check.
			if(StringUtil.isEmpty(titleStr.trim())) {
				showToastShort("标题不能为空！");
				return;
			}
			String contentStr = etContent.getText().toString();
			if(StringUtil.isEmpty(contentStr.trim())) {
				showToastShort("内容不能为空！");
				return;
			}

			nykController.feedBack(titleStr, contentStr);
			// Shown once the request has been issued; mHandler dismisses it for every message,
			// whether success or error.
			showProgress();
		}
	}
	
	/**
	 * Holds the contact and feedback text given to its constructor and runs the dialog on the main
	 * thread before and after the background step.
	 */
	private class SubmitDataTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pd = null;
		private String contact;
		private String feedBack;
		
		public SubmitDataTask(String contact, String feedBack) {
			this.contact = contact;
			this.feedBack = feedBack;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = DialogUtil.showDialog(FeedBackActivity.this, "提交数据", "数据提交中");
		}

		@Override
		protected String doInBackground(String... arg0) {
			FeedbackModel feedbackModel = new FeedbackModel();
			feedbackModel.setContact(contact);
			feedbackModel.setFeedBack(feedBack);

			JsonParser.object2Json(feedbackModel);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismiss(pd);
			// A non-null result reports success and closes the screen whether or not it parses as
			// JSON with user and data objects. Only a null result reports a network failure.
			if(result != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					resultJson.getJSONObject("user");
					
					resultJson.getJSONObject("data");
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

	@Override
	protected void cancleRequest() {
		
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Runs before the code is checked, so the progress never stays up, whatever the
			// message.
			dismissProgress();
			if (msg.what == 100) {
				showToastShort(msg.obj.toString());
			} else if (msg.what == NykController.TASK_FEED_BACK) {
				ResultInfo info = (ResultInfo) msg.obj;
				// An empty data type counts as success. A non-empty one leaves the screen open
				// with no message.
				if (StringUtil.isEmpty(info.getDataType())) {
					showToastShort("反馈成功！");
					finish();
				}
			}
			return false;
		}
	});
}
