/*
 * Renders rows of school articles from the inherited list and drives two server calls from row
 * taps. bindView reuses a ViewHolder per row and fills image, title, read count and a video badge.
 * Tapping a row sends a statistics request (type 2), bumps the local read count and opens
 * WebViewActivity. Tapping the delete icon, which is shown only after setDelete(true), drops the
 * entry locally and then sends a member_favorite request (type 1). setList must be called before
 * any delete, because emptying the list calls back into that view. Both requests go through
 * setNetWork, which wraps the parameters as JSON, AES-encrypts them and posts them with the token,
 * reporting failures as a toast on the UI thread.
 */
package com.brivazo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.activitys.mine.CollectSchoolListview;
import com.brivazo.components.NykApplication;
import com.brivazo.constant.ConfigContant;
import com.brivazo.entity.SchoolDressEnt;
import com.brivazo.utils.AESOperator;
import com.brivazo.utils.BitmapManage;
import com.brivazo.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nyk.gf.com.nyklib.bean.ResultInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Relies on the inherited list holding SchoolDressEnt.DataEntity items, since bindView casts each
 * element to that type.
 */
public class SchoolListAdapter extends CommonListAdapter {

	private final String TAG = "SchoolListAdapter";
	private LayoutInflater layoutInflater = null;
	private Activity activity;
	private BitmapManage bitmapManage;
	private Animation slide_bottom_to_top;
	private Animation slide_top_to_bottom;
	private String webTitle;
	private String link = "http://console.shop.example/app/schoolDetail.do?id=";
	private int width = 0;
	private int height = 0;
	private int duration = 5000;
	/**
	 * Receives the empty-view callback when a delete removes the last row; it stays null until
	 * setList is called.
	 */
	private CollectSchoolListview colleSchoolListView;
	/**
	 * Controls delete-icon visibility for every row; it is read only while binding, so a change
	 * shows up after the next rebind.
	 */
	private boolean isDelete = false;

	public String getWhichActivity() {
		return whichActivity;
	}

	public void setWhichActivity(String whichActivity) {
		this.whichActivity = whichActivity;
	}

	/**
	 * Optional caller tag; when it is non-empty, setOnClick also passes it and the row position to
	 * the detail page.
	 */
	private String whichActivity;

	/**
	 * The type string picks the title shown on the detail page: "1", "2" and "3" each map to one
	 * title, any other value leaves webTitle null, and a null type throws NullPointerException.
	 */
	public SchoolListAdapter(Activity activity, String type) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		bitmapManage = NykApplication.getInstance().getBitmapManage();
		activity.getResources().getDisplayMetrics();

		slide_bottom_to_top = AnimationUtils.loadAnimation(activity,
				R.anim.slide_bottom_to_top);

