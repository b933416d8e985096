/*
 * Shows a paged, pull-to-refresh list of items fetched from the server and opens a product detail
 * screen when a row is tapped. pageIndex is the shared state: a header refresh resets it to 1, a
 * footer tap increments it, and each execTask starts a new LoadDataTask that reads it when
 * building the request. Page 1 results replace the adapter data, while later pages are appended.
 * If a later page fails, pageIndex is stepped back so the next footer tap asks for the same page
 * again.
 */
package com.brivazo.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.models.FashionsModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityActivity extends BaseActivity implements View.OnClickListener {

    /// 定义常量
    private final String TAG = "ActivityActivity";
    
    // 定义组件
    private ImageButton ibtnLeft = null;
    private TextView tvViewTitle = null;
    private RefreshListView listView = null;
    private Adapter adapter = null;
    
    //// 定义变量
    private int pageIndex = 1;
    private BitmapManage bitmapManage = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_list);
        // Obtained before any row is bound, so Adapter.bindView can always load images through it.
        this.bitmapManage = BitmapManage.getInstance(this);
        this.initViews();
        this.initEvents();
        // The first load asks for page 1, since pageIndex starts at 1.
        this.execTask();
    }
    
    private void initViews() {
        this.ibtnLeft = (ImageButton) this.findViewById(R.id.ibtn_view_left);
        this.ibtnLeft.setVisibility(View.VISIBLE);
        
        this.tvViewTitle = (TextView) this.findViewById(R.id.tv_view_title);
        this.tvViewTitle.setText("活动专区");
        
        // The adapter is attached before any task runs, so onPostExecute can always call
        // changeDatas or addDatas on it.
        this.adapter  = new Adapter();
        this.listView = (RefreshListView)this.findViewById(R.id.list_view);
        this.listView.setAdapter(this.adapter);
        
    }
    
    private void initEvents(){
        
        this.ibtnLeft.setOnClickListener(this);
        this.listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes onPostExecute replace the list instead of appending to it.
                ActivityActivity.this.pageIndex = 1;
                ActivityActivity.this.execTask();
            }
        });
        this.listView.setFooterClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Incremented before the request. If the request fails it is rolled back: a failed
                // page 3 leaves pageIndex at 2, so the next tap asks for page 3 again.
                ActivityActivity.this.pageIndex ++;
                ActivityActivity.this.execTask();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == this.ibtnLeft) {
            this.finish();
        } 
    }
    
    @Override
    public void execTask() {
        super.execTask();
        // A new task is built on each call, because an AsyncTask instance can execute only once.
        new LoadDataTask().execute();
    }
    
    // ///内部类
    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(String... arg0) {

            // Page 2, for example, gives the path "/activity.ashx?page=2".
            HttpParam httpParam = UrlUtil.getApiUrl(ActivityActivity.this, "/activity.ashx?page=" +ActivityActivity.this.pageIndex);
            // A null result is handled in onPostExecute as a failed network request.
            return HttpManage.doHttpStr(ActivityActivity.this, httpParam);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Both header and footer leave their loading state before parsing, whatever the
            // outcome.
            ActivityActivity.this.listView.showHeaderDone();
            ActivityActivity.this.listView.showFooterMore();
            
            if (result != null) {
                try {

                    JSONObject resultJson = new JSONObject(result);
                    // The returned object is unused, but getJSONObject throws when "user" is
                    // absent, so such a response goes to the catch block as a parse error.
                    resultJson.getJSONObject("user");
                    JSONObject dataJson = resultJson.getJSONObject("data");
                    // The expected shape is {"user":{...},"data":{"itemDetail":[...]}}, and each
                    // array element fills one FashionsModel.
                    JSONArray itemDetailJson = dataJson.getJSONArray("itemDetail");

                    ArrayList<FashionsModel> datas = new ArrayList<FashionsModel>();

                    for (int i = 0; i < itemDetailJson.length(); i++) {
                        FashionsModel fashionsModel = new FashionsModel();
                        fashionsModel.setDatas(itemDetailJson.getJSONObject(i));
                        datas.add(fashionsModel);
                    }

                    // Page 1 replaces the shown data, and an empty first page shows the "no data"
                    // toast. Any other page appends.
                    if (ActivityActivity.this.pageIndex == 1) {
                        ActivityActivity.this.adapter.changeDatas(datas);
                        if(datas.size() == 0) {
                            ActivityActivity.this.showToastShort("暂无数据");
                        }
                    } else {
                        ActivityActivity.this.adapter.addDatas(datas);
                    }
                    
                    ActivityActivity.this.listView.onRefreshComplete();
                    
                    // An empty page hides the footer so no further page can be requested.
                    // Otherwise the footer offers more.
                    if(datas.size() == 0) {
                        ActivityActivity.this.listView.hiddenFooter();
                    } else {
                        ActivityActivity.this.listView.showFooterMore();
                    }
                } catch (Exception e) {
                    
                    // On a parse failure a later page is stepped back for retry. A failed first
                    // page instead hides the footer, leaving only the header refresh.
                    if(ActivityActivity.this.pageIndex > 1) {
                        ActivityActivity.this.pageIndex --;
                    } else {
                        ActivityActivity.this.listView.hiddenFooter();
                    }
                    
                    LogUtil.e(TAG, e.getMessage());
                    ActivityActivity.this.showToastShort("解析数据错误！");
                }
            } else {
                
                if(ActivityActivity.this.pageIndex > 1) {
                    ActivityActivity.this.pageIndex --;
                } else {
                    ActivityActivity.this.listView.hiddenFooter();
                }
                ActivityActivity.this.showToastShort("网络请求失败！");
            }
        }
    }
    
    /**
     * Binds FashionsModel items from CommonListAdapter's list to inflated fashion rows, caching
     * each row's views in a HolderView stored as the row's tag.
     */
    private class Adapter extends CommonListAdapter {

        private LayoutInflater layoutInflater = null;
        /**
         * Reassigned on every bindView call, so it refers to the holder of the row currently being
         * bound.
         */
        private HolderView holderView = null;

        public Adapter() {
            this.layoutInflater = LayoutInflater.from(ActivityActivity.this);
        }

        @Override
        public View bindView(int position, View view, ViewGroup viewGroup) {
            
            // A recycled row is reused only when it carries a holder tag. Otherwise a fresh row is
            // inflated and tagged.
            if (view != null && view.getTag() != null) {
                this.holderView = (HolderView) view.getTag();
            } else {
                
                this.holderView = new HolderView();
                view = layoutInflater.inflate(R.layout.view_fashions_list_item, null);
                this.holderView.ivImage = (ImageView) view.findViewById(R.id.iv_fashions_image);
                this.holderView.ivYesterday = (ImageView) view.findViewById(R.id.iv_fashions_yesterday);
                this.holderView.llZan = (LinearLayout) view.findViewById(R.id.ll_fashions_zan);
                // The like area is hidden on every row created here.
                this.holderView.llZan.setVisibility(View.GONE);
                this.holderView.tvZan = (TextView) view.findViewById(R.id.tv_fashions_zan);
                this.holderView.tvDescription = (TextView) view.findViewById(R.id.tv_fashions_description);
                this.holderView.tvTitle = (TextView) view.findViewById(R.id.tv_fashions_title);
                this.holderView.tvPrice = (TextView) view.findViewById(R.id.tv_fashions_price);
                
                view.setTag(this.holderView);
            }
            
            FashionsModel fashionsModel = (FashionsModel) this.list.get(position);
            
            ActivityActivity.this.bitmapManage.get(fashionsModel.getPic_url(), this.holderView.ivImage);
            // The extra icon is shown only when the model has a non-null icon type.
            this.holderView.ivYesterday.setVisibility(fashionsModel.getIcon_type() == null ? View.GONE : View.VISIBLE);
            this.holderView.tvZan.setText(fashionsModel.getSaveCount());
            this.holderView.tvDescription.setText(fashionsModel.getDescription());
            this.holderView.tvTitle.setText(fashionsModel.getTitle());
            this.holderView.tvPrice.setText("￥ " + fashionsModel.getPrice());
            
            // New listeners are made on each bind, so a recycled row opens the product now shown,
            // not the one it first held.
            this.holderView.llZan.setOnClickListener(new Lisenter(fashionsModel));
            view.setOnClickListener(new Lisenter(fashionsModel));
            return view;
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
        
        private class Lisenter implements View.OnClickListener {

            private FashionsModel fashionsModel = null;
            
            public Lisenter(FashionsModel fashionsModel) {
                this.fashionsModel = fashionsModel;
            }

            @Override
            public void onClick(View view) {
                
                // Clicks coming from the like area do nothing. Any other click opens
                // ProductDetailActivity with the item's id as "productId".
                if(view.getId() != R.id.ll_fashions_zan) {
                    Intent intent = new Intent(ActivityActivity.this, ProductDetailActivity.class);
                    intent.putExtra("productId", this.fashionsModel.get_id());
                    ActivityActivity.this.startActivity(intent);
                }
            }
            
        }
    }
}
