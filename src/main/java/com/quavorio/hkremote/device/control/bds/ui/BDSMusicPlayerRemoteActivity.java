/*
 * Remote-control screen for the BDS music player: the base class's button callbacks each send a
 * fixed command string through DeviceWifiManager, and the layout reuses the shared remote page
 * with the home bar hidden. Play and pause share one button whose state is tracked locally in
 * isPlay rather than read from the device.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.os.Bundle;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.hkremote.device.control.bds.view.RemoteControlItenView;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class BDSMusicPlayerRemoteActivity extends BDSControlBaseActivity {

	private DeviceWifiManager mDeviceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void init() {
		// The handler comes from the base class; registering it routes device replies to this
		// screen.
		mDeviceManager = DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);
	}

	@Override
	protected void initParam() {
		RemoteControlItenView mRemoteControlItenView = new RemoteControlItenView(
				this);
		mPageContentViews.add(mRemoteControlItenView.getView());

		isPageShowLayoutVisible(false);
		mPageShowLayout.setVisibility(View.GONE);
		isControlLayoutVisible(1);

		if (mPageContentViews.size() <= 1) {
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		} else {
			mPageOneImageView.setVisibility(View.VISIBLE);
		}

		mBottomLayoutBar.setBackgroundColor(0);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS Music");
		mSourceBottomBar.setBackDisplay();
		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));

		// Hides the home bar and its divider, so the home and update controls are not shown on
		// this screen.
		findViewById(R.id.bds_home_bar).setVisibility(View.GONE);
		findViewById(R.id.line1).setVisibility(View.GONE);
	}

	private void sendCommand(String cmd) {
		mDeviceManager.sendCommand(cmd);
	}

	@Override
	protected void sendCommandRepeat() {
		sendCommand("repeat");

	}

	@Override
	protected void sendCommandForward() {
		sendCommand("forword");
	}

	@Override
	protected void sendCommandPrevious() {
		sendCommand("previous");
	}

	@Override
	protected void sendCommandPlay() {
		// Toggles by the local flag only: the first press after isPlay is false sends "play", the
		// next sends "pause"; updatePlayStatus then refreshes the button to match.
		if (isPlay) {
			sendCommand("pause");
			isPlay = false;
		} else {
			sendCommand("play");
			isPlay = true;
		}
		updatePlayStatus();
	}

	@Override
	protected void sendCommandNext() {
		sendCommand("next");
	}

	@Override
	protected void sendCommandBackward() {
		sendCommand("reverse");
	}

	@Override
	protected void sendCommandShuffle() {
		sendCommand("shuffle");
	}

	@Override
	protected void updateValume() {
	}

	@Override
	protected void updateMetaData(MusicData metaData) {
	}

	@Override
	protected void sendCommandHome() {
		sendCommand("home");
	}
}
