/*
 * Shows one message, passed in by the screen that starts it, as a single-row list in the shared
 * list layout. onCreate reads the model from the intent before initViews, because initViews puts
 * that model into a one-item list for the adapter. The adapter fills each row's icon, text and
 * time, and the back button closes the screen.
 */
package com.brivazo.activitys;

import android.content.Intent;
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
import com.renrelin.frame.utils.BitmapManage;
import com.brivazo.R;
import com.brivazo.models.MsgModel;

import java.util.ArrayList;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = MsgListActivity.class.getSimpleName();
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;
	
	private MsgModel msgModel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		if (intent != null) {
			// The key "model" must match the one MsgListActivity's row listener uses when it
			// starts this screen.
			msgModel = (MsgModel) intent.getSerializableExtra("model");
		}
		// initViews must run first because initEvents attaches the listener to ibtnLeft, which is
		// only looked up in initViews.
		initViews();
		initEvents();
	}
	
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("系统消息");
		adapter = new Adapter();
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// The adapter takes its data as a list, so the single model is wrapped in one, and this
		// screen always shows exactly one row.
		ArrayList<MsgModel> datas = new ArrayList<MsgModel>();
		datas.add(msgModel);
		adapter.addDatas(datas);
	}
	
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			this.finish();
		}
	}
	
	private class Adapter extends CommonListAdapter {
		
		private LayoutInflater layoutInflater = null;
		private BitmapManage bitmapManage = null;
		/**
		 * This holder is shared across calls and reassigned on every bindView, so it only refers
		 * to the row currently being bound.
		 */
		private HolderView holderView = null;
		
		public Adapter() {
			layoutInflater = LayoutInflater.from(MsgDetailActivity.this);
			bitmapManage = BitmapManage.getInstance(MsgDetailActivity.this);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// A view is inflated fresh only when there is nothing to recycle or the recycled view
			// has no holder tag. Otherwise the tagged holder is reused, which skips the
			// findViewById lookups.
			if ((convertView == null) || (convertView.getTag() == null)) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.view_msg_detail_list_item, null);
				holderView.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holderView.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holderView.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			MsgModel msgModel = (MsgModel) list.get(position);
			// BitmapManage receives the icon value and the target view and puts the image into
			// that view.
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
