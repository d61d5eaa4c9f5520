package com.quavorio.hkremote.pad.device.bds.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Reads the size of the screen in pixels, as the gesture screens use it for their swipe
 * thresholds.
 */
public class ScreenUtil {

	/**
	 * Width and height of the screen in pixels.
	 */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	public static Screen getScreenPix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = dm.widthPixels;
		screen.heightPixels = dm.heightPixels;
		return screen;
	}
}
