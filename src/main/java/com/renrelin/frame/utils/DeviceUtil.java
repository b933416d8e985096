/*
 * Static helpers that read the screen size, convert dp to pixels, check connectivity, and read
 * this app's version from PackageManager.
 */
package com.renrelin.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备信息：屏幕、网络、应用版本
 */
public class DeviceUtil {

	/**
	 * @return 当前窗口的屏幕尺寸（widthPixels、heightPixels 为像素）
	 */
	public static DisplayMetrics getScreenPixels(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Reports the display size available to the app, which can leave out system bars, so
		// heightPixels may be smaller than the physical screen.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * dp 转像素，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * @return 有已连接的网络时返回 true
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Requires a network that is connected, not merely connecting; with no active network the
		// result is false.
		return info != null && info.isConnected();
	}

	/**
	 * @return 本应用的版本名（versionName）
	 */
	public static String getAppVesionName(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).versionName;
	}

	/**
	 * @return 本应用的版本号（versionCode）
	 */
	public static long getAppVesionCode(Context context) throws PackageManager.NameNotFoundException {
		PackageInfo info = getPackageInfo(context);
		// From API 28 the long code also carries versionCodeMajor in its upper 32 bits. Older
		// systems only have the int versionCode.
		if (Build.VERSION.SDK_INT >= 28)
			return info.getLongVersionCode();
		return info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		// Flags of 0 request only the basic package info. NameNotFoundException is passed on to
		// the caller.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}
}
