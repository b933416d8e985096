/*
 * Shows a paged, pull-to-refresh product list for the age group passed in the type extra, which
 * also chooses the title. pageIndex is state shared between the listeners and LoadDataTask.
 * Pull-to-refresh resets it to 1, and a footer click increments it before execTask. The task reads
 * it to build the request and to decide whether to replace or append results. When a page after
 * the first fails or cannot be parsed, pageIndex is stepped back so the next footer click asks for
 * the same page again.
 */
package com.brivazo.activitys;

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
import org.json.JSONObject;

public class HandpickStyleActivity extends BaseActivity implements 
		View.OnClickListener{
	
	//提示信息TAG
	private final String TAG = "HandpickStyleActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	
	private ListAdapter adapter = null;
	private int pageIndex = 1;
	
	private BitmapManage bitmapManage = null;
	
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_list);

		Intent intent = getIntent();
		if(intent != null){
			// Without a type extra the value is 1; HandpickActivity sends 2 or 3.
			type = intent.getIntExtra(   "type", 1);
		}
		
		bitmapManage = BitmapManage.getInstance(this);
		
		initViews();
		initEvents();
		
		execTask();
	}
	
	/** 
	 * 初始化视图
	 */
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		// Only type 2 gets the younger title; any other value, including the default 1, shows the
		// mature one.
		tvViewTitle.setText(type == 2 ? "精选-偏年轻" : "精选-偏成熟");
		
		adapter = new ListAdapter(this);
		listView = (RefreshListView) findViewById(R.id.list_view);		
		listView.setAdapter(adapter);
	}
		
	/** 
	 * 初始化事件
	 */
	private void initEvents(){
		ibtnLeft.setOnClickListener(this);
		
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 1;
				execTask();
			}
		});
		
		listView.setFooterClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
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

	/** 
	 * 异步任务执行方法
	 */ 
	@Override
	public void execTask() {
		super.execTask();
		
		new LoadDataTask().execute();
	}
	
	/**  
	 * 加载数据列表
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// type is sent as the age value and pageIndex as the page, so type 3 after two footer
			// clicks requests age=3 and page=3.
			HttpParam httpParam = UrlUtil.getApiUrl(HandpickStyleActivity.this, "/campaign.ashx?age=" + type + "&campaignId=5&campaignType=jingxuan&page=" + pageIndex);
			return HttpManage.doHttpStr(HandpickStyleActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			listView.showHeaderDone();
			listView.showFooterMore();
			
			if(result != null){
				try {
					JSONObject resultJson = new JSONObject(result);
					resultJson.getJSONObject("user");
					
					JSONObject dataJson = resultJson.getJSONObject("data");
					JSONArray itemDetailJson = dataJson.getJSONArray("itemDetail");
					
					//添加当页数据对象
					ArrayList<ProductModel> datas = new ArrayList<ProductModel>();
					ProductModel productModel = null;
					
					for (int i = 0; i < itemDetailJson.length(); i++) {
						productModel = new ProductModel();
						productModel.setDatas(itemDetailJson.getJSONObject(i));
						
						datas.add(productModel);
					}
					
					// Page 1 replaces the list, so a refresh drops earlier pages; later pages are
					// appended.
					if (pageIndex == 1) {
						adapter.changeDatas(datas);
						if (datas.size() == 0) {
							showToastShort("暂无数据");
						}
					} else {
						adapter.addDatas(datas);
					}
					
					listView.onRefreshComplete();
					
					// An empty page hides the footer, so no further page can be requested until a
					// refresh, whose result shows the footer again at the top of onPostExecute.
					if(datas.size() == 0){
						listView.hiddenFooter();
					}
					else{
						listView.showFooterMore();
					}
				} catch (Exception e) {
					// This rolls back the increment made by the footer click: if page 3 fails,
					// pageIndex returns to 2 and the next click retries page 3. On page 1 the
					// footer is hidden instead.
					if (pageIndex > 1) {
						pageIndex --;
					} else {
						listView.hiddenFooter();
					}
					
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}
			else{
				if (pageIndex > 1) {
					pageIndex --;
				} else {
					listView.hiddenFooter();
				}
				
				showToastShort("网络请求失败！");
			}
		}
	}
}
