/*
 * Shows the power screen: the TV, power and eject buttons each send one command string through
 * DeviceWifiManager, a long press on power sends a different one, and back closes the screen.
 * While the screen is alive it takes over the manager's UI handler, so connection and heartbeat
 * messages raise dialogs here. onDestroy hands the handler back to the screen below. A tap on the
 * logo view is passed to ControlUtil with this activity.
 */
package com.quavorio.hkremote.device.control.bds3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.device.control.ControlUtil;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class PowerActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	private RelativeLayout mPowerLayout;
	private ImageButton mTVImageButton;
	private ImageButton mPowerImageButton;
	private ImageButton mEjectImageButton;
	private ImageButton mBackImageButton;
	private ImageView mHarmanImageView;
	private DeviceWifiManager mDeviceManager = null;
	/**
	 * Handler that was installed on the manager before this screen took over; onDestroy puts it
	 * back.
	 */
	private Handler mPreviousUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bds3_power);

		initView();
		initParam();
		initListen();

		// Kept in a field so that sendCommand and onDestroy both use the manager fetched here.
		mDeviceManager = DeviceWifiManager.getInstance(PowerActivity.this);
		// The old handler must be read before it is replaced, or the screen below could never get
		// its status messages back.
		mPreviousUIHandler = mDeviceManager.getUIHandler();
		mDeviceManager.setUIHandler(mHandler);
	}

	@Override
	protected void onDestroy() {
		// The screen underneath gets its status messages back.
		if (mDeviceManager != null && mDeviceManager.getUIHandler() == mHandler) {
			// The check skips the restore when another screen has installed its own handler since
			// then, so that handler is not overwritten.
			mDeviceManager.setUIHandler(mPreviousUIHandler);
		}
		// Drops dialog messages still queued on this handler, so none of them runs against the
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void sendCommand(String cmd) {
		mDeviceManager.sendCommand(cmd);
	}

	private void initView() {
		mPowerLayout = (RelativeLayout) findViewById(R.id.power_layout_power);
		mTVImageButton = (ImageButton) findViewById(R.id.power_btn_tv);
		mPowerImageButton = (ImageButton) findViewById(R.id.power_btn_power);
		mEjectImageButton = (ImageButton) findViewById(R.id.power_btn_eject);
		mBackImageButton = (ImageButton) findViewById(R.id.power_btn_back);
		mHarmanImageView = (ImageView) findViewById(R.id.bds3_hk_logo);
	}

	private void initParam() {

	}

	private void initListen() {
		mPowerImageButton.setOnClickListener(this);
		mPowerImageButton.setOnLongClickListener(this);
		mPowerLayout.setOnClickListener(this);
		mEjectImageButton.setOnClickListener(this);
		mTVImageButton.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mHarmanImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.power_btn_tv:
			tvClick();
			break;

		case R.id.power_btn_power:
			powerClick();
			break;

		case R.id.power_btn_eject:
			ejectClick();
			break;
		case R.id.power_btn_back:
			// Uses the default back handling, which finishes the activity and so reaches the
			// handler restore in onDestroy.
			super.onBackPressed();
			break;
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		}

	}

	private void ejectClick() {
		sendCommand("eject");
	}

	private void powerClick() {
		sendCommand("power_sleep");
	}

	private void tvClick() {
		sendCommand("tv");
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.power_btn_power:
			// A long press on power sends power_off, while a tap sends power_sleep through
			// powerClick.
			sendCommand("power_off");
			break;
		default:
			break;
		}

		// Consumed, so the release sends no power_sleep after power_off.
		return true;
	}

	private void openHarmanView() {
		ControlUtil.openHarmanView(PowerActivity.this);
	}

	/**
	 * Created with the field, before onCreate runs, so it already exists when onCreate installs
	 * it; the no-argument Handler binds to the looper of the thread that constructs the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// cannot connect to the device
			case 51:
				ErrorUtil.showHeartStopDialog(PowerActivity.this,
						R.string.cannot_connect_device_title,R.string.cannot_connect_device_message);
				break;
			// heartbeat lost
			case 52:
			// Codes 52 and 53 show the same dialog.
			case 53:
				ErrorUtil.showHeartStopDialog(PowerActivity.this,
						R.string.bds3_heart_stop_tip,R.string.bds3_heart_stop_tip_content);
				break;

			default:
				break;
			}
		};
	};
}
