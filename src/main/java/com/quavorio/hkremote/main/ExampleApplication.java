/*
 * Sets up process-wide state when the application starts: it records whether the device screen is
 * large or extra large in two static flags and installs an uncaught exception handler.
 */
package com.quavorio.hkremote.main;

import android.app.Application;
import android.content.res.Configuration;

import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.util.MyUncaughtExceptionHandler;

public class ExampleApplication extends Application {
	private static final String TAG = "ExampleApplication";

	@Override
	public void onCreate() {
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "ExampleApplication_onCreate()");
		}
		int screenLayout = getResources().getConfiguration().screenLayout;
		// The mask keeps only the screen size bits, dropping the other bits packed into
		// screenLayout.
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		// Only the large and xlarge sizes count, so normal and small screens leave both flags
		// false.
		WelcomeActivity.sIsScreenLarge = screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		AppConfig.IS_PAD = WelcomeActivity.sIsScreenLarge;
		
        // Installed before super.onCreate, so the handler is in place before the base Application
        // setup runs.
        MyUncaughtExceptionHandler.SetOnUncaughtExceptionHandler();
		super.onCreate();
	}
}
