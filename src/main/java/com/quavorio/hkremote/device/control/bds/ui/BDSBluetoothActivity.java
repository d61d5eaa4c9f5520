/*
 * Drives the Bluetooth source screen of a BDS device. init registers a private message handler
 * with the shared DeviceWifiManager, then requests data, Bluetooth playback and metadata.
 * initParam builds one DevicePlayView, using the stored status volume as its starting level.
 * Status replies arrive as message 80 carrying a CommandStatus; its name picks a branch that
 * updates the play flag, the connection flag, the volume or the track metadata, and the status
 * then also goes to StatusHandlerBds. The base activity's button callbacks become single text
 * commands sent through the manager.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.model.BdsQueryStatusBean;
import com.quavorio.hkremote.device.control.bds.view.DevicePlayView;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

import java.util.ArrayList;
import java.util.List;

public class BDSBluetoothActivity extends BDSControlBaseActivity {

	private static final String TAG = BDSBluetoothActivity.class.getSimpleName();
	
	/**
	 * Created in initParam only when a stored status with a volume exists; otherwise it stays null
	 * and the handler skips every view update.
	 */
	private DevicePlayView bluetoothView;
	
	/***is connected or not***/
	public boolean isConnect = false;
	
	private DeviceWifiManager mDeviceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Created with no arguments, so it uses the looper of the thread that constructs the activity;
	 * it gets messages once init passes it to the manager.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				// Code 51 shows the cannot-connect dialog, while codes 52 and 53 share the
				// heart-stop dialog further down.
				case 51:
					ErrorUtil.showHeartStopDialog(BDSBluetoothActivity.this, R.string.cannot_connect_device_title,
							R.string.cannot_connect_device_message);
					break;
				case 80:
					//判断源信息，音量，else
					CommandStatus  cs = (CommandStatus) msg.obj;
					// A null payload ends handling before StatusHandlerBds sees anything.
					if(cs == null){
						return;
					}
					String name = cs.name;
					String zone = cs.zone;
					String para = cs.para;
					HarmanLog.e("smile", name + "?query-status?..." + para);
					// A status with no name or no zone is dropped entirely. The name is lowercased
					// first, so "Playback" matches the checks below.
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(zone)) {
						name = name.toLowerCase();
						//设备状态控制或者有变化
						if("playback".equals(name)){
							// The early returns inside these branches also skip the
							// handleCommandState call at the end. A para other than play or pause
							// leaves isPlay unchanged but still refreshes the play status.
							if ((TextUtils.isEmpty(para))) {
								return;
							}
							if("play".equals(para)){
								isPlay = true;
							}else if("pause".equals(para)){
								isPlay = false;
							}
							updatePlayStatus();
						}
						if("bt_connect_status".equals(name)){
							if (TextUtils.isEmpty(para)) {
								return;
							}
							para = para.toLowerCase();
							// Example: "Disconnect" becomes "disconnect" and clears isConnect,
							// while any other value keeps the previous state.
							if("connect".equalsIgnoreCase(para)){
								isConnect = true;
							}else if("disconnect".equals(para)){
								isConnect = false;
							}
							Log.i("smile", "phone bt isConnect=========="+isConnect);
							//connect,disconnect
							if(bluetoothView !=null){
								updateConnect();
							}
						}
						if("set_system_volume".equals(name)){
							if (TextUtils.isEmpty(para)) {
								return;
							}
							// Example: "a||unmute||25" gives surround "a", mute "unmute" and
							// volume "25", stored in the shared newStatus before redrawing. Fewer
							// than three parts are ignored.
							String[] paramater = para.split("\\|\\|");
							if(paramater == null || paramater.length < 3 ){
								return;
							}
							if(StatusHandlerBds.newStatus !=null){
								StatusHandlerBds.newStatus.setSurround(paramater[0]);
								StatusHandlerBds.newStatus.setMute(paramater[1]);
								StatusHandlerBds.newStatus.setValume(paramater[2]);
							}
							if(bluetoothView != null){
								upDateUI(StatusHandlerBds.newStatus);
							}
						}
						if ("meta-data".equals(name)) {
							if (TextUtils.isEmpty(para)) {
								return;
							}
							// Each segment splits on its first colon only, and the first three
							// segments are read as title, artist and album. Example:
							// "title:Song||artist:Band||album:Live: 1" gives "Song", "Band" and
							// "Live: 1". A segment with no colon or an empty value yields "".
							String[] paramater = para.split("\\|\\|");
							if(paramater == null || paramater.length == 0 ){
								return;
							}
							List<String[]> list = new ArrayList<String[]>();
							// Replaces the inherited musicData on every meta-data reply, so
							// updateConnect can show it later.
							musicData = new MusicData();
							for(String str : paramater){
								String[] arr = str.split(":", 2);
								list.add(arr);
							}
							if((list.get(0)).length >=2 && !TextUtils.isEmpty((list.get(0))[1])){
								musicData.title = (list.get(0))[1];
							}else{
								musicData.title = "";
							}
							
							if((list.get(1)).length >=2 && !TextUtils.isEmpty((list.get(1))[1])){
								musicData.artist= (list.get(1))[1];
							}else{
								musicData.artist= "";
							}
							
							if((list.get(2)).length >=2 && !TextUtils.isEmpty((list.get(2))[1])){
								musicData.album = (list.get(2))[1];
							}else{
								musicData.album = "";
							}
							HarmanLog.e("smile", "RECEIVE_COMMAND_STATUS......musicData.title="  + musicData.title + ",musicData.artist=" + musicData.artist + ",musicData.album=" + musicData.album);
							if(musicData != null){
								// Shown only while connected; see updateMetaData.
								updateMetaData(musicData );
							}
						}
						// Every named status that reaches this point goes to the shared handler as
						// well, whichever branch ran.
						StatusHandlerBds.handleCommandState(cs, BDSBluetoothActivity.this); 
					}
					break;
				case 52:
				case 53:
					ErrorUtil.showHeartStopDialog(BDSBluetoothActivity.this, R.string.bds3_heart_stop_tip,
							R.string.bds3_heart_stop_tip_content);
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * "mute" sets the seekbar to 0 but leaves mVolumeVal alone. "unmute" parses the stored volume
	 * string into mVolumeVal and the seekbar, so "25" gives 25. Any other mute value changes
	 * nothing.
	 */
	private void upDateUI(BdsQueryStatusBean newStatus) {
		if("mute".equalsIgnoreCase(newStatus.getMute())){
			bluetoothView.isMute = true;
			bluetoothView.mBottomVolumeSeekbar.setVolumeVal(0);
		}else if("unmute".equalsIgnoreCase(newStatus.getMute())){
			bluetoothView.isMute = false;
			bluetoothView.mVolumeVal = Integer.parseInt(newStatus.getValume());
			bluetoothView.mBottomVolumeSeekbar.setVolumeVal(bluetoothView.mVolumeVal);
		}
	}

	@Override
	protected void init() {
		
		// The handler is set before any command is sent, so replies the manager passes to its UI
		// handler reach mHandler.
		mDeviceManager = DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);

		mDeviceManager.sendCommand("request-data");
		try {
			// Sleeps 100 ms on the calling thread between commands. If interrupted, the trace is
			// only printed and the next command is still sent.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceManager.sendCommand("bt_play");
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceManager.sendCommand("request-meta");
	}
	
	@Override
	protected void initParam() {

		// Without a stored status or volume, no page is added and bluetoothView stays null.
		if(StatusHandlerBds.newStatus == null){
			return ;
		}
		if(TextUtils.isEmpty(StatusHandlerBds.newStatus.getValume())){
			return ;
		}
		bluetoothView = new DevicePlayView(this, R.drawable.bds_source_big_bluetooth, "", "", Integer.parseInt(StatusHandlerBds.newStatus.getValume()));
		bluetoothView.setIsVisible(false, false ,false, true);
		mPageContentViews.add(bluetoothView.getView());

		
		//init params
		isPageShowLayoutVisible(false);
		isControlLayoutVisible(4);
		
		//init Pages display
		if(mPageContentViews.size() <= 1){
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		}else{
			mPageOneImageView.setVisibility(View.VISIBLE);
		}
		mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS Bluetooth");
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
		HarmanLog.e(TAG, "不确定命令sendCommandRepeat");
	}

	@Override
	protected void sendCommandForward() {
		sendCommand("forword");
		HarmanLog.e(TAG, "不确定命令sendCommandForward");
	}

	@Override
	protected void sendCommandPrevious() {
		sendCommand("previous");
	}

	@Override
	protected void sendCommandPlay() {
		// Toggles on isPlay, which this class changes only on playback replies.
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
		HarmanLog.e(TAG, "不确定命令sendCommandBackward");
	}
	@Override
	protected void sendCommandShuffle() {
		HarmanLog.e(TAG, "无命令sendCommandShuffle");
		sendCommand("shuffle");
	}
	
	@Override
	protected void updateValume() {
		if (bluetoothView != null && StatusHandlerBds.newStatus != null) {
			upDateUI(StatusHandlerBds.newStatus);
		}
	}

	@Override
	protected void updateMetaData(MusicData musicData) {
		// Metadata is ignored while disconnected, but the handler has already cached it in
		// musicData.
		if (bluetoothView != null && isConnect) {
			bluetoothView.setMetaData(musicData);
		}
	}
	/**
	 * Callers must make sure bluetoothView is not null. When connected, it shows the back button
	 * and the cached metadata, or blank texts if none is cached. When disconnected, it hides the
	 * button, shows "No connection" and drops the cached metadata, so an old track is not shown
	 * after reconnecting.
	 */
	public void updateConnect(){
		Log.e("", "isConnect==="+isConnect);
		if(isConnect){
			bluetoothView.mBackImageButton.setVisibility(View.VISIBLE);;
			if(musicData !=null){
				bluetoothView.setMetaData(musicData);
			}else{
				bluetoothView.mNameTextView.setText("");
				bluetoothView.mContentTextView.setText("");
			}
		}else{
			bluetoothView.mBackImageButton.setVisibility(View.INVISIBLE);;
			bluetoothView.mNameTextView.setText("No connection");
			bluetoothView.mContentTextView.setText("");
			musicData  = null;
		}
	}
	@Override
	protected void sendCommandHome() {
		sendCommand("home");
	}
}
