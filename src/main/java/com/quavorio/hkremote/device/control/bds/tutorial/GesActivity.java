/*
 * Shows the gesture tutorial, using the pad or phone layout depending on screen size. It reads the
 * TAG_ACT extra and hands a handler to the shared DeviceWifiManager so that status codes 51 to 53
 * open error dialogs. The back key and the break button both mark the tutorial as seen and then
 * finish. When the tag is Gesture-35, they first open the pad or phone gestures screen.
 */
package com.quavorio.hkremote.device.control.bds.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.TutorialUtil;
import com.quavorio.hkremote.device.control.bds.ui.GesturesActivity_35;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.pad.device.bds.ui.PadGesturesActivity_35;

public class GesActivity extends Activity{
	private View tutroial_break_35;
	private DeviceWifiManager mDeviceManager;
	/**
	 * Empty until onCreate, then null if the intent has no TAG_ACT extra, which is why each later
	 * use checks for null.
	 */
	String GetTag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_gesture_tutorial_activity);
		} else {
			setContentView(R.layout.gesture_tutorial_activity);
		}
		GetTag=getIntent().getStringExtra("TAG_ACT");
		Log.i("gxm","GetTag------>"+GetTag);
		MyListener listener = new MyListener();
		tutroial_break_35 = findViewById(R.id.iv_gesture_tutroial_break_35);
		tutroial_break_35.setOnClickListener(listener);
		// bdsName must not be null; any name containing 35 swaps in the speaker divider image.
		if (AppConfig.bdsName.contains("35")) {
			((ImageView)findViewById(R.id.iv_gesture_tutroial_divider)).setImageResource(R.drawable.speaker_divider);
		}
		mDeviceManager = DeviceWifiManager.getInstance(this);
		// handleMessage below reacts to codes 51, 52 and 53 on this handler.
		mDeviceManager.setUIHandler(mHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			TutorialUtil.getInstance(this).updateGestureTutorial();
			// Only an exact, case-sensitive Gesture-35 tag opens the gestures screen; any other
			// tag, or none, just finishes.
			if (GetTag!=null && !GetTag.equals("") && GetTag.equals("Gesture-35")) {
				if (WelcomeActivity.sIsScreenLarge) {
					GesActivity.this.startActivity(new Intent(
							GesActivity.this, PadGesturesActivity_35.class));
				} else {
					GesActivity.this.startActivity(new Intent(
							GesActivity.this, GesturesActivity_35.class));
				}
			} 
			finish();
		}
		// Returns false for every key and never calls super.onKeyDown, so back is handled only by
		// the finish() above.
		return false;
	}
	
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Runs for every click, before the view id is checked, so the tutorial counts as seen
			// even for other views.
			TutorialUtil.getInstance(GesActivity.this).updateGestureTutorial();
			
			int resId = v.getId();
			if (resId == R.id.iv_gesture_tutroial_break_35) {
				if (GetTag!=null && !GetTag.equals("") && GetTag.equals("Gesture-35")) {
					if (WelcomeActivity.sIsScreenLarge) {
						GesActivity.this.startActivity(new Intent(
								GesActivity.this, PadGesturesActivity_35.class));
					} else {
						GesActivity.this.startActivity(new Intent(
								GesActivity.this, GesturesActivity_35.class));
					}
				}
				GesActivity.this.finish();
			}
		
		}
		
	}
	/**
	 * Created as a field during construction, so it binds to the looper of the thread that builds
	 * the activity. Codes other than 51, 52 and 53 are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
				ErrorUtil.showHeartStopDialog(GesActivity.this,
						R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			// 52 has no break, so it falls through to 53 and both show the same dialog.
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(GesActivity.this,
						R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;

			default:
				break;
			}
		}
	};

}