		if (type.equals("1")) {
			webTitle="泡妞秘籍";
		} else if (type.equals("2")) {
			webTitle="穿衣形象";
		} else if (type.equals("3")) {
			webTitle="约会攻略";
		}

	}

	public void setList(CollectSchoolListview colleSchoolListView) {
		this.colleSchoolListView = colleSchoolListView;
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view without a tag is treated like a new one and inflated again, so the
		// holder cast below only ever sees views this method tagged.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_school_list,
					parent, false);
			viewHolder.iv_school_list_bg = (ImageView) convertView
					.findViewById(R.id.iv_school_list_bg);
			viewHolder.video_icon = (ImageView) convertView
					.findViewById(R.id.video_icon);
			viewHolder.iv_school_list_tip = (ImageView) convertView
					.findViewById(R.id.iv_school_list_tip);
			viewHolder.tv_school_list_title = (TextView) convertView
					.findViewById(R.id.tv_school_list_title);
			viewHolder.tv_school_list_read_num = (TextView) convertView
					.findViewById(R.id.tv_school_list_read_num);
			viewHolder.tv_school_next = (TextView) convertView
					.findViewById(R.id.tv_school_next);
			viewHolder.iv_delete_1 = (ImageView) convertView
					.findViewById(R.id.iv_delete_1);
			viewHolder.fl_layout = (FrameLayout) convertView
					.findViewById(R.id.fl_layout);
			viewHolder.ll_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Resets both backgrounds to full opacity on every bind, so each row starts opaque
		// whatever state its recycled view was left in.
		viewHolder.ll_bg.getBackground().setAlpha(255);
		viewHolder.tv_school_list_title.getBackground().setAlpha(255);
		final SchoolDressEnt.DataEntity dressEnt = (SchoolDressEnt.DataEntity) list
				.get(position);
	     // A null image URL is passed as an empty string. The cast requires the layout's
	     // background view to be a SimpleDraweeView.
	     bitmapManage.getResize(dressEnt.getImage()==null?"":dressEnt.getImage(), (SimpleDraweeView) viewHolder.iv_school_list_bg,3,2.0089285f);
		viewHolder.iv_school_list_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder.tv_school_list_title.setText(dressEnt.getTitle());
		viewHolder.tv_school_list_read_num.setText(String.valueOf(dressEnt
				.getCount()));
		
		// The video badge appears only when the entry carries a non-empty link.
		if (TextUtils.isEmpty(dressEnt.getLink())) {
			viewHolder.video_icon.setVisibility(View.GONE);
		}else {
			viewHolder.video_icon.setVisibility(View.VISIBLE);
		}
		viewHolder.fl_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is raised locally, not taken from the server reply, so the new number
				// appears before the request finishes. Example: count 41 shows as 42 right after
				// the tap.
				setNetWork(dressEnt, 2);
				dressEnt.setCount(dressEnt.getCount() + 1);
				notifyDataSetChanged();
				setOnClick(dressEnt, position);
			}

			
		});
		viewHolder.iv_delete_1.setVisibility(isDelete ? View.VISIBLE
				: View.GONE);
		viewHolder.iv_delete_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNetWork(dressEnt, 1);
			}
		});
		return convertView;
	}

	public interface OnFlowChangeListener {
		void onChange();
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Type 1 removes the entry from the list at once and does not restore it if the request fails.
	 * Type 2 only reports statistics, and its reply is ignored unless parsing fails.
	 */
	private void setNetWork(final SchoolDressEnt.DataEntity dataEntity,
			final int type) {
		if (type == 1) {
			list.remove(dataEntity);
			notifyDataSetChanged();
			if (isEmpty()) {
				colleSchoolListView.setEmptyView();
			}
		}
		// Captured before the request is built, so the logged response time also covers encryption
		// and queueing.
		final long timeStart = System.currentTimeMillis();
		RequestBody formBody = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			if (type == 1) {
				params.put("opType", "member_favorite");
				// Prefers getId() and falls back to dress_school_id when the id is 0. Example: id
				// 0 and dress_school_id 17 send item_id "17". setOnClick uses the reverse
				// preference.
				params.put(
						"item_id",
						String.valueOf(dataEntity.getId() == 0 ? dataEntity
								.getDress_school_id() : dataEntity.getId()));
				params.put("type", "4");
			} else {
				params.put("opType", "dress_school_tj");
				params.put("dress_school_id",
						String.valueOf(dataEntity.getDress_school_id()));
			}
			LogUtil.e(TAG, "params" + new JSONObject(params));
			HashMap<String, String> temMap = new HashMap<String, String>();
			// Serializes the inner JSON to a string and nests it under "data". The whole wrapper
			// is then encrypted, so the server sees one encrypted field beside tokenVal.
			temMap.put("data", String.valueOf(new JSONObject(params)));

			String paramsStr = AESOperator.getInstance().encrypt(
					String.valueOf(new JSONObject(temMap)));
			formBody = new FormBody.Builder()
					.add("tokenVal",
							NykApplication.getInstance().getTokenVal())
					.add("encrypt", paramsStr).build();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = ConfigContant.getBusinessServer()
				+ NykApplication.getInstance().getString(R.string.url_nyk);
		Request request = new Request.Builder().url(url).post(formBody).build();
		Call call = NykApplication.getInstance().getOkhttpClient()
				.newCall(request);
		// OkHttp runs these callbacks on a background thread, which is why every toast below is
		// posted through runOnUiThread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				LogUtil.e(TAG, "onError==" + e.getMessage());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity.getApplicationContext(), "对不起，操作失败，请稍候重试！", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String str;
				// Both branches read the body the same way and differ only in the log prefix; the
				// body can be consumed only once.
				if (response.cacheResponse() != null) {
					str = response.body().string();
					com.renrelin.frame.utils.LogUtil.e(TAG, "cache---" + str);
				} else {
					str = response.body().string();
					com.renrelin.frame.utils.LogUtil
							.e(TAG, "network---" + str);
				}
				try {
					JSONObject jsObj = new JSONObject(str);
					ResultInfo resultInfo = new ResultInfo();
					resultInfo.setStatus(jsObj.optInt("statusCode"));
					resultInfo.setMessage(jsObj.optString("message"));
					resultInfo.setData(jsObj.optString("data"));
					resultInfo.setDataType(jsObj.optString("dataType"));
					LogUtil.e(TAG, resultInfo.getStatus() + "/" + resultInfo.getData() + "/" + resultInfo.getMessage() + "/" + resultInfo.getDataType());

					// Only type 1 checks the status: any statusCode other than 1 shows the failure
					// toast. A parse error in the catch below shows the toast for both types.
					if (type != 2) {
						if (resultInfo.getStatus() != 1) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity.getApplicationContext(), "对不起，操作失败，请稍候重试！", Toast.LENGTH_SHORT).show();
								}
							});
						}
						long timeEnd = System.currentTimeMillis();
						LogUtil.e(TAG, "响应时间为" + String.valueOf( timeEnd - timeStart) + "ms");
					}
				}catch (Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity.getApplicationContext(), "对不起，操作失败，请稍候重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}


	/**
	 * Builds the same tokenVal and encrypt pair as setNetWork but returns it as a map, encrypting
	 * the given map as-is without the "data" wrapper, and returns null if anything throws.
	 */
	public Map<String, String> aesEntry(Map<String, String> map) {
		HashMap<String, String> params = null;
		try {
			params = new HashMap<String, String>();
			params.put("tokenVal",
					NykApplication.getInstance().getTokenVal());
			params.put("encrypt",
					AESOperator.getInstance().encrypt(
							String.valueOf(new JSONObject(map))));
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		return params;
	}

	/**
	 * Records the given Umeng event together with two fixed aggregate events, so each call logs
	 * three events.
	 */
	private void pvMineFragment(String event) {
		MobclickAgent.onEvent(activity, event);
		MobclickAgent.onEvent(activity, "WoDe_All");
		MobclickAgent.onEvent(activity, "NYK_All");
	}
	private class ViewHolder {
		ImageView iv_school_list_bg;
		ImageView iv_school_list_tip;
		ImageView video_icon;
		TextView tv_school_list_title;
		TextView tv_school_list_read_num;
		TextView tv_school_next;
		ImageView iv_delete_1 = null;
		FrameLayout fl_layout = null;
		LinearLayout ll_bg = null;
	}

	/**
	 * Opens the detail page for the entry. The id appended to the link and sent as school_id is
	 * dress_school_id, or getId() when that is 0.
	 */
	private void setOnClick(SchoolDressEnt.DataEntity dressEnt, int position){
		pvMineFragment("MyLike_WenZ");
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		intent.putExtra("link", link+(dressEnt.getDress_school_id() == 0 ? dressEnt.getId() : dressEnt.getDress_school_id()));
		intent.putExtra("tab", "school");
		intent.putExtra("school_id", String.valueOf(dressEnt.getDress_school_id() == 0 ? dressEnt.getId() : dressEnt.getDress_school_id()));
		intent.putExtra("schoolUrl", dressEnt.getImage());
		intent.putExtra("webTitle", webTitle);
		intent.putExtra("isFavorite", dressEnt.isFavorite());
		intent.putExtra("saveCount",dressEnt.getSaveCount());
		intent.putExtra("schoolTitle", dressEnt.getTitle());
		// Position is passed only together with whichActivity, so callers without that tag receive
		// neither extra.
		if (!TextUtils.isEmpty(getWhichActivity())){
			intent.putExtra("whichActivity",getWhichActivity());
			intent.putExtra("position", position);
		}

		activity.startActivity(intent);
	}
}
