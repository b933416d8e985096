/*
 * Shows a paged product list loaded from a campaign endpoint. onCreate builds the views and wires
 * a pull-to-refresh header that resets to page 1 and a footer button that advances the page, then
 * loads page 1. Each load runs LoadListDataTask, which fetches JSON in the background and, on the
 * UI thread, either replaces the adapter's items (page 1) or appends them. pageIndex is the state
 * shared by the listeners and the task: it is changed before a request and rolled back when a
 * later page fails.
 */
package com.brivazo.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.adapters.ListAdapter;
import com.brivazo.models.ProductModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：  情侣空间
 * 功能描述：  情侣空间商品列表
 */
public class LoveZoneActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "LoveZoneActivity";

    private ImageButton ibtnLeft = null;
    private TextView tvViewTitle = null;
    private RefreshListView listView = null;
    private ListAdapter adapter = null;
    /**
     * Page number sent to the API, starting at 1; refresh sets it to 1, the footer adds 1, and a
     * failure on a page above 1 subtracts 1 again.
     */
    private int pageIndex = 1;

    private BitmapManage bitmapManage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        bitmapManage = BitmapManage.getInstance(this);

        initViews();
        initEvents();
        execTask();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
        ibtnLeft.setVisibility(View.VISIBLE);

        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("情侣空间");

        adapter = new ListAdapter(this);

        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        ibtnLeft.setOnClickListener(this);

        //头部刷新事件
        listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                execTask();
            }
        });

        //底部更多按钮
        listView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex++;
                execTask();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        }
    }

    /**
     * 执行加载数据列表任务
     */
    @Override
    public void execTask() {
        super.execTask();
        // Each call starts a new task; the empty argument is ignored by doInBackground, which
        // reads pageIndex instead.
        new LoadListDataTask().execute("");
    }

    /**
     * 获取Api加载数据列表任务类
     */
    private class LoadListDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // pageIndex is read when the background step runs, so after two footer taps the query
            // ends in page=3.
            String urlApi = "/campaign.ashx?campaignId=7&campaignType=qinglv&page=" + pageIndex;

            HttpParam httpParam = UrlUtil.getApiUrl(LoveZoneActivity.this, urlApi);
            return HttpManage.doHttpStr(LoveZoneActivity.this, httpParam);
        }

        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);

            // Both indicators are reset before the result is checked, so the header stops spinning
            // on success and failure alike; the branches below may then hide the footer again.
            listView.showHeaderDone();
            listView.showFooterMore();

            if (resultStr != null) {
                try {
                    JSONObject resultJson = new JSONObject(resultStr);

                    // The result is discarded, but a response without a "user" object throws here
                    // and is reported as a parse error.
                    resultJson.getJSONObject("user");

                    JSONObject dataJson = resultJson.getJSONObject("data");
                    JSONArray arrayJson = dataJson.getJSONArray("itemDetail");

                    ArrayList<ProductModel> datas = new ArrayList<ProductModel>();
                    for (int i = 0; i < arrayJson.length(); i++) {
                        ProductModel productListModel = new ProductModel();
                        productListModel.setDatas(arrayJson.getJSONObject(i));
                        datas.add(productListModel);
                    }

                    // Page 1 replaces the list (first load or refresh) while later pages append;
                    // only an empty first page shows the no-data toast.
                    if (pageIndex == 1) {
                        adapter.changeDatas(datas);

                        if (datas.size() == 0) {
                            showToastShort("暂无数据！");
                        }
                    } else {
                        adapter.addDatas(datas);
                    }

                    // An empty page means there are no further results, so the footer is hidden to
                    // stop paging.
                    if (datas.size() == 0) {
                        listView.hiddenFooter();
                    } else {
                        listView.showFooterMore();
                    }

                } catch (Exception e) {
                    // Undoes the footer's increment: a failed page 3 leaves pageIndex at 2, so the
                    // next tap asks for page 3 again. On page 1 there is nothing to page from, so
                    // the footer is hidden.
                    if (pageIndex > 1) {
                        pageIndex--;
                    } else {
                        listView.hiddenFooter();
                    }

                    LogUtil.e(TAG, e.getMessage());
                    showToastShort("解析数据错误！");
                }
            } else {

                // A null result from doHttpStr gets the same rollback as a parse error, but
                // nothing is logged.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    listView.hiddenFooter();
                }

                showToastShort("网络请求失败！");
            }
        }
    }

}
