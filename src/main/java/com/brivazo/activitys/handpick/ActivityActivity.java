/*
 * Shows a paged, pull-to-refresh list of items fetched from the activity endpoint. onCreate builds
 * the views, attaches the header-refresh and footer-click listeners, and then runs LoadDataTask.
 * That task downloads one page for the current pageIndex in the background. On the UI thread it
 * parses the itemDetail array into FashionsModel objects and hands them to the inner Adapter.
 * pageIndex is the shared state: refresh sets it to 1, the footer increments it, and a failed load
 * rolls an incremented value back.
 */
package com.brivazo.activitys.handpick;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.models.FashionsModel;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.BitmapManage;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 官V专区
 */
public class ActivityActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "ActivityActivity";

    // view 头配置
    private ImageButton ibtnLeft = null;
    private TextView tvViewTitle = null;

    private RefreshListView listView = null;
    private ImageView iv_goto_top;
    private TitleView mTitle;
    private Adapter adapter = null;

    /**
     * 1-based page number sent as the page query parameter. The background request reads it, and
     * onPostExecute uses it to choose between replacing and appending rows.
     */
    private int pageIndex = 1;  //记录分页

    private BitmapManage bitmapManage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Fetched before initViews so that bindView can load row images through it.
        bitmapManage = NykApplication.getInstance().getBitmapManage();

        // Views must exist before listeners are attached and before onPostExecute of the first
        // task touches listView.
        initViews();
        initEvents();
        execTask();
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);

        mTitle = (TitleView) findViewById(R.id.title_list);
        mTitle.getTitleView().setText("官V专区");
        mTitle.getBackBtn().setVisibility(View.VISIBLE);
        adapter = new Adapter();
        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onPostExecute replace the list rather than append to it.
                pageIndex = 1;
                execTask();
            }
        });
        listView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Advanced before the request is sent; onPostExecute steps it back if the load
                // fails.
                pageIndex++;
                execTask();
            }
        });
        listView.initGoTop(iv_goto_top);
    }

    @Override
    public void onClick(View view) {
        if (view == ibtnLeft) {
            finish();
        }
    }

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
     * 启动任务获得数据
     */
    public void execTask() {
        // A new task is created on each call, because an AsyncTask instance can only be executed
        // once.
        LoadDataTask loadDataTask = new LoadDataTask();
        loadDataTask.execute(new String[0]);
        setNetWorkTimeOut(loadDataTask);
    }

    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // pageIndex is read on the background thread when the task runs, so page 3 requests
            // /activity.ashx?page=3.
            HttpParam httpParam = UrlUtil.getApiUrl(ActivityActivity.this, "/activity.ashx?page=" + pageIndex);
            return HttpManage.doHttpStr(ActivityActivity.this, httpParam);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Header and footer leave their loading state before parsing, so this happens even
            // when parsing fails below.
            listView.showHeaderDone();  //刷新完毕后显示
            listView.showFooterMore();
            if (result != null) {
                try {
                    JSONObject resultJson = new JSONObject(result);

                    // getJSONObject throws if the user or data key is absent, and that ends in the
                    // catch block like any other parse error.
                    JSONObject userJson = resultJson.getJSONObject("user");
                    JSONObject dataJson = resultJson.getJSONObject("data");

                    JSONArray itemDetailJson = dataJson.getJSONArray("itemDetail");

                    final ArrayList<FashionsModel> datas = new ArrayList<FashionsModel>();
                    for (int i = 0; i < itemDetailJson.length(); i++) {
                        FashionsModel fashionsModel = new FashionsModel();
                        fashionsModel.setDatas(itemDetailJson.getJSONObject(i));
                        datas.add(fashionsModel);
                    }
                    // Page 1 replaces all rows, and only on page 1 is an empty result reported to
                    // the user; later pages are appended.
                    if (pageIndex == 1) {
                        adapter.changeDatas(datas);
                        if (datas.size() == 0) {
                            showToastShort("暂无数据");
                        }
                    } else {
                        adapter.addDatas(datas);
                    }
                    listView.onRefreshComplete();
                    // An empty page means there is nothing more to load, so the footer is hidden;
                    // otherwise the footer offers the next page.
                    if(datas.size()==0){
                        listView.hiddenFooter();
                    }else{
                        listView.showFooterMore();
                    }

                } catch (Exception e) {
                    // On a failed later page, for example page 3, pageIndex drops back to 2, so
                    // the next footer click asks for page 3 again. On page 1 the footer is hidden
                    // instead.
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    } else {
                        listView.hiddenFooter();
                    }
                    LogUtil.e(TAG, e.getMessage());
                    showToastShort(getResources().getString(R.string.network_error));
                }

            } else {
                // A null result means the HTTP call returned nothing, and it gets the same
                // rollback as a parse error.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                } else {
                    listView.hiddenFooter();
                }
                showToastShort("网络请求失败！");
            }
        }
    }

    /**
     * List adapter over the FashionsModel items kept in CommonListAdapter's list; rows reuse views
     * through a tagged HolderView.
     */
    private class Adapter extends CommonListAdapter {
        private LayoutInflater layoutInflater = null;
        private HolderView holderView = null;

        public Adapter() {
            layoutInflater = LayoutInflater.from(ActivityActivity.this);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {

            // A recycled view without a tag is inflated afresh, so every row that reaches the else
            // branch carries a HolderView.
            if (convertView == null || convertView.getTag() == null) {
                holderView = new HolderView();
                convertView = layoutInflater.inflate(R.layout.view_fashions_list_item, null);

                holderView.ivImage = (ImageView) convertView.findViewById(R.id.iv_fashions_image);
                holderView.ivYesterday = (ImageView) convertView.findViewById(R.id.iv_fashions_yesterday);

                holderView.llZan = (LinearLayout) convertView.findViewById(R.id.ll_fashions_zan);
                // The like area is hidden for every row here, though its count and click listener
                // are still set during binding.
                holderView.llZan.setVisibility(View.GONE);
                holderView.tvZan = (TextView) convertView.findViewById(R.id.tv_fashions_zan);

                holderView.tvDescription = (TextView) convertView.findViewById(R.id.tv_fashions_description);
                holderView.tvTitle = (TextView) convertView.findViewById(R.id.tv_fashions_title);
                holderView.tvPrice = (TextView) convertView.findViewById(R.id.tv_fashions_price);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            FashionsModel fashionsModel = (FashionsModel) list.get(position);
            bitmapManage.get(fashionsModel.getPic_url(), holderView.ivImage);
            // The icon is shown only when the model's icon type is non-null.
            holderView.ivYesterday.setVisibility(fashionsModel.getIcon_type() == null ? View.GONE : View.VISIBLE);
            holderView.tvZan.setText(fashionsModel.getSaveCount());
            holderView.tvDescription.setText(fashionsModel.getDescription());
            holderView.tvTitle.setText(fashionsModel.getTitle());
            holderView.tvPrice.setText("￥ " + fashionsModel.getPrice());

            // Listeners are rebuilt on each bind so that a recycled row acts on the model it now
            // shows, not the one it showed before.
            holderView.llZan.setOnClickListener(new Lisenter(fashionsModel));
            convertView.setOnClickListener(new Lisenter(fashionsModel));

            return convertView;
        }

        private class HolderView {
            ImageView ivImage = null;
            ImageView ivYesterday = null;
            LinearLayout llZan = null;
            TextView tvZan = null;
            TextView tvDescription = null;
            TextView tvTitle = null;
            TextView tvPrice = null;
        }

        /**
         * Click handler holding one row's model; it branches on the clicked view's id to tell the
         * like area from the rest of the row.
         */
        private class Lisenter implements View.OnClickListener {
            private FashionsModel fashionsModel = null;

            public Lisenter(FashionsModel fashionsModel) {
                this.fashionsModel = fashionsModel;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_fashions_zan: { //喜欢按钮
                        break;
                    }
                    default: { //条目

                        break;
                    }
                }
            }
        }
    }
}
