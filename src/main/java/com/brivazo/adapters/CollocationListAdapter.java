/*
 * Shows collocation items two per ListView row, left and right, and handles taps and deletions on
 * them. getCount halves the flat list, and bindView maps row r to items 2r and 2r+1. It loads each
 * image through BitmapManage and attaches a Listener to each cell and delete icon. A tap on a cell
 * opens CollocationDetailActivity with the item's id. A tap on a delete icon goes to the private
 * setDelete, which removes the item when delete mode is on and in every case posts an
 * AES-encrypted favorite request to the business server through OkHttp.
 */
package com.brivazo.adapters;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.activitys.collocation.CollocationDetailActivity;
import com.brivazo.components.CollocationListView;
import com.brivazo.components.NykApplication;
import com.brivazo.constant.ConfigContant;
import com.brivazo.controller.NykController;
import com.brivazo.models.CollocationModel;
import com.brivazo.utils.AESOperator;
import com.brivazo.utils.BitmapManage;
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

public class CollocationListAdapter extends CommonListAdapter {

	private final String TAG = "CollocationListAdapter";
	
	private BaseActivity mActivity = null;

	private LayoutInflater layoutInflater = null;

	private BitmapManage bitmapManage = null;
	/**
	 * When true, bindView shows both delete icons, and the private setDelete removes the tapped
	 * item from the list before it sends the request.
	 */
	private boolean isDelete = false;
	private boolean isTaoBao = false;
	private int type = 0;
	private boolean isLike = false;

	/**
	 * Set through setList. setDelete calls its setEmptyView once the last item is removed, so it
	 * has to be set before anything is deleted in delete mode.
	 */
	private CollocationListView collocationListView ;

	/**
	 * When non-empty, a cell tap also passes this value and the item's flat list index to the
	 * detail screen and records analytics events.
	 */
	private String whichActivity;

	public String getWhichActivity() {
		return whichActivity;
	}

	public void setWhichActivity(String whichActivity) {
		this.whichActivity = whichActivity;
	}

	/**
	 * The inflater and the shared BitmapManage are taken once here, from the activity and from the
	 * application instance.
	 */
	public CollocationListAdapter(BaseActivity activity) {
		mActivity = activity;
		layoutInflater = LayoutInflater.from(mActivity);
		bitmapManage = NykApplication.getInstance().getBitmapManage();
	}

	public void setList(CollocationListView collocationListView) {
		this.collocationListView = collocationListView;
	}

