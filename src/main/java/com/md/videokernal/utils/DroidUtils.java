/*
 * Android helpers: checking connectivity, checking that a task's video file exists, reading screen
 * size, opening a URL, launching the APK installer, and reading an APK's label, package and
 * version.
 */
package com.md.videokernal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.md.videokernal.model.TaskItemModel;

import java.io.File;
import java.util.HashMap;

public class DroidUtils {

	/** 是否有网络连接 **/
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active.
		return info != null && info.isConnected();
	}

	/** 任务的视频是否已下载到设备上 **/
	public static boolean isVideoExist(TaskItemModel task) {
		// Checks the empty path first, so an unrecorded task never builds a File from null.
		return !TextUtils.isEmpty(task.getVideo_download_path()) && new File(task.getVideo_download_path()).exists();
	}

	/** 屏幕宽高（像素），键为 "width" 和 "height" **/
	public static HashMap<String, Integer> getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		HashMap<String, Integer> screenSize = new HashMap<String, Integer>();
		// Both values are in pixels for the current orientation.
		screenSize.put("width", metrics.widthPixels);
		screenSize.put("height", metrics.heightPixels);
		return screenSize;
	}

	/** 用浏览器打开网址 **/
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the call start an activity from a non-activity context such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 安装 APK 文件 **/
	public static void installAPk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type hands the file to the system installer.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Whether PackageManager accepts the file as an APK; if so info gets its label, package name
	 * and version name.
	 */
	public static boolean apkInfo(String path, Context context, String[] info) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
		if (packageInfo == null) {
			return false;
		}
		// Pointing both source paths at the archive lets loadLabel read the label from the file
		// that is not installed.
		packageInfo.applicationInfo.sourceDir = path;
		packageInfo.applicationInfo.publicSourceDir = path;
		// info must hold at least three elements: label, package name, version name.
		info[0] = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
		info[1] = packageInfo.packageName;
		info[2] = packageInfo.versionName;
		return true;
	}
}
