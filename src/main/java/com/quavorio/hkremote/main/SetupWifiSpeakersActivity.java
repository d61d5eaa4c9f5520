/*
 * Shows the add-speaker screen without a title bar; the bottom bar shows a back button and a
 * localized title, and tapping back just finishes the activity.
 */
package com.quavorio.hkremote.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.main.ui.BottomBar;

/**
 * 设置WiFi
 */
public class SetupWifiSpeakersActivity extends Activity{
	
	private BottomBar mBottomBar;//界面底部的按钮栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds_setup_wifi_speaker);
		
		// The lookup has to follow setContentView, otherwise the bar is not yet in the view tree.
		mBottomBar = (BottomBar) findViewById(R.id.bds_setup_wifi_bottom_bar);
		setBottomBar();
	}
	
	/**
	 * 设置底部按钮
	 */
	private void setBottomBar() {
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.add_speaker);
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
