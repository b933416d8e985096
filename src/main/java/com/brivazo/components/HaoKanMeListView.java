/*
 * Lists shared pictures from a paged HTTP endpoint, with pull-to-refresh, tap-to-load-more and
 * per-row deletion in edit mode. Each load and each delete runs in its own AsyncTask. The network
 * call happens in the background, and datas, the adapter and the page counter change only in
 * onPostExecute. pageIndex is bumped before a load-more request and restored from the task's
 * captured page when the request fails, cannot be parsed or returns no rows. The adapter reads
 * datas and isDelete directly, so any change to either must be followed by notifyDataSetChanged.
 */
package com.brivazo.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.utils.BitmapManage;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * “好看么”晒图列表：type 1 大家晒的图，2 我晒的图。可下拉刷新、点击加载更多；
 * 编辑状态下我晒的图可逐条删除。
 */
public class HaoKanMeListView extends RefreshListView {

	private final String TAG = "HaoKanMeListView";

	private Activity mActivity = null;
	/**
	 * Sent as the type query parameter, exactly as passed to the constructor.
	 */
	private int type = 1;
	private int pageIndex = 1;
	private boolean isDelete = false;
	/**
	 * The backing list for the adapter. It is changed only in onPostExecute.
	 */
	private ArrayList<HaoKanMeItem> datas = new ArrayList<HaoKanMeItem>();
	private HaoKanMeAdapter adapter = null;
	private BitmapManage bitmapManage = null;

	public HaoKanMeListView(Activity activity, int type) {
		super(activity);
		mActivity = activity;
		this.type = type;
		// Needs NykApplication.onCreate to have run already, because the shared BitmapManage comes
		// from it.
		bitmapManage = NykApplication.getInstance().getBitmapManage();
		initialize();
	}

	private void initialize() {
		setCacheColorHint(Color.TRANSPARENT);
		setDividerHeight(0);
		setSelector(new ColorDrawable());
		adapter = new HaoKanMeAdapter();
		addFooter();
		setAdapter(adapter);
		hiddenFooter();

		setHeaderRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				execTask();
			}
		});

		setFooterClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Incremented before the task is built, so the task's field initializer captures
				// the new page.
				pageIndex++;
				showFooterLoading();
				new LoadListDataTask().execute("");
			}
		});
	}

	/**
	 * 加载第一页
	 */
	public void execTask() {
		// Page 1 makes onPostExecute clear datas before it adds the result.
		pageIndex = 1;
		showHeaderLoading();
		new LoadListDataTask().execute("");
	}

	/**
	 * 编辑状态：显示/隐藏每条的删除按钮
	 */
	public void setDelete(boolean delete) {
		// Every getView call reads this flag, so the notify below redraws the visible rows with
		// the delete icon shown or hidden.
		isDelete = delete;
		adapter.notifyDataSetChanged();
	}

	private class LoadListDataTask extends AsyncTask<String, Void, String> {
		/**
		 * A snapshot of pageIndex taken at construction. A later click or refresh that changes
		 * pageIndex does not change which page this task requests or restores.
		 */
		private int page = pageIndex;

		@Override
		protected String doInBackground(String... params) {
			// For type 2 and page 3 the path is /haokanme.ashx?type=2&page=3.
			HttpParam httpParam = UrlUtil.getApiUrl(mActivity, "/haokanme.ashx?type=" + type + "&page=" + page);
			return HttpManage.doHttpStr(mActivity, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showHeaderDone();
			onRefreshComplete();
			if (result == null) {
				// 失败时退回页码，下次点击再取这一页
				if (page > 1) {
					// Restores from page rather than decrementing, so the result is the same even
					// if pageIndex has moved in the meantime.
					pageIndex = page - 1;
					showFooterMore();
				}
				Toast.makeText(getContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject resultJson = new JSONObject(result);
				// getJSONArray throws when data is missing or is not an array. That lands in the
				// catch and counts as a parse error.
				JSONArray dataJson = resultJson.getJSONArray("data");
				ArrayList<HaoKanMeItem> list = new ArrayList<HaoKanMeItem>();
				for (int i = 0; i < dataJson.length(); i++) {
					list.add(new HaoKanMeItem(dataJson.getJSONObject(i)));
				}
				// The list is cleared only after the whole array has parsed, so a bad response
				// leaves the old rows in place.
				if (page == 1) {
					datas.clear();
				}
				datas.addAll(list);
				adapter.notifyDataSetChanged();
				// An empty page hides the footer. Past page 1 it also steps the counter back, so
				// the same page is requested next time.
				if (list.size() == 0) {
					if (page > 1) {
						pageIndex = page - 1;
					}
					hiddenFooter();
				} else {
					showFooterMore();
				}
			} catch (Exception e) {
				// Same rollback as for a network failure, so a later load-more retries this page.
				if (page > 1) {
					pageIndex = page - 1;
				}
				LogUtil.e(TAG, e.getMessage());
				Toast.makeText(getContext(), "解析数据错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Deletes one item on the server and, on success, removes that same object from datas.
	 * HaoKanMeItem does not override equals, so removal is by object identity.
	 */
	private class DeleteTask extends AsyncTask<String, Void, String> {
		private HaoKanMeItem item;

		DeleteTask(HaoKanMeItem item) {
			this.item = item;
		}

		@Override
		protected String doInBackground(String... params) {
			HttpParam httpParam = UrlUtil.postApiUrl(mActivity, "/haokanme-delete.ashx");
			httpParam.setParam("id", item.id);
			return HttpManage.doHttpStr(mActivity, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Success is judged only by the reply containing a data object. Anything else
				// throws and shows the failure toast.
				new JSONObject(result).getJSONObject("data");
				datas.remove(item);
				adapter.notifyDataSetChanged();
				Toast.makeText(getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
				Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class HaoKanMeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_haokanme_list_item, parent, false);
			}
			// final so that the listener built for this row deletes the item bound now. A recycled
			// row gets a new listener on every bind.
			final HaoKanMeItem item = datas.get(position);
			bitmapManage.get(item.picUrl, convertView.findViewById(R.id.iv_haokanme_pic));
			((TextView) convertView.findViewById(R.id.tv_haokanme_name)).setText(item.nickName);
			((TextView) convertView.findViewById(R.id.tv_haokanme_comment)).setText(item.comment);
			ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_haokanme_delete);
			ivDelete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DeleteTask(item).execute("");
				}
			});
			return convertView;
		}
	}

	/**
	 * 一条晒图：id、图片地址、晒图人昵称、评论
	 */
	private static class HaoKanMeItem {
		String id;
		String picUrl;
		String nickName;
		String comment;

		/**
		 * optString gives empty strings for missing keys, so rows, and the id sent by DeleteTask,
		 * never hold null.
		 */
		HaoKanMeItem(JSONObject json) {
			id = json.optString("id");
			picUrl = json.optString("pic_url");
			nickName = json.optString("nick_name");
			comment = json.optString("comment");
		}
	}
}
