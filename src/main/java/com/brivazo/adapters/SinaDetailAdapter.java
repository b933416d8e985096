/*
 * Pages through full-screen zoomable photos, one per URL in mPhotos, with mPIds read at the same
 * index, so it must be at least as long. instantiateItem builds each page on a single shared
 * Fresco controller builder, with the decode size tied to screen width, and updates the view's
 * dimensions once the image arrives. It registers every page with viewPagerFixed, so
 * setViewPagerFixed must be called before the pager creates pages. A photo tap either opens the
 * trade SDK product page for that position's id, when the tab is "weituijian", or finishes the
 * hosting activity. The context must be a BaseActivity.
 */
package com.brivazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeResult;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeDetailPage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.jazzviewpager.OutlineContainer;
import com.brivazo.components.photoview.PhotoView;
import com.brivazo.components.photoview.ViewPagerFixed;
import com.brivazo.myview.SectorProgressView;
import com.brivazo.utils.BitmapManage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nyk.gf.com.nyklib.fresco.FConfigConstants;
import nyk.gf.com.nyklib.photodraweeview.OnPhotoTapListener;
import nyk.gf.com.nyklib.photodraweeview.PhotoDraweeView;
import com.renrelin.frame.utils.LogUtil;

/**
 * 图片详情页适配器
 * 
 */
public class SinaDetailAdapter extends PagerAdapter {
	/** 图片URL地址 */
	private List<String> mPhotos;
	/** 父上下文 */
	private Context mContext;
	/** 页签标示 */
	private String mTab;
	/** TaobaoId列表 */
	private List<String> mPIds;
	/** 基础Activity */
	private BaseActivity activity;
	private final String TAG = "PreviewPageAdapter";
	/** 展示淘宝详情页的参数 */
	private AliTradeShowParams aliTradeShowParams;
	private BitmapManage mBitmapManage;
	/**
	 * One builder is shared by all pages; each instantiateItem overwrites its request, old
	 * controller and listener before calling build().
	 */
	private PipelineDraweeControllerBuilder controller;
	private DisplayMetrics displayMetrics;
	private ImageRequest request;
	private Map<String, String> exParams;
	/**
	 * Divisor for the decode size: 1 on screens narrower than 720 px and 2 otherwise.
	 */
	private int display;
	private PhotoView photoView;

	public void setViewPagerFixed(ViewPagerFixed viewPagerFixed) {
		this.viewPagerFixed = viewPagerFixed;
	}

