/*
 * Binds CollocationModel entries into list rows, loading each row's big image through the shared
 * BitmapManage and showing a delete icon only while the isDelete flag is on. Tapping a row fires
 * three MobclickAgent events and opens CollocationDetailActivity for that collocation. Tapping the
 * delete icon posts an AES-encrypted "member_favorite" request through the application's OkHttp
 * client. When the reply has status 1 and delete mode is on, the model is removed from the
 * inherited list, the rows are refreshed, and the CollocationListView given to setList shows its
 * empty view once no rows remain, so setList must have been called before a delete can empty the
 * list.
 */
package com.brivazo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.collocation.CollocationDetailActivity;
import com.brivazo.components.CollocationListView;
import com.brivazo.components.NykApplication;
import com.brivazo.constant.ConfigContant;
import com.brivazo.models.CollocationModel;
import com.brivazo.utils.AESOperator;
import com.brivazo.utils.BitmapManage;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nyk.gf.com.nyklib.bean.ResultInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FlowAdapter extends CommonListAdapter {
    private final String TAG= "FlowAdapter";

    private Activity mActivity = null;
    private LayoutInflater layoutInflater = null;
    private BitmapManage bitmapManage;
    /**
     * Read at each bind, so a change through setDelete(boolean) only shows once the rows are bound
     * again.
     */
    private boolean isDelete = false;
    private OnFlowChangeListener onFlowChangeListener;
    /**
     * Sent as the "type" request parameter; 1 becomes the string "1".
     */
    private int type = 1;
    private CollocationListView collocationListView;
    private int width = 0;

    /**
     * Takes the hosting activity, a newer (activitys.BaseActivity) or an older (frame BaseActivity) screen.
     */
    public FlowAdapter(Activity activity) {
        this.mActivity = activity;
        this.layoutInflater = LayoutInflater.from(mActivity);
        this.bitmapManage = NykApplication.getInstance().getBitmapManage();
    }

    public void setList(CollocationListView collocationListView) {
        this.collocationListView = collocationListView;
    }

    private class ViewHolder
    {
        ImageView iv;
        LinearLayout lly_collo;
        LinearLayout ll_layout;
        TextView tvName;
        TextView tvDesc;
        ImageView ivDelete;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        View currentFocus = mActivity.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        ViewHolder viewHolder;
        // A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row is
        // inflated and its views are looked up once and cached in the tag.
        if(null == convertView || null == convertView.getTag())
        {
            viewHolder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.view_collocation_list_item, parent, false);

            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.lly_collo = (LinearLayout) convertView.findViewById(R.id.lly_collo);
            viewHolder.ll_layout= (LinearLayout) convertView.findViewById(R.id.ll_layout);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // 255 is full opacity, so every bind restores an opaque background whatever alpha the
        // recycled row last had.
        viewHolder.lly_collo.getBackground().setAlpha(255);

        // The inherited list is expected to hold only CollocationModel objects; any other entry
        // fails this cast.
        final CollocationModel collocationModel = (CollocationModel) list.get(position);

        bitmapManage.getResize(collocationModel.getBig_image(), viewHolder.iv, 4, 0.8f);
        viewHolder.tvName.setText(collocationModel.getInfo());
        viewHolder.tvDesc.setText(collocationModel.getCollocation_type());
        viewHolder.ivDelete.setVisibility(this.isDelete ? View.VISIBLE : View.GONE);
        // A new Listener is bound on every bind, so a recycled row's click handlers always point
        // at the model it now shows, not the one it showed before.
        viewHolder.ivDelete.setOnClickListener(new Listener(collocationModel));
        viewHolder.ll_layout.setOnClickListener(new Listener(collocationModel));

        return convertView;
    }

    /**
     * Fires the given event id together with two fixed aggregate event ids, so each row tap is
     * recorded under all three.
     */
    private void pvCollcationFragment(String id)
    {
        MobclickAgent.onEvent(this.mActivity, id);
        MobclickAgent.onEvent(this.mActivity, "DaPei_All");
        MobclickAgent.onEvent(this.mActivity, "NYK_All");
    }

    private class Listener implements View.OnClickListener {
        private CollocationModel collocationModel = null;
        public Listener(CollocationModel model) {
            this.collocationModel = model;
        }
        @Override
        public void onClick(View v) {
            // The same Listener class serves both views, and the clicked view's id picks the
            // action: the delete icon sends the server request, and any other view opens the
            // detail screen.
            if(R.id.iv_delete == v.getId()) {
                setDelete(collocationModel);
            } else {
                pvCollcationFragment("DaPeiJX_All");
                LogUtil.e(TAG,"" + collocationModel.getBig_image());
                Intent intent = new Intent(mActivity,CollocationDetailActivity.class);
                intent.putExtra("collocationId",collocationModel.getCollocation_id());
                mActivity.startActivity(intent);

            }
        }
    }


    /**
     * Overload of the private setDelete(CollocationModel), chosen by argument type; it only stores
     * the flag, so the caller must refresh the adapter for icons to appear or disappear.
     */
    public void setDelete(boolean flag) {
        this.isDelete = flag;
    }

    //接口申明
    public interface OnFlowChangeListener
    {
        public void onChange();
    }

    public void setOnFlowChangeListener(OnFlowChangeListener listener)
    {
        this.onFlowChangeListener = listener;
    }

    /**
     * Builds a nested payload: the parameters become a JSON string stored under "data", that outer
     * object is serialized and AES-encrypted, and the result goes in the "encrypt" form field
     * beside "tokenVal". For item "42" the encrypted text is
     * {"data":"{\"opType\":\"member_favorite\",\"item_id\":\"42\",\"type\":\"1\"}"}, with the
     * inner JSON carried as a string rather than a nested object.
     */
    private void setDelete(final CollocationModel collocationModel) {
        // Captured before the request is built so the success branch outside delete mode can log
        // the full round-trip time.
        final long timeStart = System.currentTimeMillis();
        RequestBody requestBody=null;
        try {
            HashMap<String, String> parms=new HashMap<String, String>();
            parms.put("opType", "member_favorite");
            parms.put("item_id", collocationModel.getCollocation_id());
            parms.put("type", type + "");

            HashMap<String, String> map=new HashMap<String, String>();
            map.put("data", new JSONObject(parms)+"");
            String paramsStr = AESOperator.getInstance().encrypt(new JSONObject(map) + "");

            requestBody=new FormBody.Builder()
                    .add("tokenVal", NykApplication.getInstance().getTokenVal())
                    .add("encrypt", paramsStr)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Endpoint is the business server base address followed by the path held in
        // R.string.url_nyk.
        final String urlStr = ConfigContant.getBusinessServer() + NykApplication.getInstance().getString(R.string.url_nyk);

        final Request request = new Request.Builder()
                .url(urlStr)
                .post(requestBody)
                .build();

        final Call call = NykApplication.getInstance().getOkhttpClient().newCall(request);

        // enqueue returns at once; OkHttp calls onFailure or onResponse later on one of its worker
        // threads, not the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "onError==" + e.getMessage());
                ListAdapter.showToastShort(mActivity, "对不起，操作失败，请稍候重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String cacheResponse = null;
                // Both branches read the body the same way; the check only changes the log prefix
                // so cache-served replies can be told apart from network ones. The body string can
                // be read only once.
                if (response.cacheResponse() != null) {
                    //来自缓存
                    cacheResponse = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "cache---" + cacheResponse);
                } else {
                    cacheResponse = response.body().string();
                    com.renrelin.frame.utils.LogUtil.e(TAG, "network---" + cacheResponse);
                }
                try
                {
                    JSONObject jsObj = new JSONObject(cacheResponse);
                    // Only statusCode 1 counts as success; any other status keeps the item.
                    ResultInfo info = new ResultInfo();
                    // optInt yields 0 when "statusCode" is missing, so a reply without it takes
                    // the failure branch.
                    info.setStatus(jsObj.optInt("statusCode"));
                    info.setMessage(jsObj.optString("message"));
                    info.setData(jsObj.optString("data"));
                    info.setDataType(jsObj.optString("dataType"));
                    if (info.getStatus() != 1) {
                        ListAdapter.showToastShort(mActivity, "对不起，操作失败，请稍候重试！");
                    } else if(isDelete) {
                        list.remove(collocationModel);
                        changeDatas(list);
                        notifyDataSetChanged();
                        // Removing the last row switches the CollocationListView to its empty
                        // view.
                        if(isEmpty()) {
                            collocationListView.setEmptyView();
                        }
                    } else {
                        long timeEnd = System.currentTimeMillis();
                        // Logs elapsed milliseconds, e.g. start 1000 and end 1350 give
                        // "响应时间为350ms".
                        LogUtil.e(TAG,"响应时间为" + String.valueOf(timeEnd - timeStart) + "ms");
                    }
                }
                catch(Exception e)
                {
                    ListAdapter.showToastShort(mActivity, "对不起，操作失败，请稍候重试！");
                }
            }
        });
    }

    /**
     * Wraps any parameter map in the same two-field form used by setDelete: the map's JSON is
     * AES-encrypted under "encrypt" next to "tokenVal". Returns null if the token lookup or the
     * encryption throws, so callers must check for null.
     */
    public Map<String,String> aesEntry(Map<String,String> map) {
        Map<String,String> localParams = null;
        try {
            localParams = new HashMap<String,String>();
            localParams.put("tokenVal", NykApplication.getInstance().getTokenVal());
            localParams.put("encrypt", (AESOperator.getInstance().encrypt(new JSONObject(map) + "")));
        } catch (Exception e) {
            e.printStackTrace();
            localParams = null;
        }
        return localParams;
    }

}
