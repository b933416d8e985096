/*
 * Shows a two-column flow list of collocation entries for one classification, fetched page by page
 * from the match-list endpoint. onCreate reads kind, classify_id and classify_name from the
 * launching intent, builds the views, wires the listeners, then starts the first load.
 * Pull-to-refresh resets pageIndex to 1 and the footer click increments it. Both go through
 * execTask, whose LoadDataTask reads pageIndex when it builds the URL. onPostExecute replaces the
 * adapter data on page 1, appends on later pages, and rolls pageIndex back when a later page
 * fails.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.FlowScrollView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.adapters.FlowAdapter;
import com.brivazo.models.CollocationModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 混搭活动列表活动类
 */
public class CollocationListActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "CollocationListActivity";
	private String kind = null,classify_id = null,
					classify_name = null;
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private LinearLayout llTop = null;
	private FlowScrollView flowScrollView = null;
	private FlowAdapter adapter = null;
	/**
	 * Page to request next; the background task reads it when building the URL, so it must be set
	 * before execTask runs. onCreate sets it to 1.
	 */
	private int pageIndex = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collocation_list);
		Intent intent = getIntent();
		if(intent != null){
			kind = intent.getStringExtra("kind");
			classify_id = intent.getStringExtra("classify_id");
			classify_name = intent.getStringExtra("classify_name");
		}
		//初始化加载第一页
		pageIndex = 1;
		// Views and listeners are created before the first load so the adapter and scroll view
		// exist when onPostExecute touches them.
		initViews();
		initEvents();
		execTask();
	}
	/**
	 * 初始化布局组件
	 */
	private void initViews() {
		//ibtnLeft
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		//tvViewTitle
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText(classify_name);
		
		adapter = new FlowAdapter(this);
		//scrollView
		flowScrollView = (FlowScrollView)findViewById(R.id.scroll_view);
		flowScrollView.setAdapter(adapter);
		flowScrollView.setColumn(2);
		flowScrollView.showHeaderLoading();
		// The "more" footer is added but hidden until the first response shows it, so page 2
		// cannot be requested before page 1 has loaded.
		flowScrollView.addPageMore();
		flowScrollView.hiddenFooterMore();
	}
	/**
	 * 初始化事件响应监听
	 */
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		//flowscrollView刷新响应事件
		flowScrollView.setHeaderRefreshListener(new FlowScrollView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 1;
				execTask();
			}
		});
		//底部显示更多，点击事件
		flowScrollView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flowScrollView.showFooterLoading();
				// Incremented before execTask because the task reads pageIndex for the URL:
				// clicking while on page 1 fetches page 2, and a failed load decrements it again.
				pageIndex++;
				execTask();
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v == ibtnLeft){
			finish();
		}
	}
	@Override
	public void execTask() {
		super.execTask();
		new LoadDataTask().execute("");
	}

	private class LoadDataTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// The intent extras are joined into the query as-is, so an absent extra appears as the
			// text null.
			HttpParam param = UrlUtil.getApiUrl(CollocationListActivity.this, "/match-list.ashx?classify_id="+classify_id+"&kind="+kind+"&page="+pageIndex);
			return HttpManage.doHttpStr(CollocationListActivity.this, param);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Header and footer leave their loading state first, whatever the outcome; the
			// branches below hide the footer again when no further page should be offered.
			flowScrollView.showHeaderDone();
			flowScrollView.showFooterMore();
			if(result != null){
				try {
					JSONObject resultJson = new JSONObject(result);
					
					// The return value is unused; getJSONObject throws when the user key is
					// missing or is not an object, so such a response ends in the parse-error
					// toast.
					resultJson.getJSONObject("user");
					JSONArray dataJson = resultJson.getJSONArray("data");
					ArrayList<CollocationModel> datas = new ArrayList<CollocationModel>();
					for(int i=0; i<dataJson.length(); i++){
						CollocationModel model = new CollocationModel();
						model.setDatas(dataJson.getJSONObject(i));
						datas.add(model);
					}
					// Page 1 (first load or refresh) replaces the list, and an empty page 1 shows
					// the no-data toast; later pages are appended.
					if(pageIndex == 1){
						adapter.changeDatas(datas);
						if(datas.size() == 0){
							showToastShort("暂无数据");
						}
					}else{
						adapter.addDatas(datas);
					}
					flowScrollView.onRefreshComplete();
					// An empty page hides the footer: if page 3 returns an empty data array, page
					// 4 can no longer be requested.
					if(datas.size() == 0){
						flowScrollView.hiddenFooterMore();
					}else{
						flowScrollView.showFooterMore();
					}
				} catch (Exception e) {
					// The increment is undone so the next footer click retries the same page; a
					// failure on page 3 leaves pageIndex at 2. On page 1 the footer is hidden
					// instead, leaving only pull-to-refresh.
					if(pageIndex > 1){
						pageIndex --;
					}else{
						flowScrollView.hiddenFooterMore();
					}
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}else{
				// A null result from doHttpStr counts as a network failure and gets the same
				// rollback as the parse-error branch.
				if(pageIndex > 1){
					pageIndex --;
				}else{
					flowScrollView.hiddenFooterMore();
				}
				showToastShort("网络请求失败！");
			}
		}
	}
}
