/*
 * Shows a paged list of entries from the "/dress-school.ashx" API, and tapping a row opens
 * NewsActivity with that entry's title and link. onCreate builds the views, wires pull-to-refresh
 * and the footer "load more" click, then calls execTask, which starts a LoadDataTask. Both the
 * listeners and the task share the pageIndex field. The task reads it in the background to build
 * the request, then onPostExecute parses the JSON "data" array into DressSchoolModel rows. Page 1
 * replaces the adapter contents and later pages are appended. If a request or parse fails on a
 * later page, pageIndex is rolled back so the next "load more" asks for the same page again.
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
import com.brivazo.models.DressSchoolModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DressSchoolActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "DressSchoolActivity";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;
	private BitmapManage bitmapManage = null;
	
	/**
	 * The initial 0 is never used for a request, because onCreate sets the field to 1 before the
	 * first execTask.
	 */
	private int pageIndex = 0; //加载页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		bitmapManage = BitmapManage.getInstance(this);
		// This must be set before execTask so that the first request asks for page 1 and
		// onPostExecute takes the replace branch.
		pageIndex = 1;
		initViews();
		initEvents();

		execTask();// 加载数据
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);

		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("穿衣学堂");

		adapter = new Adapter();
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes the refreshed result replace the whole list instead of
				// being appended to it.
				pageIndex = 1;
				execTask();
			}
		});
		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) { // 点击加载更多事件
				// The page is advanced before the request. If it fails, onPostExecute decrements
				// it: page 3 failing drops back to 2, so the next click asks for 3 again.
				pageIndex = pageIndex + 1;
				execTask();
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == ibtnLeft) { // 左侧返回按钮
			finish();
		}
	}

	@Override
	public void execTask() {
		super.execTask();
		LoadDataTask task = new LoadDataTask();
		task.execute();
	}

	private class Adapter extends CommonListAdapter {
		private LayoutInflater layoutInflater = null;
		/**
		 * One holder field is shared by all calls, but bindView reassigns it on every call before
		 * use, so it always refers to the row being bound.
		 */
		private HolderView holderView = null;

		public Adapter() {
			layoutInflater = LayoutInflater.from(DressSchoolActivity.this);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it carries a tag, because the tag is what holds its
			// cached child views. Any other row is inflated fresh and gets a new holder.
			if (convertView != null && convertView.getTag() != null) {
				holderView = (HolderView) convertView.getTag();
			} else {
				holderView = new HolderView();

				convertView = layoutInflater.inflate(
						R.layout.view_dress_school_list_item, null);
				holderView.ivImg = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holderView.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holderView.tvDesc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holderView.tvRead = (TextView) convertView
						.findViewById(R.id.tv_read);

				convertView.setTag(holderView);
			}

			// Rows are cast to DressSchoolModel because that is the only type onPostExecute passes
			// to changeDatas and addDatas.
			DressSchoolModel dressSchoolModel = (DressSchoolModel) list
					.get(position);
			// 图片
			bitmapManage.get(dressSchoolModel.getImage(), holderView.ivImg);
			// 标题
			holderView.tvTitle.setText(dressSchoolModel.getTitle());
			// 描述
			holderView.tvDesc.setText(dressSchoolModel.getInfo());
			
			// 点击列表中某条记录事件
			convertView.setOnClickListener(new Lisenter(dressSchoolModel));

			return convertView;
		}

		private class HolderView {
			ImageView ivImg = null;
			TextView tvTitle = null;
			TextView tvDesc = null;
			TextView tvRead = null;
		}
		
		private class Lisenter implements View.OnClickListener{
			/**
			 * Each row gets a new listener bound to its own model, so a recycled row opens the
			 * entry it currently shows and not the one it showed before.
			 */
			private DressSchoolModel dressSchoolModel = null;
			
			public Lisenter(DressSchoolModel dressSchoolModel){
				this.dressSchoolModel = dressSchoolModel;
			}
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DressSchoolActivity.this,NewsActivity.class);
				intent.putExtra("title", dressSchoolModel.getTitle());
				intent.putExtra("url", dressSchoolModel.getLink());
				startActivity(intent);
			}
		}
	}

	

	/**
	 * @description 加载数据异步任务类
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// pageIndex is read when the background work runs, so the request uses whatever value
			// the listeners set last.
			HttpParam httpParam = UrlUtil.getApiUrl(DressSchoolActivity.this,
					"/dress-school.ashx?campaignType=chaopin" + "&page=" + pageIndex);
			return HttpManage.doHttpStr(DressSchoolActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The header and footer leave their loading state before the result is examined, so
			// this happens on success and on both failure paths.
			listView.showHeaderDone();
			listView.showFooterMore();

			if (result != null) {
				try {
					// A response with no "user" object or no "data" array throws JSONException and
					// falls into the catch branch.
					JSONObject resultJson = new JSONObject(result);
					// 用户对象JSON
					JSONObject userJson = resultJson.getJSONObject("user");
					// 数据JSON
					JSONArray dataJson = resultJson.getJSONArray("data");

					ArrayList<DressSchoolModel> datas = new ArrayList<DressSchoolModel>();
					for (int i = 0; i < dataJson.length(); i++) {
						DressSchoolModel dressSchoolModel = new DressSchoolModel();
						dressSchoolModel.setDatas(dataJson
								.getJSONObject(i));

						datas.add(dressSchoolModel);
					}

					// On page 1 the list is replaced even when the page is empty, so an empty
					// first page clears old rows and shows the "no data" toast.
					if (pageIndex == 1) { // 首次
						adapter.changeDatas(datas);
						if (datas.size() == 0) {
							showToastShort("暂无数据");
						}
					} else {
						adapter.addDatas(datas);
					}
					listView.onRefreshComplete();

					// An empty page hides the footer, which ends "load more". For example, if page
					// 4 returns [], pages 1–3 stay shown and no footer remains.
					if (datas.size() == 0) {
						listView.hiddenFooter();
					} else {
						listView.showFooterMore();
					}
				} catch (Exception e) {
					// A later page rolls back one step so it can be retried, while a failed first
					// page has nothing to extend, so its footer is hidden.
					if (pageIndex > 1) {
						pageIndex--;
					} else {
						listView.hiddenFooter();
					}
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			} else {
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					listView.hiddenFooter();
				}
				showToastShort("网络请求失败！");
			}
		}
	}
}
