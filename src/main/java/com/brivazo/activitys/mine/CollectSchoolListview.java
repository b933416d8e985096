/*
 * A pull-to-refresh list that loads the user's favourites four at a time and shows them through a
 * SchoolListAdapter. execFavTask asks NykController for page pageIndex. The reply comes back as a
 * message to mHandler, where Gson turns it into a SchoolDressEnt that setData applies. On page 1
 * the adapter's rows are replaced; on later pages the new rows are appended. A page shorter than
 * four rows hides the footer. A pull on the header resets pageIndex to 1, a footer click moves it
 * forward, and a failed load moves it back. When an empty-state view has been supplied,
 * setEmptyView and updateEmptyStatus switch between that view and the list.
 */
package com.brivazo.activitys.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.adapters.SchoolListAdapter;
import com.brivazo.controller.NykController;
import com.brivazo.entity.BannarListEnt;
import com.brivazo.entity.FavritListEnt;
import com.brivazo.entity.SchoolDressEnt;
import com.brivazo.models.ProductModel;

import java.util.ArrayList;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;

@SuppressLint("HandlerLeak")
public class CollectSchoolListview extends RefreshListView {

	private final String TAG = "CollectSchoolListview";
	private BaseActivity mActivity = null;
	/**
	 * Set by the constructor; setBrandListData compares it with the COLLECT, Jacket and Pants
	 * codes below.
	 */
	private int type = 1;//列表页类型
	/**
	 * Values 1 to 6 that a caller may pass as the constructor's type argument.
	 */
	public final static int JIU_Y_JIU = 0x01;
	public final static int SHIJIU_Y_JIU = 0x02;
	public final static int ERSHIJIU_Y_JIU = 0x03;
	public final static int Jacket = 0x04;//我的外套
	public final static int Pants = 0x05;//我的裤子
	public final static int COLLECT=0x06;//收藏夹
	
	private SchoolListAdapter adapter = null;
	private String brandId = null;
	/**
	 * One-based page number sent with each request. The header resets it to 1, the footer
	 * increments it, and the data handlers decrement it on failure, but never below 1.
	 */
	private int pageIndex = 1;
	/** false:网络获取数据 true:收藏夹中的数据 */
	private boolean isFav = false;
	private boolean isFirst=true;
	@SuppressWarnings("unused")
	private NykController nykController;
	@SuppressWarnings("unused")
	private List<SchoolDressEnt>datas;
	
	public CollectSchoolListview(BaseActivity activity, int type) {
		super(activity);
		mActivity = activity;
		this.type = type;
		// mHandler is already built at this point, because field initialisers run before the
		// constructor body, so the controller receives a live handler.
		nykController = new NykController(mActivity, mHandler);
		initialize();
	}