	/**
	 * Must be set before the first page is created, otherwise instantiateItem throws
	 * NullPointerException.
	 */
	private ViewPagerFixed viewPagerFixed;
    private final String NUM_HKM="0";
	public SinaDetailAdapter(Context context, List<String> photoViews,
			String tab, List<String> pIds) {
		this.mContext = context;
		this.mPhotos = photoViews;
		this.mTab = tab;
		this.mPIds = pIds;
		// The cast throws ClassCastException unless the context is a BaseActivity, which the
		// progress calls need.
		this.activity = (BaseActivity) context;
		display=1;
		aliTradeShowParams = new AliTradeShowParams(AliOpenType.Auto, false);
		mBitmapManage = NykApplication.getInstance().getBitmapManage();
		controller = Fresco.newDraweeControllerBuilder();
		displayMetrics = context.getResources().getDisplayMetrics();
		exParams = new HashMap<String, String>();
		exParams.put("isv_code", "appisvcode");
		// Example: a 1080 px wide screen gives display 2, so images decode at 540x540. A 480 px
		// screen keeps 1 and decodes at 480x480.
		if (displayMetrics.widthPixels >= 720) {
			display=2;
		}
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
		final PhotoDraweeView	photoDraweeView = new PhotoDraweeView(container.getContext());
			// Null or empty entries fall back to an empty URI instead of failing in trim(); other
			// URLs are trimmed of surrounding whitespace.
			String picUrl="";
			if(!TextUtils.isEmpty(mPhotos.get(position))){
				picUrl=mPhotos.get(position).trim();
			}
			request = ImageRequestBuilder.newBuilderWithSource(
					Uri.parse(picUrl))
					.setAutoRotateEnabled(true)
					.setLocalThumbnailPreviewsEnabled(true)
					.setLowestPermittedRequestLevel(
							ImageRequest.RequestLevel.FULL_FETCH)
					.setResizeOptions(new ResizeOptions((mContext
							.getResources().getDisplayMetrics().widthPixels/display),
							(mContext.getResources().getDisplayMetrics().widthPixels/display)))
					.setProgressiveRenderingEnabled(false)
					.build();
			controller.setImageRequest(request);
			// A new view has no controller yet, so this mainly matters if the view instance were
			// reused.
			controller.setOldController(photoDraweeView.getController());
			controller
					.setControllerListener(new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFinalImageSet(String id,
								ImageInfo imageInfo, Animatable animatable) {
							super.onFinalImageSet(id, imageInfo, animatable);
							// A null ImageInfo carries no size, so the view keeps its current
							// dimensions.
							if (imageInfo == null) {
								return;
							}
							if (FConfigConstants.isImageDownloaded(Uri.parse(mPhotos.get(position)),mContext)){
									
							}
							// Gives the zoomable view the decoded size so its scaling matches the
							// actual image.
							photoDraweeView.update(imageInfo.getWidth(),
									imageInfo.getHeight());
						}
					});
			draweeHierarchy = photoDraweeView.getHierarchy();
			draweeHierarchy.setProgressBarImage(new SectorProgressView(mContext));
			photoDraweeView.setController(controller.build());
			try {
				container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each page gets its own listener bound to the product id at the same position.
			photoDraweeView.setOnPhotoTapListener(new ShowProductDetailListener(
					mPIds.get(position)));
			viewPagerFixed.setObjectForPosition(photoDraweeView, position);
			return photoDraweeView;
		}

		private GenericDraweeHierarchy draweeHierarchy = null;


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// When the pager wraps pages in an OutlineContainer, the page object is the container's
		// first child instead of the container itself.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == object;
		} else {
			return view == object;
		}
	}

	/**
	 * 显示商品详情页
	 */
	private void showItemDetailPage(String taobaoId) {

		// The progress indicator is dismissed in both SDK callbacks, whether the page opens or
		// fails.
		activity.showProgress();
		IAliTradeService aliTradeService = AliTradeSDK
				.getService(IAliTradeService.class);
		activity.showProgress();
		if (aliTradeService != null) {

			AliTradeBasePage aliTradeBasePage = new AliTradeDetailPage(
					taobaoId);
			AliTradeTaokeParams aliTradeTaokeParams = new AliTradeTaokeParams(
					"YOUR_TAOKE_PID", "", "");
			
			aliTradeService.show(activity, aliTradeBasePage,
					aliTradeShowParams, aliTradeTaokeParams, exParams,
					new AliTradeProcessCallback() {

						@Override
						public void onTradeSuccess(AliTradeResult tradeResult) {
							LogUtil.e(TAG, "显示商品详情页成功");
							activity.dismissProgress();
							
						}

						@Override
						public void onFailure(int code, String msg) {
							LogUtil.e(TAG, "显示商品详情页失败");
							activity.dismissProgress();
						}
					});
		} else {
			Toast.makeText(mContext, "无法获取tradeService", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private class ShowProductDetailListener implements OnPhotoTapListener {
		private String taobaoId = null;

		public ShowProductDetailListener(String taobaoId) {
			this.taobaoId = taobaoId;
		}

		@Override
		public void onPhotoTap(View view, float x, float y) {

			// The tab decides what a tap does; a null mTab throws NullPointerException here. The
			// "weituijian" tab opens the product page and logs two Umeng events, and any other tab
			// finishes the hosting activity.
			if (mTab.equals("weituijian")) {
				// 显示商品详情页并统计点击
				showItemDetailPage(taobaoId);
				MobclickAgent.onEvent(mContext, "TiaoZ_All");
				MobclickAgent.onEvent(mContext, "NYK_All");
			}  else{
				((Activity) mContext).finish();
			}

		}

	}
}
