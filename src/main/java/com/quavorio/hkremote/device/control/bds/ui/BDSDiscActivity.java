/*
 * Sets up the disc source screen of a BDS device as a single remote-control page with a
 * transparent bottom bar. It maps the base activity's button callbacks to text commands sent
 * through the shared DeviceWifiManager. Unlike the Bluetooth and DLNA screens, the play button
 * sends a stop command, and volume and metadata updates are not applied.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.hkremote.device.control.bds.view.RemoteControlItenView;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class BDSDiscActivity extends BDSControlBaseActivity {

	private final static String TAG = BDSDiscActivity.class.getSimpleName();
	
	private DeviceWifiManager mDeviceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init() {
		
		// Registers the inherited mHandler, since this class declares no handler of its own.
		mDeviceManager = DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);
	}

	@Override
	protected void initParam() {

		// The only page is a remote-control view, with no player view to take volume or metadata.
		RemoteControlItenView remoteControlView = new RemoteControlItenView(this);
		mPageContentViews.add(remoteControlView.getView());

		//init params
		isPageShowLayoutVisible(false);
		isControlLayoutVisible(1);
		
		//init Pages display
		if(mPageContentViews.size() <= 1){
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		}else{
			mPageOneImageView.setVisibility(View.VISIBLE);
		}
		mBottomLayoutBar.setBackgroundColor(Color.TRANSPARENT);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS Disc");
		mSourceBottomBar.setBackDisplay();

		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
		findViewById(R.id.bds_home_bar).setVisibility(View.GONE);
		findViewById(R.id.line1).setVisibility(View.GONE);
	}

	private void sendCommand(String cmd) {
		mDeviceManager.sendCommand(cmd);
	}

	@Override
	protected void sendCommandRepeat() {
		sendCommand("repeat");
		HarmanLog.e(TAG, "不确定的命令sendCommandRepeat");
	}

	@Override
	protected void sendCommandForward() {
		sendCommand("forword");
		HarmanLog.e(TAG, "不确定的命令sendCommandForward");
	}

	@Override
	protected void sendCommandPrevious() {
		sendCommand("previous");
	}

	@Override
	protected void sendCommandPlay() {
		// Sends "stop" on every press, whatever isPlay holds, so this button never toggles.
		sendCommand("stop");
	}

	@Override
	protected void sendCommandNext() {
		sendCommand("next");
	}

	@Override
	protected void sendCommandBackward() {
		sendCommand("reverse");
		HarmanLog.e(TAG, "不确定的命令sendCommandBackward");
	}
	@Override
	protected void sendCommandShuffle() {
		HarmanLog.e(TAG, "无命令sendCommandShuffle");
		sendCommand("shuffle");
	}
	
	@Override
	protected void updateValume() {
	}

	@Override
	protected void updateMetaData(MusicData musicData) {
		HarmanLog.e("smile", "无命令updateMetaData");
	}
	
	@Override
	protected void sendCommandHome() {
		sendCommand("home");
	}
}
