/*
 * Shows a paged list of recommended brands fetched from the server, and opens
 * BrandRecommendListActivity for a tapped brand. pageIndex is the shared state: onCreate and the
 * pull-to-refresh header set it to 1, the footer raises it by one, and each change is followed by
 * execTask. execTask starts a LoadDataTask for that page. The task parses the JSON array into
 * BrandRecomModel items, replaces the adapter's data for page 1, appends for later pages, and
 * rolls pageIndex back when a later page fails.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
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
import com.brivazo.models.BrandRecomModel;
import com.brivazo.models.TagModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：品牌推荐
 */
public class BrandRecommendActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = "BrandRecommendActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	
	private RefreshListView listView = null;
	private Adapter adapter = null;
	
	private BitmapManage bitmapManage = null;
	/**
	 * Current page, counted from 1; LoadDataTask reads it when building the request URL, so it
	 * must be set before execTask is called.
	 */
	private int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		bitmapManage = BitmapManage.getInstance(this);
		pageIndex = 1;
		
		initViews();
		initEvents();
		execTask();
	}
	
	private void initViews(){
		ibtnLeft = (ImageButton)findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvViewTitle = (TextView)findViewById(R.id.tv_view_title);
		tvViewTitle.setText("品牌推荐");
		
		adapter = new Adapter();
		
		listView = (RefreshListView)findViewById(R.id.list_view);
		listView.setAdapter(adapter);
	}
	
	private void initEvents(){
		ibtnLeft.setOnClickListener(this);
		
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				execTask();
			}
		});
		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// A new LoadDataTask is made per call because an AsyncTask runs only once; overlapping
		// calls start separate requests.
		super.execTask();
		
		LoadDataTask loadDataTask = new LoadDataTask();
		loadDataTask.execute();
	}
	
	/**
	 * 类描述：listView 的 Adapter
	 */
	private class Adapter extends CommonListAdapter{

		private LayoutInflater layoutInflater = null;
		/**
		 * Reused across bindView calls: it is reassigned to the holder of whichever row is being
		 * bound, so it only means something during one call.
		 */
		private HolderView holderView = null;
		
		public Adapter(){
			layoutInflater = LayoutInflater.from(BrandRecommendActivity.this);
		}
		
		@Override
		public View bindView(int index, View convertView, ViewGroup parent) {
			// Recycled rows keep their holder in the view tag, so lookups by id happen only when a
			// row is first inflated.
			if(convertView != null && convertView.getTag() != null){
				holderView = (HolderView)convertView.getTag();
			}else {
				holderView = new HolderView();
				
				convertView = layoutInflater.inflate(R.layout.view_brand_recom_list_item, null);
				holderView.iv = (ImageView)convertView.findViewById(R.id.iv);
				holderView.tvName = (TextView)convertView.findViewById(R.id.tv_name);
				holderView.tvAge = (TextView)convertView.findViewById(R.id.tv_age);
				holderView.tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
				holderView.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
				holderView.llTags = (LinearLayout)convertView.findViewById(R.id.ll_tags);
				
				convertView.setTag(holderView);
			}
			
			BrandRecomModel brandRecomModel = (BrandRecomModel)list.get(index);
			bitmapManage.get(brandRecomModel.getBrand_image(), holderView.iv);
			holderView.tvName.setText(brandRecomModel.getBrand_name());
			holderView.tvAge.setText(brandRecomModel.getBrand_age());
			holderView.tvDesc.setText(brandRecomModel.getBrand_desc());
			holderView.tvPrice.setText(brandRecomModel.getBrand_price());
			
			
			//添加标签
			holderView.llTags.removeAllViews();
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// One params object is shared by all tag views in the row, giving each a 10-pixel left
			// gap.
			layoutParams.leftMargin = 10;
			
			for(TagModel tagModel : brandRecomModel.getTagList()){
				TextView tvTag = new TextView(BrandRecommendActivity.this);
				tvTag.setBackgroundResource(R.drawable.label);
				tvTag.setTextColor(Color.parseColor("#01B4CA"));
				tvTag.setPadding(15, 5, 15, 5);
				tvTag.setTextSize(12);
				tvTag.setText(tagModel.getTagName());
				tvTag.setGravity(Gravity.CENTER);
				holderView.llTags.addView(tvTag, layoutParams);
			}
			
			//添加监听
			convertView.setOnClickListener(new Lisenter(brandRecomModel));
			
			return convertView;
		}
		
		private class Lisenter implements View.OnClickListener{
			private BrandRecomModel brandRecomModel = null;
			
			public Lisenter(BrandRecomModel brandRecomModel){
				this.brandRecomModel = brandRecomModel;
			}
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandRecommendActivity.this, BrandRecommendListActivity.class);
				// BrandRecommendListActivity reads these two extras for the brand id passed to its
				// lists and for its title.
				intent.putExtra("brandId", brandRecomModel.getBrand_id());
				intent.putExtra("brandName", brandRecomModel.getBrand_name());
				startActivity(intent);
			}
		}
		
		private class HolderView{
			ImageView iv = null;
			TextView tvName = null;
			TextView tvAge = null;
			TextView tvDesc = null;
			TextView tvPrice = null;
			LinearLayout llTags = null;
		}
	}
	
	/**
	 * 类描述：获取数据
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpParam httpParam = UrlUtil.getApiUrl(BrandRecommendActivity.this, "/brand-direct.ashx?page=" + pageIndex);
			return HttpManage.doHttpStr(BrandRecommendActivity.this, httpParam);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Header and footer are reset before parsing, so the loading indicators clear even
			// when the reply fails.
			listView.showHeaderDone();
			listView.showFooterMore();
			if(result != null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The value is unused; a missing "user" object throws and leads to the
					// parse-error branch.
					jsonObject.getJSONObject("user");
					JSONArray data = jsonObject.getJSONArray("data");
					
					ArrayList<Object> list = new ArrayList<Object>();
					for(int i=0; i<data.length(); i++){
						BrandRecomModel brandRecomModel = new BrandRecomModel();
						brandRecomModel.setDatas(data.getJSONObject(i));
						list.add(brandRecomModel);
					}

					if(pageIndex == 1){
						adapter.changeDatas(list);
						// An empty first page means there is nothing to show, so only in that case
						// is the user told.
						if(list.size() == 0){
							showToastShort("暂无数据");
						}
					}else{
						adapter.addDatas(list);
					}
					listView.onRefreshComplete();
					// An empty page is taken as the end of the list, and the footer is hidden so
					// it offers no further page.
					if(list.size() == 0){
						listView.hiddenFooter();
					}else{
						listView.showFooterMore();
					}
				} catch (Exception e) {
					// Undoing the increment keeps pageIndex on the last page that loaded, so the
					// next footer tap asks for the failed page again. For example, if page 3
					// fails, pageIndex returns to 2 and the next tap requests 3. A failed first
					// page hides the footer instead.
					if(pageIndex > 1){
						pageIndex--;
					}else{
						listView.hiddenFooter();
					}
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}else{
				if(pageIndex > 1){
					pageIndex--;
				}else{
					listView.hiddenFooter();
				}
				showToastShort("网络请求失败！");
			}
		}	
	}
}
