package com.quavorio.hkremote.common.music.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Sort keys for titles and names. Style 3 (the full-name style the library lists ask for) spells
 * Chinese characters in Latin letters, so "音乐" sorts under Y; other text is its own key.
 */
public class LocaleUtils {

	public static final int FULL_NAME_STYLE = 3;

	private static LocaleUtils sInstance;

	private Transliterator mToLatin;

	public static synchronized LocaleUtils getIntance() {
		if (sInstance == null) {
			sInstance = new LocaleUtils();
		}
		return sInstance;
	}

	private LocaleUtils() {
		if (Build.VERSION.SDK_INT >= 29) {
			try {
				mToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (Throwable e) {
				mToLatin = null;
			}
		}
	}

	/**
	 * A null name gives "". Names without Chinese characters, and every name on systems without
	 * the transliterator, are returned unchanged.
	 */
	public String getSortKey(String name, int style) {
		if (name == null) {
			return "";
		}
		if (style != FULL_NAME_STYLE || mToLatin == null || !hasHan(name)) {
			return name;
		}
		synchronized (this) {
			return mToLatin.transliterate(name);
		}
	}

	private static boolean hasHan(String name) {
		for (int i = 0; i < name.length(); i++) {
			if (Character.UnicodeBlock.of(name.charAt(i)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
				return true;
			}
		}
		return false;
	}
}
