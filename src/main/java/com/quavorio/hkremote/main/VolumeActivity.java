/*
 * Shows the phone-volume screen, whose bottom bar carries a back button, a title and a help slot;
 * the help slot is given the EQ button background and, like back, closes the screen.
 */
package com.quavorio.hkremote.main;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.main.ui.BottomBar;

/**
 * 手机音量界面
 */
public class VolumeActivity extends Activity {
	
	private BottomBar mBottomBar;//界面底部的按钮栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume);
		
		mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
		mBottomBar.setBackDisplay();
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBottomBar.setHelpDisplay();
		mBottomBar.setHelpOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBottomBar.setHelpBg(R.drawable.button_bar_eq_selecter);
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Phone Volume");
	}
	
}
