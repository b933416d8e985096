/*
 * Hosts the web page named by the "title" and "url" extras in a WebView with a progress bar, and
 * turns custom-scheme link taps into app actions. initViews sets up the WebView, then installs a
 * chrome client for progress and a view client for URL handling. It also exposes an object to page
 * scripts and then loads the URL. The view client lets http and https pages load normally.
 * Item-detail links open ProductDetailActivity, and share links are parsed into a ShareObject
 * shown through ShareView.
 */
package com.brivazo.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.components.ShareView;
import com.brivazo.models.ShareModel;
import com.brivazo.models.ShareObject;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WebViewActivity";
	
	private ImageButton ibtnViewLeft = null;
	private TextView tvViewTitle = null;
	private ProgressBar pg = null;
	
	private WebView mWebView = null;
	
	private String title = null;
	private String url = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
		}
		initViews();
		initEvents();
	}
	
	@SuppressLint("JavascriptInterface")
	private void initViews() {
		ibtnViewLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText(title);
		pg = (ProgressBar) findViewById(R.id.pg);
		
		// If the package lookup fails, appVersion stays 0 and the user agent ends in "/0".
		int appVersion = 0;
		try {
			appVersion = (int) DeviceUtil.getAppVesionCode(this);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		
		mWebView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		String ua = webSettings.getUserAgentString();
		// The default user agent is kept and two tokens are appended. For example, version code 12
		// makes it end with "/12".
		webSettings.setUserAgentString(ua + " nanyibang/201 brivazo/"+appVersion);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		// Page scripts reach this object under the name "Android".
		mWebView.addJavascriptInterface(new JavascriptInterface(), "Android");
		mWebView.loadUrl(url);
	}
	
	private void initEvents() {
		ibtnViewLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnViewLeft) {
			this.finish();
		}
	}
	
	public class JavascriptInterface {
		
    	/**
    	 * Logs each call with its three arguments.
    	 */
    	public void goToActivity(String activityFullName, String appVersion, String msg) {
    		LogUtil.e(TAG, "activityFullName:"+activityFullName+" appVersion:"+appVersion+" msg:"+msg);
    		if (activityFullName.equals("com.nanyibang.activity.find.LookGoodActivity")) {
    			
    		}
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Below 100 the bar is visible and tracks the progress, and at 100 it is hidden.
			if (newProgress < 100) {
				pg.setVisibility(View.VISIBLE);
				pg.setProgress(newProgress);
			} else {
				pg.setProgress(100);
				pg.setVisibility(View.GONE);
			}
		}
		
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only http and https URLs are left for the WebView to load. Every other URL ends at
			// return true, so the WebView never navigates to it, even when no branch below
			// matches.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			LogUtil.e(TAG, "url:"+url);
			// The prefix is searched for anywhere in the URL, not only at the start. Stripping it
			// leaves the item id, so "...item_id=123" becomes "123", and any trailing parameters
			// stay attached.
			if (url.indexOf("nanyibang://itemDetail?")!=-1) {
				url = url.replace("nanyibang://itemDetail?item_id=", "");
				Intent intent = new Intent(NewsActivity.this, ProductDetailActivity.class);
				intent.putExtra("productId", url);
				startActivity(intent);
			} else if (url.indexOf("nanyibang://action/share?")!=-1) {
				url = url.replace("nanyibang://action/share?", "");
				// The query is split on "&" and then "=". A pair without a value is dropped, and
				// text after a second "=" is lost. For example, "type=2&imgUrl=x" gives type→2 and
				// imgUrl→x, and a repeated key keeps its last value.
				String[] params = url.split("&");
				HashMap<String, String> paramMap = new HashMap<String, String>();
				for (String param : params) {
					String[] paramItems = param.split("=");
					if (paramItems.length >= 2) {
						paramMap.put(paramItems[0], paramItems[1]);
					}
				}
				
				ShareModel shareModel = new ShareModel();
				shareModel.setCategoryType(paramMap.get("type"));
				// In this branch both imgUrl and item are URL-decoded inside the try. A missing or
				// malformed value is logged, and the share panel is still shown with whatever
				// fields were set.
				try {
					shareModel.setImgUrl(URLDecoder.decode(paramMap.get("imgUrl")));
					JSONObject json = new JSONObject(URLDecoder.decode(paramMap.get("item")));
					shareModel.setDatas(json);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage());
				}
				
				ShareObject shareObject = new ShareObject();
				shareObject.setTitle(shareModel.getTitle());
				shareObject.setImageUrl(shareModel.getImgUrl());
				shareObject.setContent(shareModel.getInfo());
				// Only this branch also sets a description.
				shareObject.setDescription(shareModel.getInfo());
				shareObject.setTargetUrl(shareModel.getLink());
				ShareView shareView = new ShareView(NewsActivity.this);
				shareView.show(shareObject);
			} else if (url.indexOf("brivazo://itemDetail?")!=-1) {
				url = url.replace("brivazo://itemDetail?item_id=", "");
				Intent intent = new Intent(NewsActivity.this, ProductDetailActivity.class);
				intent.putExtra("productId", url);
				startActivity(intent);
			} else if (url.indexOf("brivazo://action/share?")!=-1) {
				url = url.replace("brivazo://action/share?", "");
				String[] params = url.split("&");
				HashMap<String, String> paramMap = new HashMap<String, String>();
				for (String param : params) {
					String[] paramItems = param.split("=");
					if (paramItems.length >= 2) {
						paramMap.put(paramItems[0], paramItems[1]);
					}
				}
				
				ShareModel shareModel = new ShareModel();
				shareModel.setCategoryType(paramMap.get("type"));
				// Here imgUrl is stored as received, without decoding, and only item is decoded.
				shareModel.setImgUrl(paramMap.get("imgUrl"));
				try {
					shareModel.setDatas(new JSONObject(URLDecoder.decode(paramMap.get("item"))));
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage());
				}
				
				ShareObject shareObject = new ShareObject();
				shareObject.setTitle(shareModel.getTitle());
				shareObject.setImageUrl(shareModel.getImgUrl());
				shareObject.setContent(shareModel.getInfo());
				shareObject.setTargetUrl(shareModel.getLink());
				ShareView shareView = new ShareView(NewsActivity.this);
				shareView.show(shareObject);
			}
			// Reached after any branch or none, so the non-web URL is always consumed here.
			return true;
		}
		
	}
}
