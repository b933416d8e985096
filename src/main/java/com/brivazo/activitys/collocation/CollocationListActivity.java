/*
 * Shows a paged, pull-to-refresh list of collocations for the classify id passed in the intent,
 * with the classify name as the title. loadData creates the NykController and requests the page in
 * pageIndex. Pulling down resets that page to 1, and a footer tap requests the next page. mHandler
 * parses each TASK_CLASSIFY_LIST reply into a CollocationEnt, and setData replaces the list for
 * page 1 and appends to it for later pages. A failed or empty page steps pageIndex back, so the
 * next footer tap asks for the same page again.
 */
package com.brivazo.activitys.collocation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.adapters.CollocationListAdapter;
import com.brivazo.controller.NykController;
import com.brivazo.entity.CollocationEnt;
import com.brivazo.models.CollocationModel;

import java.util.ArrayList;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.StringUtil;

/**               
 * 名称：CollocationListActivity
 * 描述：风格详情页面
 */
public class CollocationListActivity extends MySwipeBackActivity implements View.OnClickListener {
	private final String TAG = "CollocationListActivity";
	private String kind = null;// 跳转类别
	private String classify_id = null;// 标签或风格id
	private String classify_name = null;// 标签或风格名称

	private ImageButton ibtnLeft = null;// view标题左边按钮 返回
	private TextView tvViewTitle = null;// view标题
	private LinearLayout llTop = null;// 标题布局
	private RefreshListView flowScrollView = null;
	private CollocationListAdapter adapter = null;// 适配器
	/**
	 * A 1-based page number, set to 1 in initIntentData and on refresh and sent as text with each
	 * request.
	 */
	private int pageIndex = 0;// 分页加载页码
    private NykController nykController;
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (NykController.TASK_CLASSIFY_LIST == msg.what ) {
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                // An empty data type is handled as "no more": the refresh header is closed and the
                // footer hidden, so no further footer taps are possible until a refresh.
                if (StringUtil.isEmpty(resultInfo.getDataType())) {
                    showToastShort("亲，暂时没有更多的了");
                    flowScrollView.showHeaderDone();
                    flowScrollView.hiddenFooter();
                } else {
                    CollocationEnt collocationEnt = mGson.fromJson(resultInfo.getData(), CollocationEnt.class);
                    setData(collocationEnt);
                }

            }
            return false;
        }
    });
	
	
	private void setData(CollocationEnt collocationEnt) {
		flowScrollView.showHeaderDone();
		flowScrollView.showFooterMore();
		if (collocationEnt.getData() != null) {	
			try {
				// A new list is built for each reply, and every field is converted to text with
				// String.valueOf before it is handed to the adapter.
				datas = new ArrayList<CollocationModel>();
	    		for (int i = 0; i < collocationEnt.getData().size(); i++) {
	    			CollocationModel collocationModel = new CollocationModel();
	    			collocationModel.setWidth(String.valueOf(collocationEnt.getData().get(i).getImgWidth()));
	    			collocationModel.setHeight(String.valueOf(collocationEnt.getData().get(i).getImgHeight()));
	    			collocationModel.setBig_image(String.valueOf(collocationEnt.getData().get(i).getImage()));
	    			collocationModel.setInfo(String.valueOf(collocationEnt.getData().get(i).getTitle()));
	    			collocationModel.setCollocation_type(String.valueOf(collocationEnt.getData().get(i).getConstitute()));
	    			collocationModel.setCollocation_id(String.valueOf(collocationEnt.getData().get(i).getId()));
	    			datas.add(collocationModel);
				}
		    	
		    	// Page 1 replaces the adapter's data, so a pull-to-refresh discards earlier pages;
		    	// any later page is appended.
		    	if (pageIndex == 1) {
					adapter.changeDatas(datas);
					if (collocationEnt.getData().size() == 0 || collocationEnt.getData() == null) {
						showToastShort("亲，暂时没有更多的了");
					}
				} else {
					adapter.addDatas(datas);
				}
		    	
		    	flowScrollView.onRefreshComplete();
		    	// A page with no items hides the footer. For example, if page 3 returns 0 items,
		    	// nothing is appended and no page 4 can be requested.
		    	if (datas.size() == 0) {// 没有数据时隐藏底部加载更多
					flowScrollView.hiddenFooter();
				} else {
					flowScrollView.showFooterMore();
				}
			} catch (Exception e) {
				// The page is stepped back, but never below 1, so a failed page 3 leaves pageIndex
				// at 2 and the next footer tap asks for page 3 again.
				if (pageIndex > 1) {
					pageIndex--;
				}
				LogUtil.e(TAG, e.getMessage());
				showToastShort(getResources().getString(R.string.network_error));
	      	}
		} else {
			if (pageIndex > 1) {
				pageIndex--;
			}
			showToastShort("亲，暂时没有数据");
		}

    }
	
		
    /** 数据源 */
	private ArrayList<CollocationModel> datas = null;


	/**
	 * Called at the end of initViews, after the back button, list and go-to-top image have been
	 * found.
	 */
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		
		// 下拉刷新
		flowScrollView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {// 头部下拉刷新监听
			@Override
			public void onRefresh() {
				pageIndex = 1;
				execTask();
			}
		});

		// 底部点击事件
		flowScrollView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer is hidden while the page loads, so it cannot be tapped twice; setData
				// shows it again when the page has items.
				flowScrollView.hiddenFooter();
				pageIndex++;
				execTask();
			}
		});
		
		// 跳转到顶部
		flowScrollView.initGoTop(iv_goto_top);
		
	}

	// 跳转到顶部
	private ImageView iv_goto_top;

	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			finish();
		} 
	}

	@Override
	protected void initIntentData() {
		// classify_name supplies the title in initViews and classify_id is sent with every page
		// request, so this must run before both.
		Intent intent = getIntent();
		if (null != intent) {
			kind = intent.getStringExtra("kind");
			classify_id = intent.getStringExtra("classify_id");
			classify_name = intent.getStringExtra("classify_name");
		}
		pageIndex = 1;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collocation_list);
		
		// 跳转到顶部
		iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);
		
		// view标题左边按钮 返回
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		// view标题
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText(classify_name);
		
		adapter = new CollocationListAdapter(this);
		flowScrollView = (RefreshListView) findViewById(R.id.scroll_view);
		flowScrollView.setAdapter(adapter);
		// The footer stays hidden until the first page arrives and setData decides whether to show
		// it.
		flowScrollView.hiddenFooter();
		
		initEvents();
	}
	
	@Override
	protected void loadData() {
        // execTask needs this controller, so refresh and footer taps only work after loadData has
        // run.
        nykController=new NykController(this,mHandler);
		execTask();
	}

	@Override
	protected void cancleRequest() {

	}

	/**
	 * 功能：异步任务数据加载
	 * 参数：无
	 */
	public void execTask() {
        // The page number is sent as decimal text, e.g. 2 becomes "2".
        nykController.classifyList(classify_id,""+pageIndex);
	}
}
