/*
 * Works out the app's storage directories and does simple file work. getAppFilePath picks external
 * app storage when the card is mounted and internal storage otherwise; the typed getters append a
 * subdirectory name. The getters only build paths, so callers create folders with
 * createAppImageFile, createAppDownLoadFile or createIfNotExist before writing. The remaining
 * methods report free space and delete files.
 */
package com.renrelin.frame.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 应用文件目录与文件操作。目录路径都以分隔符结尾，可直接拼接文件名。
 * <p>应用目录：SD卡可用时为 SD 卡上的应用目录（getExternalFilesDir），否则为应用内部目录；
 * 其下 images/ 存图片，download/ 存下载（只在 SD 卡上），logs/ 存日志。
 */
public class FileUtils {

	private static final String IMAGE_DIR = "images";
	private static final String DOWN_LOAD_DIR = "download";
	private static final String LOGS_DIR = "logs";
	/** 没有 context 时（如日志）在 SD 卡根目录下使用的目录名 */
	private static final String DEFAULT_DIR = "renrelin";

	/**
	 * @return SD 卡已挂载且可写时返回 true
	 */
	private static boolean isSDCardAvailable() {
		// MEDIA_MOUNTED means mounted read-write; a read-only card counts as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return 应用目录；context 为 null 时为 SD 卡根目录下的 renrelin/
	 */
	public static String getAppFilePath(Context context) {
		if (context == null)
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DEFAULT_DIR + File.separator;

		// getExternalFilesDir can still return null, for example when storage is not ready, so the
		// internal files directory is the fallback.
		File dir = isSDCardAvailable() ? context.getExternalFilesDir(null) : null;
		if (dir == null)
			dir = context.getFilesDir();
		// The trailing separator lets callers append names directly; getAppImageFilePath adds
		// images/ to it.
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * @return 图片目录
	 */
	public static String getAppImageFilePath(Context context) {
		return getAppFilePath(context) + IMAGE_DIR + File.separator;
	}

	/**
	 * @return 下载目录；SD 卡不可用时返回 null
	 */
	public static String getAppDownLoadFilePath(Context context) {
		// Downloads go only to the card, so this returns null instead of falling back to internal
		// storage. createAppDownLoadFile passes that null on and gets false.
		if (!isSDCardAvailable())
			return null;
		return getAppFilePath(context) + DOWN_LOAD_DIR + File.separator;
	}

	/**
	 * @return 日志目录
	 */
	public static String getLogsPath(Context context) {
		return getAppFilePath(context) + LOGS_DIR + File.separator;
	}

	/**
	 * 创建图片目录
	 */
	public static boolean createAppImageFile(Context context) {
		return createIfNotExist(getAppImageFilePath(context));
	}

	/**
	 * 创建下载目录（SD 卡不可用时不创建）
	 */
	public static boolean createAppDownLoadFile(Context context) {
		return createIfNotExist(getAppDownLoadFilePath(context));
	}

	/**
	 * 目录不存在时创建（含上级目录）
	 *
	 * @return 目录存在或创建成功时返回 true；path 为 null 时返回 false
	 */
	public static boolean createIfNotExist(String path) {
		if (path == null)
			return false;
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		// Checking isDirectory instead of the mkdirs result means an existing directory counts as
		// success and an existing plain file at the path counts as failure.
		return dir.isDirectory();
	}

	/**
	 * @return SD 卡剩余可用字节数；SD 卡不可用时为 0
	 */
	public static long getSDCardFree() {
		if (!isSDCardAvailable())
			return 0;
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// getAvailableBytes counts only the space apps can use and needs API 18 or later.
		return statFs.getAvailableBytes();
	}

	/**
	 * 删除一个文件
	 *
	 * @return 文件已删除时返回 true
	 */
	public static boolean delFileFormSDCard(File file) {
		if (file == null || !file.exists())
			return false;
		// A directory passed here is deleted only if it is empty.
		return file.delete();
	}

	/**
	 * 删除目录下（含子目录中）的全部文件，目录本身保留
	 */
	public static void delAllFile(File dir) {
		File[] files = getDirChildFile(dir);
		if (files == null)
			return;
		// Works depth first. Files inside subdirectories are deleted, but the subdirectories
		// themselves remain, and failed deletes are ignored.
		for (File file : files) {
			if (file.isDirectory())
				delAllFile(file);
			else
				file.delete();
		}
	}

	/**
	 * @return 目录下的文件和子目录；不是目录时返回 null
	 */
	public static File[] getDirChildFile(File dir) {
		if (dir == null || !dir.isDirectory())
			return null;
		// listFiles can still return null on an I/O error; delAllFile treats that like a
		// non-directory.
		return dir.listFiles();
	}
}
