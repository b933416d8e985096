/*
 * Binds a list of ProductModel items into rows, one product per row, each showing an image, title,
 * coupon price, favorite count and favorite icon, and handles taps on the row. A shared Listener
 * is attached to the card, the delete icon and the like area, and it uses the tapped view id to
 * toggle a favorite, remove an item, or open NewProductDetailActivity. Favorite and delete taps
 * both go through setDelete, which posts an AES-encrypted member_favorite request with OkHttp and
 * only logs the reply, while the row's icon and count are updated locally right away. Host screens
 * set behavior through setDelete(boolean), setTaoBao, setNeed and setWhichActivity, and analytics
 * events are sent through MobclickAgent.
 */
package com.brivazo.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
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

/**
 * Every row shares these state flags: isDelete, isTaoBao and isNeed change how all items bind and
 * respond, and each favorite request rewrites type.
 */
public class HandpickListAdapter extends CommonListAdapter {
    private NykController nykController;
    private final String TAG = HandpickListAdapter.class.getSimpleName();
    private BaseActivity mActivity = null;
    private LayoutInflater layoutInflater = null;
    private BitmapManage bitmapManage = null;
    private int height = 0;
    private boolean isDelete = false;
    private boolean isTaoBao = false;// 为true时点击商品不跳转详情
    private int type = 0;
    private boolean isLike = false;
    private ProductModel mProductModel = null;
    /**
     * 默认需要处理收藏
     */
    private boolean isNeed = true;

    /**
     * Caches the inflater and the application-wide BitmapManage once so each bind reuses them; the
     * activity is also used to show toasts, start detail screens and report analytics.
     */
    public HandpickListAdapter(BaseActivity mActivity) {
        super();
        this.mActivity = mActivity;
        this.layoutInflater = LayoutInflater.from(mActivity);
        this.bitmapManage = NykApplication.getInstance().getBitmapManage();
    }

    /**
     * Tag set by the host naming where the list is shown; onClick and setDelete compare it with
     * "HandpickFragment" and "HandpickListView" to choose analytics events and to add extras to
     * the detail intent.
     */
    private String whichActivity;

    public String getWhichActivity() {
        return whichActivity;
    }

