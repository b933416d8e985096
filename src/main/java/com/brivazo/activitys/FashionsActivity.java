/*
 * Shows a paged product list from the "/campaign.ashx" API; tapping a row opens
 * ProductDetailActivity with that product's id. onCreate builds the views and wires
 * pull-to-refresh and the footer "load more" click. Each of these sets the shared pageIndex field
 * and calls execTask, which starts a LoadDataTask. The task parses the "itemDetail" array inside
 * the "data" object into FashionsModel rows. Page 1 replaces the adapter contents and later pages
 * are appended. After a failed later page, pageIndex is rolled back so the same page is requested
 * again.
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
import com.brivazo.models.FashionsModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FashionsActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "FashionsActivity";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;
	/**
	 * This starts at 1, so the request made from onCreate asks for page 1 and takes the replace
	 * branch.
	 */
	private int pageIndex = 1; // 加载页码

	private BitmapManage bitmapManage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		bitmapManage = BitmapManage.getInstance(this);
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
		tvViewTitle.setText("潮品专区");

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
				pageIndex = 1;
				execTask();
			}
		});
		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) { // 点击加载更多事件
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
			layoutInflater = LayoutInflater.from(FashionsActivity.this);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it carries a tag, because the tag holds its cached
			// child views. Any other row is inflated and gets a new holder.
			if (convertView != null && convertView.getTag() != null) {
				holderView = (HolderView) convertView.getTag();
			} else {
				holderView = new HolderView();

				convertView = layoutInflater.inflate(
						R.layout.view_fashions_list_item, null);
				holderView.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_fashions_image);
				holderView.ivYesterday = (ImageView) convertView
						.findViewById(R.id.iv_fashions_yesterday);
				holderView.llZan = (LinearLayout) convertView
						.findViewById(R.id.ll_fashions_zan);
				// The like section is hidden only when a row is inflated. bindView never makes it
				// visible, so recycled rows keep it hidden too.
				holderView.llZan.setVisibility(View.GONE);
				holderView.tvZan = (TextView) convertView
						.findViewById(R.id.tv_fashions_zan);
				holderView.tvDescription = (TextView) convertView
						.findViewById(R.id.tv_fashions_description);
				holderView.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_fashions_title);
				holderView.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_fashions_price);

				convertView.setTag(holderView);
			}

			FashionsModel fashionsModel = (FashionsModel) list.get(position);
			bitmapManage.get(fashionsModel.getPic_url(), holderView.ivImage);

			// Any non-null icon_type shows the badge, including an empty string. Only null hides
			// it.
			holderView.ivYesterday
					.setVisibility(fashionsModel.getIcon_type() == null ? View.GONE
							: View.VISIBLE);
			holderView.tvZan.setText(fashionsModel.getSaveCount());
			holderView.tvDescription.setText(fashionsModel.getDescription());
			holderView.tvTitle.setText(fashionsModel.getTitle());
			// The price is shown after the currency sign and a space, so a price of 59 displays as
			// "￥ 59".
			holderView.tvPrice.setText("￥ " + fashionsModel.getPrice());
			// The like section and the whole row each get a listener bound to the same model, and
			// onClick tells them apart by view id.
			holderView.llZan.setOnClickListener(new Lisenter(fashionsModel));
			convertView.setOnClickListener(new Lisenter(fashionsModel));

			return convertView;
		}

		private class HolderView {
			ImageView ivImage = null;
			ImageView ivYesterday = null;
			LinearLayout llZan = null;
			TextView tvZan = null;
			TextView tvDescription = null;
			TextView tvTitle = null;
			TextView tvPrice = null;
		}

		private class Lisenter implements View.OnClickListener {
			private FashionsModel fashionsModel = null;

			public Lisenter(FashionsModel fashionsModel) {
				this.fashionsModel = fashionsModel;
			}
			
			@Override
			public void onClick(View view) {
				// A click on ll_fashions_zan does nothing. Any other view, meaning the row itself,
				// opens ProductDetailActivity and passes the product's _id as "productId".
				switch (view.getId()) {
				case R.id.ll_fashions_zan:

					break;
				default:
					Intent intent = new Intent(FashionsActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("productId", fashionsModel.get_id());
					startActivity(intent);
					break;
				}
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
			// The query keeps its campaign parameters fixed and appends only the pageIndex current
			// when the background work runs.
			HttpParam httpParam = UrlUtil.getApiUrl(FashionsActivity.this,
					"/campaign.ashx?campaignId=6&campaignType=chaopin" + "&page=" + pageIndex);
			return HttpManage.doHttpStr(FashionsActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The header and footer leave their loading state before the result is examined, on
			// success and on both failure paths.
			listView.showHeaderDone();
			listView.showFooterMore();

			if (result != null) {
				try {
					// The response must hold a "user" object and a "data" object whose
					// "itemDetail" array lists the rows. If any of these is missing, JSONException
					// sends control to the catch branch.
					JSONObject resultJson = new JSONObject(result);
					// 用户对象JSON
					JSONObject userJson = resultJson.getJSONObject("user");
					// 数据JSON
					JSONObject dataJson = resultJson.getJSONObject("data");

					JSONArray itemDetailJson = dataJson
							.getJSONArray("itemDetail");

					ArrayList<FashionsModel> datas = new ArrayList<FashionsModel>();
					for (int i = 0; i < itemDetailJson.length(); i++) {
						FashionsModel fashionsModel = new FashionsModel();
						fashionsModel.setDatas(itemDetailJson
								.getJSONObject(i));

						datas.add(fashionsModel);
					}

					// On page 1 the list is replaced even when empty, which clears old rows and
					// shows the "no data" toast.
					if (pageIndex == 1) { // 首次
						adapter.changeDatas(datas);
						if (datas.size() == 0) {
							showToastShort("暂无数据");
						}
					} else {
						adapter.addDatas(datas);
					}
					listView.onRefreshComplete();

					// An empty page hides the footer and so ends "load more". A non-empty page
					// keeps the footer available for the next page.
					if (datas.size() == 0) {
						listView.hiddenFooter();
					} else {
						listView.showFooterMore();
					}
				} catch (Exception e) {
					// A failed later page rolls back one step so the next footer click retries it,
					// while a failed first page hides the footer.
					if (pageIndex > 1) {
						pageIndex--;
					} else {
						listView.hiddenFooter();
					}
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			} else {
				// A null result means the request itself failed. It uses the same rollback rule as
				// a parse error, with a network-failure toast.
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
