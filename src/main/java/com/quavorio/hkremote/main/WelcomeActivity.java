/*
 * Entry screen that classifies the device and then routes away. It reads the screen-size class and
 * pixel size and stores the results in static flags that other classes read
 * (DashboardDevice.getIcon and DashboardDeviceControl.clearAll read sIsScreenLarge). It then
 * starts either the tutorial or the main activity, in its phone or tablet form, and finishes
 * itself.
 */
package com.quavorio.hkremote.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TutorialUtil;
import com.quavorio.hkremote.main.tutorial.TutorialActivity;
import com.quavorio.hkremote.pad.main.MainPadActivity;
import com.quavorio.hkremote.pad.main.TutorialPadActivity;

public class WelcomeActivity extends Activity {
	/**
	 * Written only in onCreate, so readers see false until this activity has run.
	 */
	public static boolean sIsScreenLarge;//平板界面布局
	public static boolean sIsNexusPad;
	
	private final String TAG = "WelcomeActivity";
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(Constant.DEBUG){
			HarmanLog.d(TAG, "onCreate()");
		}
		
		
		// Large and xlarge screen classes count as tablets; AppConfig.IS_PAD mirrors the same
		// value.
		int layout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isScreenLarge = layout == Configuration.SCREENLAYOUT_SIZE_LARGE || layout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		sIsScreenLarge = isScreenLarge;
		AppConfig.IS_PAD = isScreenLarge;
		String model = Build.MODEL;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int widthPixels = wm.getDefaultDisplay().getWidth();
		int heightPixels = wm.getDefaultDisplay().getHeight();
		
		// Matches exact pixel sizes of 1280x736 or 800x1025, or any model string containing "Nexus
		// 7".
		if ((widthPixels == 1280 &&  heightPixels == 736) 
				||(widthPixels == 800 &&  heightPixels == 1025) 
				|| model.contains("Nexus 7")) {
			sIsNexusPad = true;
		} else {
			sIsNexusPad = false;
		}
		Intent intent = null;
		// When loadMainTutorial returns true, the tutorial is shown, and screen size picks its
		// variant.
		if (TutorialUtil.getInstance(this).loadMainTutorial()) {
			// First run: the tutorial's start button records it and opens this screen again.
			intent = new Intent(WelcomeActivity.this, isScreenLarge ? TutorialPadActivity.class : TutorialActivity.class);
		} else if (isScreenLarge) {
			intent = new Intent(WelcomeActivity.this, MainPadActivity.class);
		} else {
			intent = new Intent(WelcomeActivity.this, MainActivity.class);
		}
		startActivity(intent);
		// Finishing removes this screen from the back stack, so back from the next screen does not
		// return here.
		finish();
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		if(Constant.DEBUG){
			HarmanLog.d(TAG, "onDestroy()");
		}
	}
	
}