    public void setWhichActivity(String whichActivity) {
        this.whichActivity = whichActivity;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // Inflates a new row when there is nothing to recycle or the recycled view has no
        // HolderView tag; otherwise the cached holder avoids repeated findViewById calls.
        if (convertView == null || convertView.getTag() == null) {
            convertView = layoutInflater.inflate(
                    R.layout.view_handpick_list_item, parent, false);
            holderView = new HolderView();
            holderView.fl1 = (FrameLayout) convertView.findViewById(R.id.fl_1);
            holderView.iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holderView.tvName1 = (TextView) convertView
                    .findViewById(R.id.tv_name_1);
            holderView.tvPrice1 = (TextView) convertView
                    .findViewById(R.id.tv_price_1);
            holderView.ivDelete1 = (ImageView) convertView
                    .findViewById(R.id.iv_delete_1);
            holderView.tv_save_1 = (TextView) convertView
                    .findViewById(R.id.tv_save_1);
            holderView.iv_is_like_1 = (ImageView) convertView
                    .findViewById(R.id.iv_is_like_1);
            holderView.ll_like_1 = (LinearLayout) convertView
                    .findViewById(R.id.ll_like_1);
            holderView.lly_left = (LinearLayout) convertView
                    .findViewById(R.id.lly_left);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // left
        ProductModel leftModel = (ProductModel) list.get(position);
        // 处理左边图片
        String leftImgUrl = leftModel.getPic_url();
        // A missing picture URL is passed as an empty string so the image loader never receives
        // null.
        leftImgUrl = leftImgUrl == null ? "" : leftImgUrl;
        bitmapManage.getResize(leftImgUrl, holderView.iv1, 5, 1.0F);
        holderView.tvName1.setText(leftModel.getTitle());
        holderView.tvPrice1.setText("￥"
                + StringUtil.toPrice(leftModel.getCoupon_price()));

        // A null count shows "0", which matches how onClick treats it before adding or
        // subtracting.
        holderView.tv_save_1
                .setText(leftModel.getSaveCount() == null ? "0" : leftModel
                        .getSaveCount());
        // The delete icon follows the adapter-wide delete mode, so calling setDelete(boolean)
        // shows or hides it on every row at the next bind.
        holderView.ivDelete1.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        // When isNeed is false this block is skipped, and the like icon and count keep whatever
        // visibility the layout or the recycled view already had.
        if (isNeed) {
            holderView.iv_is_like_1.setVisibility(View.VISIBLE);
            holderView.tv_save_1.setVisibility(View.VISIBLE);
            if (leftModel.isFavorite()) {
                holderView.iv_is_like_1
                        .setImageResource(R.drawable.icon_shoucang_2);
            } else {
                holderView.iv_is_like_1
                        .setImageResource(R.drawable.icon_shoucang_1);
            }
        }
        // New listeners are created on each bind so a recycled row always acts on the product and
        // position it currently shows; isLeft is always true here.
        holderView.fl1.setOnClickListener(
                new Listener(leftModel, holderView, true, position));
        holderView.ivDelete1.setOnClickListener(
                new Listener(leftModel, holderView, true, position));
        holderView.ll_like_1.setOnClickListener(
                new Listener(leftModel, holderView, true, position));

        return convertView;
    }

    /**
     * One click handler for the three clickable views of a row, holding the product, row holder
     * and position captured at bind time; onClick branches on the view id.
     */
    private class Listener implements View.OnClickListener {
        ProductModel productModel = null;
        HolderView holderView = null;
        boolean isLeft;
        int position;

        public Listener(ProductModel productModel, HolderView holderView,
                boolean isLeft, int position) {
            this.productModel = productModel;
            this.holderView = holderView;
            this.isLeft = isLeft;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_like_1) {// 左边喜欢
                mProductModel = productModel;
                // When the user is not logged in, nothing is sent and the login prompt dialog is
                // shown instead.
                if (NykApplication.getInstance().isNYKLogin()) {
                    // The request is queued first and the row is then updated optimistically; the
                    // reply never changes the icon or count, so the local toggle stays in place
                    // even if the call fails.
                    setDelete(productModel, holderView, isLeft);


                    if (isNeed) {
                        pvFav();
                        // 收藏数为空时按0处理
                        String saveCount = productModel.getSaveCount() == null ? "0" : productModel.getSaveCount();
                        // Flips the favorite state and count together: a favorited item with count
                        // "12" shows 11 and stores "11", and an unfavorited one with "12" becomes
                        // 13. The model is updated too, so later binds of this position show the
                        // new values.
                        if (productModel.isFavorite()) {
                            holderView.iv_is_like_1
                                    .setImageResource(R.drawable.icon_shoucang_1);
                            holderView.tv_save_1
                                    .setText(""
                                            + (Integer.parseInt(saveCount) - 1));
                            productModel.setSaveCount(""
                                    + (Integer.parseInt(saveCount) - 1));

                            productModel.setFavorite(false);
                        } else {
                            holderView.iv_is_like_1
                                    .setImageResource(R.drawable.icon_shoucang_2);
                            holderView.tv_save_1.setText(""
                                    + (Integer.valueOf(saveCount) + 1));
                            productModel.setSaveCount(""
                                    + (Integer.valueOf(saveCount) + 1));
                            productModel.setFavorite(true);
                        }
                    }
                } else {
                    new NoLoginHelper(mActivity).showMydialog();
                }
            } else if (v.getId() == R.id.iv_delete_1) {// 左边删除，同样发送喜欢请求
                // A delete tap skips the login check and the like-icon update; setDelete removes
                // the item from the list when delete mode is on and sends the same member_favorite
                // request.
                setDelete(productModel, holderView, false);
            } else {
                // Card taps open details only for type 0 and type 3 products; type 2 and every
                // other type do nothing.
                if (!isTaoBao) {
                    if (productModel.getType() == 0) {
                        Intent intent = new Intent(mActivity,
                                NewProductDetailActivity.class);
                        intent.putExtra("productId", productModel.get_id());
                        // Extras and page-specific analytics are added only when the host has set
                        // whichActivity.
                        if (!TextUtils.isEmpty(getWhichActivity())) {
                            intent.putExtra("whichActivity", getWhichActivity());
                            intent.putExtra("position", position);
                            if (getWhichActivity().equals("HandpickFragment")) {

                                pvAdapter("JinRiJX_All");
                            } else if (getWhichActivity().equals("HandpickListView")) {
                                pvAdapter("MyLike_DanPin");
                            }
                        }
                        if ((Object) mActivity instanceof DailyToiletriesListActivity) {
                            intent.putExtra("xihu", "xihu");
                        }
                        mActivity.startActivity(intent);
                        // Home screen taps on the first ten rows log a per-slot event, so position
                        // 0 reports HJingXuan_1 and position 9 reports HJingXuan_10; later rows
                        // log nothing here.
                        if (mActivity instanceof MainActivity) {
                            if (position < 10) {
                                pvAdapter("HJingXuan_" + (position + 1));
                            }
                        }
                    } else if (productModel.getType() == 3) {
                        // Type 3 products always carry the xihu extra, whatever the hosting
                        // activity is.
                        Intent intent = new Intent(mActivity,
                                NewProductDetailActivity.class);
                        intent.putExtra("productId", productModel.get_id());
                        intent.putExtra("xihu", "xihu");
                        mActivity.startActivity(intent);
                    } else if (productModel.getType() == 2) {
                    }
                }
            }
        }
    }

