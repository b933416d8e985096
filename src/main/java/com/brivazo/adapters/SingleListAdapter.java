/*
 * Binds product entries from the inherited list into single-item rows that show an image, title,
 * coupon price, favorite count and favorite icon. Each click goes to the inner Listener. A tap on
 * the like area changes the favorite state on the row and calls setDelete(entity, holder). That
 * call either removes the entry, in delete mode, or posts an AES-encrypted favorite request
 * through OkHttp. A tap on the image frame opens the product detail screen and records analytics
 * events. The flags isNeed, isDelete, isTaoBao and whichActivity are read when rows are bound or
 * clicked.
 */
package com.brivazo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.constant.ConfigContant;
import com.brivazo.entity.SingleListEnt;
import com.brivazo.utils.AESOperator;
import com.brivazo.utils.BitmapManage;
import com.brivazo.utils.NoLoginHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.StringUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SingleListAdapter extends CommonListAdapter {
	private final String TAG = "SingleListAdapter";
	private BaseActivity mActivity = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Holds the holder of the row bound last; each Listener keeps its own copy of the reference,
	 * so rows bound later don't change earlier listeners.
	 */
	private ViewHolder viewHolder = null;
	private OnFlowChangeListener onFlowChangeListener;
	private BitmapManage bitmapManage;
	private boolean isDelete = false;
	private int width = 0;
	/**
	 * When true, taps on the image frame don't open the detail screen.
	 */
	private boolean isTaoBao = false;
	/**
	 * 是否需要点赞块
	 */
	private boolean isNeed = true;
	/**
	 * Sent as the "type" field of the favorite request, as decimal text.
	 */
	private int type = 0;
	/**
	 * When non-empty, it is passed to the detail screen along with the row position.
	 */
	private String whichActivity;

	public String getWhichActivity() {
		return whichActivity;
	}

	public void setWhichActivity(String fromActivity) {
		this.whichActivity = fromActivity;
	}

	/**
	 * Needs a BaseActivity, because mActivity is dereferenced right away and is also used to start
	 * activities and show toasts.
	 */
	public SingleListAdapter(Activity activity) {
		if (activity instanceof BaseActivity) {
			this.mActivity = (BaseActivity) activity;
		}
		layoutInflater = LayoutInflater.from(mActivity
				.getApplicationContext());
		bitmapManage = NykApplication.getInstance().getBitmapManage();
	}

	/**
	 * A recycled view reuses its tagged holder; otherwise the layout is inflated and its view
	 * lookups are cached in a new holder.
	 */
	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {

		final SingleListEnt.DataEntity leftModel = (SingleListEnt.DataEntity) list
				.get(position);

		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.view_single_list_item,
					parent, false);
			viewHolder.fl1 = (FrameLayout) convertView.findViewById(R.id.fl_1);
			viewHolder.iv1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_1);
			viewHolder.tvName1 = (TextView) convertView
					.findViewById(R.id.tv_name_1);
			viewHolder.tvPrice1 = (TextView) convertView
					.findViewById(R.id.tv_price_1);
			viewHolder.ivDelete1 = (ImageView) convertView
					.findViewById(R.id.iv_delete_1);
			viewHolder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			viewHolder.tv_save_1 = (TextView) convertView
					.findViewById(R.id.tv_save_1);
			viewHolder.iv_is_like_1 = (ImageView) convertView
					.findViewById(R.id.iv_is_like_1);
			viewHolder.ll_like_1 = (LinearLayout) convertView
					.findViewById(R.id.ll_like_1);

			// Checked only when a row is inflated, so changing isNeed later has no effect on rows
			// that already exist.
			if(isNeed){
				viewHolder.iv_is_like_1.setVisibility(View.VISIBLE);
				viewHolder.tv_save_1.setVisibility(View.VISIBLE);
			}
			convertView.setTag(viewHolder);
		}

		viewHolder.iv1.setTag(leftModel.getImgShow());
		// The tag was just set to this same value, so the load runs whenever getImgShow() is
		// non-null.
		if(viewHolder.iv1.getTag()!=null&&(viewHolder.iv1.getTag().equals(leftModel.getImgShow()))){
			bitmapManage.getResize(leftModel.getImgShow(), viewHolder.iv1,6,1f);
		}
		// Resets the background to fully opaque (255 of 255) on every bind.
		viewHolder.ll_bg.getBackground().setAlpha(255);
		viewHolder.tvName1.setText(leftModel.getTitle());
		viewHolder.tvPrice1.setText("￥" + StringUtil.toPrice(leftModel.getCouponPrice()));
		viewHolder.ivDelete1.setVisibility(isDelete ? View.VISIBLE : View.GONE);
		// A null count is shown as "0", matching how the click handler treats null.
		viewHolder.tv_save_1.setText(leftModel.getSaveCount() == null ? "0" : leftModel.getSaveCount());

		// New listeners on every bind let a recycled row act on its current entity and position,
		// not on those it first showed.
		viewHolder.fl1.setOnClickListener(new Listener(leftModel, viewHolder,
				position));
		viewHolder.ivDelete1.setOnClickListener(new Listener(leftModel,
				viewHolder, position));

		viewHolder.ivDelete1.setOnClickListener(new Listener(leftModel, viewHolder,
				position));
		viewHolder.ll_like_1.setOnClickListener(new Listener(leftModel,
				viewHolder, position));

		// The icon follows the entity's isFavorite flag, so a recycled row shows the state saved
		// by earlier clicks.
		if (leftModel.isFavorite()) {
			viewHolder.iv_is_like_1
					.setImageResource(R.drawable.icon_shoucang_2);
		} else {
			viewHolder.iv_is_like_1
					.setImageResource(R.drawable.icon_shoucang_1);
		}

		return convertView;
	}

	/**
	 * One click handler serves all the row's views and branches on the clicked view's id.
	 */
	private class Listener implements View.OnClickListener {

		private SingleListEnt.DataEntity productModel = null;
		private int position;
		ViewHolder holderView = null;

		public Listener(SingleListEnt.DataEntity leftModel, ViewHolder holderView,
				int position) {
			this.productModel = leftModel;
			this.position = position;
			this.holderView = holderView;
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.ll_like_1) {
				// Without a login, only the login dialog is shown and nothing changes.
				if (NykApplication.getInstance().isNYKLogin()) {

					// Runs before the local toggle, so in delete mode the entity is removed from
					// the list and then still toggled.
					setDelete(productModel, holderView);
					if (isNeed) {
						// The count is parsed from its text, with null read as 0. For example,
						// "12" becomes "11" when removing a favorite. A non-numeric count throws
						// NumberFormatException. The icon and count change at once and do not wait
						// for the server.
						if (productModel.isFavorite()) {

							holderView.iv_is_like_1
									.setImageResource(R.drawable.icon_shoucang_1);
							productModel.setSaveCount(String.valueOf(Integer.valueOf(
									productModel.getSaveCount() == null ? "0"
											: productModel.getSaveCount())
									.intValue() - 1));
							holderView.tv_save_1.setText(String.valueOf(Integer
									.valueOf(productModel.getSaveCount() == null ? "0"
											: productModel.getSaveCount())));
							productModel.setFavorite(false);
						} else {
							holderView.iv_is_like_1
									.setImageResource(R.drawable.icon_shoucang_2);
							productModel.setSaveCount(String.valueOf(Integer.valueOf(
									productModel.getSaveCount() == null ? "0"
											: productModel.getSaveCount())
									.intValue() + 1));
							holderView.tv_save_1.setText(String.valueOf(Integer
									.valueOf(productModel.getSaveCount() == null ? "0"
											: productModel.getSaveCount())));
							productModel.setFavorite(true);
						}
					}
				} else {
					NoLoginHelper noLoginHelper = new NoLoginHelper(mActivity);
					noLoginHelper.showMydialog();
				}
			}

			if (view.getId() == R.id.fl_1 && !isTaoBao) // 跳转
			{
				Intent intent = new Intent(mActivity,NewProductDetailActivity.class);
				intent.putExtra("productId", productModel.getId());
				if (!TextUtils.isEmpty(getWhichActivity())) {
					intent.putExtra("whichActivity", getWhichActivity());
					intent.putExtra("position", position);
				}
				mActivity.startActivity(intent);

				if (mActivity instanceof MainActivity)
					pvAdapter("DJingXuan_" + (position + 1));
			}
		}
	}

	/**
	 * Cached view references, stored as the tag of the inflated row.
	 */
	public class ViewHolder {
		FrameLayout fl1 = null;
		SimpleDraweeView iv1 = null;
		TextView tvName1 = null;
		TextView tvPrice1 = null;
		ImageView ivDelete1 = null;
		LinearLayout ll_bg = null;
		TextView tv_save_1 = null;
		ImageView iv_is_like_1 = null;
		LinearLayout ll_like_1 = null;
	}

	/**
	 * Switches like-clicks from the network request to removing the item locally. The delete
	 * icon's visibility follows on the next bind.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public void setOnFlowChangeListener(OnFlowChangeListener l) {
		this.onFlowChangeListener = l;
	}

	/**
	 * 统计
	 * 
	 * @param s
	 */
	private void pvAdapter(String s) {
		// Records the per-position event and two aggregate events with Umeng analytics.
		MobclickAgent.onEvent(mActivity, s);
		MobclickAgent.onEvent(mActivity, "NYK_All");// 全部-南一库
		MobclickAgent.onEvent(mActivity, "DanPin_All");// 全部-单品
	}

	/**
	 * 收藏
	 * 
	 * @param productModel
	 * @param holderView
	 */
	private void setDelete(final SingleListEnt.DataEntity productModel,
			ViewHolder holderView) {
		// Delete mode only edits the local list and refreshes the rows; no request is sent.
		if (isDelete) {
			list.remove(productModel);
			this.notifyDataSetChanged();
			mActivity.showToastShort("取消收藏成功");
		} else {
			final long timeStart = System.currentTimeMillis();
			RequestBody formBody = null;
			try {
				// Builds the payload in layers. The fields opType, item_id and type become JSON.
				// That JSON string is stored under "data" and serialized again, then AES-encrypted
				// into the "encrypt" form field next to tokenVal. The request has no add-or-remove
				// flag; it is the same whichever way the icon was toggled.
				Map<String, String> map = new HashMap<String, String>();
				map.put("opType", "member_favorite");
				map.put("item_id", productModel.getId());
				map.put("type", ""+type);

				Map<String, String> sendData = new HashMap<String, String>();
				sendData.put("data", String.valueOf(new JSONObject(map)));

				Map<String, String> parmas =sendData;
				String paramsStr = AESOperator.getInstance().encrypt(String.valueOf(new JSONObject(parmas)));
				formBody = new FormBody.Builder()
						.add("tokenVal",NykApplication.getInstance().getTokenVal())
						.add("encrypt",paramsStr)
						.build();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String url = ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_nyk);

			final Request request = new Request.Builder().url(url).post(formBody).build();

			Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);
			// enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
			// thread.
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogUtil.e(TAG, "onError==" + e.getMessage());
					mActivity.showToastShort("对不起，操作失败，请稍候重试！");
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					// Both branches read the body the same way; only the log label shows whether
					// the response came from the cache. The body can be read only once.
					String str = "";
					if (response.cacheResponse() != null) {
						str = response.body().string();
						com.renrelin.frame.utils.LogUtil.e(TAG, "cache---" + str);
					}else{
						str = response.body().string();
						com.renrelin.frame.utils.LogUtil.e(TAG, "network---" + str);
					}

					try {
						// The fields are copied into a ResultInfo and the round-trip time is
						// logged. Only a JSON parse failure leads to the error toast; the local
						// toggle is never reverted.
						JSONObject jsObj = new JSONObject(str);
						ResultInfo resultInfo = new ResultInfo();
						resultInfo.setStatus(jsObj.optInt("statusCode"));
						resultInfo.setMessage(jsObj.optString("message"));
						resultInfo.setData(jsObj.optString("data"));
						resultInfo.setDataType(jsObj.optString("dataType"));
						LogUtil.e(TAG,"---------收藏连接----------------"
								+ str);
						long timeEnd = System.currentTimeMillis();
						LogUtil.e(TAG, "响应时间为"
								+ String.valueOf(timeEnd - timeStart) + "ms");
					} catch (Exception e) {
						mActivity.showToastShort("对不起，操作失败，请稍候重试！");
					}

				}
			});
		}
	}

	public boolean isNeed() {
		return isNeed;
	}

	public void setNeed(boolean need) {
		isNeed = need;
	}


	public interface OnFlowChangeListener {
		public void onChange();
	}

	/**
	 * Wraps a map in one JSON level, encrypts it and returns tokenVal plus encrypt, without the
	 * "data" wrapper used by setDelete. For example, {"a":"1"} is sent encrypted as {"a":"1"}.
	 * Returns null if any step throws.
	 */
	public Map<String, String> aesEntry(Map<String, String> map) {
		Map<String, String> parmas = null;

		try {
			JSONObject json = new JSONObject(map);
			parmas = new HashMap<String, String>();
			parmas.put("tokenVal", NykApplication.getInstance().getTokenVal());
			AESOperator aesOperator = AESOperator.getInstance();
			// 加密调用
			String encryptData = aesOperator.encrypt(String.valueOf(json));
			parmas.put("encrypt", encryptData);

		} catch (Exception e) {
			e.printStackTrace();
			parmas = null;
		}

		return parmas;
	}


}
