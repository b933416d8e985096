/*
 * Shows the member's favourite collocations in a pull-to-refresh list, loaded page by page through
 * NykController, with results arriving on mHandler. A header refresh resets pageIndex to 1 and a
 * footer click advances it. Both reload through execFavTask once isFav is set, and otherwise
 * through execTask, which does nothing. Messages of type TASK_FAV_LIST are parsed with Gson and
 * turned into CollocationModel entries by initFavaData, which replaces the adapter data on page 1
 * and appends on later pages. After each message that gets past the early return, setEmptyView
 * chooses between showing the list and the caller's defaultView.
 */
package com.brivazo.components;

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
import com.brivazo.adapters.CollocationListAdapter;
import com.brivazo.adapters.FlowAdapter;
import com.brivazo.controller.NykController;
import com.brivazo.entity.CollocationFavEnt;
import com.brivazo.models.CollocationModel;

import java.util.ArrayList;

import nyk.gf.com.nyklib.bean.ResultInfo;

public class CollocationListView extends RefreshListView implements FlowAdapter.OnFlowChangeListener{
	
	private final String TAG = "CollocationListView";
	private BaseActivity mActivity = null;
	
	private CollocationListAdapter adapter = null;
	
	/**
	 * The page to request next. It starts at 1 and is stepped back when a load fails, so the same
	 * page is requested again.
	 */
	public int pageIndex = 1;
	/**
	 * Starts false and becomes true on the first updateEmptyStatus call, so the first empty result
	 * still shows the list and only later empty results show defaultView. It also gates the
	 * no-more-favourites toast.
	 */
	public boolean isFirstTime = false;
	
	//收藏
	private NykController nykController;
	private boolean isFav; 
	private ArrayList<CollocationModel> datas;
	private View defaultView;
	
	public CollocationListView(BaseActivity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
		// mHandler is an instance field initializer, which runs before this constructor body, so
		// the controller receives a handler that is already built.
		nykController = new NykController(mActivity, mHandler); 
		initialize();
	}
	

