/*
 * Drives the left panel of the pad home screen: a grid of source tiles, buttons for remote,
 * gesture, TV, power and eject, and a volume bar with mute. Clicks go to a HomeClickListener that
 * the host sets through setListener, while volume, mute and unmute go straight to the device
 * through DeviceWifiManager. The selected tile lives in the static homeSelectId and in the
 * adapter; together with the mute flag it is saved to the instance state and restored in
 * onCreateView. initHomeSelect and upDateUI let the host push the device's current source and
 * volume status back into the panel.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.util.SharePreferenceUtil;
import com.quavorio.hkremote.common.music.util.Util;
import com.quavorio.hkremote.device.control.bds.adapter.HomeGridViwAdapter;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.model.BdsQueryStatusBean;
import com.quavorio.hkremote.device.control.bds.model.HomeGridViewDeviceItem;
import com.quavorio.hkremote.device.control.bds.model.HomeGridViewItemHelper;
import com.quavorio.hkremote.device.control.view.VolumeSeekbar;
import com.quavorio.hkremote.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogSpotify;
import com.quavorio.hkremote.pad.device.bds.ui.HomePadMainActivity;

import java.util.ArrayList;
import java.util.List;

public class HomePadLeftFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, VolumeSeekbarChangListener {

	private Context mContext;

	private View mView;
	private ImageButton mIconImageButton;
	private TextView mTitleTextView;
	private ImageButton mRemoteImageButton;
	private ImageButton mGestureImageButton;
	private Button mTVButton;
	private Button mPowerButton;
	private Button mEjectButton;
	private GridView mCenterGridView;
	private HomeGridViwAdapter mGridViwAdapter;
	private List<HomeGridViewDeviceItem> list;
	private VolumeSeekbar mVolumeSeekbar;
	/**
	 * Set by the host through setListener; every button and tile path calls it, so it has to be
	 * set before the user touches the panel.
	 */
	private HomeClickListener mHomeClickListener;

	/**
	 * Current volume value; it is the number that SET_SYSTEM_VOLUME sends.
	 */
	private int muteVal;
    /**
     * Volume held from just before the last mute from the bar.
     */
    public int mLastValume;
	/**
	 * Evaluated when the instance is created, while muteVal is still 0, so every new fragment
	 * starts muted.
	 */
	private boolean isMute = muteVal<=0;
	/**
	 * Static, so the selected tile index is shared across instances and outlives fragment
	 * recreation; -1 means no tile is selected.
	 */
	public static int homeSelectId = -1;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views must exist before initParam fills the grid and initListener attaches the
		// handlers.
		mView = inflater.inflate(R.layout.pad_bds_home_main_fragment, null);
		initView();
		initParam();
		initListener();
		
		// Restores the tile selection and the mute state written by onSaveInstanceState.
		if(savedInstanceState!=null){
			//恢复焦点状态
			Log.e("smile", ",,,,,,,,,savedInstanceState.getInt('select')=="+savedInstanceState.getInt("select"));
			if(mGridViwAdapter!=null){
				mGridViwAdapter.setSelectId(savedInstanceState.getInt("select"));
				mGridViwAdapter.notifyDataSetInvalidated();
			}
			
			//恢复mute状态
			if(savedInstanceState.getBoolean("ismute")){
				isMute = true;
				mVolumeSeekbar.setVolumeVal(0);
			}else{
				isMute = false;
				// Without a device status the bar shows 0; if the reported volume is not a number,
				// muteVal keeps its current value.
				if(StatusHandlerBds.newStatus ==null){
					muteVal = 0;
				}
				else{
				try {
					muteVal = Integer.parseInt(StatusHandlerBds.newStatus.getValume());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}	
				}
				mVolumeSeekbar.setVolumeVal(muteVal);
			}
			mVolumeSeekbar.setISMute(isMute);
		}

		return mView;
	}
	
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e("smile", ",,,,,,,,,homeSelectId=="+homeSelectId);
		// Skipped when the view was never created; the mute flag is saved either way.
		if(mCenterGridView!=null){
			//不管是否选择过哪个，都要记录，包括初始为-1的情况
			outState.putInt("select", homeSelectId);
		}
		outState.putBoolean("ismute", isMute);
	}

	public void setListener(HomeClickListener mHomeClickListener) {
		this.mHomeClickListener = mHomeClickListener;
	}

	/**
	 * Both overloads look up the DeviceWifiManager singleton on each call, using the attached
	 * context.
	 */
	private void sendCommand(String command) {
		DeviceWifiManager.getInstance(mContext).sendCommand(command);
	}
	private void sendCommand(String command,String value) {
		DeviceWifiManager.getInstance(mContext).sendCommand(command,value);
	}

	private void initView() {
		mIconImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_home_icon);
		mTitleTextView = (TextView) mView.findViewById(R.id.text_bds_home_title);
		mRemoteImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_home_remote);
		mGestureImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_home_gesture);
		mGestureImageButton.setVisibility(View.INVISIBLE);

		mTVButton = (Button) mView.findViewById(R.id.btn_bds_home_tv);
		mPowerButton = (Button) mView.findViewById(R.id.btn_bds_home_power);
		mEjectButton = (Button) mView.findViewById(R.id.btn_bds_home_eject);

		mCenterGridView = (GridView) mView.findViewById(R.id.gv_bds_home_center);

		mVolumeSeekbar = (VolumeSeekbar) mView
				.findViewById(R.id.volume_seekbar_pad_bds_home_mute);
	}

	private void initParam() {

		list = new ArrayList<HomeGridViewDeviceItem>();
		// Builds one item per resBGType entry; where an image, name or selected-image array is
		// shorter, the missing fields become 0. For example, with 12 background types and 9 names,
		// items 9 to 11 get resName 0.
		for (int i = 0; i < HomeGridViewItemHelper.resBGType.length; i++) {
			HomeGridViewDeviceItem item = new HomeGridViewDeviceItem();

			if (i >= HomeGridViewItemHelper.resImg.length) {
				item.resImg = 0;
			} else {
				item.resImg = HomeGridViewItemHelper.resImg[i];
			}
			if (i >= HomeGridViewItemHelper.resStr.length) {
				item.resName = 0;
			} else {
				item.resName = HomeGridViewItemHelper.resStr[i];
			}
			if (i >= HomeGridViewItemHelper.resImgSelect.length) {
				item.resImgSelect = 0;
			} else {
				item.resImgSelect = HomeGridViewItemHelper.resImgSelect[i];
			}

			item.resBGType = HomeGridViewItemHelper.resBGType[i];
			list.add(item);
		}
		// The list from getListByArea replaces the one just built, and both the adapter and
		// onItemClick index that returned list.
		list = HomeGridViewItemHelper.getListByArea(list);

		mGridViwAdapter = new HomeGridViwAdapter(mContext, list);
		mCenterGridView.setAdapter(mGridViwAdapter);

		// The bar's maximum is 100; it starts from muteVal and isMute, which on a fresh fragment
		// are 0 and true.
		mVolumeSeekbar.setVolumeMax(100);
		mVolumeSeekbar.setVolumeVal(muteVal);
		mVolumeSeekbar.setISMute(isMute);

		mVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);
	}

	private void initListener() {
		mIconImageButton.setOnClickListener(this);
		mTitleTextView.setOnClickListener(this);
		mRemoteImageButton.setOnClickListener(this);
		mGestureImageButton.setOnClickListener(this);
		mTVButton.setOnClickListener(this);
		mPowerButton.setOnClickListener(this);
		// Returning true consumes the long press, so the normal power click is not delivered as
		// well.
		mPowerButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mHomeClickListener.onHomePowerLongClick();
				return true;
			}
		});
		mEjectButton.setOnClickListener(this);
		mVolumeSeekbar.setListener(this);
		mCenterGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click first resets the remote button to its selector background; icon and title
		// clicks do nothing more.
		mRemoteImageButton.setBackgroundResource(R.drawable.bds_button_remote_selecter);
		switch (v.getId()) {
		case R.id.ib_bds_home_icon:
			break;
		case R.id.text_bds_home_title:
			break;
		case R.id.ib_bds_home_remote:
			// Choosing the remote clears the tile highlight before the host is told.
			mGridViwAdapter.setSelectId(-1);
			mGridViwAdapter.notifyDataSetInvalidated();
			mHomeClickListener.onHomeRemoteClick();
			break;
		case R.id.ib_bds_home_gesture:
			mHomeClickListener.onHomeGestureClick();
			break;
		case R.id.btn_bds_home_tv:
			mHomeClickListener.onHomeTVClick();
			break;
		case R.id.btn_bds_home_power:
			mHomeClickListener.onHomePowerClick();
			break;
		case R.id.btn_bds_home_eject:
			mHomeClickListener.onHomeEjectClick();
			break;
		}
	}

	/**
	 * Holds the Spotify dialog shown last, so its OK and cancel handlers can dismiss it.
	 */
	DialogSpotify mDialogStyleB;
	private void showSpotify() {
		// With Spotify installed, the first tap shows the dialog and sets the spotify_frist
		// preference, and later taps open Spotify directly; without it, the dialog shows on every
		// tap.
		if (Util.isAppInstalled(mContext, "com.spotify.music")) {
			if (!SharePreferenceUtil.getBoolean(mContext, "spotify_frist")) {
				showSpotifyDialog();
				SharePreferenceUtil.put(mContext, "spotify_frist", true);
			} else {
				Util.toSpotify(mContext);
			}
		} else {
			showSpotifyDialog();
		}
	}
    
	private void showSpotifyDialog() {
		mDialogStyleB = new DialogSpotify(mContext);
		mDialogStyleB.show();
		// The message is formatted with the setup_wifi_bds string as its argument.
		mDialogStyleB.setValue(
				getString(R.string.msg_spotify,
						getString(R.string.setup_wifi_bds)));
		mDialogStyleB.setIcon(R.drawable.spotify_message_bds);
		mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {
			@Override
			public void onOKClick(String value) {
				// OK dismisses the dialog and then opens Spotify; cancel only dismisses it.
				if (mDialogStyleB != null) {
					mDialogStyleB.dismiss();
				}
				Util.toSpotify(mContext);
			}

			@Override
			public void onCancelClick(String value) {
				if (mDialogStyleB != null) {
					mDialogStyleB.dismiss();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mRemoteImageButton.setBackgroundResource(R.drawable.bds_button_remote_selecter);
		
		HomeGridViewDeviceItem item = list.get(position);
		// Positions at or past the end of resStr are ignored: no callback runs and the selection
		// does not change.
		if (position >= HomeGridViewItemHelper.resStr.length) {
			return;
		}
		
		// The activity is cast, so the host must be a HomePadMainActivity; initHandler runs before
		// the source callback.
		HomePadMainActivity homePadMainActivity = (HomePadMainActivity) getActivity();
		homePadMainActivity.initHandler();
		
		// Dispatches on the tile's name resource. The null-source tile does nothing, Spotify is
		// handled here, and unlisted names go to onSourceOtherClick with the resource id.
		switch (item.resName) {

		case R.string.bds_home_source_airplay:
			mHomeClickListener.onSourceAirplayClick();
			break;
		case R.string.bds_home_source_aux:
			mHomeClickListener.onSourceAuxClick();
			break;
		case R.string.bds_home_source_bluetooth:
			mHomeClickListener.onSourceBluetoothClick();
			break;
		case R.string.bds_home_source_disc:
			mHomeClickListener.onSourceDiscClick();
			break;
		case R.string.bds_home_source_dlna:
			mHomeClickListener.onSourceDlnaClick();
			break;
		case R.string.bds_home_source_ipod:
			mHomeClickListener.onSourceiPodClick();
			break;
		case R.string.bds_home_source_music:
			mHomeClickListener.onSourceMusicClick();
			break;
		case R.string.bds_home_source_null:
			break;
		case R.string.bds_home_source_radio:
			mHomeClickListener.onSourceRadioClick();
			break;
		case R.string.bds_home_source_spotify:
			showSpotify();
			break;
		case R.string.bds_home_source_vtuner:
			mHomeClickListener.onSourceVTunerClick();
			break;
		default:
			mHomeClickListener.onSourceOtherClick(item.resName);
			break;
		}
		
		// The tapped position becomes the selection in every case that passes the bounds check,
		// including the null-source and Spotify tiles.
		homeSelectId = position;
		mGridViwAdapter.setSelectId(homeSelectId);
		mGridViwAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * 刷新界面时候用于设置选中的Select
	 * @param para 传入的para，如果为空，则置为-1，即不选择，否则对应选中item
	 */
	public void initHomeSelect(String para){
		Log.e("smile", "pad left para=="+para+",,,list.size=="+(list==null?"null":String.valueOf(list.size())));
		// An empty para clears the selection, but only when the adapter exists; otherwise nothing
		// changes.
		if(para.equals(""))
		{
			if(mGridViwAdapter!=null){
				homeSelectId = -1;
				mGridViwAdapter.setSelectId(-1);
				mGridViwAdapter.notifyDataSetInvalidated();	
			}
			return;
		}
		if(list==null){
			return;
		}
		
		// Compares para case-insensitively with each tile's label. The loop does not stop at a
		// match, so if two labels match, the later index wins. Tiles with resName 0 have no label
		// and are skipped.
		for(int i=0;i<list.size();i++){
			HomeGridViewDeviceItem item = list.get(i);
			if(list.get(i).resName==0){
				continue;
			}
			if(para.equalsIgnoreCase(mContext.getString(item.resName))){
				Log.e("smile", "pad left para=="+para+",,,i=="+i);
				//选中 对应的位置
				homeSelectId= i;
				if(mGridViwAdapter!=null){
					mGridViwAdapter.setSelectId(i);
					mGridViwAdapter.notifyDataSetInvalidated();	
				}
			}
		}
		
	}

	private void sendCommandMuteOff() {
		sendCommand("mute_off");
	}
	private void sendCommandVolume() {
		// The volume goes as a decimal string, so a value of 35 is sent as "35".
		sendCommand("SET_SYSTEM_VOLUME",muteVal+"");
	}
	private void sendCommandMuteOn() {
		sendCommand("mute_on");
	}

	@Override
	public void onProgressChang(int id, int value) {
		switch (id) {
		case R.id.volume_seekbar_pad_bds_home_mute:
			// Each progress report is stored and sent at once; reports from other bars are
			// ignored.
			muteVal = value;
			sendCommandVolume();
			break;
		default:
			break;
		}
	}

	@Override
	public void onVolumeClick(int id) {
		switch (id) {
		case R.id.volume_seekbar_pad_bds_home_mute:
			// The bar's own mute flag decides the direction. Muting stores the current volume in
			// mLastValume and shows 0. Unmuting restores the device's reported volume, or that
			// value when there is no status, but sends only mute_off, not the volume.
			if (mVolumeSeekbar.getIsMute()) {
				isMute = true;
				mLastValume = muteVal;
				mVolumeSeekbar.setVolumeVal(0);
				sendCommandMuteOn();
			} else {
				isMute = false;
				muteVal = mLastValume;
				if (StatusHandlerBds.newStatus != null) {
					try {
						muteVal = Integer.parseInt(StatusHandlerBds.newStatus.getValume());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				mVolumeSeekbar.setVolumeVal(muteVal);
				sendCommandMuteOff();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * pad更新左侧的音量控制条信息
	 * @param b
	 */
	public void upDateUI(BdsQueryStatusBean b){
		Log.e("smile", "pad bds left  b.getMute()=="+b.getMute()+",,,,b.getValume()=="+b.getValume());
		// A mute status shows 0 without touching muteVal; unmute takes the reported volume, so
		// "40" sets muteVal to 40. Any other mute value leaves isMute as it was, and that value is
		// still passed to the bar.
		if("mute".equalsIgnoreCase(b.getMute())){
			isMute = true;
			mVolumeSeekbar.setVolumeVal(0);
		}else if("unmute".equalsIgnoreCase(b.getMute())){
			isMute = false;
			muteVal =Integer.parseInt( b.getValume());
			mVolumeSeekbar.setVolumeVal(muteVal);
		}
		mVolumeSeekbar.setISMute(isMute);
	}
	

	/**
	 * Callbacks the host implements for the panel's buttons and source tiles; onSourceOtherClick
	 * receives the tile's string resource id.
	 */
	public interface HomeClickListener {

		public void onHomeRemoteClick();

		public void onHomeGestureClick();

		public void onHomeTVClick();

		public void onHomePowerClick();

		public void onHomePowerLongClick();

		public void onHomeEjectClick();

		public void onSourceiPodClick();

		public void onSourceDlnaClick();

		public void onSourceAirplayClick();

		public void onSourceMusicClick();

		public void onSourceRadioClick();

		public void onSourceVTunerClick();

		public void onSourceBluetoothClick();

		public void onSourceDiscClick();

		public void onSourceAuxClick();

		public void onSourceOtherClick(int type);
	}
}
