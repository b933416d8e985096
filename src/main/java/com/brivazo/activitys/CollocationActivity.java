/*
 * Builds a screen with a header of category tiles above a two-column flow list that loads one page
 * at a time from the server. onCreate prepares the views and then starts two independent
 * AsyncTasks. LoadClassifyDataTask fills llTop with category groups, laid out in rows of four
 * tiles. LoadListDataTask fetches the page in pageIndex and either replaces the adapter's data
 * (page 1) or appends to it. Pull-to-refresh resets pageIndex to 1, and a footer click increments
 * it; both go through execTask. A failed later page undoes its increment. Tapping a tile either
 * pops up its second-level menu or opens the list screen for that category.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.FlowScrollView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.collocation.CollocationListActivity;
import com.brivazo.adapters.FlowAdapter;
import com.brivazo.components.CollocationClassifyView;
import com.brivazo.models.ClassifyItemModel;
import com.brivazo.models.ClassifyModel;
import com.brivazo.models.CollocationModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搭配
 */
public class CollocationActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = "CollocationActivity";
	
	private TextView tvViewTitle = null;
	private LinearLayout llTop = null;
	
	private FlowScrollView flowScrollView;
	private FlowAdapter adapter;
	private BitmapManage bitmapManage = null;
	
	/**
	 * Set by initTopViews once category data arrives and passed to the popup, so it stays 0 until
	 * that task finishes.
	 */
	private int width = 0;//每个分类的宽度
	
	/**
	 * Shared by both refresh paths and read on the background thread when the request URL is
	 * built, so the page requested is whatever the value is when doInBackground runs.
	 */
	private int pageIndex = 0;//页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collocation);
		// Must be 1 before the first LoadListDataTask so its result replaces the adapter contents
		// instead of appending.
		pageIndex = 1;
		bitmapManage = BitmapManage.getInstance(this);
		
		this.initViews();
		this.initEvents();
		
		new LoadClassifyDataTask().execute();//加载分类
		new LoadListDataTask().execute();//加载列表
	}

	//初始化界面
	private void initViews(){
        
        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("搭配");
        
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        ViewGroup viewRoot = (ViewGroup)llTop.getParent();
        // A view cannot be added while it still has a parent, so ll_top and fl_top are detached
        // from the layout before being handed to the scroll view as headers.
        viewRoot.removeView(llTop);
        
        View flTop = findViewById(R.id.fl_top);
        viewRoot.removeView(flTop);
        
        adapter = new FlowAdapter(this);
        flowScrollView = (FlowScrollView) findViewById(R.id.scroll_view);
        flowScrollView.addHeaderView(llTop);
        flowScrollView.addHeaderView(flTop);
        flowScrollView.setAdapter(adapter);
        flowScrollView.setColumn(2);
        flowScrollView.addPageMore();
        // The "more" footer stays hidden until a list page comes back with items.
        flowScrollView.hiddenFooterMore();
        
        // The header spinner stays until a list task calls onRefreshComplete, on success or
        // failure.
        flowScrollView.showHeaderLoading();
	}
	
	//初始化顶部分类
	@SuppressWarnings("deprecation")
	private void initTopViews(ArrayList<ClassifyModel> datas){
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llParams.topMargin = 10;

		LinearLayout.LayoutParams llRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llRowParams.topMargin = 5;
		
		LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineParams1.bottomMargin = 5;
		LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineParams2.topMargin = 5;
		
		int column = 4;//每行显示4个大小
		
		int leftMargin = 50;
		// Four tiles per row with a 50px left margin each; for a 1080px screen, (1080-250)/4 =
		// 207, so a row takes 4*(207+50) = 1028px and fits.
		width = (DeviceUtil.getScreenPixels(this).widthPixels - 250) / column;
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		btnParams.leftMargin = leftMargin;

		LinearLayout ll = null;
		LinearLayout llRow = null;
		TextView tvLine = null;
		TextView tvTitle = null;
		View itemView = null;
		for(ClassifyModel classifyModel : datas){
			ll = new LinearLayout(this);
			ll.setBackgroundColor(Color.WHITE);
			ll.setOrientation(LinearLayout.VERTICAL);
			llTop.addView(ll, llParams);
			
			tvLine = new TextView(this);
			tvLine.setBackgroundColor(this.getResources().getColor(R.color.line));//加颜色背景
			ll.addView(tvLine, lineParams1);
			
			tvTitle = new TextView(this);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setTextSize(14);
			tvTitle.setText(classifyModel.getName());
			tvTitle.setPadding(leftMargin, 0, 0, 0);
			ll.addView(tvTitle,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			//List
			for(int i=0;i<classifyModel.getItems().size();i++){
				ClassifyItemModel classifyItemModel = classifyModel.getItems().get(i);
				//新增加一行
				if(i % column == 0){
					llRow = new LinearLayout(this);
					llRow.setOrientation(LinearLayout.HORIZONTAL);
					ll.addView(llRow,llRowParams);
				}
				
				// Each tile carries the group's kind, so a click knows which kind to pass to the
				// list screen.
				itemView = this.initItemView(classifyModel.getKind(),classifyItemModel, btnParams);
				llRow.addView(itemView);
			}
			
			tvLine = new TextView(this);
			tvLine.setBackgroundColor(this.getResources().getColor(R.color.line));//加颜色背景
			ll.addView(tvLine,lineParams2);
		}
	}
	//搭配 分类Item
	private View initItemView(String kind,ClassifyItemModel classifyItemModel,LinearLayout.LayoutParams params){
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setOnClickListener(new ClassflyListener(kind,classifyItemModel));
		
		ImageView iv = new ImageView(this);
		// Square icon 20px narrower than the tile, e.g. 187x187 for a 207px tile, while the
		// caption below spans the full tile width.
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(params.width-20, params.width-20);
		ll.addView(iv,ivParams);
		
		bitmapManage.get(classifyItemModel.getClassify_icon(), iv);
		
		TextView tv = new TextView(this);
		tv.setTextSize(12);
		tv.setText(classifyItemModel.getClassify_name());
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(tv,new LinearLayout.LayoutParams(params.width, LayoutParams.WRAP_CONTENT));
		
		return ll;
	}
	
	//初始化事件
	private void initEvents(){
		flowScrollView.setHeaderRefreshListener(new FlowScrollView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Resetting to 1 makes the coming result replace the adapter data rather than
				// append to it.
				pageIndex = 1;
				execTask();
			}
		});
		
		
        flowScrollView.setFooterClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			   flowScrollView.showFooterLoading();
			   // Incremented before the task starts; LoadListDataTask steps it back if that page
			   // fails.
			   pageIndex = pageIndex + 1;
			   execTask();//加载数据
		    } 
        });
	}

	@Override
	public void execTask() {
		super.execTask();
		// Each call starts a fresh task, and no earlier one is cancelled.
		new LoadListDataTask().execute();
	}

	@Override
	public void onClick(View v) {
	}

	//布局点击
	private class ClassflyListener implements View.OnClickListener,CollocationClassifyView.OnItemListener{
        private String kind = null;
		private ClassifyItemModel classifyItemModel = null;
		
		/**
		 * Holds the tile's kind and item so both the direct click and a popup selection can build
		 * the same navigation extras.
		 */
		public ClassflyListener(String kind,ClassifyItemModel classifyItemModel){
			this.kind = kind;
			this.classifyItemModel = classifyItemModel;
		}
		@Override
		public void onClick(View v) {
			// Items with second-level menus open a popup sized from the tile width; items without
			// them navigate directly.
			if(classifyItemModel.getSecondMenus() != null){
				ArrayList<String> imgUrls = new ArrayList<String>();
				for(ClassifyItemModel itemModel : classifyItemModel.getSecondMenus()){
					imgUrls.add(itemModel.getClassify_icon());
				}
				
				CollocationClassifyView ccv = new CollocationClassifyView(CollocationActivity.this,classifyItemModel.getClassify_icon(),classifyItemModel.getSecondMenus());
				ccv.setItemListener(this);
				ccv.show(width);
			}else{
				goTo(kind,classifyItemModel);
			}
		}
		@Override
		public void onItemClick(int postion) {
			// postion indexes the second-level menu list shown in the popup, and the chosen child
			// item is sent with the parent's kind.
			goTo(kind,classifyItemModel.getSecondMenus().get(postion));
		}
	}
	
	private void goTo(String kind,ClassifyItemModel classifyItemModel){
		// CollocationListActivity receives the kind, classify_id and classify_name extras.
		Intent intent = new Intent(CollocationActivity.this, CollocationListActivity.class);
		intent.putExtra("kind", kind);
		intent.putExtra("classify_id", classifyItemModel.getClassify_id());
		intent.putExtra("classify_name", classifyItemModel.getClassify_name());
		CollocationActivity.this.startActivity(intent);
	}
	
	//获取搭配分类数据
	private class LoadClassifyDataTask extends AsyncTask<String, Void, String>{
		@Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
        } 
		@Override  
        protected String doInBackground(String... arg0) {
			HttpParam httpParam = UrlUtil.getApiUrl(CollocationActivity.this,"/match-classify.ashx?"); 
			return HttpManage.doHttpStr(CollocationActivity.this,httpParam);
		}
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			if(result != null){
				ArrayList<ClassifyModel> datas = new ArrayList<ClassifyModel>();
				try{
					JSONObject resultJson = new JSONObject(result);//解析json字符串
					// getJSONObject and getJSONArray throw when "user" or "data" is missing, so
					// either absent key ends in the parse-error toast and no header is built.
					JSONObject userJson = resultJson.getJSONObject("user");//解析json字符串
					JSONArray dataJson = resultJson.getJSONArray("data");//解析json字符串
					ClassifyModel cm = null;
					for(int i=0;i<dataJson.length();i++){
						cm =new ClassifyModel();
						// Each array element fills its own ClassifyModel, and the groups are drawn
						// in array order.
						cm.setDatas(dataJson.getJSONObject(i));
						datas.add(cm);
					}
					initTopViews(datas);
				}catch(JSONException e){
					showToastShort("解析数据错误！");
				}
			}else{
				showToastShort("网络请求失败！");
			}
		}
	}
	//获取搭配数据
	private class LoadListDataTask extends AsyncTask<String, Void, String>{
		@Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
        } 
		@Override  
        protected String doInBackground(String... arg0) {
			// pageIndex goes into the query string as page, starting at 1.
			HttpParam httpParam = UrlUtil.getApiUrl(CollocationActivity.this,"/match-list.ashx?page="+pageIndex); 
			return HttpManage.doHttpStr(CollocationActivity.this,httpParam);
		}
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			if(result != null){
				try{
					JSONObject resultJson = new JSONObject(result);//解析json字符串
					JSONObject userJson = resultJson.getJSONObject("user");//解析json字符串
					JSONArray dataJson = resultJson.getJSONArray("data");//解析json字符串
					ArrayList<CollocationModel> datas = new ArrayList<CollocationModel>();
					for(int i=0;i<dataJson.length();i++){
						CollocationModel collocationModel = new CollocationModel();
						collocationModel.setDatas(dataJson.getJSONObject(i));
						datas.add(collocationModel);
					}
					
					// Page 1 replaces the list and warns when it is empty; any later page is
					// appended.
					if(pageIndex == 1){
						adapter.changeDatas(datas);
						if(datas.size() == 0){
							showToastShort("暂无数据！");
						}
					}else{
						adapter.addDatas(datas);
					}
					
					flowScrollView.onRefreshComplete();
					//是否还有更多
					if(datas.size() == 0){
						flowScrollView.hiddenFooterMore();
					}else{
						flowScrollView.showFooterMore();
					}
				}catch(Exception e){
					// Rolls the page back so the next footer click asks for the same page again;
					// for example, a failed page 3 leaves pageIndex at 2, and the next click
					// requests 3. A failed page 1 stays at 1.
					if(pageIndex > 1){
						pageIndex = pageIndex - 1;
						flowScrollView.showFooterMore();
					}
					LogUtil.e(TAG, e.getMessage());
					flowScrollView.onRefreshComplete();
					showToastShort("解析数据错误！");
				}
			}else{
				// Network failure gets the same rollback as a parse failure, and the header
				// spinner is cleared either way.
				if(pageIndex > 1){
					pageIndex = pageIndex - 1;
					flowScrollView.showFooterMore();
				}
				flowScrollView.onRefreshComplete();
				showToastShort("网络请求失败！");
			}
		}
	}
}
