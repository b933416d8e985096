/*
 * A process-wide image helper. getInstance creates the single instance on its first call,
 * preparing an image cache directory, and rebuilds the static FinalBitmap on every call. The get
 * overloads hand the view and URL to FinalBitmap.display. put stores bitmaps in an in-memory map
 * that recycle trims. LoadHpptBitmapTask downloads and decodes a bitmap, saves it under an
 * MD5-based file name, caches it in memory and sets it on its view. delBitampFormSDCard deletes
 * cached files modified more than 30 days ago.
 */
package com.renrelin.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.image.utils.FinalBitmap;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class BitmapManage {
	private final String TAG = BitmapManage.class.getSimpleName();
	private HashMap<String, Bitmap> bitmapMap = null;
	/**
	 * Created with the context passed to the first getInstance call. Later calls keep this
	 * instance and its context.
	 */
	public static BitmapManage bitmapManage = null;
	private Context context = null;
	private static String imageCachePath = null;
	private static FinalBitmap finalBitmap = null;

	public static final int MAX_CACHE = 100;
	public static final int REMOVE_CACHE = 10;

	private BitmapManage() {
		this.bitmapMap = null;
	}

	private BitmapManage(Context context) {

		this.bitmapMap = new HashMap<String, Bitmap>();
		FileUtils.createAppImageFile(context);
		BitmapManage.imageCachePath = FileUtils.getAppImageFilePath(context);
		this.context = context;
	}

	public static BitmapManage getInstance(Context context) {

		if (BitmapManage.bitmapManage == null) {
			BitmapManage.bitmapManage = new BitmapManage(context);
		}
		// Rebuilt on every getInstance call, so the get methods use the FinalBitmap made with the
		// latest context.
		finalBitmap = FinalBitmap.create(context);
		return BitmapManage.bitmapManage;
	}

	public void get(String urlStr, View view) {
		finalBitmap.display(view, urlStr);
	}

	public void get(String urlStr, View view, int w, int h) {
		finalBitmap.display(view, urlStr, w, h);
	}

	public void put(String url, Bitmap bitmap) {
		BitmapManage.this.recycle();
		BitmapManage.this.bitmapMap.put(url, bitmap);
	}

	public int getCount() {
		return this.bitmapMap.size();
	}

	private void recycle() {
		// put calls this before each insert, so the map fills to 100 and the next put first
		// removes 10 entries, for example 100 to 90, then 91 after the insert.
		if (BitmapManage.this.bitmapMap.size() == MAX_CACHE) {

			int removeCount = 0;
			// HashMap key order is unspecified, so the 10 removed entries are arbitrary, not the
			// oldest.
			Iterator<String> it = BitmapManage.this.bitmapMap.keySet()
					.iterator();
			while (it.hasNext()) {
				String keyBp = it.next();
				// Removing through the iterator keeps the keySet iteration valid. The bitmap is
				// not recycled: a view may still show it, and the collector frees it once none does.
				it.remove();
				LogUtil.i(TAG, "释放图片:" + keyBp);

				removeCount++;
				if (removeCount == REMOVE_CACHE) {
					break;
				}
			}
			System.gc();
		}
	}

	class LoadHpptBitmapTask extends AsyncTask<String, Void, Bitmap> {

		private String url = null;
		private ImageView imageView = null;

		public LoadHpptBitmapTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			byte[] data = HttpManage.doHttpData(context, url);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				// The last four characters of the URL serve as the file extension, for example
				// ".jpg".
				String sub = this.url.substring(this.url.length() - 4,
						this.url.length());
				String picFileName = StringUtil.getMD5(this.url) + "" + sub;
				BitmapUtil.saveBitmapToSDCard(result,
						BitmapManage.this.imageCachePath, picFileName);
				// The in-memory key is the MD5 of the URL alone, without the extension the saved
				// file name carries.
				BitmapManage.this.put(StringUtil.getMD5(this.url), result);
				this.imageView.setImageBitmap(result);
			}
		}
	}

	// 清空SDCard下指定的目录
	public static void delBitampFormSDCard() {

		// imageCachePath is set only by the constructor, so getInstance must have run before this
		// method.
		File dataFile = new File(imageCachePath);
		File[] datafiles = FileUtils.getDirChildFile(dataFile);
		if (datafiles != null) {
			long cutTime = new Date().getTime();
			for (File f : datafiles) {
				long timeRang = cutTime - f.lastModified();
				// 如果文件修改时间距今超过30天(毫秒)，则删除文件
				long timeStart = 2592000L * 1000;
				if (timeRang > timeStart) {
					f.delete();
				}
			}
		}
	}
}