	@Override
	public View bindView(final int position, View view, ViewGroup parent) {
		
		HolderView holderView = null;
		// A recycled view with no tag is inflated again, the same as a fresh one.
		if (view == null || view.getTag() == null) {
			view = layoutInflater.inflate(R.layout.view_collocation_list,
					parent, false);
			
			holderView = new HolderView();
			
			holderView.fl1 = (FrameLayout) view.findViewById(R.id.fl_1);
			holderView.iv1 = (ImageView) view.findViewById(R.id.iv_1);
			holderView.tvName1 = (TextView) view.findViewById(R.id.tv_name_1);
			holderView.tvPrice1 = (TextView) view.findViewById(R.id.tv_price_1);
			holderView.ivDelete1 = (ImageView) view.findViewById(R.id.iv_delete_1);
			holderView.tv_save_1 = (TextView) view.findViewById(R.id.tv_save_1);
			holderView.iv_is_like_1 = (ImageView) view.findViewById(R.id.iv_is_like_1);
			holderView.fl2 = (FrameLayout) view.findViewById(R.id.fl_2);
			holderView.iv2 = (ImageView) view.findViewById(R.id.iv_2);
			holderView.tvName2 = (TextView) view.findViewById(R.id.tv_name_2);
			holderView.tvPrice2 = (TextView) view.findViewById(R.id.tv_price_2);
			holderView.ivDelete2 = (ImageView) view.findViewById(R.id.iv_delete_2);
			holderView.tv_save_2 = (TextView) view.findViewById(R.id.tv_save_2);
			holderView.iv_is_like_2 = (ImageView) view.findViewById(R.id.iv_is_like_2);
			
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}

		// Row position maps to flat indices 2*position and 2*position+1; for example, row 2 shows
		// items 4 and 5.
		CollocationModel collocationModel1 = (CollocationModel) list
				.get(position * 2);
		// A null big-image URL is passed on as an empty string.
		bitmapManage.getResize(collocationModel1.getBig_image()==null?"":collocationModel1.getBig_image(), holderView.iv1,4,0.8f);
		holderView.tvName1.setText(collocationModel1.getInfo());
		holderView.tvPrice1.setText(collocationModel1.getCollocation_type());
		holderView.ivDelete1.setVisibility(isDelete?View.VISIBLE:View.GONE);
		holderView.ivDelete1.setOnClickListener(new Listener(collocationModel1, holderView, false, position));
		if(isNeed){

		}

		holderView.fl1.setOnClickListener(new Listener(collocationModel1, holderView, true,position*2));
		// The right cell is filled only when an item exists at 2*position+1. With 5 items, row 2
		// would need index 5, which does not exist, so the right cell is made INVISIBLE and still
		// keeps its space in the layout.
		if (list.size() > position * 2 + 1) {
			holderView.fl2.setVisibility(View.VISIBLE);

			CollocationModel collocationModel2 = (CollocationModel) list
					.get(position * 2 + 1);
			bitmapManage.getResize(collocationModel2.getBig_image()==null?"":collocationModel2.getBig_image(), holderView.iv2,4,0.8f);
			holderView.tvName2.setText(collocationModel2.getInfo());
			holderView.tvPrice2.setText(collocationModel2.getCollocation_type());
			holderView.fl2.setOnClickListener(new Listener(collocationModel2, holderView, false,position * 2 + 1));
			holderView.ivDelete2.setVisibility(isDelete?View.VISIBLE:View.GONE);
			holderView.ivDelete2.setOnClickListener(new Listener(collocationModel2, holderView, false, position * 2 + 1));
			holderView.fl2.setOnClickListener(new Listener(collocationModel2, holderView, true, position*2+1));
		} else {
			holderView.fl2.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public int getCount() {
		// The row count is half the item count, rounded up: 5 items give 5/2 + 5%2 = 2 + 1 = 3
		// rows, and an empty list gives 0.
		return list == null ? 0 : (list.size()/2+list.size()%2);
	}

	/**
	 * Caches the views of both cells of a row, so findViewById runs only when a row is inflated.
	 */
	private class HolderView {
		FrameLayout fl1 = null;
		ImageView iv1 = null;
		TextView tvName1 = null;
		TextView tvPrice1 = null;
		ImageView ivDelete1 = null;
		TextView tv_save_1;
		ImageView iv_is_like_1;

		FrameLayout fl2 = null;
		ImageView iv2 = null;
		TextView tvName2 = null;
		TextView tvPrice2 = null;
		ImageView ivDelete2 = null;
		TextView tv_save_2;
		ImageView iv_is_like_2;
		
	}

	/**
	 * One listener is made per cell or delete icon at bind time. It holds the item and its index,
	 * so a tap acts on the item shown when the row was last bound.
	 */
	private class Listener implements View.OnClickListener {
		CollocationModel productModel = null;
		HolderView holderView = null;
		boolean isLeft = false;
		int position;

		public Listener(CollocationModel productModel, HolderView holderView,
						boolean isLeft, int position) {
			this.productModel = productModel;
			this.holderView = holderView;
			this.isLeft = isLeft;
			this.position = position;
		}

		public void onClick(View v) {
			// The clicked view's id, not isLeft, decides between deleting and opening the detail
			// screen.
			if(v.getId()==R.id.iv_delete_1||v.getId()==R.id.iv_delete_2){
				setDelete(productModel, holderView, isLeft);
			}else{

				LogUtil.e(TAG, productModel.getBig_image() + "");

				Intent intent = new Intent(mActivity,CollocationDetailActivity.class);
				if(!TextUtils.isEmpty(getWhichActivity())){
					intent.putExtra("whichActivity", getWhichActivity());
					intent.putExtra("position", position);
					pvAdapter("MyLike_DaPei");
				}
				intent.putExtra("collocationId",
						productModel.getCollocation_id());
				mActivity.startActivity(intent);

			}
		}
	}
	/**
	 * Switches delete mode. The icons only change on the next bindView, for example after
	 * notifyDataSetChanged.
	 */
	public void setDelete(boolean isDelete){
		this.isDelete = isDelete;

	}
	public void setTaoBao(boolean isTaoBao){
		this.isTaoBao = isTaoBao;
	}

	/**
	 * Records three fixed Umeng analytics events against the activity.
	 */
	private void pvAdapter(String event){
		MobclickAgent.onEvent(mActivity, "NYK_All");
		MobclickAgent.onEvent(mActivity, "Home_All");
		MobclickAgent.onEvent(mActivity, "HJingXuan_All");
	}

	/**
	 * In delete mode the item is removed and the list redrawn before the request is sent, so the
	 * screen changes before the server answers. If that leaves no items, the list view shows its
	 * empty view.
	 */
	private void setDelete(final CollocationModel productModel, HolderView holderView, boolean isLeft){
		if(isDelete){
			list.remove(productModel);
			this.notifyDataSetChanged();
			if(isEmpty()){
				collocationListView.setEmptyView();
			}
		}

		// Start time for the response-time log; the callback reads it, so it must stay effectively
		// final.
		long timeStart = System.currentTimeMillis();

		RequestBody formBody = null;
		try {
			// The parameters are nested. opType, item_id and type go into one JSON object, and
			// that object's string becomes the value of data in a second object. The second
			// object's string is AES-encrypted and posted as encrypt, next to tokenVal.
			HashMap<String,String> params1 = new HashMap<>();
			params1.put("opType", "member_favorite");
			params1.put("item_id", productModel.getCollocation_id());
			// A missing type is sent as 1.
			params1.put("type", productModel.getType() == null ? "1" : productModel.getType());
			HashMap<String,String> params2 = new HashMap<>();
			params2.put("data", String.valueOf(new JSONObject(params1)));
			String paramsStr = AESOperator.getInstance().encrypt(String.valueOf(new JSONObject(params2)));
			formBody = new FormBody.Builder()
					.add("tokenVal",NykApplication.getInstance().getTokenVal())
					.add("encrypt", paramsStr)
					.build();

		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_nyk);
		Request request = new Request.Builder()
				.url(url)
				.post(formBody)
				.build();

		Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);

		// enqueue runs the call off the calling thread, and OkHttp invokes these callbacks on its
		// own worker thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e(TAG,"onError==" + e.getMessage());
				// Only a toast is shown; an item already removed in delete mode stays removed.
				mActivity.showToastShort("对不起，操作失败，请稍候重试！");
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String cacheData = "";
				// The body is read the same way whether the response came from the cache or the
				// network; only the log label differs. body().string() can be consumed only once.
				if(response.cacheResponse()!= null){
					cacheData=response.body().string();
					com.renrelin.frame.utils.LogUtil.e(TAG,"cache---" + cacheData);
				}else{
					cacheData=response.body().string();
					com.renrelin.frame.utils.LogUtil.e(TAG,"network---" + cacheData);
				}
				try {
					JSONObject jsObj = new JSONObject(cacheData);
					// A status other than 1 is reported as a failure; the list is not changed back.
					ResultInfo resultInfo = new ResultInfo();
					resultInfo.setStatus(jsObj.optInt("statusCode"));
					resultInfo.setMessage(jsObj.optString("message"));
					resultInfo.setData(jsObj.optString("data"));
					resultInfo.setDataType(jsObj.optString("dataType"));
					if (resultInfo.getStatus() != 1) {
						mActivity.showToastShort("对不起，操作失败，请稍候重试！");
					}
					long timeEnd = System.currentTimeMillis();
					LogUtil.e(TAG,"响应时间为" + String.valueOf(timeEnd - timeStart) + "ms");
				}catch (Exception e){
					// A reply that is not valid JSON shows the same failure toast.
					mActivity.showToastShort("对不起，操作失败，请稍候重试！");
				}

			}
		});
	}


	private boolean isNeed = true;

	public boolean isNeed() {
		return isNeed;
	}

	public void setNeed(boolean need) {
		isNeed = need;
	}

	/**
	 * Builds a form map with the token under tokenVal and the AES-encrypted JSON of map under
	 * encrypt. Any exception while building it makes the method return null instead, so callers
	 * have to check for null.
	 */
	public Map<String,String> aesEntry(Map<String,String> map){
		Map<String,String> encrypt = null;
		try {
			encrypt = new HashMap<>();
			encrypt.put("tokenVal",NykApplication.getInstance().getTokenVal());
			encrypt.put("encrypt",AESOperator.getInstance().encrypt(String.valueOf(new JSONObject(map))));
		} catch (Exception e) {
			e.printStackTrace();
			encrypt = null;
		}
		return encrypt;
	}




	/**
	 * Reacts only to NykController.TASK_FAVORITE messages. It returns false, so the Handler's own
	 * handleMessage still runs for every message.
	 */
	private Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(NykController.TASK_FAVORITE == msg.what){
				if(isDelete){

				}
			}
			return false;
		}
	});

	/**
	 * Records one Umeng event against the activity.
	 */
	private void pvFav(){
		MobclickAgent.onEvent(mActivity, "NYKZan_All");
	}


	private boolean unusedFlag = false;

}
