/*
 * Loads a brand list from the server, sorts it into an alphabetical index with a side bar, and
 * opens the chosen brand's store page through the Alibaba trade SDK. onCreate starts the SDK init,
 * binds the views and runs LoadDataTask. LoadDataTask fetches the list off the main thread and
 * then, on the main thread, refills datas and builds a fresh adapter. A tap looks up the tapped
 * entry's name in datas and passes that brand's store URL to showPage.
 */
package com.brivazo.activitys.collocation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.components.pinyinList.Content;
import com.brivazo.components.pinyinList.MyAdapter;
import com.brivazo.components.pinyinList.PinyinComparator;
import com.brivazo.components.pinyinList.SideBar;
import com.brivazo.models.BrandModel;
import com.brivazo.utils.UrlUtil;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌搜索
 */
public class SeachTBActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private final String TAG = "SeachTBActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	
	private SideBar indexBar = null;
	private RefreshListView listView = null;
	private MyAdapter adapter = null;
	/**
	 * Parsed brands in server order. onItemClick searches this list by name, because the sorted
	 * adapter holds only Content entries and not the store URLs.
	 */
	private ArrayList<BrandModel> datas = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_search);
		
		// SDK init runs asynchronously and only logs its outcome; showPage may be reached before
		// init finishes.
		AlibabaSDK.asyncInit(SeachTBActivity.this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				LogUtil.i(TAG,"初始化成功");
			}

			@Override
			public void onFailure(int code, String message) {
				LogUtil.w(TAG,"初始化异常");
			}
		});
		
		// Must exist before execTask runs, since onPostExecute clears and refills this same list.
		datas = new ArrayList<BrandModel>();
		
		this.initViews();
		this.initEvents();
		
		this.execTask();
	}
	
	private void initViews(){
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_view_left); 
		ibtnLeft.setVisibility(View.VISIBLE);
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText("品牌搜索");
		
		TextView tvAlert = (TextView) findViewById(R.id.tv_toast);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setTextView(tvAlert);
		listView = (RefreshListView) findViewById(R.id.list_view);
		// The header spinner runs from here until onPostExecute calls showHeaderDone.
		listView.showHeaderLoading();
	}
	
	
	private void initEvents(){
		ibtnLeft.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		if(v == ibtnLeft){
			this.finish();
		}
	}
	
	//列表点击  
    @Override  
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
    	// The row gives only a display name. The loop takes the first brand with that exact name,
    	// so brands with the same name all open the first one's store, and a name with no match
    	// does nothing.
    	Content content = (Content) parent.getItemAtPosition(position);
    	for(BrandModel brandModel : datas){
    		if(brandModel.getBrand_name().equals(content.getName())){
    			this.showPage(brandModel.getBrand_store());
    			return;
    		}
    	}
    }  
	
	//加载数据
	public void execTask(){
		// The base class's execTask runs before the brand request starts.
		super.execTask();
		new LoadDataTask().execute();
	}
	/**
	 * 函数间推广
	 * @param url
	 */
	private void showPage(String url) {
		// 获得百川的 detailService服务
		ItemService detailService = AlibabaSDK.getService(ItemService.class);
		
		// The URL is the brand_store value of the matched brand. Results come back through the
		// callback, which only shows a toast.
		detailService.showPage(SeachTBActivity.this,new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				// 支付成功时弹出吐司
				Toast.makeText(SeachTBActivity.this, "支付成功" + tradeResult.paySuccessOrders + "   " + tradeResult.payFailedOrders,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int code, String msg) {
				if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code)
					// 代表查询订单的结果不确定，需要查询订单的状态
					Toast.makeText(SeachTBActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
				else
					// 代表支付失败
					Toast.makeText(SeachTBActivity.this, "交易异常", Toast.LENGTH_SHORT).show();
			}
		}, null, url);
	}
	
	//加载品牌数据
	private class LoadDataTask extends AsyncTask<String, Void, String>{
		@Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
        } 
		@Override  
        protected String doInBackground(String... arg0) {
			// Builds the request for the brand-shop endpoint from the shared API URL helper.
			// doHttpStr returns null on failure, which onPostExecute reports as a network error.
			HttpParam httpParam = UrlUtil.getApiUrl(SeachTBActivity.this,"/brand-shop.ashx?"); 
			return HttpManage.doHttpStr(SeachTBActivity.this,httpParam);
		}
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			// Stops the header spinner before parsing, so it ends on success, parse error and
			// network failure alike.
			listView.showHeaderDone();
			if(result != null){
				try{
					JSONObject resultJson = new JSONObject(result);//解析json字符串
					// Not read afterwards, but getJSONObject throws if "user" is missing, so such
					// a reply goes to the parse-error toast.
					JSONObject userJson = resultJson.getJSONObject("user");//解析json字符串
					JSONArray dataJson = resultJson.getJSONArray("data");//解析json字符串
					
					// Cleared only after the JSON object and both keys parsed; a parse failure
					// before this point keeps the previous list.
					datas.clear();
					List<Content> menuList = new ArrayList<Content>();
					for(int i=0;i<dataJson.length();i++){
						BrandModel brandModel = new BrandModel();
						brandModel.setDatas(dataJson.getJSONObject(i));
						datas.add(brandModel);
						
						// Each brand contributes one index entry built from its first character
						// and name; the side bar jumps by that first character.
						Content content = new Content(brandModel.getFirst_char(), brandModel.getBrand_name());
						menuList.add(content);
					}
					
					//根据a-z进行排序源数据
					Collections.sort(menuList, new PinyinComparator());
					// A new adapter is built on every load instead of updating the old one, so the
					// side bar is rebound to the list right after.
					adapter = new MyAdapter(SeachTBActivity.this, menuList);
					listView.setAdapter(adapter);
					indexBar.setListView(listView);
					
				}catch(Exception e){
					// Any JSON or model error ends here. If it happens before datas.clear(), the
					// old list and adapter stay on screen.
					showToastShort("解析数据错误！");
				}
			}else{
				showToastShort("网络请求失败！");
			}
		}
	}
}
