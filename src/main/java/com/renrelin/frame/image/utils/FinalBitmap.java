/*
 * Loads network images into views through one shared instance. doDisplay builds a cache key from
 * the address and target size and shows a cached bitmap at once. Otherwise it queues a task on a
 * three-thread pool that downloads through HttpDownloader, decodes with optional downsampling and
 * caches the result. The task posts back to the main thread, where mViewKeys decides whether the
 * view still wants this key. This keeps reused list rows from showing an older image.
 * ViewDisplayer puts the bitmap on the view, and failures show the configured fail bitmap.
 */
package com.renrelin.frame.image.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.renrelin.frame.R;
import com.renrelin.frame.image.bitmap.core.BitmapDisplayConfig;
import com.renrelin.frame.image.bitmap.core.IMemoryCache;
import com.renrelin.frame.image.bitmap.display.Displayer;
import com.renrelin.frame.image.bitmap.download.Downloader;
import com.renrelin.frame.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：在后台线程下载并解码，放入内存缓存，再在主线程显示到 View 上
 * （ImageView 设为图片，其他 View 设为背景）。加载失败时显示失败图片。
 * 同一个 View 先后请求多张图片时，只显示最后一次请求的那张。
 */
public class FinalBitmap {

	private static final String TAG = "FinalBitmap";
	private static final int CONNECT_TIME_OUT = 10 * 1000;

	private static FinalBitmap mFinalBitmap = null;

	private final IMemoryCache mMemoryCache;
	private final Downloader mDownloader;
	private final Displayer mDisplayer;
	private final BitmapDisplayConfig mDefaultConfig;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Results are posted to the main thread because views may only be changed there.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个 View 最后一次请求的图片 key */
	private final Map<View, String> mViewKeys = Collections.synchronizedMap(new WeakHashMap<View, String>());

	private FinalBitmap(Context context) {
		// 内存缓存用最大内存的 1/8
		mMemoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
		mDownloader = new HttpDownloader();
		mDisplayer = new ViewDisplayer();
		mDefaultConfig = new BitmapDisplayConfig();
		// Decoded once here; the configs built for a target size share this same bitmap.
		mDefaultConfig.setLoadFailBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.house_photoview_pic_fail));
	}

	/**
	 * 单例，第一次调用时创建
	 */
	public static synchronized FinalBitmap create(Context context) {
		if (mFinalBitmap == null) {
			mFinalBitmap = new FinalBitmap(context);
		}
		return mFinalBitmap;
	}

	/**
	 * 按原图大小显示
	 */
	public void display(View view, String uri) {
		doDisplay(view, uri, mDefaultConfig);
	}

	/**
	 * 按 width x height 缩小解码后显示（按 2 的倍数缩小，不小于目标尺寸）
	 */
	public void display(View view, String uri, int width, int height) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapWidth(width);
		config.setBitmapHeight(height);
		config.setLoadFailBitmap(mDefaultConfig.getLoadFailBitmap());
		doDisplay(view, uri, config);
	}

	private void doDisplay(final View view, final String uri, final BitmapDisplayConfig config) {
		if (view == null)
			return;
		// An empty address shows the fail bitmap directly. It also clears the view's pending key,
		// so a load still running for the view will not overwrite it.
		if (TextUtils.isEmpty(uri)) {
			mViewKeys.remove(view);
			mDisplayer.loadFailDisplay(view, config.getLoadFailBitmap());
			return;
		}

		// Example: display(view, uri, 200, 100) gives the key uri_200x100 and display(view, uri)
		// gives uri_0x0, so each size is cached separately.
		final String key = uri + "_" + config.getBitmapWidth() + "x" + config.getBitmapHeight();
		// Recorded before the cache check, so any earlier task for this view finds a different key
		// and gives up.
		mViewKeys.put(view, key);
		Bitmap bitmap = mMemoryCache.get(key);
		// A recycled bitmap still in the cache is treated as a miss and loaded again.
		if (bitmap != null && !bitmap.isRecycled()) {
			mViewKeys.remove(view);
			mDisplayer.loadCompletedisplay(view, bitmap, config);
			return;
		}

		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = loadBitmap(uri, config);
				// Failures are not cached, so the next request for the same key downloads again.
				if (result != null)
					mMemoryCache.put(key, result);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// View 已改为显示别的图片
						if (!key.equals(mViewKeys.get(view)))
							return;
						mViewKeys.remove(view);
						if (result != null)
							mDisplayer.loadCompletedisplay(view, result, config);
						else
							mDisplayer.loadFailDisplay(view, config.getLoadFailBitmap());
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String uri, BitmapDisplayConfig config) {
		byte[] data = mDownloader.download(uri);
		// An empty body counts as a failure, as do bytes that BitmapFactory cannot decode, which
		// give a null result below.
		if (data == null || data.length == 0)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		int reqWidth = config.getBitmapWidth();
		int reqHeight = config.getBitmapHeight();
		// Both sizes must be positive; otherwise the full image is decoded with default options.
		if (reqWidth > 0 && reqHeight > 0) {
			options.inJustDecodeBounds = true;
			// This bounds-only pass fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			// Doubles while halving once more still meets both targets. Example: a 1000x800 image
			// with target 200x200 goes to 2 (500x400), then 4 (250x200), and stops before 8
			// because 125 < 200, so it decodes at 250x200.
			while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 内存缓存，按图片字节数计算大小
	 */
	private static class LruMemoryCache implements IMemoryCache {
		private final LruCache<String, Bitmap> cache;

		LruMemoryCache(int maxSize) {
			cache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Each entry is charged its pixel memory in bytes, matching the byte-based
					// maxSize.
					return value.getByteCount();
				}
			};
		}

		@Override
		public void put(String key, Bitmap value) {
			cache.put(key, value);
		}

		@Override
		public Bitmap get(String key) {
			return cache.get(key);
		}

		@Override
		public void remove(String key) {
			cache.remove(key);
		}

		@Override
		public void evictAll() {
			cache.evictAll();
		}
	}

	/**
	 * http(s) 下载，返回 200 时的全部内容
	 */
	private static class HttpDownloader implements Downloader {
		@Override
		public byte[] download(String uri) {
			HttpURLConnection conn = null;
			InputStream in = null;
			try {
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(CONNECT_TIME_OUT);
				conn.setReadTimeout(CONNECT_TIME_OUT);
				// HttpURLConnection follows redirects only within the same protocol, so an http to
				// https redirect ends in a non-200 code.
				conn.setInstanceFollowRedirects(true);
				// Any status other than 200 gives null, including other 2xx codes.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					LogUtil.w(TAG, "下载图片失败:" + uri + ",stateCode:" + conn.getResponseCode());
					return null;
				}
				in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			} catch (Exception e) {
				LogUtil.w(TAG, "下载图片失败:" + uri, e);
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogUtil.w(TAG, e);
					}
				}
				if (conn != null)
					conn.disconnect();
			}
		}
	}

	/**
	 * ImageView 设为图片，其他 View 设为背景
	 */
	private static class ViewDisplayer implements Displayer {
		@Override
		public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
			show(imageView, bitmap);
		}

		@Override
		public void loadFailDisplay(View imageView, Bitmap bitmap) {
			// A null fail bitmap leaves whatever the view showed before.
			if (bitmap != null)
				show(imageView, bitmap);
		}

		private void show(View view, Bitmap bitmap) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				// setBackground requires API 16 or later.
				view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
			}
		}
	}
}
