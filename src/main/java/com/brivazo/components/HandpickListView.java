/*
 * Shows a two-per-row product list that loads pages through a network controller and either
 * replaces or extends the adapter's data. execTask resets to page 1 and shows the header spinner,
 * and the footer click moves to the next page; both paths go through request, which picks the
 * controller call from type. The controller answers on mHandler, which ends the refresh state,
 * parses the returned JSON by message kind and passes the items to setListData. pageIndex is
 * shared by all these paths and is stepped back when a page fails or comes back empty. For the
 * favourites type the view also listens on the default EventBus while attached and drops rows that
 * are reported as no longer liked.
 */
package com.brivazo.components;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.brivazo.R;
import com.brivazo.adapters.ListAdapter;
import com.brivazo.components.eventbushelp.EventBusFav;
import com.brivazo.controller.NykController;
import com.brivazo.entity.BannarListEnt;
import com.brivazo.entity.FavritListEnt;
import com.brivazo.entity.HandpicEnt;
import com.brivazo.models.ProductModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;

/**
 * 可下拉刷新、点击加载更多的单品列表（每行两个单品），按类型取数据：
 * 1~3 精品小街的三个专题活动，4、5 品牌的两个单品分类（需先setBrandId），6 我喜欢的单品（收藏夹）。
 */
@SuppressLint("HandlerLeak")
public class HandpickListView extends RefreshListView {

	private final String TAG = "HandpickListView";
	/** 品牌单品的两个分类 */
	private final static int BRAND_TAB_1 = 0x04;
	private final static int BRAND_TAB_2 = 0x05;
	/** 收藏夹 */
	private final static int COLLECT = 0x06;
	/** 收藏列表请求中单品的类型 */
	private final static int FAV_TYPE_PRODUCT = 0;

	private android.app.Activity mActivity = null;
	/**
	 * Selects the call in request(). Any value other than the three constants falls through to the
	 * product-list call, with the type sent as a string.
	 */
	private int type = 1;
	private ListAdapter adapter = null;
	private NykController nykController;
	private String brandId = null;
	/**
	 * The page that was last requested. It is one-based, so 1 means the result replaces the list
	 * and does not append to it.
	 */
	private int pageIndex = 1;
	/** true：还没加载完第一次数据（页面尚未展示给用户），此时空数据不提示 */
	private boolean isFirst = true;

	public HandpickListView(android.app.Activity activity, int type) {
		super(activity);
		mActivity = activity;
		this.type = type;
		// The controller posts its results to mHandler. Field initializers run before the
		// constructor body, so the handler already exists here.
		nykController = new NykController(mActivity, mHandler);
		initialize();
	}

