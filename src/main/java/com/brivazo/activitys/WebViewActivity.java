/*
 * Shows a web page in a WebView, taking its header title and address from the launching intent's
 * "title" and "url" extras. onCreate reads those extras first, then initViews sets up the header,
 * progress bar and WebView settings and starts loading, and initEvents wires the back button. A
 * chrome client drives the progress bar, and a view client intercepts every link that is not http
 * or https, either opening a product detail screen or parsing share parameters. A JavaScript
 * bridge named "Android" lets page scripts open one other screen.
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
import com.brivazo.models.ShareModel;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: h5显示的页
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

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

		// With no intent, title and url stay null and are still passed on to setText and loadUrl.
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
		}
		initViews();
		initEvents();
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void initViews() {
		ibtnViewLeft = (ImageButton) findViewById(R.id.ibtn_view_left);

		tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
		tvViewTitle.setText(title);

		pg = (ProgressBar) findViewById(R.id.pg);

		// Stays 0 if the version lookup fails, so the user agent then ends in "/0".
		int versionCode = 0;
		try {
			versionCode = (int) DeviceUtil.getAppVesionCode(this);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e.getMessage());
		}

		mWebView = (WebView) findViewById(R.id.webView);
		WebSettings settings = mWebView.getSettings();
		//不保存密码和表单
		settings.setSavePassword(false);
		settings.setSaveFormData(false);

		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		//设置userAgent
		String userAgent = settings.getUserAgentString();
		// Appends a space, a tag and the version code to the default agent, e.g. code 12 adds "
		// nanyibang/12".
		userAgent += " nanyibang/" + versionCode;
		settings.setUserAgentString(userAgent);
		
		//注入各种监听
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		// Registered before loadUrl so the first page can already call Android.goToActivity(...).
		mWebView.addJavascriptInterface(new JavascriptInterface(), "Android");
		mWebView.loadUrl(url);
	}

	private void initEvents() {
		ibtnViewLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, and it closes the page.
		if (v == ibtnViewLeft) {
			finish();
		}
	}

	public class JavascriptInterface {
		/**
		 * 提供给js调用跳转
		 * */
		@android.webkit.JavascriptInterface
		public void goToActivity(String activityFullName, String appVersion,
				String msg) {
			LogUtil.e(TAG, "activityFullName:" + activityFullName + " appVersion:" + appVersion + " msg:" + msg);
			// Only this one name is acted on; any other name, and the appVersion and msg
			// arguments, are only logged.
			if (activityFullName
					.equals("com.nanyibang.activity.find.LookGoodActivity")) {
				Intent intent = new Intent(WebViewActivity.this,
						HaoKanMeActivity.class);
				startActivity(intent);
			}
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Below 100 the bar is shown with the value; at 100 it is filled and hidden, and it
			// reappears when the next page reports progress.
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
			boolean isLoadUrl = false;
			//判断链接是否为http://或https://开头，如果是，则按照原网页加载
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				LogUtil.e(TAG, "url:" + url);
				if (url.indexOf("nanyibang://itemDetail?") != -1) {
					String productId = url
							.replace("nanyibang://itemDetail?item_id=", "");
					Intent intent = new Intent(WebViewActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("productId", productId);
					startActivity(intent);
				} else if (url.indexOf("nanyibang://action/share?") != -1) {
					url = url.replace("nanyibang://action/share?", "");
					// Pairs are split on "&", then each on its first "=" only, so values may
					// contain "="; a key without "=" maps to "", and a repeated key keeps its last
					// value.
					String[] urls = url.split("&");
					HashMap<String, String> temps = new HashMap<String, String>();
					for (String item : urls) {
						String[] splitItem = item.split("=", 2);
						temps.put(splitItem[0], splitItem.length > 1 ? splitItem[1] : "");
					}
					ShareModel shareModel = new ShareModel();
					shareModel.setCategoryType(temps.get("type"));
					shareModel.setImgUrl(temps.get("imgUrl"));
					try {
						if (temps.get("item") != null) {
							// The item value is URL-decoded before being parsed as JSON; malformed
							// JSON is logged and leaves the datas unset.
							shareModel.setDatas(new JSONObject(URLDecoder.decode(temps.get("item"))));
						}
					} catch (JSONException e) {
						LogUtil.e(TAG, e.getMessage());
					}
				}
				// Every non-http(s) link is reported as handled, even one matching neither prefix,
				// so the WebView never tries to load it.
				isLoadUrl = true;
			} else {
				// http and https links go to the default handling, which lets the WebView load
				// them in place.
				isLoadUrl = super.shouldOverrideUrlLoading(view, url);
			}
			return isLoadUrl;
		}
	}
}
