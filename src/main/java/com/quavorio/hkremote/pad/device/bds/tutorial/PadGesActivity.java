/*
 * Shows the gesture tutorial layout. Tapping its image calls TutorialUtil's updateGestureTutorial,
 * then opens PadGesturesActivity and closes this screen.
 */
package com.quavorio.hkremote.pad.device.bds.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.TutorialUtil;
import com.quavorio.hkremote.pad.device.bds.ui.PadGesturesActivity;

public class PadGesActivity extends Activity {
	private ImageView mBreakImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gesture_tutorial_activity);

		mBreakImageView = (ImageView) findViewById(R.id.iv_gesture_tutroial_break_35);
		mBreakImageView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TutorialUtil.getInstance(PadGesActivity.this).updateGestureTutorial();
				 startActivity(new Intent(PadGesActivity.this,PadGesturesActivity.class));
				// Finishing drops the tutorial from the back stack, so pressing back in the
				// gesture screen does not come back here.
				finish();
			}
		});
	}
}
