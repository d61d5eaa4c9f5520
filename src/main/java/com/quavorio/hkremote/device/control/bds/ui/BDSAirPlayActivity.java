/*
 * Runs the AirPlay playback screen on top of BDSControlBaseActivity, talking to the device through
 * the shared DeviceWifiManager. init registers mHandler and sends data, resume and metadata
 * requests. initParam builds a single DevicePlayView page using the volume cached in
 * StatusHandlerBds.newStatus. The handler turns status messages into the inherited isPlay and
 * musicData fields, the isConnect flag and the volume fields of newStatus, then refreshes the
 * view. Unless a branch returned early, it then passes the status on to StatusHandlerBds. Each
 * button hook sends one fixed command string.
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

public class BDSAirPlayActivity extends BDSControlBaseActivity{
	
	private DeviceWifiManager mDeviceManager;
	private DevicePlayView airplayView;
	/**
	 * Set only by airplay_connect_status messages. It decides whether incoming metadata is shown.
	 */
	public boolean isConnect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void sendCommand(String command){
		mDeviceManager.sendCommand(command);
	}
	
	private void sendCommand(String key,String value){
		mDeviceManager.sendCommand(key,value);
	}

	@Override
	protected void init() {
		mDeviceManager = DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);
		// The three requests are spaced by 100 ms sleeps on the calling thread. An interrupt only
		// cuts a pause short, and the next command is still sent.
		mDeviceManager.sendCommand("airplay_request-data");//Check for the AirPlay audio player software connection to the system
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceManager.sendCommand("airplay_play");//Resume Playing
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceManager.sendCommand("request-meta");//Play Information
		
	}

	@Override
	protected void initParam() {
		// Falls back to 0 when no status is cached or its volume is empty or not a number: "25"
		// gives 25, "abc" gives 0.
		int valume = 0;
		if(StatusHandlerBds.newStatus!=null&&!TextUtils.isEmpty(StatusHandlerBds.newStatus.getValume())){
			try {
				valume = Integer.parseInt(StatusHandlerBds.newStatus.getValume());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		findViewById(R.id.bds_home_bar).setVisibility(View.GONE);
		findViewById(R.id.line1).setVisibility(View.GONE);
		airplayView = new DevicePlayView(this, R.drawable.bds_source_big_airplay, "","", valume);
		airplayView.setIsVisible(false,false, false,true);
		airplayView.setDisconnectInvisible();
		// This is the only page added here; when the list holds just this view, both page
		// indicators are hidden below.
		mPageContentViews.add(airplayView.getView());
		isPageShowLayoutVisible(false);
		isControlLayoutVisible(3);//Default display is the first three buttons
		if (mPageContentViews.size() <= 1) {
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		} else {
			mPageOneImageView.setVisibility(View.VISIBLE);
		}
		mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS AirPlay");
		mSourceBottomBar.setBackDisplay();
		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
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
		// Chooses by isPlay, which changes only when the device reports playback status, not when
		// this command is sent.
		if(isPlay)
			sendCommand("pause");
		else
			sendCommand("play");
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
	protected void updateMetaData(MusicData mMusicData){
		// Metadata that arrives while disconnected is still stored in musicData by the handler and
		// is shown later by updateConnect.
		if(airplayView!=null && isConnect){
			airplayView.setMetaData(mMusicData);
		}
	}
	
	@Override
	protected void updateValume(){
		if(airplayView!=null && StatusHandlerBds.newStatus!=null){
			upDateUI(StatusHandlerBds.newStatus);
		}
	}
	
	/**
	 * When connected, shows cached metadata or blanks both texts. When disconnected, shows No
	 * connection and drops musicData, so old track details do not reappear after reconnecting
	 * until new metadata arrives. The back button is hidden in both cases.
	 */
	public void updateConnect(){
		Log.e("", "isConnect==="+isConnect);
		if(isConnect){
			airplayView.mBackImageButton.setVisibility(View.INVISIBLE);
			if(musicData!=null)
				airplayView.setMetaData(musicData);
			else{
				airplayView.mNameTextView.setText("");
				airplayView.mContentTextView.setText("");
			}
		}else{
			airplayView.mBackImageButton.setVisibility(View.INVISIBLE);
			airplayView.mNameTextView.setText("No connection");
			airplayView.mContentTextView.setText("");
			musicData = null;
		}
	}
	
	/**
	 * Status branches are separate ifs on the lower-cased name, so one message can match only its
	 * own branch. A branch that sees an empty para returns and skips StatusHandlerBds.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 80:
				CommandStatus info = (CommandStatus) msg.obj;
				if(info==null) return ;
				String name = info.name;
				String zone = info.zone;
				String para = info.para;
				Log.e("smile", name+"?query-status?..."+para);
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone))
					return;
				
				if("playback".equals(name.toLowerCase())){
					if (TextUtils.isEmpty(para))
						return;
					// Only the exact strings play and pause change isPlay. Any other para keeps
					// the current value but still calls updatePlayStatus.
					if("play".equals(para)){
						isPlay = true;
					}else if("pause".equals(para)){
						isPlay = false;
					}
					updatePlayStatus();
				}
				
				//Update connection status
				if("airplay_connect_status".equals(name.toLowerCase())){
					if (TextUtils.isEmpty(para))
						return;
					// Lower-cased here, so both comparisons ignore case. A value other than
					// connect or disconnect leaves isConnect unchanged.
					para = para.toLowerCase();
					if("connect".equalsIgnoreCase(para)){
						isConnect = true;
					}else if("disconnect".equals(para)){
						isConnect = false;
					}
					if(airplayView!=null)
						updateConnect();
				}
				//Set the System Volume
				if("set_system_volume".equals(name.toLowerCase())){
					if (TextUtils.isEmpty(para))
						return;
					// Expects surround||mute||volume. For example, "on||unmute||30" stores
					// surround on, mute state unmute and volume 30. With fewer than three fields
					// the handler returns before storing anything.
					String[] newValume = para.split("\\|\\|");
					if (newValume == null || newValume.length < 3)
						return ;
					if(StatusHandlerBds.newStatus!=null){
						StatusHandlerBds.newStatus.setSurround(newValume[0]);
						StatusHandlerBds.newStatus.setMute(newValume[1]);
						StatusHandlerBds.newStatus.setValume(newValume[2]);
					}
					if(airplayView!=null)
						upDateUI(StatusHandlerBds.newStatus);
				}
			
				if("meta-data".equals(name.toLowerCase())){
					if (TextUtils.isEmpty(para))
						return;
					// The payload is "||"-separated fields, each "key:value". The first three are
					// title, artist and album, for example "title:Song||artist:Band||album:LP". A
					// field with no ':' or an empty value gives "". All text after the first
					// colon is kept.
					String[] metaData = para.split("\\|\\|");
					if (metaData == null || metaData.length == 0)
						return ;
					List<String[]> data=new ArrayList<String[]>();
					// Each message replaces musicData with a fresh object, so a field with no
					// value becomes empty instead of keeping the previous track's text.
					musicData = new MusicData();
					for (int i = 0,len = metaData.length ;i < len ; i++){
						String du =  metaData[i];
						data.add(du.split(":", 2));
					}
					if(data.get(0).length>=2 && !TextUtils.isEmpty(data.get(0)[1]))
						musicData.title = data.get(0)[1];
					else
						musicData.title = "";
					
					if(data.get(1).length>=2 && !TextUtils.isEmpty(data.get(1)[1]))
						musicData.artist = data.get(1)[1];
					else
						musicData.artist = "";
					if(data.get(2).length>=2 && !TextUtils.isEmpty(data.get(2)[1]))
						musicData.album = data.get(2)[1];
					else
						musicData.album = "";
					
					HarmanLog.e("smile", "RECEIVE_COMMAND_STATUS......"+
							"musicData.title="+musicData.title+",musicData.artist="+musicData.artist+",musicData.album="+musicData.album);
					if(musicData!=null)
						updateMetaData(musicData);
				}
				// Reached by every status that gets this far, including those already handled
				// above.
				StatusHandlerBds.handleCommandState(info, BDSAirPlayActivity.this);
				break;
				
				
			case 51:
				ErrorUtil.showHeartStopDialog(BDSAirPlayActivity.this,R.string.cannot_connect_device_title,R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(BDSAirPlayActivity.this,R.string.bds3_heart_stop_tip,R.string.bds3_heart_stop_tip_content);
				break;
			}
		}
	};
	
	private void upDateUI(BdsQueryStatusBean newStatus){
		// Mute sets the seekbar to 0 but leaves mVolumeVal, so the earlier level is kept. Unmute
		// parses the stored volume, for example "30", and shows it. Any other mute value changes
		// nothing.
		if ("mute".equalsIgnoreCase(newStatus.getMute())) {
			airplayView.isMute = true;
			airplayView.mBottomVolumeSeekbar.setVolumeVal(0);
		}
		else if("unmute".equalsIgnoreCase(newStatus.getMute())){
			airplayView.isMute = false;
			airplayView.mVolumeVal = Integer.parseInt(newStatus.getValume());
			airplayView.mBottomVolumeSeekbar.setVolumeVal(airplayView.mVolumeVal);
		}
	}

	@Override
	protected void sendCommandHome() {
		// Sends home to the device; the activity is not closed here.
		Log.e("smile", "phone  bottom back sendCommandHome ");
		sendCommand("home");
	}
	
}