	/**
	 * Hands defaultView to the ListView's own empty-view mechanism. Nothing happens until
	 * execFavTask(boolean, View) has stored a view.
	 */
	public void setEmptyViewHandpick() {
		if (defaultView != null) {
			setEmptyView(defaultView);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs for every message, so the refresh header stops spinning whatever the outcome.
			onRefreshComplete();
			if (msg.what == NykController.TASK_FAV_LIST) {
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				// A reply without a data type hides the footer and returns early, which skips the
				// setEmptyView call at the end.
				if (StringUtil.isEmpty(resultInfo.getDataType())) {
					hiddenFooter();
					return false;
				}
				SchoolDressEnt school = new Gson()
						.fromJson(resultInfo.getData(),
								SchoolDressEnt.class);
				setData(school);
			}else if(msg.what==100){
				// isFirstTime only becomes true after updateEmptyStatus has run once, so the
				// notice is suppressed on the very first load.
				if(isFirstTime){
					Toast.makeText(mActivity, "没有更多的收藏了",Toast.LENGTH_SHORT).show();
				}
				hideMoreView();
			}
			setEmptyView();
			return false;
		}

	});

	/* 设置品牌对象 */
	private void setBrandListData(BannarListEnt bannarListEnt) {
		showHeaderDone();
		if (bannarListEnt.getData() != null) {
			try {
				if (type == COLLECT) {
					// 收藏
				}else if(type==Jacket){

				} else if (type==Pants){

				}
				ArrayList<ProductModel> datas = new ArrayList<ProductModel>();
				for (int i = 0; i < bannarListEnt.getData().size(); i++) {
					ProductModel productListModel = new ProductModel();
				
					productListModel.set_id(String.valueOf(bannarListEnt
							.getData().get(i).getId()));
					productListModel.setTitle(String.valueOf(bannarListEnt
							.getData().get(i).getTitle()));
					productListModel.setPic_url(String.valueOf(bannarListEnt.getData().get(i).getImgShow()));
					productListModel.setCoupon_price(String.valueOf(bannarListEnt.getData().get(i).getCouponPrice()));
					productListModel.setSaveCount(String.valueOf(bannarListEnt.getData().get(i).getSaveCount()));
					datas.add(productListModel);
				}
				if (pageIndex == 1) {
					adapter.changeDatas(datas);
					if (datas.size() == 0) {
						Toast.makeText(mActivity, "暂无数据！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					adapter.addDatas(datas);
				}

				// Four is the page size passed to memberFavoriteList. For example, a full page of
				// 4 keeps the "more" footer; a reply of 3 hides it as the last page.
				if (datas.size() < 4) {
					hiddenFooter();
				} else {
					showFooterMore();
				}
			} catch (Exception e) {
				// Undoing the increment means the next footer click asks for the same page again.
				if (pageIndex > 1) {
					--pageIndex;
				}
				LogUtil.e(TAG, e.getMessage());
				Toast.makeText(mActivity, getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
			}
		} else {
			if (pageIndex > 1) {
				--pageIndex;
			}
			Toast.makeText(mActivity,
					getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
	}

	/* 设置搭配对象 */
	private void setData(
			SchoolDressEnt collocationEnt) {
		if (collocationEnt != null) {
			try {
				if (pageIndex == 1) {
					adapter.changeDatas(collocationEnt
							.getData());
					// If getData() is null, this throws, and the catch below rolls back the page
					// and shows the network-error notice.
					if (collocationEnt.getData().size() == 0) {
						Toast.makeText(mActivity, "亲，暂时没有更多的了！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					adapter.addDatas(collocationEnt.getData());
				}
				if (collocationEnt.getData().size() < 4) {
					hiddenFooter();
				} else {
					showFooterMore();
				}
			} catch (Exception e) {
				if (pageIndex > 1) {
					--pageIndex;
				}
				LogUtil.e(TAG, e.getMessage());
				Toast.makeText(mActivity,
						getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
			}
		} else {
			if (pageIndex > 1) {
				--pageIndex;
			}
			Toast.makeText(mActivity,
					getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
	}

	/* 设置收藏夹数据 */
	private void setFavData(FavritListEnt favritListEnt) {
		if (favritListEnt != null) {
			try {
				ArrayList<ProductModel> datas = new ArrayList<ProductModel>();
				for (int i = 0; i < favritListEnt.getData().size(); i++) {
					ProductModel productListModel = new ProductModel();
					productListModel.set_id("" + favritListEnt.getData().get(i).getId());
					productListModel.setTitle(favritListEnt.getData().get(i).getTitle());
					productListModel.setPic_url(""+ favritListEnt.getData().get(i).getImgShow());
					productListModel.setPrice(""+ favritListEnt.getData().get(i).getPrice());
					productListModel.setCoupon_price(favritListEnt.getData().get(i).getCouponPrice());
					productListModel.setType(favritListEnt.getData().get(i).getType());
					datas.add(productListModel);
				}

				if (pageIndex == 1) {
					adapter.changeDatas(datas);
					if (datas.size() == 0) {
						Toast.makeText(mActivity, "亲，暂时没有更多的了！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					adapter.addDatas(datas);
				}
				if (datas.size() < 4) {
					hiddenFooter();
				} else {
					showFooterMore();
				}
			} catch (Exception e) {
				if (pageIndex > 1) {
					--pageIndex;
				}
				LogUtil.e(TAG, e.getMessage());
				Toast.makeText(mActivity,
						getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
			}
		} else {
			if (pageIndex > 1) {
				--pageIndex;
			}
			Toast.makeText(mActivity,
					getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
		}
	}

	private void initialize() {
		// Transparent background, no divider and an empty selector drawable, so rows draw without
		// list chrome or a press highlight.
		setCacheColorHint(Color.parseColor("#00000000"));
		setDividerHeight(0);
		setBackgroundColor(Color.TRANSPARENT);
		setSelector(new ColorDrawable());
		adapter = new SchoolListAdapter(mActivity,"1");
		// Gives the adapter a reference back to this list, and TAG is passed so it knows which
		// screen hosts it.
		adapter.setList(this);
		setAdapter(adapter);
		adapter.setWhichActivity(TAG);
		setHeaderRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes the reply replace the adapter's rows instead of appending
				// to them.
				pageIndex = 1;
				if (isFav) {
					execFavTask(true);
				} else {
					execTask();
				}
			}
		});

		setFooterClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The page is advanced before the request is sent; a failed reply moves it back.
				++pageIndex;
				if (isFav) {
					execFavTask(true);
				} else {
					execTask();
				}
			}
		});

	}
	
	/**
	 * position must be a valid index in the adapter's current rows. The row is removed from that
	 * list, which is then passed back through changeDatas to redraw.
	 */
	public void refreshList(int position){
		if(adapter!=null){
			if(adapter.getDatas()!=null){
				datas=(ArrayList)(adapter.getDatas());
				datas.remove(position);
				adapter.changeDatas(datas);
			}
		}
	}

	/**
	 * Header refresh and footer clicks call this when isFav is false.
	 */
	public void execTask() {
		showHeaderLoading();

	}

	/** 收藏夹的数据获取 */
	public void execFavTask(boolean isFav) {
		this.isFav = isFav;
		// Requests page pageIndex with a page size of 4. The TASK_FAV_LIST branch of mHandler is
		// where such a reply is parsed.
		nykController.memberFavoriteList(pageIndex, 4);
	}

	/** 收藏夹的数据获取 */
	public void execFavTask(boolean isFav,View view) {
		// Stores the empty-state view and restarts from page 1 before the first request.
		this.defaultView=view;
		pageIndex = 1;
		execFavTask(isFav);
	}

	/**
	 * Switches the adapter's delete mode, redraws the rows and hides the empty-state view.
	 */
	public  void setDelete(boolean delete){
		adapter.setDelete(delete);
		adapter.notifyDataSetChanged();
		if(defaultView!=null){
			defaultView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Supplied through execFavTask(boolean, View). While it is null, the empty-state methods leave
	 * visibility alone.
	 */
	private View defaultView;

	public void setEmptyView() {
		if (defaultView != null) {
			boolean empty = adapter == null || adapter.isEmpty() ? true : false;
			updateEmptyStatus(empty);
		}
	}
	
	/**
	 * Starts false. The first updateEmptyStatus call always takes its else branch and sets it to
	 * true. So if the first load is empty, the list stays visible with defaultView hidden; if a
	 * later result is empty, defaultView is shown and the list is hidden.
	 */
	public boolean isFirstTime=false;
	/***
	 * 根据是否空列表更新状态
	 * 
	 * @param empty
	 */
	private void updateEmptyStatus(boolean empty) {
		if (empty&&isFirstTime) {
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
		} else {
			isFirstTime=true;
			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
			setVisibility(View.VISIBLE);
		}
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}


}
