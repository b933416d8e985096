/*
 * Runs HTTP requests for string and byte results and falls back to a local database cache keyed by
 * the MD5 of the request's toString(). Requests are tracked in a static map from request key to
 * HttpUtil: replaceRequest disconnects an older request with the same key before starting a new
 * one, disconnect(HttpParam) cancels the current one, and remove drops an entry only while it
 * still points to the given HttpUtil. doHttpStr stores successful JSON answers in the cache and,
 * on failure, returns the cached JSON with an added "error" message or a localized failure text.
 */
package com.renrelin.frame.httpUtils;

import android.content.Context;

import com.renrelin.frame.DBUtils.LocalDataDBManage;
import com.renrelin.frame.R;
import com.renrelin.frame.models.LocalDataModel;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManage {
	
	private final static String TAG = "HttpManage";
	private static final HttpManage httpManage = new HttpManage();
	private static final HashMap<String, HttpUtil> httpMap = new HashMap<String, HttpUtil>();
	
	private HttpManage(){}
	
	/**
	 * 单例，获取HttpManage
	 * @return
	 */
	public static HttpManage getInstance(){
		return httpManage;
	}
	
	/**
	 * 获取http请求的字符串
	 * @param context
	 * @param httpParam
	 * @return
	 */
	public static String doHttpStr(Context context , HttpParam httpParam){
		String httpResult;
		// Offline with caching on, no request is made. Offline without caching still goes to the
		// network.
		if(!DeviceUtil.isNetworkAvailable(context) && httpParam.isLoadLocal()){
			LocalDataModel cacheModel = getLocalData(context, httpParam);
			httpResult = cacheModel == null ? context.getString(R.string.no_data) : cacheModel.getContent();
		}
		else{
			HttpUtil httpUtil = replaceRequest(httpParam, "关闭了一个http请求：");
			HttpResponse model = httpUtil.doHttp(httpParam);
			// Failure path: a null response or any code other than 200.
			if(model == null || model.getStateCode() != 200){
				if(model == null)
					LogUtil.i(TAG, "model:null");
				else
					LogUtil.i(TAG, "stateCode:" + model.getStateCode());
				
				if(httpParam.isLoadLocal()){
					LocalDataModel cacheModel = getLocalData(context, httpParam);
					httpResult = cacheModel == null ? context.getString(R.string.net_work_fail_no_data) : cacheModel.getContent();
					// put replaces any cached "error" field with the failure text, so callers get
					// both the old data and the failure; if the cached text is not a JSON object,
					// the raw cached text is returned.
					if(cacheModel != null && !StringUtil.isEmpty(cacheModel.getContent())){
						try {
							JSONObject contentJosn = new JSONObject(cacheModel.getContent());
							contentJosn.put("error", context.getString(R.string.net_work_fail));
							httpResult = contentJosn.toString();
						} catch (JSONException e) {
							LogUtil.i(TAG, e.getMessage());
						}
					}
				}
				else
					httpResult = context.getString(R.string.net_work_fail);
			}
			else{
				byte[] result = model.getData();
				if(result == null || result.length == 0){
					LogUtil.i(TAG, "httpResult:null or len 0");
					if(httpParam.isLoadLocal()){
						LocalDataModel cacheModel = getLocalData(context, httpParam);
						httpResult = cacheModel == null ? context.getString(R.string.get_data_fail_no_data) : cacheModel.getContent();
						if(cacheModel != null && !StringUtil.isEmpty(cacheModel.getContent())){
							try {
								JSONObject contentJosn = new JSONObject(cacheModel.getContent());
								contentJosn.put("error", context.getString(R.string.get_data_fail));
								httpResult = contentJosn.toString();
							} catch (JSONException e) {
								LogUtil.i(TAG, e.getMessage());
							}
						}
					}						
					else
						httpResult = context.getString(R.string.net_work_fail);
				}
				else{
					// Decoded with the platform default charset.
					httpResult = new String(result, 0, result.length);
					LogUtil.i(TAG, httpResult);
					if(httpParam.isLoadLocal()){
						try {
							JSONObject demo = new JSONObject(httpResult);
							JSONObject err = demo.getJSONObject("error");
							// Only answers whose error object has err_code 0 or 1 are cached; a
							// body that is not JSON, or lacks error or err_code, throws and is
							// logged without caching.
							if(err.getInt("err_code") == 0 || err.getInt("err_code") == 1){//保存本地数据
								insertOrUpdateLocalData(context, httpParam, httpResult);
							}
						} catch (Exception e) {
							LogUtil.i(TAG, "insertOrUpdateLocalData err:" + e.getMessage());
						}
					}
				}
			}
		}

		return httpResult;
	}

	/**
	 * 获取图片字节
	 * @param context
	 * @param url
	 * @return
	 */
	public static byte[] doHttpData(Context context, String url) {
		byte[] httpResult = null;
		// The request carries only the URL, so its key is "url=" plus the URL, and a second call
		// for the same URL disconnects the earlier one.
		HttpParam httpParam = new HttpParam();
		httpParam.setUrl(url);
		
		HttpUtil httpUtil = replaceRequest(httpParam, "关闭了");
		
		LogUtil.e(TAG , "开启：" + httpParam.toString());
		HttpResponse model = httpUtil.doHttp(httpParam);
		if(model == null){
			LogUtil.i(TAG, "httpBitmap model:null");
			return httpResult;
		}
		
		httpResult = model.getData();
		// Returns null for any code other than 200 or for missing data; an empty array with code
		// 200 is returned as is.
		if(model.getStateCode() != 200 || httpResult == null){
			LogUtil.i(TAG, "httpBitmap result:null");
			return null;
		}
		return httpResult;
	}

	/**
	 * Disconnects an earlier request under the same key and registers a new HttpUtil in its
	 * place, so disconnect(HttpParam) only reaches the most recent request for that key.
	 */
	private static HttpUtil replaceRequest(HttpParam httpParam, String closedLog) {
		synchronized (httpMap) {
			HttpUtil httpUtil = httpMap.get(httpParam.toString());
			if(httpUtil != null){
				LogUtil.e(TAG , closedLog + httpParam.toString());
				httpUtil.disconnect();
			}
			httpUtil = new HttpUtil();
			httpMap.put(httpParam.toString(), httpUtil);
			return httpUtil;
		}
	}

	/**
	 * disconnect Http
	 * @param httpParam
	 */
	public static void disconnect(HttpParam httpParam){
		synchronized (httpMap) {
			HttpUtil httpUtil = httpMap.get(httpParam.toString());
			if(httpUtil != null){
				httpUtil.disconnect();
			}
		}
	}
	
	protected static void remove(HttpUtil httpUtil){
		if(httpMap != null)
			synchronized (httpMap) {
				String key = httpUtil.getHttpParams().toString();
				// Compares identity so that an HttpUtil that was replaced does not remove the
				// newer request registered under the same key.
				if(httpMap.get(key) == httpUtil)
					httpMap.remove(key);
			}
	}
	
	/**
	 * 获取本地的数据
	 * @param context
	 * @param httpParam
	 * @return
	 */
	private static LocalDataModel getLocalData(Context context , HttpParam httpParam){
		// Opens and closes the database on each lookup.
		LocalDataDBManage localDataDBManage = new LocalDataDBManage(context,"");
		LocalDataModel cacheModel = localDataDBManage.queryByKey(StringUtil.getMD5(httpParam.toString()));
		localDataDBManage.closeDB();
		return cacheModel;
	}
	
	/**
	 * 插入或者修改本地缓存
	 * @param context
	 * @param httpParam
	 * @param httpResult
	 */
	private static int insertOrUpdateLocalData(Context context , HttpParam httpParam , String httpResult){
		LocalDataModel cacheModel = new LocalDataModel();
		cacheModel.setKey(StringUtil.getMD5(httpParam.toString()));
		cacheModel.setUrl(httpParam.toString());
		cacheModel.setContent(httpResult);
		cacheModel.setTime(new Date());
		
		LocalDataDBManage localDataDBManage = new LocalDataDBManage(context,"");
		int flag = 0;
		// Updates when a row with this MD5 key exists, otherwise inserts; returns the update
		// result or the insert result cast to int.
		if(localDataDBManage.countByKey(cacheModel.getKey()) > 0 ){//修改
			flag = localDataDBManage.update(cacheModel);
		}
		else{
			flag = (int)localDataDBManage.add(cacheModel);
		}
		localDataDBManage.closeDB();
		
		return flag;
	}
}
