/*
 * Runs the HK3700 home screen for tablets. It shows one of two extra control views depending on
 * orientation and fills the header with the stored device name. For a real device address, it
 * starts the heartbeat of the shared DeviceWifiManager, with this activity's handler as the UI
 * callback. Messages from the manager arrive in mHandler, which turns connection and heartbeat
 * failures into dialogs.
 */
package com.quavorio.hkremote.pad.device.hk3700.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700HeaderView;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700HorizontalExtraView;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700VerticalExtraView;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.ui.BottomBar;

public class HK3700HomePadActivity extends Activity {

	private DeviceWifiManager mDeviceManager;

	private HK3700VerticalExtraView vertical_extra_view;

	private HK3700HorizontalExtraView horizontal_extra_view;

	private BottomBar mBottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hk3700_home_pad_activity_port);

		vertical_extra_view = (HK3700VerticalExtraView) findViewById(R.id.vertical_extra_view);
		horizontal_extra_view = (HK3700HorizontalExtraView) findViewById(R.id.horizontal_extra_view);
		// Must come after both extra views are found, because updateUI changes their visibility.
		updateUI(getResources().getConfiguration());
		mDeviceManager = DeviceWifiManager.getInstance(this);

		initBottomBar();

		// connect runs after getInstance has filled mDeviceManager; mHandler is already set
		// because field initializers run before onCreate.
		connect();

		initDeviceName();
	}

	private void initBottomBar() {
		mBottomBar = (BottomBar) findViewById(R.id.hk37_bottom_button_bar);
		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar.setBackDisplay();
		mBottomBar.setOkBtnContent(getResources().getString(
				R.string.help_dialog_ok));

		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HK3700HomePadActivity.this.finish();
			}
		});
	}

	private HK3700HeaderView hk3700headerview;

	private void initDeviceName() {
		hk3700headerview = (HK3700HeaderView) findViewById(R.id.header_view);
		// A null or empty name leaves the header as the layout defines it.
		if (!TextUtils.isEmpty(AppConfig.hk37xxName)) {
			hk3700headerview.setName(AppConfig.hk37xxName);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateUI(newConfig);
	}

	/**
	 * Exactly one extra view is visible after each call: portrait shows the horizontal view, and
	 * every other orientation shows the vertical one.
	 */
	private void updateUI(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			vertical_extra_view.setVisibility(View.GONE);
			horizontal_extra_view.setVisibility(View.VISIBLE);
		} else {
			vertical_extra_view.setVisibility(View.VISIBLE);
			horizontal_extra_view.setVisibility(View.GONE);
		}
	}

	private void connect() {
		// With a null address or "demo" in any letter case, no handler is registered and no
		// heartbeat is started.
		if (mDeviceManager.mRemoteIp == null
				|| mDeviceManager.mRemoteIp.equalsIgnoreCase("demo")) {
			return;
		} else {
			mDeviceManager.setUIHandler(mHandler);
			mDeviceManager.keepHeartBeat();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HarmanLog.i("smile",
					"HomeActivity..........RECEIVE_COMMAND_STATUS..commandStatus=");
			switch (msg.what) {
			case 80: {
				CommandStatus response = (CommandStatus) msg.obj;
				break;
			}
			// Code 51 shows the cannot-connect dialog, and codes 52 and 53 share the
			// heartbeat-stop dialog; any other code shows nothing.
			case 51:
				ErrorUtil.showHeartStopDialog(HK3700HomePadActivity.this,
						R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(HK3700HomePadActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			}
		}
	};

}
