package com.quavorio.hkremote.common.music.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the preferences file named after the package, the file AppConfig uses too.
 */
public class SharePreferenceUtil {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * False until put has stored a value for the key.
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void put(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
