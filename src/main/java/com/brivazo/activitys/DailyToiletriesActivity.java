/*
 * Shows daily care categories two per row in a pull-to-refresh list, loaded by one request to
 * daily-classify with daily_count=6. onCreate caches the bitmap loader and inflater, sets the
 * inner Adapter on the list, and starts LoadDataTask; a refresh reruns the same task. Each result
 * replaces the adapter's whole list, and Adapter maps row n to items 2n and 2n+1. Tapping either
 * half of a row opens DailyToiletriesListActivity with that category's kind id and name.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.models.DailyModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常护理类
 */
public class DailyToiletriesActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "DailyToiletries";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private LayoutInflater layoutInflater = null;
	private BitmapManage bitmapManage = null;
	private Adapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// The loader and inflater are created before initViews so Adapter.bindView can use them on
		// every row bind.
		bitmapManage = BitmapManage.getInstance(this);
		layoutInflater = LayoutInflater.from(this);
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
		tvViewTitle.setText("日常护理");
		//listView
		adapter = new Adapter();
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// No footer is added, because this screen loads everything in one request with no paging;
		// onPostExecute hides the footer anyway.
		listView.showHeaderLoading();
	}
	/**
	 * 初始化事件相应监听
	 */
	private void initEvents(){
		ibtnLeft.setOnClickListener(this);
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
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
	
	public class Adapter extends CommonListAdapter{
		/**
		 * Holds the holder of the row currently being bound; it is reassigned on each bindView
		 * call, so it is only meaningful within that call.
		 */
		private HolderView holderView = null;
		@Override
		public int getCount() {
			// Each row holds two items, so the count is the item count halved and rounded up: 5
			// items give 5/2 + 5%2 = 2 + 1 = 3 rows. A null list gives 0.
			return list == null ? 0 : (list.size()/2+list.size()%2);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			//ViewHolder
			if(convertView != null && convertView.getTag() != null){
				// A recycled row is reused only when it carries a HolderView tag; otherwise the
				// row is inflated and its child views are cached on the tag.
				holderView = (HolderView)convertView.getTag();
			}else{
				convertView = layoutInflater.inflate(R.layout.view_daily_toiletries_list_item, null);
				holderView = new HolderView();
				//左边
				holderView.llLeft = (LinearLayout)convertView.findViewById(R.id.ll_left);
				holderView.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
				holderView.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				//右边
				holderView.llRight = (LinearLayout)convertView.findViewById(R.id.ll_right);
				holderView.ivRight = (ImageView)convertView.findViewById(R.id.iv_right);
				holderView.tvRight = (TextView)convertView.findViewById(R.id.tv_right);
				convertView.setTag(holderView);
			}
			//初始化数据
			DailyModel model = (DailyModel) list.get(position*2);
			// The left cell shows item position*2, so with 5 items row 2 shows item 4.
			bitmapManage.get(model.getKind_icon(), holderView.ivLeft);
			holderView.tvLeft.setText(model.getKind_name());
			//响应事件监听
			holderView.llLeft.setOnClickListener(new Listener(model));
			//判断是否有项目右边
			if(list.size() > (position*2+1)){
				// The right cell is used only when item position*2+1 exists; for row 2 of 5 items
				// the test 5 > 5 fails. Visibility is set in both branches because a recycled row
				// keeps its previous state.
				holderView.llRight.setVisibility(View.VISIBLE);
				model = (DailyModel) list.get(position*2+1);
				bitmapManage.get(model.getKind_icon(), holderView.ivRight);
				holderView.tvRight.setText(model.getKind_name());
				// A new Listener on each bind captures the current model, so a recycled row never
				// opens the category it showed before.
				holderView.llRight.setOnClickListener(new Listener(model));
			}else{
				holderView.llRight.setVisibility(View.GONE);
			}
			return convertView;
		}
		/**
		 * ViewHolder
		 *
		 */
		private class HolderView{
			LinearLayout llLeft = null;
			ImageView ivLeft = null;
			TextView tvLeft = null;
			LinearLayout llRight = null;
			ImageView ivRight = null;
			TextView tvRight = null;
		}
		/**
		 * OnClickListener
		 *
		 */
		private class Listener implements View.OnClickListener{
			/**
			 * The category whose kind id and name are sent as the kindId and title extras, the
			 * keys DailyToiletriesListActivity reads.
			 */
			DailyModel dailyModel = null;
			public Listener(DailyModel model){
				dailyModel = model;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DailyToiletriesActivity.this, DailyToiletriesListActivity.class);
				intent.putExtra("kindId", dailyModel.getKind_id());
				intent.putExtra("title", dailyModel.getKind_name());
				startActivity(intent);
			}
			
		}
	}
	
	private class LoadDataTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			HttpParam param = UrlUtil.getApiUrl(DailyToiletriesActivity.this, "/daily-classify.ashx?daily_count=6");
			return HttpManage.doHttpStr(DailyToiletriesActivity.this, param);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listView.showHeaderDone();
			listView.hiddenFooter();
			if(result != null){
				try {
					JSONObject resultJson = new JSONObject(result);
					
					// The result is unused; getJSONObject throws JSONException when user is
					// missing or is not an object, so the list keeps its old data and the
					// parse-error toast is shown.
					resultJson.getJSONObject("user");
					JSONArray dataJson = resultJson.getJSONArray("data");
					ArrayList<DailyModel> datas = new ArrayList<DailyModel>();
					for(int i=0; i<dataJson.length(); i++){
						DailyModel model = new DailyModel();
						model.setDatas(dataJson.getJSONObject(i));
						datas.add(model);
					}
					// The whole list is replaced, so a refresh never duplicates categories.
					adapter.changeDatas(datas);
				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}else{
				// A null result means the request failed; the list keeps whatever it showed
				// before.
				showToastShort("网络请求失败！");
			}
		}
	}
}
