/*
 * Loads the user's messages from the message-list API on a background AsyncTask, parses the JSON
 * reply into MsgModel rows and shows them in a refreshable list. A load runs once in onCreate,
 * again on each pull of the header with page 1, and on each footer click with the next page
 * number. Tapping a row opens MsgDetailActivity with that row's MsgModel. Parsing errors and empty
 * replies show the network-error notice.
 */
package com.brivazo.activitys.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.models.MsgModel;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.BitmapManage;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
@SuppressWarnings("deprecation")
public class MsgListActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "MsgListActivity";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;
	/**
	 * Starts at 0, so the request from onCreate asks for page=0. A header pull then asks for
	 * page=1, and a footer click after that asks for page=2.
	 */
	private int pageIndex = 0;// 当前页
	private TitleView mTitle;
	private ImageView iv_goto_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initViews();
		initEvents();
		execTask();
	}

	private void initViews() {
		iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);	
		mTitle = (TitleView) findViewById(R.id.title_list);
		mTitle.getTitleView().setText("消息");
		mTitle.getBackBtn().setVisibility(View.VISIBLE);
		adapter = new Adapter();
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// The header starts in its loading state. The footer is added but kept hidden.
		listView.showHeaderLoading();
		listView.addFooter();
		listView.hiddenFooter();
	}

	private void initEvents() {
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				execTask();
			}
		});

		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pageIndex++;
				execTask();
			}
		});
		
		listView.initGoTop(iv_goto_top);
	}

	@Override
	public void onClick(View view) {
		if (view == ibtnLeft) {
			finish();
		}
	}

	@Override
	protected void initIntentData() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void cancleRequest() {
	}

	/**
	 * 执行任务
	 */
	public void execTask() {
		LoadDataTask loadDataTask = new LoadDataTask();
		// The task is started first and then handed to BaseActivity's setNetWorkTimeOut.
		loadDataTask.execute("");
		setNetWorkTimeOut(loadDataTask);
	}

	/**
	 * 加载数据
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			// The page number goes into the query string of the path, which UrlUtil turns into the
			// request parameters.
			HttpParam httpParam = UrlUtil.getApiUrl(MsgListActivity.this, "/message-list.ashx?page=" + pageIndex);
			return HttpManage.doHttpStr(MsgListActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both of these run for every reply, including failed ones.
			listView.showHeaderDone();
			listView.hiddenFooter();
			if (result != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					// The value is not kept, but the call throws JSONException when "user" is
					// missing, which sends the whole reply to the error path.
					resultJson.getJSONObject("user");
					JSONArray dataJson = resultJson.getJSONArray("data");
					ArrayList<MsgModel> datas = new ArrayList<MsgModel>();
					for (int i = 0; i < dataJson.length(); i++) {
						MsgModel msgModel = new MsgModel();
						msgModel.setDatas(dataJson.getJSONObject(i));
						datas.add(msgModel);
					}
					// changeDatas replaces the adapter's rows, so each loaded page replaces the
					// previous one rather than appending to it.
					adapter.changeDatas(datas);
				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
					showToastShort(getResources().getString(
							R.string.network_error));
				}

			} else {
				showToastShort(getResources()
						.getString(R.string.network_error));
			}

		}

	}

	/**
	 * 适配器
	 */
	private class Adapter extends CommonListAdapter {

		private LayoutInflater layoutInflater = null;
		private BitmapManage bitmapManage = null;
		private HolderView holderView = null;

		public Adapter() {
			layoutInflater = LayoutInflater.from(MsgListActivity.this);
			bitmapManage = NykApplication.getInstance().getBitmapManage();
		}

		/**
		 * Uses the same holder-tag reuse as the detail screen's adapter, but also fills a title
		 * view and attaches a click listener.
		 */
		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			if (convertView != null && convertView.getTag() != null) {
				holderView = (HolderView) convertView.getTag();
			} else {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(
						R.layout.view_msg_list_item, null);
				holderView.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holderView.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holderView.tvDesc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holderView.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holderView);
			}
			MsgModel msgModel = (MsgModel) list.get(position);
			bitmapManage.get(msgModel.getMessage_icon(), holderView.ivIcon);
			holderView.tvTitle.setText(msgModel.getMessage_name());
			holderView.tvDesc.setText(msgModel.getMessage());
			holderView.tvTime.setText(msgModel.getAdd_time());
			// A new listener is made on every bind so that a recycled view opens the model of the
			// row it currently shows.
			convertView.setOnClickListener(new Lisenter(msgModel));

			return convertView;
		}

		private class Lisenter implements View.OnClickListener {

			private MsgModel msgModel = null;

			public Lisenter(MsgModel msgModel) {
				this.msgModel = msgModel;
			}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MsgListActivity.this,
						MsgDetailActivity.class);
				// MsgDetailActivity reads this back with getSerializableExtra("model").
				intent.putExtra("model", msgModel);
				startActivity(intent);
			}
		}

		private class HolderView {
			private ImageView ivIcon = null;
			private TextView tvTitle = null;
			private TextView tvDesc = null;
			private TextView tvTime = null;
		}

	}
}
