/*
 * Shows a web page in a scrolling WebView, with a bottom bar for favoriting and sharing an article
 * when a school article is passed in. initIntentData reads the link and article data from the
 * Intent, and initViews builds the views and WebView from those fields, so it must run after it.
 * Favorite and save-count requests go through NykController, which posts its results to mHandler;
 * mHandler updates the icon and count. WebView callbacks keep a list of visited URLs, the page
 * title, the progress bar, full-screen video and the bar's visibility on scroll. On destroy, a
 * favorite change is broadcast over EventBus.
 */
package com.brivazo.web;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.activitys.MySwipeBackActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.ShareView;
import com.brivazo.components.eventbushelp.EventBusFav;
import com.brivazo.controller.NykController;
import com.brivazo.entity.SchoolSaveCountEnt;
import com.brivazo.models.ShareObject;
import com.brivazo.myview.ScrollWebView;
import com.brivazo.myview.TitleView;
import com.brivazo.utils.NoLoginHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import nyk.gf.com.nyklib.bean.ResultInfo;

public class WebViewActivity extends MySwipeBackActivity {

	/** 定义页面显示的基本数据类型 **/
	protected ScrollWebView webView; // WebView

	private LinearLayout mLlActivitySchool;

	private TitleView tv_title;

	protected String url = "https://ai.m.taobao.com/search.html?q=新款女包&pid=YOUR_TAOBAO_PID";

	private String key;
	private String title = "";

	/** 当前页面是否是通过点击回退按钮回退的页面 */
	private boolean isOnBack = false;
	private String tab;

	private String schoolUrl;
	private String schoolTitle;
	private String mSchoolId;
	private ImageView mIvFavIcon;
	private ImageView ivShare;
	private TextView mTvSavecount;
	private boolean isColle = false;
	private boolean isClickFav = false;
	private int saveCount;
	private boolean isFavorite;
	private String whichActivity;
	private int position;
	private String jingxuan;
	private NykController nykController;

