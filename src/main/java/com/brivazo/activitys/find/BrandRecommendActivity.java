/*
 * Shows a paged list of brand recommendations and opens a brand's detail screen when a row is
 * tapped. onCreate sets the page to 1 and calls execTask, which builds a NykController bound to
 * mHandler and requests that page; pull-to-refresh goes back to page 1, and a footer tap requests
 * the next page. Replies arrive in mHandler, which either reports that there is no data or passes
 * the parsed BrandRecommendEnt to setBrandData. setBrandData turns the entries into rows, replaces
 * the list on page 1 or appends to it otherwise, and steps pageIndex back when a later page fails.
 * pageIndex is the state shared by the listeners, the handler and setBrandData.
 */
package com.brivazo.activitys.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.controller.NykController;
import com.brivazo.entity.BrandRecommendEnt;
import com.brivazo.models.BrandRecomModel;
import com.brivazo.models.TagModel;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.BitmapManage;

import java.util.ArrayList;

import nyk.gf.com.nyklib.bean.ResultInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandRecommendActivity extends MySwipeBackActivity implements View.OnClickListener {
	private final String TAG = "BrandRecommendActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;
	private BitmapManage bitmapManage = null;
	
	/**
	 * 1-based number of the page last requested: set to 1 in onCreate and on refresh, raised by a
	 * footer tap, lowered in setBrandData when a later page fails, and reset to 0 in onDestroy.
	 */
	private int pageIndex = 0;
	private ImageView iv_goto_top;

	/**
	 * Created only in execTask; the refresh and footer listeners call it, so they depend on
	 * execTask having run.
	 */
	private NykController nykController;

	private TitleView mTitle;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_list);
		// The progress indicator stays up until mHandler gets its first reply, which calls
		// dismissProgress.
		showProgress();
		
		bitmapManage = NykApplication.getInstance().getBitmapManage();
		
		// The page must be 1 before execTask, so that the first reply replaces the list rather
		// than appending to it.
		pageIndex = 1;
		initViews();
		initEvents();
		execTask();
	}
	private LinearLayout ll_bg;
	
	/**
	 * 初始化UI组件
	 */
	private void initViews() {
		iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);
		mTitle = (TitleView) findViewById(R.id.title_list);
		mTitle.getTitleView().setText("品牌推荐");
		mTitle.getBackBtn().setVisibility(View.VISIBLE);
		
		adapter = new Adapter();
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		// Alpha 255 makes the background drawable fully opaque.
		ll_bg.getBackground().setAlpha(255);
	}
	
	/**
	 * 初始化点击事件
	 */
	private void initEvents() {
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				
			}
		});
		
		// Pull-to-refresh restarts at page 1, so setBrandData replaces the adapter contents
		// instead of appending.
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				nykController.brandList(String.valueOf(pageIndex));
			}
		});
		
		// pageIndex is raised before the reply arrives, so setBrandData must undo it if that page
		// comes back empty or fails.
		listView.setFooterClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				pageIndex++;
				nykController.brandList(String.valueOf(pageIndex));
			}
		});
		listView.initGoTop(iv_goto_top);
	}
	
	@Override
	protected void initIntentData() {
		
	}

	@Override
	public void onClick(View v) {
		if(v == ibtnLeft) {
			finish();
		}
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
	 * Binds BrandRecomModel rows from the inherited list to item views, and keeps a HolderView in
	 * each view's tag so that a reused view skips the findViewById lookups.
	 */
	private class Adapter extends CommonListAdapter {
		LayoutInflater layoutInflater = null;
		HolderView holderView = null;
		
		public Adapter() {
			layoutInflater = LayoutInflater.from(BrandRecommendActivity.this);
		}
		
		@Override
		public View bindView(int index, View convertView, ViewGroup arg2) {
			// A view without a tag is inflated afresh, so every view that is reused carries a
			// HolderView.
			if(convertView == null || convertView.getTag() == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.view_brand_recom_list_item, null);
				holderView.iv = (ImageView) convertView.findViewById(R.id.iv);
				holderView.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holderView.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
				holderView.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holderView.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holderView.llTags = (LinearLayout) convertView.findViewById(R.id.ll_tags);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			BrandRecomModel brandRecomModel = (BrandRecomModel) list.get(index);
			bitmapManage.get(brandRecomModel.getBrand_image(), holderView.iv);
			holderView.tvName.setText(brandRecomModel.getBrand_name());
			holderView.tvAge.setText(brandRecomModel.getBrand_age());
			holderView.tvDesc.setText(brandRecomModel.getBrand_desc());
			holderView.tvPrice.setText(brandRecomModel.getBrand_price());
			// Tags are rebuilt on each bind because a recycled row still holds the tag views of
			// the brand it showed before.
			holderView.llTags.removeAllViews();
			// One LayoutParams with a 10px left margin is shared by all tag views in the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			for(TagModel tagModel : brandRecomModel.getTagList()) {
				TextView tvTag = new TextView(BrandRecommendActivity.this);
				tvTag.setBackgroundResource(R.drawable.label);
				tvTag.setTextColor(Color.parseColor("#01B4CA"));
				tvTag.setPadding(15, 5, 15, 5);
				tvTag.setTextSize(11f);
				tvTag.setText(tagModel.getTagName());
				tvTag.setGravity(Gravity.CENTER);
				holderView.llTags.addView(tvTag, params);
			}
			// A new listener is set on each bind and captures the current model, so a recycled row
			// opens the brand it now shows.
			convertView.setOnClickListener(new Lisenter(brandRecomModel));
			return convertView;
		}
		
		/**
		 * Opens BrandRecommendListActivity and passes the brand's id and name as the brandId and
		 * brandName extras, which that screen reads in initIntentData.
		 */
		private class Lisenter implements View.OnClickListener {
			private BrandRecomModel brandRecomModel = null;
			
			public Lisenter(BrandRecomModel brandRecomModel) {
				this.brandRecomModel = brandRecomModel;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandRecommendActivity.this, BrandRecommendListActivity.class);
				intent.putExtra("brandId", brandRecomModel.getBrand_id());
				intent.putExtra("brandName", brandRecomModel.getBrand_name());
				startActivity(intent);
			}
			
		}
		
		private class HolderView {
			ImageView iv = null;
			TextView tvName = null;
			TextView tvAge = null;
			TextView tvDesc = null;
			TextView tvPrice = null;
			LinearLayout llTags = null;
		}
	}
	//先不用AsyncTask方法代码
	@SuppressWarnings("unused")
	private class LoadDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listView.showHeaderDone();
			listView.showFooterMore();
			if (result != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					resultJson.getJSONObject("user");
					JSONArray dataJson = resultJson.getJSONArray("data");
					ArrayList<BrandRecomModel> datas = new ArrayList<BrandRecomModel>();
					
					for (int i = 0; i < dataJson.length(); i++) {
						BrandRecomModel brandRecomModel = new BrandRecomModel();
						brandRecomModel.setDatas(dataJson.getJSONObject(i));
						datas.add(brandRecomModel);
					}
					
					if (pageIndex == 1) {
						adapter.changeDatas(datas);
						if(datas.size() == 0){
							showToastShort(getResources().getString(R.string.no_more_data));
						}
					} else {
						adapter.addDatas(datas);
					}
					
					listView.onRefreshComplete();
					if (datas.size() == 0) {
						listView.hiddenFooter();
					} else {
						listView.showFooterMore();
					}
				} catch (Exception e) {
					if(pageIndex > 1){
						pageIndex--;
					}else{
						listView.hiddenFooter();
					}
					LogUtil.e(TAG, e.getMessage());
					showToastShort(getResources().getString(R.string.no_more_data));
				}
			} else {
				if(pageIndex > 1){
					pageIndex--;
				}else{
					listView.hiddenFooter();
				}
				showToastShort(getResources().getString(R.string.no_more_data));
			}
		}
	}
	/**
	 * Copies each entry's brand fields and tag names into BrandRecomModel rows and shows them; a
	 * null data list, or any exception while building or showing the rows, is handled as a failed
	 * page.
	 */
	private void setBrandData(BrandRecommendEnt brandRecommendEnt){
		
		if (listView != null) {
			listView.showHeaderDone();
		}

		if (brandRecommendEnt.getData() != null) {
			try {
				
				ArrayList<BrandRecomModel> datas = new ArrayList<BrandRecomModel>();
				for (int i = 0; i < brandRecommendEnt.getData().size(); i++) {
					BrandRecomModel brandRecomModel = new BrandRecomModel();
					brandRecomModel.setBrand_price(brandRecommendEnt.getData().get(i).getBrand_price());
					brandRecomModel.setBrand_age(brandRecommendEnt.getData().get(i).getBrand_age());
					brandRecomModel.setBrand_desc(brandRecommendEnt.getData().get(i).getBrand_desc());
					// String concatenation gives the model the id as text.
					brandRecomModel.setBrand_id(brandRecommendEnt.getData().get(i).getBrand_id()+"");
					brandRecomModel.setBrand_image(brandRecommendEnt.getData().get(i).getBrand_img());
					brandRecomModel.setBrand_name(brandRecommendEnt.getData().get(i).getBrand_name());
					
					ArrayList<TagModel> tDatas = new ArrayList<TagModel>();
					for(int j  = 0;j < brandRecommendEnt.getData().get(i).getTags().size();j++){
						TagModel tagsEntity = new TagModel();
						tagsEntity.setTagName(brandRecommendEnt.getData().get(i).getTags().get(j).getTagName());
						tDatas.add(tagsEntity);
					}
					brandRecomModel.setTagList(tDatas);
					datas.add(brandRecomModel);
				}
				
				// Page 1 replaces the adapter contents; later pages are appended.
				if (pageIndex == 1) {
					adapter.changeDatas(datas);
					if(datas.size() == 0){
						showToastShort(getResources().getString(R.string.no_more_data));
					}
				} else {
					adapter.addDatas(datas);
				}
				
				listView.onRefreshComplete();
				// Fewer than 6 rows is taken as the last page: a page of 4 hides the footer, while
				// a page of 6 keeps the "more" footer visible.
				if (datas.size() < 6) {
					listView.hiddenFooter();
				} else {
					listView.showFooterMore();
				}
			} catch (Exception e) {
				// A failed later page is stepped back. For example, pageIndex 3 becomes 2, so the
				// next footer tap asks for page 3 again. A failure on page 1 leaves pageIndex at
				// 1.
				if(pageIndex > 1){
					pageIndex--;
				}
				LogUtil.e(TAG, e.getMessage());
				showToastShort(getResources().getString(R.string.no_more_data));
			}
		} else {
			if(pageIndex > 1){
				pageIndex--;
			}
			showToastShort(getResources().getString(R.string.no_more_data));
		}
	}

	
	/**
	 * Replaces any earlier controller with one bound to mHandler, then requests the current page.
	 */
	public void execTask(){
		nykController = new NykController(this,mHandler);
		nykController.brandList(String.valueOf(pageIndex));
		
	}
	/**
	 * Gets the controller's replies; only TASK_FAV_LIST messages are handled, and any other
	 * message only dismisses the progress indicator.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			// Progress is dismissed for every message, before its type is checked.
			dismissProgress();
			switch (msg.what) {
			case NykController.TASK_FAV_LIST:
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				// An empty data type counts as no result: the header is reset and the footer
				// hidden, so no further page can be requested.
				if (StringUtil.isEmpty(resultInfo.getDataType())) {
					showToastShort(getResources().getString(R.string.no_more_data));
					if(listView != null){
						listView.showHeaderDone();
						listView.hiddenFooter();
					}
				} else {
					BrandRecommendEnt brandRecommendEnt = mGson.fromJson(resultInfo.getData(), BrandRecommendEnt.class);
					// A non-null but empty list only shows a toast; setBrandData is skipped, so
					// the header state and pageIndex stay as they were.
					if (brandRecommendEnt.getData() != null && brandRecommendEnt.getData().size() == 0) {
						showToastShort(getResources().getString(R.string.no_more_data));
					} else {
						setBrandData(brandRecommendEnt);
					}
				}
				break;
			}
			
			// Returning false lets the Handler's own handleMessage run as well, and that does
			// nothing in a plain Handler.
			return false;
		}
	});
	
	/**
	 * Drops view and helper references and resets the page counter; mHandler and setBrandData
	 * check listView for null before using it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ibtnLeft = null;
		tvViewTitle = null;
		listView = null;
		adapter = null;
		bitmapManage = null;
		pageIndex = 0;
		iv_goto_top = null;
		mTitle = null;
	}
}