    /**
     * Cached row views, stored as the row's tag by bindView and read back when the row is reused.
     */
    private class HolderView {
        FrameLayout fl1 = null;// left
        ImageView iv1 = null;
        TextView tvName1 = null;
        TextView tvPrice1 = null;
        ImageView ivDelete1 = null;
        TextView tv_save_1;
        ImageView iv_is_like_1;
        LinearLayout ll_like_1;
        LinearLayout lly_left;
    }

    @Override
    public int getCount() {
        // A list that was never set reports zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Switches delete mode: bindView shows the delete icon, and setDelete removes a tapped item
     * from the list, only while this is true.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setTaoBao(boolean isTaoBao) {
        this.isTaoBao = isTaoBao;
    }

    /**
     * 上报统计事件
     */
    private void pvAdapter(String event) {
        // Each call records four events: the given one followed by three fixed aggregate counters.
        MobclickAgent.onEvent(mActivity, event);

        MobclickAgent.onEvent(mActivity, "NYK_All");
        MobclickAgent.onEvent(mActivity, "Home_All");
        MobclickAgent.onEvent(mActivity, "HJingXuan_All");

    }

    /**
     * 喜欢的网络请求
     *
     * @param productModel
     * @param holderView
     * @param isLeft
     */
    private void setDelete(final ProductModel productModel, final HolderView holderView, final boolean isLeft) {
        // Like-count analytics are reported only for the HandpickFragment host; TextUtils.isEmpty
        // guards the equals call against a null tag.
        if (!TextUtils.isEmpty(getWhichActivity()) &&
                getWhichActivity().equals("HandpickFragment")) {
            pvAdapter("JinRiJX_Like_All");
        }

        // In delete mode the item is removed and the list refreshed before the request is sent, so
        // the row disappears whether or not the server call succeeds.
        if (isDelete) {
            list.remove(productModel);
            notifyDataSetChanged();
        }
        // The start time is taken before the request is built, so the logged latency covers
        // encryption as well as the network round trip.
        final long time_start = System.currentTimeMillis();
        RequestBody formBody = null;
        try {
            // The field type is set from each product on every request; a type of 0 or negative
            // is sent as 0.
            if (!StringUtil.isEmpty(String.valueOf(productModel.getType())) && productModel.getType() > 0) {
                type = productModel.getType();
            } else {
                type = 0;
            }
            HashMap<String, String> params = new HashMap<>();
            // The payload is a JSON object with opType, item_id and type. It is serialized into
            // the single data field of an outer JSON object, and that outer string is encrypted
            // and posted as the encrypt form field next to tokenVal.
            params.put("opType", "member_favorite");
            params.put("item_id", productModel.get_id());
            params.put("type", String.valueOf(this.type));
            HashMap<String, String> sendData = new HashMap<>();
            sendData.put("data", String.valueOf(new JSONObject(params)));
            String paramsStr = AESOperator.getInstance().encrypt(String.valueOf(new JSONObject(sendData)));
            formBody = new FormBody.Builder()
                    .add("tokenVal", NykApplication.getInstance().getTokenVal())
                    .add("encrypt", paramsStr)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_nyk);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);
        // enqueue runs the call asynchronously and setDelete returns at once; neither callback
        // touches the list or the row views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "onError==" + e.getMessage());
                mActivity.showToastShort("对不起，操作失败，请稍候重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string;
                // Both branches read the body the same way; the check only picks the log prefix
                // that separates cached replies from network ones.
                if (response.cacheResponse() != null) {
                    string = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "cache---" + string);
                } else {
                    string = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "network---" + string);
                }
                try {
                    // The reply content is only logged with the elapsed time; it is never parsed.
                    long time_end = System.currentTimeMillis();
                    LogUtil.e(TAG, "响应时间为" + String.valueOf(time_end - time_start) + "ms");
                } catch (Exception e) {
                    mActivity.showToastShort("对不起，操作失败，请稍候重试！");
                }
            }
        });
    }


    public boolean isNeed() {
        return isNeed;
    }

    /**
     * Turns favorite handling on or off. When false, bindView leaves the like icon alone, and like
     * taps still send the request but change neither the icon nor the count.
     */
    public void setNeed(boolean need) {
        isNeed = need;
    }

    /**
     * Builds the same tokenVal and encrypt pair that setDelete posts, but encrypts the given map
     * directly as JSON without the outer data wrapper; returns null if building or encryption
     * throws.
     */
    public Map<String, String> aesEntry(Map<String, String> map) {
        HashMap<String, String> result = null;
        try {
            result = new HashMap<>();
            result.put("tokenVal", NykApplication.getInstance().getTokenVal());
            result.put("encrypt", AESOperator.getInstance().encrypt(
                    String.valueOf(new JSONObject(map))));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private boolean b = false;

    /**
     * Records one favorite-click event; the like handler calls it only when isNeed is true.
     */
    private void pvFav() {
        MobclickAgent.onEvent(mActivity, "NYKZan_All");
    }

}