	/** 定义匿名Handler **/
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// isClickFav marks that the user changed the favorite state, so onDestroy knows to
			// broadcast it.
			if (NykController.TASK_FAVORITE == msg.what) {
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				if (resultInfo != null) {
					showToastShort(resultInfo.getMessage());
					isClickFav = true;
					// The result is read from the server's message text: the add-success text sets
					// the filled icon, the cancel-success text sets the empty one, and any other
					// text only shows the toast.
					if ("收藏文章成功".equals(resultInfo.getMessage())) {
						isColle = true;
						if (!TextUtils.isEmpty(jingxuan) && "jingxuan".equals(jingxuan)) {
							pvActivityCount("XueTangJX_Zan_All");
						}
						if (mIvFavIcon != null) {
							mIvFavIcon.setImageResource(R.drawable.school_faved);
							if (!StringUtil.isEmpty(mSchoolId + "") && nykController != null) {
								nykController.getSaveCount(mSchoolId + "");
							}
						}
					} else if ("取消收藏成功".equals(resultInfo.getMessage())) {
						isColle = false;
						if (mIvFavIcon != null) {
							mIvFavIcon.setImageResource(R.drawable.school_fav);
							if (nykController != null) {
								nykController.getSaveCount(mSchoolId + "");
							}
						}
					}
				}
			} else if (NykController.TASK_GETCOUNT == msg.what) {
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				if (resultInfo != null) {
					SchoolSaveCountEnt saveCountEnt = mGson.fromJson(resultInfo.getData(),
							SchoolSaveCountEnt.class);
					if (mIvFavIcon != null) {
						if (saveCountEnt.getData().isFavorite()) {
							mIvFavIcon.setImageResource(R.drawable.school_faved);
						} else {
							mIvFavIcon.setImageResource(R.drawable.school_fav);
						}
						// Negative counts show as zero: a count of -1 displays "0", and 5 displays
						// "5".
						mTvSavecount.setText("" + (saveCountEnt.getData().getNewSaveCount() < 0 ? 0 : saveCountEnt.getData().getNewSaveCount()));
					}
				}
			} else if (100 == msg.what) {
				showToastShort(msg.obj.toString());
			}
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && (webView.canGoBack())) {
			webView.goBack();
		} else if (inCustomView()) {
			hideCustomView();
		} else {
			// urlList and nykController are dropped before finish. Later addUrl calls check
			// urlList for null and skip adding.
			setResult(RESULT_OK);
			urlList.clear();
			urlList = null;
			nykController = null;
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_title.getShareImg()) {
			shareDetailCotent();
		}
		switch (v.getId()) {
		case R.id.iv_fav_icon:
		case R.id.tv_savecount:
			// Favoriting needs a login; otherwise the login prompt dialog is shown and no request
			// is made.
			if (NykApplication.getInstance().isNYKLogin()) {
				if (!StringUtil.isEmpty(mSchoolId)) {
					nykController.memberFavorite(mSchoolId + "", 4);
				}
			} else {
				new NoLoginHelper(this).showMydialog();
			}
			break;
		case R.id.iv_school_share:
			shareDetailCotent();
			break;
		case R.id.btnBack: {
			setResult(RESULT_OK);
			finish();
			break;
		}
		default:
			break;
		}
	}
	/** 分享 */
	private void pvShare(){	MobclickAgent.onEvent(this, "NYKZhuanFa_All"); }
	/**
	 * Builds the share content from the article fields, with a fixed fallback title when
	 * schoolTitle is empty. Sharing only goes ahead when url is non-empty; otherwise a toast is
	 * shown.
	 */
	private void shareDetailCotent() {
		pvShare();
		ShareObject shareObject = new ShareObject();
		shareObject.setTitle(TextUtils.isEmpty(schoolTitle) ? "泡妞秘籍" : schoolTitle);
		if (!StringUtil.isEmpty(url)) {
			shareObject.setImageUrl(schoolUrl);
			shareObject.setContent(schoolTitle);
			shareObject.setTargetUrl(url);
			ShareView shareView = new ShareView(this);
			shareView.show(shareObject);
		} else {
			showToastShort("亲,这个攻略暂时不可外传");
		}
	}

	@Override
	protected void initIntentData() {
		url = getIntent().getStringExtra("link");
		LogUtil.e("url-----", url);
		key = getIntent().getStringExtra("key");
		title = getIntent().getStringExtra("webTitle");
		tab = getIntent().getStringExtra("tab") == null ? "" : getIntent()
				.getStringExtra("tab");
		schoolUrl = getIntent().getStringExtra("schoolUrl");
		schoolTitle = getIntent().getStringExtra("schoolTitle");
		mSchoolId = getIntent().getStringExtra("school_id");
		saveCount = getIntent().getIntExtra("saveCount", 10);
		isFavorite = getIntent().getBooleanExtra("isFavorite", false);
		whichActivity = getIntent().getStringExtra("whichActivity");
		position = getIntent().getIntExtra("position", 0);
		jingxuan = getIntent().getStringExtra("jingxuan");

		if (TextUtils.isEmpty(key)) {
			key = "男装";
		}
		if (TextUtils.isEmpty(url)) {
			url = "https://ai.m.taobao.com/search.html?q=" + key
					+ " 男&pid=YOUR_TAOBAO_PID";
		}
		// A fresh history list is created for each launch; addUrl fills it as pages finish
		// loading.
		urlList = new ArrayList<String>();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers is global for all WebViews in the process, so it is paired with resumeTimers
		// in onResume.
		webView.pauseTimers();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_myweb_view);
		tv_title = (TitleView) findViewById(R.id.tv_title);
		mLlActivitySchool = (LinearLayout) findViewById(R.id.ll_activity_school);
		mIvFavIcon = (ImageView) findViewById(R.id.iv_fav_icon);
		ivShare = (ImageView) findViewById(R.id.iv_school_share);
		mTvSavecount = (TextView) findViewById(R.id.tv_savecount);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		rly_bg = (RelativeLayout) findViewById(R.id.rly_bg);
		rly_bg.getBackground().setAlpha(255);
		slide_top_to_bottom = AnimationUtils.loadAnimation(
				NykApplication.getInstance(), R.anim.slide_top_to_bottom);
		slide_bottom_to_top = AnimationUtils.loadAnimation(
				NykApplication.getInstance(), R.anim.slide_bottom_to_top);
		nykController = new NykController(this, mHandler);
		// The favorite bar is shown only for article pages, judged by schoolUrl. Only then is the
		// server count requested.
		if (TextUtils.isEmpty(schoolUrl)) {
			mLlActivitySchool.setVisibility(View.GONE);
		} else {
			mLlActivitySchool.setVisibility(View.VISIBLE);
			nykController.getSaveCount(mSchoolId + "");
		}
		tv_title.getBackBtn().setVisibility(View.VISIBLE);
		tv_title.getBackBtn().setOnClickListener(this);
		if (tab != null && tab.equals("school")) {
			tv_title.getShareImg().setVisibility(View.GONE);
			tv_title.getShareImg().setOnClickListener(this);
		}
		mTvSavecount.setOnClickListener(this);
		mIvFavIcon.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		pg = (ProgressBar) findViewById(R.id.pg);
		setWebViewJS();
	}

	@Override
	public void onBackPressed() {
		scrollToFinishActivity();
	}

	@SuppressLint("JavascriptInterface")
	private void setWebViewJS() {
		webView = (ScrollWebView) findViewById(R.id.webView);
		if (webView != null) {
			title = webView.getTitle();
		}

		setOnWebViewScrollListener();
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		// File access is turned off, while JavaScript and DOM storage are turned on for the loaded
		// pages.
		webSettings.setAllowFileAccess(false);
		webSettings.setDomStorageEnabled(true);

		webSettings.getUserAgentString();

		xwebchromeclient = new MyWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		processLogic();

		// Page scripts can reach this object under the name "Android".
		webView.addJavascriptInterface(new JavascriptInterface(), "Android");

		webView.loadUrl(url);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void cancleRequest() {

	}

	private ProgressBar pg = null;

	/**
	 * 返回上一次访问的页面
	 * */
	private void backToLoadUrl() {
		isOnBack = true;
		urlList.remove(urlList.size() - 1);
		String url = urlList.get(urlList.size() - 1);
		webView.loadUrl(url);
	}

	// 自定义视频
	private MyWebChromeClient xwebchromeclient;

	private View xCustomView;

	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	private FrameLayout videoview;

	private RelativeLayout rly_bg;

	private Animation slide_top_to_bottom;
	private Animation slide_bottom_to_top;

	/**
	 * 进行一些逻辑的处理
	 * */
	protected void processLogic() {
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					LogUtil.e("TAG", "===> yyy onPageFinished url:" + url
							+ ", title:" + webView.getTitle());
					// Pages reached by backToLoadUrl are not re-added. The flag is then reset so
					// the next normal load is recorded.
					if (!isOnBack) {
						addUrl(url);
					}
					isOnBack = false;

					if (TextUtils.isEmpty(webView.getTitle())) {
						tv_title.setTitle("");
					} else {
						if (tab.equals("school")) {
							tv_title.setTitle(webView.getTitle());
						} else {
							tv_title.setTitle(webView.getTitle());
						}
					}
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("http:")) {
						view.loadUrl(url);
					}
					return url.startsWith("http:") || url.startsWith("https:")
							? false : super.shouldOverrideUrlLoading(view, url);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.resumeTimers();
	}

	@Override
	protected void onDestroy() {
		if (isClickFav && !TextUtils.isEmpty(whichActivity)) {
			EventBus.getDefault().post(new EventBusFav(isColle,2,position));
		}
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		nykController = null;
		mIvFavIcon = null;
		mLlActivitySchool.clearAnimation();
		mLlActivitySchool = null;
		super.onDestroy();
	}

	/**
	 * Clears the WebView cache, including disk files, and reloads the starting url.
	 */
	public void clear(View view) {
		webView.clearCache(true);
		webView.loadUrl(url);
	}

	private ArrayList<String> urlList;

	/**
	 * Adds url to the history only if it is not already there, using a linear scan. Finishing A
	 * again with [A, B] leaves [A, B].
	 */
	private void addUrl(String url) {
		boolean isHas = false;
		if (urlList != null && urlList.size() > 0) {
			for (String str : urlList) {
				if (str.equals(url)) {
					isHas = true;
					break;
				}
			}
		}
		if (!isHas) {
			if (urlList != null)
				urlList.add(url);
		}

	}

	public boolean inCustomView() {
		// A full-screen video is showing exactly while xCustomView is set; onShowCustomView sets
		// it and onHideCustomView clears it.
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	/**
	 * Handles full-screen video by swapping the WebView for the videoview container and switching
	 * orientation, and drives the progress bar.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onHideCustomView() {
			WebViewActivity.this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			if (mLlActivitySchool.getVisibility() == View.GONE)
				mLlActivitySchool.setVisibility(View.VISIBLE);

			if (xCustomView != null) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			WebViewActivity.this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
			WebViewActivity.this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			webView.setVisibility(View.GONE);
			videoview.setVisibility(View.VISIBLE);
			com.renrelin.frame.utils.LogUtil.e("全屏", "全屏");
			if (mLlActivitySchool.getVisibility() == View.VISIBLE)
				mLlActivitySchool.setVisibility(View.GONE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Below 100 the bar shows the progress value; at 100 it is set full and hidden.
			if (newProgress < 100) {
				pg.setVisibility(View.VISIBLE);
				pg.setProgress(newProgress);
			} else {
				pg.setProgress(100);
				pg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The object exposed to page scripts as "Android"; goToActivity does nothing.
	 */
	public class JavascriptInterface {
		@SuppressLint("JavascriptInterface")
		public void goToActivity(String activityFullName, String appVersion,
				String msg) {

		}
	}

	/**
	 * 设置滚动监听事件 根据滚动方向显示或隐藏底部的文章操作栏
	 */
	private void setOnWebViewScrollListener() {
		// Every reaction below acts only on article pages, where schoolUrl is set.
		webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
			@Override
			public void onPageEnd(int l, int t, int oldl, int oldt) {
				if (!TextUtils.isEmpty(schoolUrl)) {
					if (mLlActivitySchool.getVisibility() == View.GONE) {
						mLlActivitySchool.setVisibility(View.VISIBLE);
						mLlActivitySchool.startAnimation(slide_bottom_to_top);
					}
				}
			}

			@Override
			public void onPageTop(int l, int t, int oldl, int oldt) {

			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				LogUtil.d("上下移动", "tttt" + t + "oldt" + oldt + "相减t-olt"
						+ (t - oldt));
				if (!TextUtils.isEmpty(schoolUrl)) {
					// The sign of t - oldt gives the scroll direction. For t=300 and oldt=320 the
					// difference is -20, an upward scroll, so the bar slides in. For t=320 and
					// oldt=300 it is 20 and the bar slides out. A difference of zero also hides
					// it.
					if ((t - oldt) < 0) {
						if (mLlActivitySchool.getVisibility() == View.GONE) {
							mLlActivitySchool.setVisibility(View.VISIBLE);
							mLlActivitySchool
									.startAnimation(slide_bottom_to_top);
						}
					} else {
						if (mLlActivitySchool.getVisibility() == View.VISIBLE) {
							mLlActivitySchool.setVisibility(View.GONE);
							mLlActivitySchool.startAnimation(slide_top_to_bottom);
						}

					}
				}
			}
		});
	}

}
