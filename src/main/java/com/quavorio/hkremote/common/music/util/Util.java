package com.quavorio.hkremote.common.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers: file names and folders for the cover cache, the soft keyboard, and Spotify.
 */
public class Util {

	private static final String SPOTIFY_PACKAGE = "com.spotify.music";

	private static Util sInstance;

	public static Util getInstance() {
		if (sInstance == null) {
			sInstance = new Util();
		}
		return sInstance;
	}

	/**
	 * The cache file name of a track's cover: the hash of its path or URL, so tracks of the same
	 * name in different folders get different files. Empty for an empty path.
	 */
	public String getImageName2(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		return Integer.toHexString(path.hashCode()) + ".jpg";
	}

	public boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getExtPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * The app's private files folder, used when there is no external storage.
	 */
	public String getPackagePath(Activity activity) {
		return activity.getFilesDir().getPath();
	}

	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens Spotify, or its store page when it is not installed.
	 */
	public static void toSpotify(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(SPOTIFY_PACKAGE);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SPOTIFY_PACKAGE));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
