/*
 * Shows a list of products two to a row. Row p takes the products at list indexes 2p and 2p+1 and
 * fills them into the left and right cells of one inflated layout. Clicks on a cell go to an inner
 * listener that, by view id, does one of three things: toggles the favorite state and updates the
 * count and icon locally, removes the item, or opens a product detail screen. Toggling posts an
 * AES-encrypted form to the business server through the shared OkHttp client. The reply is only
 * logged, and a failed call shows a toast on the UI thread.
 */
package com.brivazo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.collocation.DailyToiletriesListActivity;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.constant.ConfigContant;
import com.brivazo.controller.NykController;
import com.brivazo.models.ProductModel;
import com.brivazo.utils.AESOperator;
import com.brivazo.utils.BitmapManage;
import com.brivazo.utils.NoLoginHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.renrelin.frame.utils.StringUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/*List的适配器*/
public class ListAdapter extends CommonListAdapter {

    /**
     * Log tag used by the network callbacks in setDelete.
     */
    private final String TAG = "ListAdapter";
    private NykController nykController;
    /**
     * Activity used as the context for the inflater, analytics events, detail intents, the login
     * dialog and toasts.
     */
    private Activity mActivity = null;
    private LayoutInflater layoutInflater = null;
    /**
     * Image loader shared through the application instance; bindView uses it to fill each cell's
     * picture.
     */
    private BitmapManage bitmapManage = null;
    private int height = 0;

    //添加是否显示删除按钮的显示状态
    private boolean isDelete = false;

    //标记是否是淘宝的列表
    private boolean isTaoBao = false;
    private int type = 0;
    private boolean isLike = false;
    private ProductModel mProductModel = null;
    /**
     * When true, bindView shows the like icon and save count, and a like click updates them
     * locally. When false, a like click still sends the favorite request but leaves the views and
     * the model unchanged.
     */
    private boolean isNeed = true;
    private boolean b = false;
    /**
     * Tag of the hosting screen. When it is non-empty, it and the item position are passed to the
     * detail screen. Its exact value also selects which analytics events are recorded in onClick
     * and setDelete.
     */
    private String whichActivity;