	private void initialize() {
		setCacheColorHint(Color.TRANSPARENT);
		setDividerHeight(0);
		setSelector(new ColorDrawable());
		adapter = new ListAdapter(mActivity);
		adapter.setWhichActivity(TAG);
		// 收藏夹里只列已喜欢的单品，不显示收藏数和喜欢切换（取消喜欢用编辑删除）
		adapter.setNeed(type != COLLECT);
		// The footer is added before setAdapter and then hidden, so it appears only after a
		// non-empty page has loaded.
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
			public void onClick(View view) {
				// 先加页码再请求，失败时在结果处理里退回
				pageIndex++;
				showFooterLoading();
				request();
			}
		});
	}

	/**
	 * 加载第一页
	 */
	public void execTask() {
		// Resetting to 1 makes setListData replace the adapter contents instead of appending to
		// them.
		pageIndex = 1;
		showHeaderLoading();
		request();
	}

	/**
	 * Sends the request for the current pageIndex. The reply arrives later as a message on
	 * mHandler, not as a return value.
	 */
	private void request() {
		switch (type) {
		case COLLECT:
			nykController.memberFavoriteList(pageIndex, FAV_TYPE_PRODUCT);
			break;
		case BRAND_TAB_1:
		case BRAND_TAB_2:
			// brandId stays null unless setBrandId was called first. The type itself is sent as
			// the category, so type 4 goes as "4".
			nykController.brandDetail(brandId, String.valueOf(type), pageIndex);
			break;
		default:
			// Both the category and the page are sent as strings; type 2 on page 3 becomes "2" and
			// "3".
			nykController.picProList(String.valueOf(type), String.valueOf(pageIndex));
			break;
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message, whether success or failure, first ends the pull-to-refresh and header
			// loading state.
			onRefreshComplete();
			showHeaderDone();
			switch (msg.what) {
			case NykController.TASK_PIC_PRO_LIST:
			case NykController.TASK_BRAND_ITEMS:
			case NykController.TASK_FAV_LIST:
				// The three task kinds share one path. msg.what is passed on so that parse knows
				// which JSON shape to expect.
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				// 没有数据类型表示没有这一页
				if (StringUtil.isEmpty(resultInfo.getDataType())) {
					setListData(new ArrayList<ProductModel>());
				} else {
					setListData(parse(msg.what, resultInfo.getData()));
				}
				break;
			// On page 1 the index is left alone and only the toast appears. When msg.obj is
			// present, its text replaces the default network error message.
			case 100:
				// 加载更多失败时退回页码，可再点一次
				if (pageIndex > 1) {
					pageIndex--;
					showFooterMore();
				}
				Toast.makeText(mActivity, msg.obj == null ? mActivity.getString(R.string.network_error)
						: msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 按请求类型把返回的JSON转成单品列表
	 */
	private ArrayList<ProductModel> parse(int what, String json) {
		// Each branch maps its own response entity onto ProductModel. A null entity or a null data
		// list yields an empty list, never null, and setListData treats that as an empty page.
		ArrayList<ProductModel> datas = new ArrayList<ProductModel>();
		Gson gson = new Gson();
		if (what == NykController.TASK_PIC_PRO_LIST) {
			HandpicEnt ent = gson.fromJson(json, HandpicEnt.class);
			if (ent != null && ent.getData() != null) {
				datas.addAll(ent.getData());
			}
		} else if (what == NykController.TASK_BRAND_ITEMS) {
			BannarListEnt ent = gson.fromJson(json, BannarListEnt.class);
			if (ent != null && ent.getData() != null) {
				for (int i = 0; i < ent.getData().size(); i++) {
					// Brand items are copied field by field. Non-string values are turned into
					// strings by concatenation, so a price of 12.5 becomes "12.5".
					ProductModel productModel = new ProductModel();
					productModel.set_id("" + ent.getData().get(i).getId());
					productModel.setTitle(ent.getData().get(i).getTitle());
					productModel.setPrice("" + ent.getData().get(i).getPrice());
					productModel.setPic_url(ent.getData().get(i).getImgShow());
					productModel.setSaveCount("" + ent.getData().get(i).getSaveCount());
					productModel.setCoupon_price("" + ent.getData().get(i).getCouponPrice());
					productModel.setFavorite(ent.getData().get(i).isFavorite());
					datas.add(productModel);
				}
			}
		} else {
			// Any message kind other than the two above is read as a favourites response; this is
			// how TASK_FAV_LIST ends up here.
			FavritListEnt ent = gson.fromJson(json, FavritListEnt.class);
			if (ent != null && ent.getData() != null) {
				for (int i = 0; i < ent.getData().size(); i++) {
					ProductModel productModel = new ProductModel();
					productModel.set_id("" + ent.getData().get(i).getId());
					productModel.setTitle(ent.getData().get(i).getTitle());
					productModel.setPic_url("" + ent.getData().get(i).getImgShow());
					productModel.setPrice("" + ent.getData().get(i).getPrice());
					productModel.setCoupon_price(ent.getData().get(i).getCouponPrice());
					productModel.setType(ent.getData().get(i).getType());
					// 收藏夹里的都是已喜欢的
					productModel.setFavorite(true);
					datas.add(productModel);
				}
			}
		}
		return datas;
	}

	/**
	 * Applies a parsed page. Page 1 replaces the adapter contents and later pages append. An empty
	 * later page undoes the footer's increment, so the next click asks for the same page again.
	 */
	private void setListData(ArrayList<ProductModel> datas) {
		if (pageIndex == 1) {
			adapter.changeDatas(datas);
			// The empty-list toast is skipped while isFirst is true, that is, on the very first
			// load, unless setFirst(false) was called beforehand.
			if (datas.size() == 0 && !isFirst) {
				Toast.makeText(mActivity, "暂无数据！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (datas.size() == 0) {
				// 空页不算数，退回页码
				pageIndex--;
				Toast.makeText(mActivity, mActivity.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
			} else {
				adapter.addDatas(datas);
			}
		}
		// An empty result hides the footer, so load-more is not offered again until a refresh
		// brings back a non-empty page.
		if (datas.size() == 0) {
			hiddenFooter();
		} else {
			showFooterMore();
		}
		// Cleared after the first applied result. From then on an empty first page shows the
		// toast.
		isFirst = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 编辑状态：显示/隐藏每个单品的删除按钮
	 */
	public void setDelete(boolean delete) {
		adapter.setDelete(delete);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Must be called before execTask for the two brand types, because request reads brandId at the
	 * moment it sends.
	 */
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 收藏夹接收详情页关闭时发出的最终收藏状态
		if (type == COLLECT && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Types that never registered simply skip this step, so the check makes detaching safe for
		// every type.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 从收藏夹打开的单品（类型0或3）在详情里取消了喜欢，就把它从收藏夹移除
	 */
	public void onEventMainThread(EventBusFav event) {
		if (event.getType() != 0 && event.getType() != 3) {
			return;
		}
		// The event position is used as an index into the adapter's list. Events with isFav true
		// and out-of-range positions are ignored, and a removal shifts later rows up by one.
		List datas = adapter.getDatas();
		if (!event.isFav() && datas != null && event.getPosition() >= 0 && event.getPosition() < datas.size()) {
			datas.remove(event.getPosition());
			adapter.notifyDataSetChanged();
		}
	}
}
