/*
 * Shows the daily care categories in a two-column list. onCreate sets the layout, creates the
 * controller with mHandler and requests the data, and each pull-to-refresh requests it again. The
 * reply arrives in mHandler, which parses it into DailyEnt. setData then copies each entry's icon,
 * id and name into a DailyModel and replaces the adapter's list. The adapter packs two models per
 * row; a tap on either half logs a page-view key chosen from the category name and opens
 * DailyToiletriesListActivity with that kind's id and name.
 */
package com.brivazo.activitys.collocation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.controller.NykController;
import com.brivazo.entity.DailyEnt;
import com.brivazo.models.DailyModel;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.BitmapManage;

import java.util.ArrayList;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

/**
 * 搭配--&gt;日常洗护
 *
 */
public class DailyToiletriesActivity extends MySwipeBackActivity implements View.OnClickListener{

	@Override
	protected void initIntentData() {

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
	 * Log tag used when setData fails.
	 */
	private final String TAG = "DailyToiletries";

	/** 返回按钮 */
	private ImageButton ibtnLeft = null;

	/** 标题 */
	private TextView tvViewTitle = null;

	private RefreshListView listView = null;
	private LayoutInflater layoutInflater = null;
	private BitmapManage bitmapManage = null;
	private Adapter adapter = null;
	private NykController nykController;
	private ImageView iv_goto_top;
	private TitleView mTitle;
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Refresh completion is signalled for every message, so the header stops loading even
			// when the reply is empty or of another type.
			listView.onRefreshComplete();
			if (NykController.TASK_DAILY_WASH == msg.what) {
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				// An empty data type leaves the list exactly as it was.
				if (StringUtil.isEmpty(resultInfo.getDataType())) {
					return false;
				}else {
					DailyEnt dailyEnt = mGson.fromJson(resultInfo.getData(), 
							DailyEnt.class);
					setData(dailyEnt);
				}
				
			}
			return false;
		}
	});
	
	private void setData(DailyEnt dailyEnt) {
		// A null data list shows the network-error toast and leaves the adapter untouched.
		if (dailyEnt.getData() != null) {
			try {
				ArrayList<DailyModel> datas = new ArrayList<DailyModel>();
				for (int i = 0; i < dailyEnt.getData().size(); i++) {
					DailyModel dailyModel = new DailyModel();
					dailyModel.setKind_icon(dailyEnt.getData().get(i).getMenu_img());
					// The id is converted with String.valueOf so it can later travel as a string
					// extra.
					dailyModel.setKind_id(String.valueOf(dailyEnt.getData().get(i).getKind_id()));
					dailyModel.setKind_name(dailyEnt.getData().get(i).getMenu_name());
					datas.add(dailyModel);
				}
				adapter.changeDatas(datas);
			} catch (Exception e) {
				// Any failure while copying is logged under TAG and shown as a network error; the
				// adapter keeps its previous list.
				LogUtil.e(TAG, e.getMessage());
				showToastShort(getResources().getString(R.string.network_error));
			}
		} else {
			showToastShort(getResources().getString(R.string.network_error));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);
		bitmapManage = NykApplication.getInstance().getBitmapManage();
		layoutInflater = LayoutInflater.from(this);
		nykController = new NykController(this, mHandler);
		// This is the class's own no-argument initViews; it runs before initEvents because the
		// refresh listener and go-top setup need listView.
		initViews();
		initEvents();
		execTask();
	}

	private void initViews() {
		iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);
		mTitle = (TitleView) findViewById(R.id.title_list);
		mTitle.getTitleView().setText("日常洗护");
		mTitle.getBackBtn().setVisibility(View.VISIBLE);
		adapter = new Adapter();
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// The header shows loading until mHandler receives the first reply.
		listView.showHeaderLoading();
	}

	private void initEvents() {
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				execTask();
			}
		});
		listView.initGoTop(iv_goto_top);
	}

	@Override
	public void onClick(View view) {
		if (view == ibtnLeft) {
			this.finish();
		}
	}

	public void execTask() {
		nykController.dailyWash();
	}

	/**
	 * @ClassName: Listener
	 */
	private class Listener implements View.OnClickListener {


		/**
		 * Each half of a row gets its own Listener bound to the model shown there.
		 */
		DailyModel dailyModel = null;
		
		public Listener(DailyModel dailyModel) {
			this.dailyModel = dailyModel;
		}
		
		@Override
		public void onClick(View view) {
			setXiHuPv(dailyModel);
			Intent intent = new Intent(DailyToiletriesActivity.this, DailyToiletriesListActivity.class);
			intent.putExtra("kindId", dailyModel.getKind_id());
			intent.putExtra("title", dailyModel.getKind_name());
			startActivity(intent);
		}

		private void setXiHuPv(DailyModel dailyModel) {
			// The checks run in order and the first matching substring wins; a name matching none
			// of them records no count.
			if (dailyModel.getKind_name().contains("牙膏")) {
				pvActivityCount("XHu_Yg");
				
			}else if (dailyModel.getKind_name().contains("洗面奶")) {
				pvActivityCount("XiHu_Xmn");
				
			}else if (dailyModel.getKind_name().contains("洗发水")) {
				pvActivityCount("XiHu_Xfs");
				
			}else if (dailyModel.getKind_name().contains("沐浴露")) {
				pvActivityCount("XiHu_Myl");
				
			}else if (dailyModel.getKind_name().contains("安全套")) {
				pvActivityCount("XiHu_Aqt");
				
			}else if (dailyModel.getKind_name().contains("剃须刀")) {
				pvActivityCount("XiHu_Txd");
			}
		}
		
	}

	/**
	 * @ClassName: HolderView
	 * @Description: 缓存类
	 */
	private class HolderView {
		LinearLayout llLeft = null; // 左边的转布局
		ImageView ivLeft = null; // 左边的图片
		TextView tvLeft = null; // 左边的文本

		LinearLayout llRight = null; // 右边的转布局
		ImageView ivRight = null; // 右边的图片
		TextView tvRight = null; // 右边的文本
	}
	
	/**
	 * @ClassName: Adapter
	 * @Description: 适配器
	 */
	public class Adapter extends CommonListAdapter {

		/**
		 * A single field reassigned on every bind, so it only refers to the row currently being
		 * bound.
		 */
		private HolderView holderView = null;

		/**
		 * A null list gives no rows; 5 models give 5 / 2 + 5 % 2 = 3 rows.
		 */
		@Override
		public int getCount() {
			// 每行两项，奇数时最后一行只有左项
			return list == null ? 0 : list.size() / 2 + list.size() % 2;
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {

			if (convertView != null && convertView.getTag() != null) {

				holderView = (HolderView) convertView.getTag();

			} else {

				convertView = layoutInflater.inflate(
						R.layout.view_daily_toiletries_list_item, null);
				holderView = new HolderView();

				holderView.llLeft = (LinearLayout) convertView
						.findViewById(R.id.ll_left);
				holderView.ivLeft = (ImageView) convertView
						.findViewById(R.id.iv_left);
				holderView.tvLeft = (TextView) convertView
						.findViewById(R.id.tv_left);

				holderView.llRight = (LinearLayout) convertView
						.findViewById(R.id.ll_right);
				holderView.ivRight = (ImageView) convertView
						.findViewById(R.id.iv_right);
				holderView.tvRight = (TextView) convertView
						.findViewById(R.id.tv_right);

				convertView.setTag(holderView);

			}

			// Row position p maps to list indexes 2p and 2p + 1, so row 2 shows items 4 and 5.
			DailyModel leftModel = (DailyModel) list.get(position * 2);
			bitmapManage.get(leftModel.getKind_icon(),
					holderView.ivLeft, 8);
			holderView.tvLeft.setText(leftModel.getKind_name());
			holderView.llLeft.setOnClickListener(new Listener(leftModel));

			// The right half is made visible explicitly because a recycled row may have been
			// hidden earlier as an odd last row.
			if (list.size() > position * 2 + 1) {
				holderView.llRight.setVisibility(View.VISIBLE);
				 DailyModel rightModel  = (DailyModel) list.get(position * 2 + 1);
				 bitmapManage.get(rightModel.getKind_icon(),
				 holderView.ivRight, 8);
				 holderView.tvRight.setText(rightModel.getKind_name());
				 holderView.llRight.setOnClickListener(new Listener(rightModel));
			}else {
				holderView.llRight.setVisibility(View.GONE);
			}

			return convertView;
		}

	}
}
