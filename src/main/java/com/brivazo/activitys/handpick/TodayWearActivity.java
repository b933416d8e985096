/*
 * Shows a horizontal strip of outfit cards matched to the weather for a fixed city, and opens an
 * outfit's detail when a card is tapped. onCreate prepares the image loader and inflater and then
 * runs LoadDataTask. The task sends the encoded city to the match-today endpoint, turns each
 * "data" entry into a WeatherMatchModel, and hands the list to initItemView. initItemView inflates
 * one card per model into llContent and stores the model as the card's tag. onClick reads that tag
 * back to get the collocation id.
 */
package com.brivazo.activitys.handpick;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.activitys.collocation.CollocationDetailActivity;
import com.brivazo.models.WeatherMatchModel;
import com.brivazo.utils.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气配置搭配
 * 
 * @ClassName: TodayWearActivity 
 */
public class TodayWearActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = TodayWearActivity.class.getSimpleName();
    private ImageButton ibtnLeft = null;
    private TextView tvViewTitle = null;
    private LinearLayout llContent = null;
    private LayoutInflater layoutInflater = null;
    /**
     * Shared loader from BitmapManage.getInstance. It fetches each card's big image into its
     * ImageView.
     */
    private BitmapManage bitmapManage = null; // 加载图片的类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_matchs);
        // The loader and inflater are set up before execTask, because initItemView uses both once
        // the request returns.
        bitmapManage = BitmapManage.getInstance(this);
        layoutInflater = LayoutInflater.from(this);
        initViews();
        initEvents();
        // Loading starts immediately; the list fills in whenever the request returns.
        execTask();
    }

    /**
     * 初始化组建
     */
    private void initViews() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("今天穿什么");
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else {
            // 进入搭配详情
            WeatherMatchModel weatherMatchModel = (WeatherMatchModel) v.getTag();
            Intent intent = new Intent(this, CollocationDetailActivity.class);
            // CollocationDetailActivity receives the id under the "collocationId" extra key.
            intent.putExtra("collocationId", weatherMatchModel.getMatchModel().getCollocation_id());
            startActivity(intent);
        }
    }

    /**
     * 初始化数据列表
     */
    private void initItemView(ArrayList<WeatherMatchModel> datas) {
        // Each card is screen width minus 100 pixels wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtil.getScreenPixels(this).widthPixels - 100,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (WeatherMatchModel weatherMatchModel : datas) {
            // Inflated with no parent, so the width and height come only from params passed to
            // addView below.
            View viewItem = layoutInflater.inflate(R.layout.view_weather_today_item, null);
            viewItem.setTag(weatherMatchModel);
            viewItem.setOnClickListener(this);
            // Items are only appended, never cleared, so running the task again would add
            // duplicate cards.
            llContent.addView(viewItem, params);

            ImageView iv = (ImageView) viewItem.findViewById(R.id.iv_weather_today_viewpager_item);
            bitmapManage.get(weatherMatchModel.getMatchModel().getBig_image(), iv);

            TextView tvTime = (TextView) viewItem.findViewById(R.id.tv_weather_today_viewpager_item_time);
            // The first card is labelled today and every later one tomorrow, based on the order
            // the server returns.
            if (llContent.getChildCount() == 1) {
                tvTime.setText("今天");
            } else {
                tvTime.setText("明天");
            }

            TextView tvTemp = (TextView) viewItem.findViewById(R.id.tv_weather_today_viewpager_item_temp);
            // Shown as low to high, e.g. "18℃~26℃".
            tvTemp.setText(weatherMatchModel.getLowtemp() + "℃~" + weatherMatchModel.getHightemp() + "℃");

            TextView tvWeather = (TextView) viewItem.findViewById(R.id.tv_weather_today_viewpager_item_weather);
            tvWeather.setText(weatherMatchModel.getWeather_type());

            TextView tvLocation = (TextView) viewItem.findViewById(R.id.tv_weather_today_viewpager_item_location);
            tvLocation.setText(weatherMatchModel.getCity_name());

            TextView tvDesc = (TextView) viewItem.findViewById(R.id.tv_weather_today_viewpager_item_description);
            tvDesc.setText(weatherMatchModel.getMatchModel().getLong_info());
        }
    }

    @Override
    public void execTask() {
        // Overrides BaseActivity's execTask so the base flow can start the load; the base call
        // runs first.
        super.execTask();
        new LoadDataTask().execute();
    }

    /**
     * 查询数据，初始化数据列表
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String locality = "";
            try {
                // The city is fixed and URL-encoded because it is not ASCII; if encoding failed
                // the query would go with an empty locality.
                locality = URLEncoder.encode("广州", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, e.getMessage());
            }
            // The request URL ends with the encoded city as the locality query value.
            HttpParam httpParam = UrlUtil.getApiUrl(TodayWearActivity.this, "/match-today.ashx?locality="
                    + locality);
            return HttpManage.doHttpStr(TodayWearActivity.this, httpParam);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // A reply that is not a JSON object throws here and shows the parse-error
                    // toast.
                    JSONObject resultJson = new JSONObject(result);
                    // Like the submit task, this requires a "user" object, or the reply is treated
                    // as a parse error.
                    resultJson.getJSONObject("user");
                    JSONArray dataJson = resultJson.getJSONArray("data");

                    ArrayList<WeatherMatchModel> datas = new ArrayList<WeatherMatchModel>();
                    // An empty data array builds no cards and shows no error.
                    for (int i = 0; i < dataJson.length(); i++) {
                        WeatherMatchModel weatherMatchModel = new WeatherMatchModel();
                        // Each model parses its own fields from one array element. A non-object
                        // element throws and stops the whole list, and no cards are added.
                        weatherMatchModel.setDatas(dataJson.getJSONObject(i));
                        datas.add(weatherMatchModel);
                    }

                    // Cards are built only after every element has parsed, so a bad element never
                    // leaves a half-built strip.
                    initItemView(datas);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    showToastShort("解析数据错误！");
                }
            } else {
                showToastShort("网络请求失败！");
            }
        }
    }

}
