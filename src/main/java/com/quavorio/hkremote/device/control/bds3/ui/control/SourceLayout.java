/*
 * Builds a panel of source buttons for the remote, where each of nine buttons sends one fixed
 * command string to the device through DeviceWifiManager. The constructor inflates the layout,
 * looks up the views and then registers this object as the click listener for all of them, in that
 * order, because the listeners are set on the views found in initView. onClick routes by view id
 * to one small method per action. Besides the source commands, back sends "bye_bye" and finishes
 * the activity, power opens PowerActivity, and the logo is handed to ControlUtil. The host obtains
 * the built panel from getView.
 */
package com.quavorio.hkremote.device.control.bds3.ui.control;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.control.ControlUtil;
import com.quavorio.hkremote.device.control.bds3.ui.MainActivity;
import com.quavorio.hkremote.device.control.bds3.ui.PowerActivity;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class SourceLayout implements View.OnClickListener {
	private View mSourceView;
	/**
	 * Serves as the context for inflation and for the Wi-Fi manager, and is the activity that gets
	 * finished or starts PowerActivity.
	 */
	private MainActivity mActivity;
	private Button mRemoteUsbButton, mRemoteCompButton, mRemoteBluetoothButton,
			mRemoteAuxButton, mRemoteDiscButton, mRemoteHdmi3Button,
			mRemoteHdmi2Button, mRemoteHdmi1Button, mRemoteRadioButton;
	private ImageButton mBackImageButton, mPowerImageButton;
	private ImageView mHarmanImageView;

	public SourceLayout(MainActivity activity) {
		mActivity = activity;
		// Inflated without a parent, so the root's layout_ attributes are ignored here and the
		// host supplies layout params when it adds the view.
		mSourceView = LayoutInflater.from(mActivity).inflate(
				R.layout.bds3_control_source, null);
		initView();
		initParam();
		initListen();
	}

	/**
	 * Returns the same inflated view for the life of this object; the buttons only appear once the
	 * host adds it to a visible hierarchy.
	 */
	public View getView() {
		return mSourceView;
	}
	
	/**
	 * Looks up the manager on every call, with the activity as context, rather than holding a
	 * reference to it.
	 */
	private void sendCommand(String command) {
		DeviceWifiManager.getInstance(mActivity).sendCommand(command);
	}

	private void initView() {
		mRemoteUsbButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_usb);
		mBackImageButton = (ImageButton) mSourceView
				.findViewById(R.id.control_btn_back);
		mRemoteCompButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_comp);
		mRemoteBluetoothButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_bluetooth);
		mRemoteAuxButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_aux);
		mRemoteDiscButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_disc);
		mRemoteRadioButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_radio);
		mRemoteHdmi3Button = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_hdmi3);
		mPowerImageButton = (ImageButton) mSourceView.findViewById(R.id.control_btn_power);
		mRemoteHdmi2Button = (Button) mSourceView.findViewById(R.id.source_btn_remote_hdmi2);
		mRemoteHdmi1Button = (Button) mSourceView.findViewById(R.id.source_btn_remote_hdmi1);
		mHarmanImageView = (ImageView) mSourceView.findViewById(R.id.bds3_hk_logo);
	}

	/**
	 * The nine source buttons, the back and power image buttons and the logo all share this one
	 * listener, and onClick tells them apart by id.
	 */
	private void initListen() {
		mRemoteRadioButton.setOnClickListener(this);
		mRemoteBluetoothButton.setOnClickListener(this);
		mRemoteDiscButton.setOnClickListener(this);
		mRemoteHdmi3Button.setOnClickListener(this);
		mRemoteCompButton.setOnClickListener(this);
		mRemoteHdmi2Button.setOnClickListener(this);
		mRemoteUsbButton.setOnClickListener(this);
		mRemoteAuxButton.setOnClickListener(this);
		mRemoteHdmi1Button.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mPowerImageButton.setOnClickListener(this);
		mHarmanImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each of the twelve views registered in initListen has a case here; clicks from any other
		// id are ignored.
		switch (v.getId()) {
		case R.id.source_btn_remote_radio:
			radio();
			break;
		case R.id.source_btn_remote_bluetooth:
			bluetooth();
			break;
		case R.id.source_btn_remote_disc:
			disc();
			break;
		case R.id.source_btn_remote_hdmi3:
			hdmi3();
			break;
		case R.id.source_btn_remote_comp:
			comp();
			break;
		case R.id.source_btn_remote_hdmi2:
			hdmi2();
			break;
		case R.id.source_btn_remote_usb:
			usb();
			break;
		case R.id.source_btn_remote_aux:
			aux();
			break;
		case R.id.source_btn_remote_hdmi1:
			hdmi1();
			break;
		case R.id.control_btn_back:
			backDiscovery();
			break;
		case R.id.control_btn_power:
			power();
			break;
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends "bye_bye" first and only then finishes MainActivity, which returns to the screen that
	 * started it.
	 */
	private void backDiscovery() {
		sendCommand("bye_bye");
		mActivity.finish();
	}

	/**
	 * Starts PowerActivity on top of MainActivity, which stays on the back stack underneath.
	 */
	private void power() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PowerActivity.class);
		mActivity.startActivity(intent);
	}

	private void disc() {
		sendCommand("source_disc");
	}

	private void usb() {
		sendCommand("source_usb");
	}

	private void bluetooth() {
		sendCommand("source_bluetooth");
	}

	@SuppressWarnings("unused")
	private void youtube() {
		sendCommand("source_youtube");
	}

	@SuppressWarnings("unused")
	private void picasa() {
		sendCommand("source_picasa");
	}

	private void comp() {
		sendCommand("source_component");
	}

	private void aux() {
		sendCommand("source_aux");
	}

	private void radio() {
		sendCommand("dource_radio");
	}

	private void hdmi3() {
		sendCommand("source_hdim3");
	}

	private void hdmi2() {
		sendCommand("source_hdmi2");
	}

	private void hdmi1() {
		sendCommand("source_hdmi1");
	}
	
	private void openHarmanView() {
		ControlUtil.openHarmanView(mActivity);
	}

	private void initParam() {
	}
}
