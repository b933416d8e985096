/*
 * Displays a full-screen popup with a header image loaded from topImgUrl and a grid of
 * classification entries, each showing an icon and a name from the list given to the constructor.
 * show picks the column count and sizes the grid from the cell width the caller passes, then binds
 * the list through the inner Adapter, loading images through the application's BitmapManage.
 * Tapping a grid cell dismisses the popup and reports its position to the OnItemListener. A click
 * on the root view dismisses it, and any other view routed to onClick reports a tag parsed from
 * that view through Lisenter before dismissing.
 */
package com.brivazo.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.models.ClassifyItemModel;
import com.brivazo.utils.BitmapManage;

import java.util.List;

public class CollocationClassifyView implements OnClickListener,OnItemClickListener{
	private Context context = null;
	private PopupWindow popupWindow = null;
	private RelativeLayout rlMain = null;
	private String topImgUrl = null;
	private List<ClassifyItemModel> imgUrls = null;
	private boolean isShow = false;
	private Lisenter lisenter = null;
	private BitmapManage bitmapManage = null;
	private OnItemListener itemListener = null; 

	public CollocationClassifyView(Context context , String topImgUrl , List<ClassifyItemModel> imgUrls) {
		super();
		this.context = context;
		this.topImgUrl = topImgUrl;
		this.imgUrls = imgUrls;
		
		init();
	}

	private void init() {
		bitmapManage = NykApplication.getInstance().getBitmapManage();
	}

	/*
	 * 显示
	 */
	public void show(int width) {
		
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		DisplayMetrics display = DeviceUtil.getScreenPixels((Activity)context);
		
		// Uses two columns for up to four entries and three columns for five or more.
		int column = 2;
		if (imgUrls.size() > 4) {
			column = 3;
		}
		
		rlMain = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.view_collocation_classify, null);
		rlMain.setOnClickListener(this);
		
		GridView gridView = (GridView)rlMain.findViewById(R.id.grid_view);
		
		ImageView imageView = (ImageView)rlMain.findViewById(R.id.iv_logo);
		bitmapManage.get(topImgUrl, imageView);
		
		gridView.setOnItemClickListener(this);
		// For example, with width 100 and three columns the grid is 100*3+35 = 335 pixels wide.
		gridView.getLayoutParams().width = width * column + 35; 
		// The row count is one more than the entries need. With width 100, 5 entries and 3
		// columns: 5/3 = 1, plus 1 for the remainder, plus 1, giving 100*3-15 = 285. With 6
		// entries: 100*(1+2+0)-15 = 285 again. An empty list still gets width-15.
		gridView.getLayoutParams().height = width * (1 + imgUrls.size() / column + (0 == imgUrls.size() % column ? 0 : 1)) - 15;
		gridView.setNumColumns(column);
		
		Adapter adapter = new Adapter(width);
		gridView.setAdapter(adapter);
		// This fills the adapter's own list, but bindView reads entries from the outer imgUrls by
		// position, so both must hold the same entries in the same order.
		adapter.addDatas(imgUrls);
		
		popupWindow = new PopupWindow(rlMain, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupWindow.setWidth(display.widthPixels);
		popupWindow.setHeight(display.heightPixels);
		
		popupWindow.showAtLocation(rlMain, Gravity.TOP, 0, 0);
		
		isShow = true;
	}
	
	
	/*
	 * 关闭
	 */
	public void dismiss() {
		isShow = false;
		popupWindow.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// A click that reaches the root layout itself, outside the grid cells, closes the popup.
		if (v == rlMain) {
			dismiss();
		} else {
			// Any other view routed here must carry a String tag, which StringUtil.toInt turns
			// into the value given to onSelect.
			int tag = StringUtil.toInt((String)v.getTag());
			if (null != lisenter) {
				lisenter.onSelect(tag);
			}
			dismiss();
		}
	}
	
	public boolean isShow() {
		return isShow;
	}

	public void setLisenter(Lisenter lisenter) {
		this.lisenter = lisenter;
	}

	public interface Lisenter {
		public void onSelect(int tag);
	}


	/**
	 * 
	 * gridview adapter
	 *
	 */
	private class Adapter extends CommonListAdapter{
		int width = 0;
		
		public Adapter(int width) {
			this.width = width;
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Row views are recycled. A view is inflated only when none is offered, and its
			// ViewHolder is stored as the view's tag so later bindings skip findViewById.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.collocation_item, null);
				viewHolder.ivCollocationItem = (ImageView)convertView.findViewById(R.id.iv_collocation_item);
				viewHolder.tvClassName = (TextView)convertView.findViewById(R.id.tv_class_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// The icon and name come from the outer list at this position, not from the adapter's
			// data.
			bitmapManage.get(imgUrls.get(position).getClassify_icon(), viewHolder.ivCollocationItem);
			
			
			viewHolder.tvClassName.setText(imgUrls.get(position).getClassify_name());
			
			return convertView;
		}
    	
		class ViewHolder{
			ImageView ivCollocationItem;
			TextView tvClassName;
		}

		
    }

	@Override
	public void onItemClick(AdapterView<?> parantView, View view, int postion,
			long id) {
		// The popup closes before the listener is told, so isShow() is already false when
		// onItemClick runs.
		dismiss();
		if (null != itemListener) {
			itemListener.onItemClick(postion);
		}
	}

	public void setItemListener(OnItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public interface OnItemListener {
		public void onItemClick(int position);
	}
}
