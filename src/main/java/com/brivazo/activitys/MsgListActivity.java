/*
 * Shows a paged list of messages fetched from the server, with pull-to-refresh and a "more"
 * footer. onCreate sets up the views and listeners, then calls execTask, which starts a
 * LoadDataTask for the page held in the inherited pageIndex. Refresh resets that page to 1, and
 * the footer advances it. onPostExecute then either replaces the rows or appends the new page to
 * them. Tapping a row opens MsgDetailActivity with that row's message.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.models.MsgModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = MsgListActivity.class.getSimpleName();
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initViews();
		initEvents();
		execTask();
	}
	
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("消息");
		adapter = new Adapter();
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// The header spinner shown for the first load is stopped by showHeaderDone in
		// onPostExecute.
		listView.showHeaderLoading();//第一次加载数据显示下拉进度条
		// The footer is added once and hidden at once. onPostExecute hides it again after every
		// load, whatever the result.
		listView.addFooter();
		listView.hiddenFooter();
	}
	
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		//添加下拉刷新监听事件
		listView.setHeaderRefreshListener(new com.renrelin.frame.components.RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Going back to page 1 makes onPostExecute build the list from the new data alone,
				// dropping the old rows.
				pageIndex = 1;
				execTask();
			}
		});
		//添加更多按钮点击监听事件
		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pageIndex is raised before the task starts, and doInBackground reads it when it
				// builds the URL. For example, 1 becomes 2 and the request asks for page=2.
				pageIndex += 1;
				execTask();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			this.finish();
		}
	}
	
	@Override
	public void execTask() {
		super.execTask();
		// Each call starts a new task, and doInBackground ignores the string argument.
		new LoadDataTask().execute("");
	}
	
	private class LoadDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The URL uses pageIndex as it stands when the background thread runs. A null result
			// from doHttpStr is reported in onPostExecute as a failed request.
			HttpParam httpParam = UrlUtil.getApiUrl(MsgListActivity.this, "/message-list.ashx?page="+pageIndex);
			return HttpManage.doHttpStr(MsgListActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The header and footer are reset before parsing, so the loading indicators stop on
			// success, parse errors and failed requests alike.
			listView.showHeaderDone();
			listView.hiddenFooter();
			if (result != null) {
				JSONObject resultJson = null;
				try {
					resultJson = new JSONObject(result);
					// a missing "user" object is treated as a parse error
					resultJson.getJSONObject("user");
					JSONArray dataJson = resultJson.getJSONArray("data");
					ArrayList<MsgModel> datas = new ArrayList<MsgModel>();
					// For later pages the rows already shown are copied first, and the new page is
					// appended to them. For example, 20 shown rows plus a page of 10 gives 30 rows
					// handed to changeDatas.
					if (pageIndex > 1) {
						for (int i = 0; i < adapter.getCount(); i++) {
							datas.add((MsgModel) adapter.getItem(i));
						}
					}
					MsgModel msgModel = null;
					for (int i = 0; i < dataJson.length(); i++) {
						msgModel = new MsgModel();
						msgModel.setDatas(dataJson.getJSONObject(i));
						datas.add(msgModel);
					}
					// This is reached only after the whole response has parsed. Any JSONException
					// therefore leaves the adapter's rows as they were.
					adapter.changeDatas(datas);
				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			} else {
				showToastShort("网络请求失败！");
			}
		}
	}
	
	private class Adapter extends CommonListAdapter {
		
		private LayoutInflater layoutInflater = null;
		private BitmapManage bitmapManage = null;
		private HolderView holderView = null;
		
		public Adapter() {
			layoutInflater = LayoutInflater.from(MsgListActivity.this);
			bitmapManage = BitmapManage.getInstance(MsgListActivity.this);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			if ((convertView == null) || (convertView.getTag() == null)) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.view_msg_list_item, null);
				holderView.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holderView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holderView.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holderView.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			MsgModel msgModel = (MsgModel) list.get(position);
			bitmapManage.get(msgModel.getMessage_icon(), holderView.ivIcon);
			holderView.tvTitle.setText(msgModel.getMessage_name());
			holderView.tvDesc.setText(msgModel.getMessage());
			holderView.tvTime.setText(msgModel.getAdd_time());
			// A new listener is made on every bind so that a recycled row opens the message it
			// currently shows, not the one it showed before.
			convertView.setOnClickListener(new Lisenter(msgModel));
			return convertView;
		}
		
		private class HolderView {
			private ImageView ivIcon = null;
			private TextView tvTitle = null;
			private TextView tvDesc = null;
			private TextView tvTime = null;
		}
		
		private class Lisenter implements View.OnClickListener {
			
			private MsgModel msgModel = null;
			
			public Lisenter(MsgModel msgModel) {
				super();
				this.msgModel = msgModel;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MsgListActivity.this, MsgDetailActivity.class);
				// The key "model" must match the one MsgDetailActivity reads with
				// getSerializableExtra.
				intent.putExtra("model", msgModel);
				startActivity(intent);
			}
		}
	}
}