	private void initialize(){
	    /* 显示加载状态 */
		showHeaderLoading();
		setDividerHeight(0);
		adapter = new CollocationListAdapter(mActivity);
		adapter.setList(this);
		setAdapter(adapter);
		adapter.setWhichActivity(TAG);
		
		setHeaderRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh() 
			{
				pageIndex = 1 ;
				if (isFav) {
					// Reuses the defaultView stored by the last execFavTask(boolean, View) call.
					execFavTask(true,defaultView);	
				} else {
					execTask();
				}
			};
		});
		
		setFooterClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The page is advanced before loading, and initFavaData steps it back if that page
				// fails.
				pageIndex ++;
				if (isFav) {
					execFavTask(true,defaultView);	
				} else {
					execTask();
				}
			}
		});
	}

	public void setDelete(boolean isDelete) {
		adapter.setDelete(isDelete);
		// Switching delete mode ends any pending refresh and hides defaultView, so the list stays
		// in view.
		this.onRefreshComplete();
		adapter.notifyDataSetChanged();
		if (defaultView != null) {
			defaultView.setVisibility(View.GONE);
		}
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {

		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == NykController.TASK_FAV_LIST) {
				ResultInfo resultInfo = (ResultInfo)msg.obj;
				// An empty data type ends the refresh, hides the footer and returns before
				// setEmptyView, so the empty-view state is left unchanged.
				if (StringUtil.isEmpty(resultInfo.getDataType())) {
					onRefreshComplete();
					hiddenFooter();
					return false;	
				}
				
				CollocationFavEnt favritListEnt = new Gson().fromJson(resultInfo.getData(),CollocationFavEnt.class); 
				initFavaData(favritListEnt);
				
			} else if (100 == msg.what) {
				if(isFirstTime){
					Toast.makeText(mActivity, "没有更多的收藏了", Toast.LENGTH_SHORT).show();
				}
				hiddenFooter();
			}
			setEmptyView();
			return false;
		}
	});

	@Override
	public void onChange() {
		onRefreshComplete();
	}

	public void execTask(){
		
	}
	
	public void execFavTask(boolean isFavo) {
		isFav = isFavo;
		// Requests the current pageIndex with 1 as the second argument; the reply arrives on
		// mHandler.
		nykController.memberFavoriteList(pageIndex, 1);
	}
	public void refreshList(int position) {
		if (adapter != null && adapter.getDatas() != null) {
			// The adapter's list must be an ArrayList. The entry at position is removed and the
			// list is handed back to the adapter, and a position outside the list throws
			// IndexOutOfBoundsException.
			datas = (ArrayList<CollocationModel>) adapter.getDatas();
			datas.remove(position);
			adapter.changeDatas(datas);
		}
	}
	
	public void execFavTask(boolean isFav, View defaultView) {
		this.defaultView = defaultView;
		execFavTask(isFav);
	}
	
	public void initFavaData(CollocationFavEnt collocationEnt) {
		if (null != collocationEnt) {
			try {
				datas = new ArrayList<CollocationModel>();
				for (int i = 0; i < collocationEnt.getData().size(); i++) {
					// Stops at the first entry of type 3, so that entry and every one after it are
					// left out of this page.
					if (collocationEnt.getData().get(i).getType() == 3) {
						break;
					}
					CollocationModel collocationModel = new CollocationModel();
					collocationModel.setWidth(String.valueOf(collocationEnt
							.getData().get(i).getWidth()));
					collocationModel.setHeight(String.valueOf(collocationEnt
							.getData().get(i).getHeight()));
					collocationModel.setBig_image(String
							.valueOf(collocationEnt.getData().get(i)
									.getBig_image()));
					collocationModel.setInfo(String.valueOf(collocationEnt
							.getData().get(i).getLong_info()));
					collocationModel.setCollocation_type(collocationEnt
							.getData().get(i).getInfo());
					collocationModel.setCollocation_id(String
							.valueOf(collocationEnt.getData().get(i).getId()));
					collocationModel.setType(String.valueOf(collocationEnt
							.getData().get(i).getType()) == null ? "1" : String
							.valueOf(collocationEnt.getData().get(i).getType()));
					datas.add(collocationModel);
				}
				// Page 1 replaces the adapter contents; later pages are appended.
				if (pageIndex == 1) {
					adapter.changeDatas(datas);
					if (datas.size() == 0) {
						hiddenFooter();
					}
				} else {
					adapter.addDatas(datas);
				}
				// A page with fewer than 3 kept entries counts as the last one. For example, 2
				// entries hide the footer, while 3 or more show the load-more footer.
				if (datas.size() < 3) {
					hiddenFooter();
				} else {
					showFooterMore();
				}
				onRefreshComplete();
			} catch (Exception e) {
				// A failed page is dropped and pageIndex goes back, so the next footer click
				// requests the same page; it never drops below 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
				LogUtil.e(TAG, e.getMessage());
			}
		} else {
			if(pageIndex > 1){
				pageIndex--;
			}
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		// Runs on every path, including failures, so the list always redraws from the adapter's
		// current data.
		adapter.notifyDataSetChanged();
	}	
	
	public void setEmptyView() {
        if (defaultView != null) {
        	updateEmptyStatus((adapter == null || adapter.isEmpty()));
        }
    }
	
	public void setGoneDefault() {
        if (defaultView != null) {
        	defaultView.setVisibility(View.GONE);
        }
    }
	
	private void updateEmptyStatus(boolean empty) {
        // Trace: the first call sees isFirstTime false and takes the else branch, keeping the list
        // visible and setting the flag. A later empty result with a defaultView hides the list and
        // shows defaultView instead.
        if (empty && isFirstTime) {
        	if (defaultView != null) {
	            defaultView.setVisibility(View.VISIBLE);
	            setVisibility(View.GONE);
        	} else {
        		setVisibility(View.VISIBLE);
        	}
        } else {
        	isFirstTime = true;
        	if (defaultView != null) {
        		defaultView.setVisibility(View.GONE);
        	}
            setVisibility(View.VISIBLE);
        }
    }

}
