/*
 * Sets up the DLNA source screen of a BDS device as one DevicePlayView with fixed artwork, fixed
 * title and content text and a starting volume of 0. It maps the base activity's button callbacks
 * to single text commands sent through the shared DeviceWifiManager. init registers the inherited
 * mHandler with the manager, and volume and metadata updates are never applied to the view.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.os.Bundle;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.hkremote.device.control.bds.view.DevicePlayView;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class BDSDLNAActivity extends BDSControlBaseActivity {
	
	private final static String TAG = BDSDLNAActivity.class.getSimpleName();

	private DeviceWifiManager mDeviceManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init() {
		
		// mHandler here is the inherited handler, since this class declares none, so replies go to
		// the base activity's handling.
		mDeviceManager = DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);
	}

	@Override
	protected void initParam() {

		// These texts stay as built, because updateMetaData here only logs.
		DevicePlayView dlnaView = new DevicePlayView(this, R.drawable.albumart_icon_default, "最美的太阳", "张杰-最美的太阳", 0);
		dlnaView.setIsVisible(false, false ,false, true);
		mPageContentViews.add(dlnaView.getView());

		//init params
		isPageShowLayoutVisible(false);
		isControlLayoutVisible(5);
		
		//init Pages display
		if(mPageContentViews.size() <= 1){
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		}else{
			mPageOneImageView.setVisibility(View.VISIBLE);
		}
		mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS DLNA");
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
		// isPlay is inherited and this class never sets it, so which command is sent depends on
		// updates made elsewhere.
		if(isPlay){
			sendCommand("pause");
		}else{
			sendCommand("play");
		}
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
