/*
 * Names font files in the assets folder and loads one of them as a Typeface.
 */
package com.quavorio.hkremote.config;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtil {
	
	public static final String FONT_ROBOTO_REGULAR = "Roboto-Regular.ttf";
	public static final String FONT_ROBOTO_BOLD = "Roboto-Bold.ttf";
	/**
	 * Several constants share the same file name, so LIGHT, ROBOTO_LT and FONT_AVR all load the
	 * regular face.
	 */
	public static final String FONT_ROBOTO_LIGHT = "Roboto-Regular.ttf";
	public static final String FONT_ROBOTO_SEMIBOLD = "Roboto-Semibold.ttf";

	public static final String ROBOTO_LT = "Roboto-Regular.ttf";
	public static final String ROBOTO_BD = "Roboto-Bold.ttf";

	public static final String FONT_AVR = "Roboto-Regular.ttf";
	
	public static Typeface getTypeface(Context context, String fontName) {
		// A new Typeface is created on every call with no caching, and createFromAsset throws if
		// the asset is missing.
		return Typeface.createFromAsset(context.getAssets(), fontName);
	}
}