    //收到 what == 0 的消息时刷新列表
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 0 refreshes the list. Returning false lets the Handler's own
            // handleMessage run afterwards.
            if (msg.what == 0) {
                notifyDataSetChanged();
            }
            return false;
        }
    });

    /**
     * Items are read from the inherited list field. It must hold ProductModel instances, because
     * bindView casts every entry.
     */
    public ListAdapter(Activity activity) {
        super();
        this.mActivity = activity;
        this.layoutInflater = LayoutInflater.from(mActivity);
        this.bitmapManage = NykApplication.getInstance().getBitmapManage();
    }

    public String getWhichActivity() {
        return whichActivity;
    }

    public void setWhichActivity(String whichActivity) {
        this.whichActivity = whichActivity;
    }

    /**
     * 绑定视图
     *
     * @param position
     * @param view
     * @param parent
     * @return
     */
    @Override
    public View bindView(int position, View view, ViewGroup parent) {
        HolderView holderView = null;
        // A recycled view without a holder tag is treated like a missing view, and the row layout
        // is inflated again.
        if (view == null || view.getTag() == null) {
            view = this.layoutInflater.inflate(R.layout.view_product_list_item, parent, false);
            holderView = new HolderView();

            holderView.fl1 = (FrameLayout) view.findViewById(R.id.fl_1);
            holderView.iv1 = (ImageView) view.findViewById(R.id.iv_1);
            holderView.tvName1 = (TextView) view.findViewById(R.id.tv_name_1);
            holderView.tvPrice1 = (TextView) view.findViewById(R.id.tv_price_1);
            holderView.ivDelete1 = (ImageView) view.findViewById(R.id.iv_delete_1);
            holderView.tv_save_1 = (TextView) view.findViewById(R.id.tv_save_1);
            holderView.iv_is_like_1 = (ImageView) view.findViewById(R.id.iv_is_like_1);
            holderView.ll_like_1 = (LinearLayout) view.findViewById(R.id.ll_like_1);
            holderView.lly_left = (LinearLayout) view.findViewById(R.id.lly_left);


            holderView.fl2 = (FrameLayout) view.findViewById(R.id.fl_2);
            holderView.iv2 = (ImageView) view.findViewById(R.id.iv_2);
            holderView.tvName2 = (TextView) view.findViewById(R.id.tv_name_2);
            holderView.tvPrice2 = (TextView) view.findViewById(R.id.tv_price_2);
            holderView.ivDelete2 = (ImageView) view.findViewById(R.id.iv_delete_2);

            holderView.tv_save_2 = (TextView) view.findViewById(R.id.tv_save_2);
            holderView.iv_is_like_2 = (ImageView) view.findViewById(R.id.iv_is_like_2);
            holderView.ll_like_2 = (LinearLayout) view.findViewById(R.id.ll_like_2);
            holderView.lly_right = (LinearLayout) view.findViewById(R.id.lly_right);

            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        // Row p shows list index 2p on the left and 2p+1 on the right. For example, row 3 shows
        // items 6 and 7.
        final ProductModel productModel = (ProductModel) list.get(position * 2);
        //取消半透明
        if (holderView.lly_left.getBackground() != null) {
            holderView.lly_left.getBackground().setAlpha(255);
        }
        if (holderView.lly_right.getBackground() != null) {
            holderView.lly_right.getBackground().setAlpha(255);
        }

        // A null picture URL is passed to the loader as an empty string.
        this.bitmapManage.getResize(productModel.getPic_url() == null ? "" : productModel.getPic_url(), holderView.iv1, 5, 1.0f);


        holderView.tvName1.setText(productModel.getTitle());
        holderView.tvPrice1.setText("￥" + StringUtil.toPrice(productModel.getCoupon_price()));
        // A null save count is shown as "0".
        holderView.tv_save_1.setText(productModel.getSaveCount() == null ? "0" : productModel.getSaveCount());
        holderView.ivDelete1.setVisibility(this.isDelete ? View.VISIBLE : View.GONE);
        // With isNeed false these views' visibility is not set here, so they keep whatever the
        // layout or an earlier bind gave them.
        if (isNeed) {
            holderView.iv_is_like_1.setVisibility(View.VISIBLE);
            holderView.tv_save_1.setVisibility(View.VISIBLE);
            if (productModel.isFavorite()) {
                holderView.iv_is_like_1.setImageResource(R.drawable.icon_shoucang_2);
            } else {
                holderView.iv_is_like_1.setImageResource(R.drawable.icon_shoucang_1);
            }
        }

        // Each of the three clickable views gets a new listener carrying the product, the holder,
        // isLeft = true and the absolute list index 2p. Rebinding replaces the listeners, so a
        // recycled row acts on its current product. onClick tells the three apart by view id.
        holderView.fl1.setOnClickListener(new Listener(productModel, holderView, true, position * 2));
        holderView.ivDelete1.setOnClickListener(new Listener(productModel, holderView, true, position * 2));
        holderView.ll_like_1.setOnClickListener(new Listener(productModel, holderView, true, position * 2));

        // The right cell is filled only when index 2p+1 exists. With 7 items, row 3 shows item 6
        // and hides the right cell as INVISIBLE, which keeps its space in the layout.
        if (list.size() > (position * 2 + 1)) {
            holderView.fl2.setVisibility(View.VISIBLE);
            ProductModel productModel2 = (ProductModel) list.get(position * 2 + 1);

            this.bitmapManage.getResize(productModel2.getPic_url() == null ? "" : productModel2.getPic_url(), holderView.iv2, 5, 1.0f);

            holderView.tvName2.setText(productModel2.getTitle());
            holderView.tvPrice2.setText("￥" + StringUtil.toPrice(productModel2.getCoupon_price()));
            holderView.tv_save_2.setText(productModel2.getSaveCount() == null ? "0" : productModel2.getSaveCount());
            if (isNeed) {
                holderView.iv_is_like_2.setVisibility(View.VISIBLE);
                holderView.tv_save_2.setVisibility(View.VISIBLE);
                if (productModel2.isFavorite()) {
                    holderView.iv_is_like_2.setImageResource(R.drawable.icon_shoucang_2);
                } else {
                    holderView.iv_is_like_2.setImageResource(R.drawable.icon_shoucang_1);
                }
            }
            // The delete icon follows delete mode for the right cell as well. A change of mode
            // shows on the next bind.
            holderView.ivDelete2.setVisibility(this.isDelete ? View.VISIBLE : View.GONE);

            holderView.fl2.setOnClickListener(new Listener(productModel2, holderView, false, position * 2 + 1));
            holderView.ivDelete2.setOnClickListener(new Listener(productModel2, holderView, false, position * 2 + 1));
            holderView.ll_like_2.setOnClickListener(new Listener(productModel2, holderView, false, position * 2 + 1));
        } else {
            holderView.fl2.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    /**
     * Caches the view lookups for both cells. It is stored as the row view's tag so recycled rows
     * skip findViewById.
     */
    private class HolderView {

        FrameLayout fl1 = null;
        ImageView iv1 = null;
        TextView tvName1 = null;
        TextView tvPrice1 = null;
        ImageView ivDelete1 = null;
        TextView tv_save_1;
        ImageView iv_is_like_1;
        LinearLayout ll_like_1;
        LinearLayout lly_left;
        LinearLayout lly_right;

        FrameLayout fl2 = null;
        ImageView iv2 = null;
        TextView tvName2 = null;
        TextView tvPrice2 = null;
        ImageView ivDelete2 = null;
        TextView tv_save_2;
        ImageView iv_is_like_2;
        LinearLayout ll_like_2;
    }

    @Override
    public int getCount() {
        // Rows are the item count divided by two, rounded up. 7 items give 3 + 1 = 4 rows, 6 give
        // 3, and a null or empty list gives 0.
        return null == list ? 0 : list.size() / 2 + list.size() % 2;
    }

    /**
     * Turns delete mode on or off. In delete mode, bindView shows the delete icons, and both a
     * like click and a delete click remove the product from the list before the request is sent.
     */
    public void setDelete(boolean delete) {
        this.isDelete = delete;
    }

    /**
     * When true, clicks on a cell body open nothing. Like and delete clicks are still handled.
     */
    public void setTaoBao(boolean taoBao) {
        isTaoBao = taoBao;
    }

    /**
     * 统计
     *
     * @param eventName
     */
    private void pvAdapter(String eventName) {
        // Each call records the given event and then the same three aggregate events.
        MobclickAgent.onEvent(mActivity, eventName);
        MobclickAgent.onEvent(mActivity, "NYK_All");
        MobclickAgent.onEvent(mActivity, "Home_All");
        MobclickAgent.onEvent(mActivity, "HJingXuan_All");
    }

    /**
     * 商品的点击
     */
    private class Listener implements View.OnClickListener {

        /**
         * State captured at bind time: the product, the row holder, which cell it belongs to and
         * the product's absolute index in the list.
         */
        ProductModel productModel = null;
        HolderView holderView = null;
        boolean isLeft;
        int position;

        public Listener(ProductModel productModel, HolderView holderView, boolean isLeft, int position) {
            this.productModel = productModel;
            this.holderView = holderView;
            this.isLeft = isLeft;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Dispatch by clicked view. The like area toggles the favorite, the delete icon
            // removes or unfavorites, and anything else is a cell body that opens details.
            if (v.getId() == R.id.ll_like_1 || v.getId() == R.id.ll_like_2) {
                mProductModel = productModel;
                // When the user is not logged in, only a login prompt is shown. No request is sent
                // and no state changes.
                if (NykApplication.getInstance().isNYKLogin()) {
                    // The request is sent first. The icon and count are then flipped locally
                    // without waiting for, or checking, the server reply.
                    setDelete(productModel, holderView, isLeft);
                    if (isNeed) {
                        //更改点赞按钮的样式
                        pvFav();
                        // A missing count is stored as "0" before parsing, so liking such an item
                        // shows 1.
                        if (productModel.getSaveCount() == null) {
                            productModel.setSaveCount("0");
                        }
                        if (productModel.isFavorite()) {
                            if (isLeft) {
                                holderView.iv_is_like_1.setImageResource(R.drawable.icon_shoucang_1);
                                // The save count is parsed as an int (null counts as 0); a non-numeric
                                // count throws NumberFormatException here. A count of "5" shows 4 after
                                // unliking.
                                holderView.tv_save_1.setText("" + (Integer.parseInt(productModel.getSaveCount()) - 1));
                            } else {
                                holderView.iv_is_like_2.setImageResource(R.drawable.icon_shoucang_1);
                                holderView.tv_save_2.setText("" + (Integer.parseInt(productModel.getSaveCount()) - 1));
                            }
                            // The model's count is updated after the view, so later binds show the
                            // same value. "5" is stored as "4" and favorite is cleared.
                            productModel.setSaveCount("" + (Integer.parseInt(productModel.getSaveCount()) - 1));
                            productModel.setFavorite(false);
                        } else {
                            if (isLeft) {
                                holderView.iv_is_like_1.setImageResource(R.drawable.icon_shoucang_2);
                                // Liking adds one: a count of "5" is shown as 6 and then stored as
                                // "6" with favorite set.
                                holderView.tv_save_1.setText("" + (Integer.valueOf(productModel.getSaveCount()) + 1));
                            } else {
                                holderView.iv_is_like_2.setImageResource(R.drawable.icon_shoucang_2);
                                holderView.tv_save_2.setText("" + (Integer.valueOf(productModel.getSaveCount()) + 1));
                            }
                            productModel.setSaveCount("" + (Integer.valueOf(productModel.getSaveCount()) + 1));
                            productModel.setFavorite(true);
                        }
                    }
                } else {
                    NoLoginHelper noLoginHelper = new NoLoginHelper(mActivity);
                    noLoginHelper.showMydialog();
                }
            } else if (v.getId() == R.id.iv_delete_1 || v.getId() == R.id.iv_delete_2) {
                // A delete click sends the same favorite request and, in delete mode, removes the
                // item. The local isFavorite flag and count are not changed here.
                setDelete(productModel, holderView, false);
            } else {
                // Product type picks the action. 0 opens the standard detail screen, 3 opens it
                // with the "xihu" extra, 2 goes to showItemDetailPage, and any other type does
                // nothing.
                if (!isTaoBao) {
                    //普通商品(淘宝列表不响应点击事件)
                    if (productModel.getType() == 0) {//type=0 跳转到新版详情
                        Intent intent = new Intent(mActivity, NewProductDetailActivity.class);
                        intent.putExtra("productId", productModel.get_id());
                        // whichActivity and the absolute list index are passed only when the
                        // screen tag is non-empty.
                        if (!TextUtils.isEmpty(getWhichActivity())) {
                            intent.putExtra("whichActivity", getWhichActivity());
                            intent.putExtra("position", position);
                            if (getWhichActivity().equals("HandpickFragment")) {//精选
                                pvAdapter("JinRiJX_All");
                            } else if (getWhichActivity().equals("HandpickListView")) {//赞
                                pvAdapter("MyLike_DanPin");
                            }
                        }
                        // Screens of type DailyToiletriesListActivity also add the "xihu" extra,
                        // the same as type-3 products.
                        if (mActivity instanceof DailyToiletriesListActivity) {
                            intent.putExtra("xihu", "xihu");
                        }
                        mActivity.startActivity(intent);

                        // In MainActivity, the first ten items record a per-position event: index
                        // 0 gives "HJingXuan_1" and index 9 gives "HJingXuan_10". Because
                        // pvAdapter also fires the aggregate events, one click can record them
                        // twice.
                        if (mActivity instanceof MainActivity && position < 10) {
                            pvAdapter("HJingXuan_" + (position + 1));
                        }
                    } else if (productModel.getType() == 3) {//当type=3时点击跳转到洗护版详情
                        Intent intent = new Intent(mActivity, NewProductDetailActivity.class);
                        intent.putExtra("productId", productModel.get_id());
                        intent.putExtra("xihu", "xihu");
                        if (!TextUtils.isEmpty(getWhichActivity())) {
                            intent.putExtra("whichActivity", getWhichActivity());
                            intent.putExtra("position", position);
                        }
                        mActivity.startActivity(intent);
                    } else if (productModel.getType() == 2) {//淘宝商品的跳转
                        showItemDetailPage(productModel.get_id());
                    }


                }
            }
        }
    }

    /**
     * 切换商品的收藏状态，删除模式下同时从列表移除
     *
     * @param productModel
     * @param holderView
     */
    private void setDelete(final ProductModel productModel, final HolderView holderView, boolean isLeft) {

        // The extra like event is recorded only for the "HandpickFragment" screen.
        if (!TextUtils.isEmpty(getWhichActivity()) && getWhichActivity().equals("HandpickFragment")) {
            pvAdapter("JinRiJX_Like_All");
        }

        // In delete mode, the product is removed from the backing list and the rows are refreshed
        // before the request is built. List.remove takes out the first element equal to it.
        if (isDelete) {
            list.remove(productModel);
            notifyDataSetChanged();
        }
        // Start time, kept only to log the round-trip time in onResponse.
        final long timeStart = System.currentTimeMillis();
        RequestBody requestBody = null;
        Request request = null;
        try {
            // type is an adapter field. It is reset to 0 for each request and takes the product
            // type when that is above 0, so a type-0 product sends 0.
            type = 0;
            if (!StringUtil.isEmpty(String.valueOf(productModel.getType())) && productModel.getType() > 0) {
                type = productModel.getType();
            }
            // The payload is built in two layers. opType, item_id and type go into an inner JSON
            // object, its string becomes the "data" field of an outer object, and the outer JSON
            // text is AES-encrypted.
            Map<String, String> data = new HashMap<String, String>();
            data.put("opType", "member_favorite");
            data.put("item_id", productModel.get_id());
            data.put("type", String.valueOf(type));
            Map<String, String> map = new HashMap<String, String>();
            map.put("data", String.valueOf(new JSONObject(data)));
            String encrypt = AESOperator.getInstance().encrypt(String.valueOf(new JSONObject(map)));
            // The form sends two fields: the session token and the encrypted payload.
            requestBody = new FormBody.Builder().add("tokenVal", NykApplication.getInstance().getTokenVal())
                    .add("encrypt", encrypt)
                    .build();
        } catch (Exception e) {
            // If building the payload throws, the exception is only printed and requestBody stays
            // null for the request built below.
            e.printStackTrace();
        }

        // The endpoint is the business server base plus a path from string resources.
        String url = ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_nyk);
        request = new Request.Builder().url(url).post(requestBody).build();
        Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);
        // enqueue runs the call off the UI thread, so the callbacks below reach the UI only
        // through showToastShort.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "onError==" + e.getMessage());
                showToastShort(mActivity, "对不起，操作失败，请稍候重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                // Both branches read the body the same way. Whether the response came from cache
                // changes only the log prefix.
                if (response.cacheResponse() != null) {
                    result = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "cache---" + result);
                } else {
                    result = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "network---" + result);
                }
                // The result is logged but not parsed. This catch guards only the timing log.
                try {
                    final long timeEnd = System.currentTimeMillis();
                    LogUtil.e(TAG, "响应时间为"+ String.valueOf(timeEnd - timeStart) +"ms");
                } catch (Exception e) {
                    showToastShort(mActivity, "对不起，操作失败，请稍候重试！");
                }
            }
        });
    }

    /**
     * 短提示（可在网络回调线程调用）
     */
    static void showToastShort(final Activity activity, final String text) {
        // Posts the toast to the activity's UI thread, so callers on OkHttp callback threads can
        // use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 淘宝商品的详情跳转，当前无操作
     *
     * @param taobaoId
     */
    private void showItemDetailPage(final String taobaoId) {
    }

    /**
     * Reports whether like icons, counts and local like toggling are enabled.
     */
    public boolean isNeed() {
        return isNeed;
    }

    public void setNeed(boolean need) {
        isNeed = need;
    }

    /**
     * Builds the same tokenVal/encrypt pair as the favorite request, with the map encrypted as
     * JSON. If the token lookup or encryption throws, it returns null instead of a partial map, so
     * callers must check for null.
     */
    public Map<String, String> aesEntry(Map<String, String> map) {
        Map<String, String> postMap = null;
        try {

            postMap = new HashMap<String, String>();
            postMap.put("tokenVal", NykApplication.getInstance().getTokenVal());
            postMap.put("encrypt", AESOperator.getInstance().encrypt(String.valueOf(new JSONObject(map))));

        } catch (Exception e) {
            e.printStackTrace();
            postMap = null;
        }
        return postMap;
    }

    /**
     * 赞统计
     */
    private void pvFav() {
        // Recorded once for each like or unlike click while isNeed is true.
        MobclickAgent.onEvent(mActivity, "NYKZan_All");
    }


}
