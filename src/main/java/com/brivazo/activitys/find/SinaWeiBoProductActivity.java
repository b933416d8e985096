/*
 * Shows a paged list of recommendation groups, each a title plus a grid of product images, fetched
 * from a remote endpoint; tapping an image opens that product in a trade detail page. onCreate
 * starts the trade SDK initialisation, builds the views, wires the listeners and runs the first
 * load. Every load goes through execTask, which starts a LoadDataTask whose request is built from
 * the shared NO and pageIndex fields. The enter key, pull-to-refresh and the footer only change
 * those fields before calling execTask. The task's result either replaces the adapter data on page
 * 1 or is appended, and pageIndex is rolled back when a later page fails.
 */
package com.brivazo.activitys.find;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.models.SinaWeiBoProductModel;
import com.brivazo.utils.UrlUtil;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiBoProductActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = SinaWeiBoProductActivity.class.getSimpleName();

    private ImageButton ibtnLeft = null;
    private TextView tvViewTitle = null;

    private EditText etSearch = null; // 搜索内容

    private RefreshListView listView = null;
    private Adapter adapter = null;

    private BitmapManage bitmapManage = null;

    /**
     * Sent as the no query parameter; it stays empty until enter is pressed in the search box, so
     * the first load sends an empty value.
     */
    private String NO = "";
    /**
     * 1-based page number read by the background task: reset to 1 by a new search or refresh,
     * raised by the footer, and lowered again when that page fails.
     */
    private int pageIndex = 1; // 当前页

    private InputMethodManager imm = null; // 输入法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        // Initialisation runs asynchronously and its callbacks only log; no other code in this
        // class is gated on the result.
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "初始化成功");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.w(TAG, "初始化异常");
            }
        });

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        bitmapManage = BitmapManage.getInstance(this);

        initViews();
        initEvents();

        // The first page loads at once, with an empty search and pageIndex 1.
        execTask();
    }

    private void initViews() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
        ibtnLeft.setVisibility(View.VISIBLE);

        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("微推荐");

        // The search box is inflated separately and added to the list as a header, so it scrolls
        // with the rows.
        View viewSearch = LayoutInflater.from(this).inflate(R.layout.view_search, null);
        etSearch = (EditText) viewSearch.findViewById(R.id.et_search);

        adapter = new Adapter();

        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.addHeaderView(viewSearch);
        // onPostExecute calls showHeaderDone after every load, clearing this indicator whatever
        // the outcome.
        listView.showHeaderLoading();
        listView.addFooter();
        listView.hiddenFooter();
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only enter is consumed; returning false for other keys lets normal typing
                // through. Enter applies the typed text as NO.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    NO = etSearch.getText().toString();
                    // 新的搜索从第一页开始
                    pageIndex = 1;
                    execTask();
                    flag = true;
                }
                return flag;
            }
        });
        listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                execTask();
            }
        });
        listView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this page fails, onPostExecute undoes the increment, so the next tap asks for
                // the same page again.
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

    @Override
    public void execTask() {
        super.execTask();
        // The task reads NO and pageIndex when its background step runs, not when it is created.
        new LoadDataTask().execute("");
    }

    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Example: with NO empty and pageIndex 2 the path is /wtj.ashx?no=&page=2.
            HttpParam httpParam = UrlUtil.getApiUrl(SinaWeiBoProductActivity.this, "/wtj.ashx?no=" + NO + "&page=" + pageIndex);
            // A null result is handled in onPostExecute as a network failure.
            return HttpManage.doHttpStr(SinaWeiBoProductActivity.this, httpParam);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Indicators are cleared before parsing, so they stop on success and on both failure
            // paths.
            listView.showHeaderDone();
            listView.hiddenFooter();
            if (result != null) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // 用户信息
                    resultJson.getJSONObject("user");

                    // Each element of the data array is filled into one SinaWeiBoProductModel by
                    // setDatas and becomes one list row.
                    JSONArray dataJson = resultJson.getJSONArray("data");
                    ArrayList<SinaWeiBoProductModel> datas = new ArrayList<SinaWeiBoProductModel>();
                    for (int i = 0; i < dataJson.length(); i++) {
                        SinaWeiBoProductModel sinaWeiBoProductModel = new SinaWeiBoProductModel();
                        sinaWeiBoProductModel.setDatas(dataJson.getJSONObject(i));
                        datas.add(sinaWeiBoProductModel);
                    }
                    // Page 1 replaces the adapter contents, so a refresh or new search drops
                    // earlier rows.
                    if (pageIndex == 1) {
                        adapter.changeDatas(datas);
                    }else {
                        adapter.addDatas(datas);
                    }
                } catch (JSONException e) {
                    // A failed later page rolls pageIndex back, e.g. a failure on page 3 leaves it
                    // at 2; page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    LogUtil.e(TAG, e.getMessage());
                    showToastShort("解析数据错误！");
                }
            } else {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showToastShort("网络请求失败！");
            }
        }
    }

    /**
     * Rows come from the list held by CommonListAdapter; bindView lays out each row's products
     * three per horizontal strip, sized once in the constructor.
     */
    public class Adapter extends CommonListAdapter {

        private LayoutInflater layoutInflater = null;
        private HolderView holderView = null;
        private LinearLayout.LayoutParams llParams = null;
        private LinearLayout.LayoutParams params = null;

        public Adapter() {
            layoutInflater = LayoutInflater.from(SinaWeiBoProductActivity.this);
            llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.topMargin = 10;
            llParams.leftMargin = 10;
            int widthScreen = DeviceUtil.getScreenPixels(SinaWeiBoProductActivity.this).widthPixels;
            // Example: a 1080-pixel-wide screen gives (1080 - 100) / 3 = 326 pixels per square
            // image side.
            int width = (widthScreen - 100)/3;
            params = new LinearLayout.LayoutParams(width, width);
            params.rightMargin = 10;
            params.weight = 1;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {

            // A view without a tag is inflated afresh, so only views that carry a HolderView are
            // reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = layoutInflater.inflate(R.layout.view_sina_wei_bo_product_list_item, null);
                holderView = new HolderView();
                holderView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holderView.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            SinaWeiBoProductModel model = (SinaWeiBoProductModel) list.get(position);
            holderView.tvTitle.setText("No. " + model.getTitle());
            // A recycled row still holds the previous item's image strips, so they are cleared
            // before rebuilding.
            holderView.ll.removeAllViews();
            LinearLayout llContent = null;
            int count;
            for (int i = 0; i < model.getProductList().size(); i++) {
                final SinaWeiBoProductModel.ProductModel productModel = model.getProductList().get(i);
                // A new strip starts at every third product, e.g. 5 products give strips at
                // indices 0 and 3, holding 3 and 2 images.
                if (i % 3 == 0) {
                    llContent = new LinearLayout(SinaWeiBoProductActivity.this);
                    llContent.setOrientation(LinearLayout.HORIZONTAL);
                    holderView.ll.addView(llContent, llParams);
                }

                ImageView iv = new ImageView(SinaWeiBoProductActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The fail drawable shows until bitmapManage places the image for the URL into the
                // same view.
                iv.setImageResource(R.drawable.house_photoview_pic_fail);
                bitmapManage.get(productModel.getImgUrl(), iv);
                llContent.addView(iv, params);
                iv.setOnClickListener(new Listener(productModel));
            }
            // Pads the last strip with invisible views so its images keep the width of full
            // strips: 5 products give 5 % 3 = 2, so one placeholder is added, and a multiple of 3
            // adds none. With no products llContent stays null, but count is 0, so the loop does
            // not run.
            count = model.getProductList().size() % 3;
            if (count > 0) {
                for (int i = 0; i <3 - count; i++) {
                    ImageView iv = new ImageView(SinaWeiBoProductActivity.this);
                    llContent.addView(iv, params);
                    iv.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Each image gets its own Listener holding its product, so a tap opens that product's
         * detail page by its num_iid.
         */
        private class Listener implements View.OnClickListener {

            private SinaWeiBoProductModel.ProductModel productModel = null;

            public Listener(SinaWeiBoProductModel.ProductModel productModel) {
                this.productModel = productModel;
            }

            @Override
            public void onClick(View view) {
                showItemDetailPage(productModel.getNum_iid());
            }
        }

        private class HolderView {
            TextView tvTitle;
            LinearLayout ll;
        }
    }

    /**
     * Opens the item through the SDK's TradeService, requesting the native detail view through
     * itemDetailViewType and passing TaokeParams with a pid; the callback only logs failure or
     * payment success.
     */
    private void showItemDetailPage(String taobaoId) {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        Map<String, String> exParams = new HashMap<String, String>();

        exParams.put("itemDetailViewType", "taobaoNative");
        ItemDetailPage detailPage = new ItemDetailPage(taobaoId, exParams);

        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();

        tradeService.show(detailPage, taokeParams, this, taeWebViewUiSettings, new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtil.w(TAG, "失败 " + code + msg);
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                LogUtil.i(TAG, "成功");
            }
        });

    }

}
