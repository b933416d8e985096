/*
 * Bitmap helpers that encode a bitmap to PNG bytes in memory or write it to a file in a directory,
 * choosing PNG or JPEG from the file name.
 */
package com.renrelin.frame.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	/**
	 * 图片转为 PNG 字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. The whole encoded image is held in
		// memory.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 把图片保存到目录 dirPath 下的 fileName（覆盖同名文件，目录不存在时先创建）。
	 * 文件名以 .png 结尾时存 PNG，否则存 JPEG。
	 *
	 * @return 保存成功时返回 true
	 */
	public static boolean saveBitmapToSDCard(Bitmap bitmap, String dirPath, String fileName) {
		if (bitmap == null || dirPath == null || fileName == null)
			return false;
		// The result is not checked. If the directory cannot be made, opening the file throws and
		// false is returned.
		FileUtils.createIfNotExist(dirPath);
		// The check ignores case: photo.PNG is stored as PNG, while photo.jpg, photo.webp or a
		// name with no extension all get JPEG bytes.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dirPath, fileName));
			// compress returns false when encoding fails; the stream is still flushed and closed
			// either way.
			boolean ok = bitmap.compress(format, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			LogUtil.w(TAG, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.w(TAG, e);
				}
			}
		}
	}
}
