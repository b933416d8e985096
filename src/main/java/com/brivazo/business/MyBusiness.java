/*
 * Wraps the base class's asynchronous GET, form POST, image upload and download requests so that
 * each result reaches the UI through a DisplayCallback under the caller's taskId. Each method
 * passes a new AsyncRequestCallback. A result arriving through asyncRequest goes to displaySuccess
 * only when isNullData returns false, and any exception thrown on the way is reported through
 * displayRquestFailure with its message. A raw string arriving through asyncPostRequest is stored
 * into the ResultInfo and passed to displayPostSuccess, except in the GET wrapper, where that path
 * does nothing. One shared instance is handed out by getInstance.
 */
package com.brivazo.business;

import com.brivazo.controller.DisplayCallback;

import java.util.HashMap;
import java.util.Map;

import nyk.gf.com.nyklib.bean.ResultInfo;

/**
 * @Description 个人信息类的业务逻辑处理
 */
public class MyBusiness extends BaseBusiness {
	
	public final String TAG = "MyBusiness";
	
	private static MyBusiness instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static MyBusiness getInstance() {
		if (instance == null) {
			instance = new MyBusiness();
		}
		return instance;
	}
	
	/** http get 请求，封装异步请求 asyncGetRequest,只需要将回调设置到UI层 */
	public void httpGetBusiness(final String TAG ,final int taskId , HashMap<String, String> param, 
			int httpUrlID , final DisplayCallback displayCallback) {
		// The TAG parameter shadows the field of the same name, so the caller's tag, not
		// "MyBusiness", is what goes to the request.
		asyncGetRequest(TAG, taskId, param, displayCallback, httpUrlID, new AsyncRequestCallback() {
			
			@Override
			public void asyncRequest(ResultInfo resInfo, APIResult apiResult) {
				try{
					// When isNullData returns true, displaySuccess is skipped and nothing more is
					// done here.
					if (!isNullData(taskId, apiResult, "", displayCallback)) {
						displayCallback.displaySuccess(taskId, apiResult);
					} 
				} catch (Exception e) {
					// Exceptions from isNullData and from the UI's own displaySuccess both end up
					// here, so a failing UI handler is reported back to the same callback as a
					// request failure.
					displayCallback.displayRquestFailure(taskId, e.getMessage());
				}
			}
			
			// Anything delivered on this path for a GET request is dropped without reaching the
			// UI.
			@Override
			public void asyncPostRequest(ResultInfo resInfo, String result) {
			}
		});
	}
	
	/** http post 请求，封装异步请求 asyncPostRequest,只需要将回调设置到UI层 */
	public void httpPostBusiness(final String TAG , final int taskId , Map<String , String> param , 
			int httpUrlID , final DisplayCallback displayCallback) {
		asyncPostRequest(TAG, taskId, param, displayCallback, httpUrlID, 
				new AsyncRequestCallback() {		
			@Override	
			public void asyncRequest(ResultInfo resInfo, APIResult apiResult) {
				try{
					if (!isNullData(taskId, apiResult, "", displayCallback)) {
						displayCallback.displaySuccess(taskId, apiResult);
					} 
				} catch (Exception e) {
					displayCallback.displayRquestFailure(taskId, e.getMessage());
				}
			}
			@Override
			public void asyncPostRequest(ResultInfo resInfo, String result) {
				// The raw result string replaces the ResultInfo data first, so displayPostSuccess
				// reads the response from resInfo rather than from an APIResult.
				resInfo.setData(result);
				displayCallback.displayPostSuccess(taskId, resInfo);
			}
		});
	}
	
	/** 专门处理异步请求上传图片 */
	public void httpPostImageBusiness(final String TAG , final int taskId , String imageUrl , 
			int httpUrlID , final DisplayCallback displayCallback) {
		
		// The payload is a single imageUrl string rather than a parameter map, but delivery to the
		// UI follows the same two paths as httpPostBusiness.
		asyncPostImageRequest(TAG, taskId , imageUrl , displayCallback, httpUrlID, 
				new AsyncRequestCallback() {		
			@Override	
			public void asyncRequest(ResultInfo resInfo, APIResult apiResult) {
				try{
					if (!isNullData(taskId, apiResult, "", displayCallback)) {
						displayCallback.displaySuccess(taskId, apiResult);
					} 
				} catch (Exception e) {
					displayCallback.displayRquestFailure(taskId, e.getMessage());
				}
			}
			@Override
			public void asyncPostRequest(ResultInfo resInfo, String result) {
				resInfo.setData(result);
				displayCallback.displayPostSuccess(taskId, resInfo);
			}
		});
	}
	
	/** 异步下载请求 */
	public void httpDownLoadBusiness(final String TAG , final int taskId , 
			String imageUrl , int httpUrlID , final DisplayCallback displayCallback) {
		
		// Delivery is the same as for the image upload; only the base request method differs.
		asyncPostDownLoadRequest(TAG, taskId , imageUrl , displayCallback, httpUrlID, 
				new AsyncRequestCallback() {		
			@Override	
			public void asyncRequest(ResultInfo resInfo, APIResult apiResult) {
				try{
					if (!isNullData(taskId, apiResult, "", displayCallback)) {
						displayCallback.displaySuccess(taskId, apiResult);
					} 
				} catch (Exception e) {
					displayCallback.displayRquestFailure(taskId, e.getMessage());
				}
			}
			@Override
			public void asyncPostRequest(ResultInfo resInfo, String result) {
				resInfo.setData(result);
				displayCallback.displayPostSuccess(taskId, resInfo);
			}
		});
	}
}
