/*
 * Lists the products of one daily care category, whose id and title arrive as the kindId and title
 * extras. onCreate reads them, builds a RefreshListView backed by ListAdapter, wires the listeners
 * and starts LoadDataTask. The task requests daily-items for kindId and the current pageIndex.
 * Refresh sets pageIndex back to 1 and the footer click increments it. Each successful response
 * replaces the adapter's data through changeDatas.
 */
package com.brivazo.activitys.collocation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.adapters.ListAdapter;
import com.brivazo.models.ProductModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常护理活动类
 */
public class DailyToiletriesListActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "DailyToiletries";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private ListAdapter adapter = null;
	private BitmapManage bitmapManage = null;
	/**
	 * Page sent in the daily-items query; refresh resets it to 1 before each reload.
	 */
	private int pageIndex = 1;
	private String title = null,
					kindId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		if(intent != null){
			title = intent.getStringExtra("title");
			kindId = intent.getStringExtra("kindId");
		}
		bitmapManage = BitmapManage.getInstance(this);
		initViews();
		initEvents();
		execTask();
	}
	/**
	 * 初始化布局组件
	 */
	private void initViews(){
		//ibtnLeft
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		//tvViewTitle
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText(title);
		//listView
		adapter = new ListAdapter(this);
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.showHeaderLoading();
		listView.addFooter();
		// The footer is added but kept hidden. Every response hides it again and nothing makes it
		// visible, so the footer click that loads the next page cannot be reached.
		listView.hiddenFooter();
	}
	/**
	 * 初始化事件相应监听
	 */
	private void initEvents(){
		ibtnLeft.setOnClickListener(this);
		//刷新
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 1;
				execTask();
			}
		});
		//点击更多
		listView.setFooterClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Incremented before execTask because the background task reads pageIndex when it
				// builds the URL; nothing in this class rolls it back on failure.
				pageIndex ++;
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
			// The URL is built on the worker thread from kindId and pageIndex as they are when the
			// task runs.
			HttpParam param = UrlUtil.getApiUrl(DailyToiletriesListActivity.this, "/daily-items.ashx?kind_id="+kindId+"&page="+pageIndex);
			return HttpManage.doHttpStr(DailyToiletriesListActivity.this, param);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading header ends before parsing, whatever the result.
			listView.showHeaderDone();
			listView.hiddenFooter();
			if(result != null){
				try {
					JSONObject resultJson = new JSONObject(result);
					
					// The return value is unused; getJSONObject throws JSONException when user is
					// missing or is not an object, so the response ends in the parse-error toast
					// and the list keeps its data.
					resultJson.getJSONObject("user");
					JSONArray dataJson = resultJson.getJSONArray("data");
					ArrayList<ProductModel> datas = new ArrayList<ProductModel>();
					for(int i=0; i<dataJson.length(); i++){
						ProductModel model = new ProductModel();
						model.setDatas(dataJson.getJSONObject(i));
						datas.add(model);
					}
					// changeDatas replaces the list with this response's items instead of
					// appending them.
					adapter.changeDatas(datas);
				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}else{
				// A null result from doHttpStr means the request failed; the adapter's data is
				// left as it was.
				showToastShort("网络请求失败！");
			}
		}
	}
}
