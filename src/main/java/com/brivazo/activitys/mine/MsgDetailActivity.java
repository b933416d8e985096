/*
 * Shows one message, received from the launching Intent under the key "model", as a single-row
 * list. The header title is set and the back button is made visible. Each row displays the
 * message's icon, text and time.
 */
package com.brivazo.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.models.MsgModel;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.BitmapManage;

import java.util.ArrayList;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "MsgListActivity";
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;
	private MsgModel msgModel = null;
	private TitleView mTitle;
	private ImageView iv_goto_top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		if (intent != null) {
			// MsgListActivity puts the tapped row's MsgModel under this key.
			msgModel = (MsgModel) intent.getSerializableExtra("model");
		}
		initViews();
		initEvents();
	}

	private void initViews() {
		iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);
		mTitle = (TitleView) findViewById(R.id.title_list);
		mTitle.getTitleView().setText("系统消息");
		mTitle.getBackBtn().setVisibility(View.VISIBLE);
		adapter = new Adapter();
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// The adapter only accepts lists, so the single message is wrapped in a one-element list.
		ArrayList<MsgModel> datas = new ArrayList<MsgModel>();
		datas.add(msgModel);
		adapter.addDatas(datas);
	}

	private void initEvents() {
		// Connects the go-to-top image to the list's scroll handling.
		listView.initGoTop(iv_goto_top);
	}

	@Override
	public void onClick(View view) {
		if (view == ibtnLeft) {
			finish();
		}
	}

	/**
	 * The BaseActivity hooks are left empty because all setup happens in onCreate.
	 */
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
	 * Binds MsgModel rows to view_msg_detail_list_item and caches each row's child views in a
	 * HolderView stored as the view tag.
	 */
	private class Adapter extends CommonListAdapter {

		private LayoutInflater layoutInflater = null;
		private BitmapManage bitmapManage = null;
		/**
		 * Reused across bindView calls; it only refers to the row currently being bound.
		 */
		private HolderView holderView = null;

		public Adapter() {
			layoutInflater = LayoutInflater.from(MsgDetailActivity.this);
			bitmapManage = NykApplication.getInstance().getBitmapManage();
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it already carries a holder tag. Otherwise a
			// fresh row is inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holderView = (HolderView) convertView.getTag();
			} else {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(
						R.layout.view_msg_detail_list_item, null);
				holderView.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holderView.tvDesc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holderView.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holderView);
			}
			MsgModel msgModel = (MsgModel) list.get(position);
			// Asks the shared BitmapManage to fill ivIcon from the message's icon value.
			bitmapManage.get(msgModel.getMessage_icon(), holderView.ivIcon);
			holderView.tvDesc.setText(msgModel.getMessage());
			holderView.tvTime.setText(msgModel.getAdd_time());

			return convertView;
		}

		private class HolderView {
			private ImageView ivIcon = null;
			private TextView tvDesc = null;
			private TextView tvTime = null;
		}

	}
}
