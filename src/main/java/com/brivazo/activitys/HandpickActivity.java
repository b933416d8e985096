/*
 * Builds the featured ("精选") screen: a pull-to-refresh product list whose header holds an advert
 * pager, a set of category tiles and a column of campaign images, and whose footer holds two
 * buttons that open HandpickStyleActivity. execTask starts three LoadThemeDataTask instances
 * (types 2, 3 and 4) and one LoadListDataTask. The theme tasks fill the shared lists advList,
 * scrollPagerModelList, handpickCategoryList and handpickActivityList, and loadCount counts how
 * many have finished so that initTopData builds the header views after the third one. Taps on
 * header items are routed by each ThemeModel's link string either to a web page or to another
 * screen.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.collocation.DailyToiletriesActivity;
import com.brivazo.activitys.collocation.SeachTBActivity;
import com.brivazo.activitys.handpick.ActivityActivity;
import com.brivazo.activitys.handpick.TodayWearActivity;
import com.brivazo.adapters.ListAdapter;
import com.brivazo.components.ScrollPagerView;
import com.brivazo.models.ProductModel;
import com.brivazo.models.ThemeModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the footer buttons and for every header view it
 * generates, and it is also the pager's listener, so the two onClick overloads must tell these
 * sources apart.
 */
public class HandpickActivity extends BaseActivity implements 
		View.OnClickListener,ScrollPagerView.OnScrollPagerViewClickListener{
	
	//提示信息TAG
	private final String TAG = "HandpickActivity";
	
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * llTop is the inflated header; llCategory and llHandpickActivity are containers inside it
	 * that initTopData empties and refills on each completed load.
	 */
	private LinearLayout llTop = null,llCategory = null,llHandpickActivity = null;
	private ScrollPagerView spv = null;
	private Button btn1 = null,btn2 = null;
	private BitmapManage bitmapManage = null;
	
	private ListAdapter adapter = null;
	/**
	 * advList holds the pager's themes in the same order as scrollPagerModelList, so a pager
	 * position passed to onClick(int) indexes straight into advList.
	 */
	private ArrayList<ThemeModel> advList = null,handpickCategoryList = null,
			handpickActivityList = null;
	private ArrayList<ScrollPagerView.ScrollPagerModel> scrollPagerModelList = null;
	
	//加载数据次数
	private int loadCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_list);
		
		bitmapManage = BitmapManage.getInstance(this);
		layoutInflater = LayoutInflater.from(this);
		// The lists are created before initViews and execTask, so task callbacks and initTopData
		// never find them null.
		advList = new ArrayList<ThemeModel>();
		scrollPagerModelList = new ArrayList<ScrollPagerView.ScrollPagerModel>();
		handpickCategoryList = new ArrayList<ThemeModel>();
		handpickActivityList = new ArrayList<ThemeModel>();
		
		// initViews must run first because initEvents attaches listeners to the views it looks up,
		// and execTask's callbacks write into those views.
		initViews();
		initEvents();
		execTask();
	}
	
	/** 
	 * 初始化视图
	 */
	private void initViews() {
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("精选");
		
		// The header is inflated with no parent so it can be handed to the list as a header view;
		// its child views are therefore looked up from llTop, not from the activity layout.
		llTop = (LinearLayout) layoutInflater.inflate(R.layout.view_handpick_top, null);
		
		spv = (ScrollPagerView) llTop.findViewById(R.id.spv_adv);
		llCategory = (LinearLayout) llTop.findViewById(R.id.ll_category);
		llHandpickActivity = (LinearLayout) llTop.findViewById(R.id.ll_handpick_activity);
		
		LinearLayout llBottom = (LinearLayout) layoutInflater.inflate(R.layout.view_handpick_bottom, null);
		
		btn1 = (Button) llBottom.findViewById(R.id.btn_1);
		btn2 = (Button) llBottom.findViewById(R.id.btn_2);
		
		adapter = new ListAdapter(this);
		listView = (RefreshListView) findViewById(R.id.list_view);
		// The header and footer are added before setAdapter, because on older Android versions
		// ListView rejects addHeaderView once an adapter is set.
		listView.addHeaderView(llTop);
		listView.addFooterView(llBottom);
		listView.setAdapter(adapter);
		
		// The header spinner shows while the first load runs, and LoadListDataTask clears it with
		// showHeaderDone. The list's own paging footer is added and hidden at once, since this
		// screen only ever requests page 1.
		listView.showHeaderLoading();
		listView.addFooter();
		listView.hiddenFooter();
	}
	
	/** 
	 * 初始化头部数据
	 */
	private void initTopData(){
		// Called only from LoadThemeDataTask. Both containers are emptied before refilling, so a
		// later refresh replaces the header views instead of appending to them.
		spv.setData(scrollPagerModelList,R.drawable.roller_qx,R.drawable.roller_ax);
		
		LinearLayout.LayoutParams params = null;
		LinearLayout ll = null;
		ImageView iv = null;
		TextView tv = null;
		
		// One shared params object with weight 1 gives every category tile an equal weight inside
		// llCategory.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		llCategory.removeAllViews();
		for (ThemeModel themeModel : handpickCategoryList) {
			ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			ll.setPadding(0, 20, 0, 20);
			llCategory.addView(ll,params);
			
			// The ThemeModel is stored as the tag so onClick(View) can recover which tile was
			// tapped.
			ll.setTag(themeModel);
			ll.setOnClickListener(this);
			
			iv = new ImageView(this);
			bitmapManage.get(themeModel.getTheme_image(), iv);
			ll.addView(iv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			tv = new TextView(this);
			tv.setTextColor(getResources().getColor(R.color.text));
			tv.setTextSize(14f);
			tv.setText(themeModel.getTheme_name());
			tv.setPadding(0, 10, 0, 0);
			tv.setGravity(Gravity.CENTER);
			ll.addView(tv,textParams);
		}
		
		// A fresh params object is needed here, or the weight set on the earlier one would apply
		// to each campaign image; topMargin 5 spaces the images apart.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 5;
		
		llHandpickActivity.removeAllViews();
		ImageView ibtn = null;
		for (ThemeModel themeModel : handpickActivityList) {
			ibtn = new ImageView(this);
			ibtn.setTag(themeModel);
			// A placeholder background sits behind each campaign image that BitmapManage loads
			// into the view.
			ibtn.setBackgroundResource(R.drawable.house_photoview_pic_fail);
			ibtn.setOnClickListener(this);
			bitmapManage.get(themeModel.getTheme_image(), ibtn);
			llHandpickActivity.addView(ibtn, params);
		}
	}
	
	/** 
	 * 初始化事件
	 */
	private void initEvents(){
		// The pager reports taps by position through onClick(int); the footer buttons and the
		// header views generated later go to onClick(View).
		spv.setOnScrollPagerViewClickListener(this);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		
		// Pull-to-refresh reruns the whole load: all three theme requests and the product list.
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				execTask();
			}
		});
	}

	/**
	 * The footer buttons open HandpickStyleActivity with type 2 or 3, which that screen sends as
	 * its age query value. Any other view is a header tile or campaign image whose tag holds its
	 * ThemeModel.
	 */
	public void onClick(View view) {
		if(view == btn1){
			Intent intent = new Intent(this,HandpickStyleActivity.class);
			intent.putExtra(   "type", 2);
			startActivity(intent);
		}
		else if(view == btn2){
			Intent intent = new Intent(this,HandpickStyleActivity.class);
			intent.putExtra(   "type", 3);
			startActivity(intent);
		}
		else{
			ThemeModel themeModel = (ThemeModel) view.getTag();
			if(themeModel.getTheme_link().startsWith("http://")){
				Intent intent = new Intent(this,NewsActivity.class);
				intent.putExtra("title", themeModel.getTheme_name());
				intent.putExtra("url", themeModel.getTheme_link());
				startActivity(intent);
			}
			else if(themeModel.getTheme_link().endsWith("fashionItem")){
				Intent intent = new Intent(this,FashionsActivity.class);
				startActivity(intent);
			}
			else if(themeModel.getTheme_link().endsWith("activity")){
				Intent intent = new Intent(this,ActivityActivity.class);
				startActivity(intent);
			}
			else if(themeModel.getTheme_link().endsWith("dailyToiletries")){
				Intent intent = new Intent(this,DailyToiletriesActivity.class);
				startActivity(intent);
			}
			else if(themeModel.getTheme_link().endsWith("BrandWallList")){
				Intent intent = new Intent(this,SeachTBActivity.class);
				startActivity(intent);
			}
			else if(themeModel.getTheme_link().endsWith("WeatherMatchs")){
				Intent intent = new Intent(this,TodayWearActivity.class);
				startActivity(intent);
			}
		}
	}

	public void onClick(int position) {
		// The position indexes advList, which LoadThemeDataTask fills in the same order as the
		// pager's models.
		ThemeModel themeModel = advList.get(position);
		
		if(themeModel.getTheme_link().startsWith("http://")){
			Intent intent = new Intent(this,NewsActivity.class);
			intent.putExtra("title", themeModel.getTheme_name());
			intent.putExtra("url", themeModel.getTheme_link());
			startActivity(intent);
		}
		else if(themeModel.getTheme_link().startsWith("brivazo://") && !StringUtil.isEmpty(themeModel.getTheme_link())){
			if(themeModel.getTheme_link().startsWith("brivazo://itemDetail")){
				String productId = themeModel.getTheme_link().replace("brivazo://itemDetail?item_id=", "");
				Intent intent = new Intent(this,ProductDetailActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
			else if("brivazo://haokanme".equals(themeModel.getTheme_link())){
				Intent intent = new Intent(this,HaoKanMeActivity.class);
				startActivity(intent);
			}
			else if("brivazo://postageFree".equals(themeModel.getTheme_link())){
				Intent intent = new Intent(this,HandpickStreetActivity.class);
				startActivity(intent);
			}
			else if("brivazo://fashionItem".equals(themeModel.getTheme_link())){
				Intent intent = new Intent(this,FashionsActivity.class);
				startActivity(intent);
			}
			else if("brivazo://activity".equals(themeModel.getTheme_link())){
				Intent intent = new Intent(this,ActivityActivity.class);
				startActivity(intent);
			}
		}
	}

	/** 
	 * 异步任务执行方法
	 */ 
	@Override
	public void execTask() {
		super.execTask();
		
		// loadCount counts finished theme tasks, so resetting it here lets the header be rebuilt
		// when this round's three tasks have finished.
		loadCount = 0;
		
		// The theme types fill separate lists: 2 fills the advert pager, 3 the categories and 4
		// the campaign images. The header waits on loadCount, not on the order in which the tasks
		// finish.
		new LoadThemeDataTask(2).execute("");
		new LoadThemeDataTask(3).execute("");
		new LoadThemeDataTask(4).execute("");
		new LoadListDataTask().execute("");
	}
	
	/**  
	 * 加载数据列表
	 */
	private class LoadListDataTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// This request always asks for age 1 and page 1. onPostExecute treats a null result as
			// a failed request.
			HttpParam httpParam = UrlUtil.getApiUrl(HandpickActivity.this, "/campaign.ashx?age=1&campaignId=5&campaignType=jingxuan&page=1");
			return HttpManage.doHttpStr(HandpickActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The refresh header is closed before parsing, so it also stops when the response is
			// null or malformed.
			listView.showHeaderDone();
			listView.hiddenFooter();
			
			if(result != null){
				try {
					JSONObject resultJson = new JSONObject(result);
					// The returned value is unused, but the call throws JSONException when the
					// response has no user object. Such a response therefore ends in the
					// parse-error toast and leaves the list unchanged.
					resultJson.getJSONObject("user");
					
					JSONObject dataJson = resultJson.getJSONObject("data");
					JSONArray listJson = dataJson.getJSONArray("itemDetail");
					
					//添加当页数据对象
					ArrayList<ProductModel> datas = new ArrayList<ProductModel>();
					for (int i = 0; i < listJson.length(); i++) {
						ProductModel productListModel = new ProductModel();
						productListModel.setDatas(listJson.getJSONObject(i));
						datas.add(productListModel);
					}
					
					// changeDatas replaces the adapter's contents with this page.
					adapter.changeDatas(datas);
				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
					
					showToastShort("解析数据错误！");
				}
			}
			else{
				showToastShort("网络请求失败！");
			}
		}
	}
	
	/**  
	 * 加载主题数据
	 */
	private class LoadThemeDataTask extends AsyncTask<String, Void, String>{

		private int type = 0;
		
		public LoadThemeDataTask(int type){
			this.type = type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// type selects which theme group the server returns, and it also decides which list
			// onPostExecute fills.
			HttpParam httpParam = UrlUtil.getApiUrl(HandpickActivity.this, "/theme.ashx?&type=" + type);
			return HttpManage.doHttpStr(HandpickActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// loadCount is incremented before the null check, so a failed request still counts
			// toward the three completions.
			loadCount++;
			
			if(result != null){
				try {
					JSONObject resultJson = new JSONObject(result);
					resultJson.getJSONObject("user");
					
					JSONArray dataJson = resultJson.getJSONArray("data");
					
					// Type 2 fills advList and scrollPagerModelList together so they keep the same
					// order and length, which onClick(int) relies on.
					if(type == 2){
						advList.clear();
						scrollPagerModelList.clear();
						
						for (int i = 0; i < dataJson.length(); i++) {
							ThemeModel themeModel = new ThemeModel();
							themeModel.setDatas(dataJson.getJSONObject(i));
							
							advList.add(themeModel);
							scrollPagerModelList.add(spv.new ScrollPagerModel(themeModel.getTheme_image(),themeModel.getTheme_name()));
						}
					}
					else if(type == 3){
						handpickCategoryList.clear();
						
						for (int i = 0; i < dataJson.length(); i++) {
							ThemeModel themeModel = new ThemeModel();
							themeModel.setDatas(dataJson.getJSONObject(i));
							
							handpickCategoryList.add(themeModel);
						}
					}
					else if(type == 4){
						// Type 4 replaces the list object instead of clearing it; initTopData
						// reads the field, so it sees the new list.
						handpickActivityList = new ArrayList<ThemeModel>();
						
						for (int i = 0; i < dataJson.length(); i++) {
							ThemeModel themeModel = new ThemeModel();
							themeModel.setDatas(dataJson.getJSONObject(i));
							
							handpickActivityList.add(themeModel);
						}
					}
					
					// When the third completion of the round arrives, the header is built from
					// whatever the lists hold at that moment. If that third response is null or
					// fails to parse, initTopData is not called in this round.
					if(loadCount == 3){
						initTopData();
					}
				} catch (JSONException e) {
					showToastShort("解析数据错误！");
				}
			}
			else{
				showToastShort("网络请求失败！");
			}
		}
	}
}
