/*
 * Builds one each of the horizontal extra, keyboard, radio and control views and discards them,
 * then shows the HK3700 home layout. The views are never attached, so only their construction
 * runs, which includes layout inflation and listener wiring.
 */
package com.quavorio.hkremote.device.control.hk3700.ui;

import android.app.Activity;
import android.os.Bundle;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700HorizontalExtraView;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700KeyboardView;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700RadioView;
import com.quavorio.hkremote.device.control.hk3700.view.HKControlView;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new HK3700HorizontalExtraView(this);
		new HK3700KeyboardView(this);
		new HK3700RadioView(this);
		new HKControlView(this);
		setContentView(R.layout.hk3700_home_activity);
	}
}
