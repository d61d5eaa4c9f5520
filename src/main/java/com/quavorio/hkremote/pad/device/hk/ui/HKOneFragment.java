/*
 * Shows and controls one wireless speaker, over either Wi-Fi or Bluetooth as
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI selects. onResume picks the transport and queries the
 * speaker. Replies arrive on one of two Handlers: mHandler for Wi-Fi CommandStatus objects,
 * mUIHandler for Bluetooth message codes. Each Handler writes into the shared state fields
 * (volume, mute, source, battery, name, widening, upgrade flag) and then calls updateUI, which
 * redraws every widget from those fields. User actions such as clicks, seekbar moves and dialog
 * results send commands on the same transport, and the next reply redraws the screen. A receiver
 * registered in onResume and removed in onPause turns a link-drop broadcast into a dialog that
 * closes the activity.
 */
package com.quavorio.hkremote.pad.device.hk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.util.SharePreferenceUtil;
import com.quavorio.hkremote.common.music.util.Util;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.bt.util.entry.DeviceVersion;
import com.quavorio.hkremote.device.control.hk.ui.RenameDialogListener;
import com.quavorio.hkremote.device.control.view.VolumeSeekbar;
import com.quavorio.hkremote.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogDeviceUpGrade;
import com.quavorio.hkremote.dialogstyle.ui.DialogSpotify;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleD;
import com.quavorio.hkremote.util.BinaryUtil;
import com.quavorio.hkremote.util.VersionUtil;

import java.util.Observable;

@SuppressLint("NewApi")
public class HKOneFragment extends Fragment implements RenameDialogListener,
		VolumeSeekbarChangListener {
	/**
	 * Public message code; no Handler in this class handles it.
	 */
	public static final int UPDATE_UI_DELAYED = 10001;
	private static final String TAG = "HKOneFragment";
	/**
	 * Set from the firmware version comparison in both transports; only isShowUpgradeIcon reads
	 * it.
	 */
	private boolean isUpgrade = false;
	private ImageView mRingImageView;
	private TextView mHKOneMainTitleTextView;
	private TextView mMyHKOneTitleTextView;
	private TextView mSourceTitleTextView;
	private TextView mWideningTitleTextView;
	private TextView mBatteryTitleTextView;
	private TextView mVolumeTitleTextView;
	private TextView mWideningTextView;
	private TextView mBatteryTextView;

	private ImageButton mPowerImageButton;
	private ImageButton mWideningImageButton;
	private ImageButton mSpotify_btn;
	private ImageButton mBatteryImageButton;
	private Button mDLNAButton;
	private Button mAirPlayButton;
	private Button mBTButton;
	private Button mHk_one_upgrade;
	/**
	 * Volume currently shown, 0..100 to match the seekbar maximum set in initParam; it is forced
	 * to 0 while muted.
	 */
	private int mVolumeValue = 0;
	/**
	 * Raw source string from the last reply; the Bluetooth handler tests it for substrings, while
	 * the redraw uses only mCurrentSourceNumber.
	 */
	private String mCurrentSource = "Stereo Widening";
	/**
	 * Placeholder shown until the first battery reply arrives.
	 */
	private int mBatteryLevel = 80;
	private String mDeviceName = "";

	/**
	 * Source code that updateUI switches on; the starting -1 falls into the default branch, so no
	 * source button is lit.
	 */
	private int mCurrentSourceNumber = -1;

	private Context mContext;
	private View mView;
	private BluetoothUtilHelper mBluetoothUtilHelper;
	/**
	 * Shared across instances; the notifyObservers override marks the object changed first,
	 * because java.util.Observable otherwise ignores a notify with no pending change, so every
	 * call reaches the observers.
	 */
	public static Observable observable = new Observable() {
		@Override
		public void notifyObservers(Object paramObject) {
			super.setChanged();
			super.notifyObservers(paramObject);
		}

		@Override
		protected void setChanged() {
			super.setChanged();
		}
	};
	/**
	 * Starts muted so the seekbar shows a mute icon until the first volume reply decides.
	 */
	private boolean isMuteOn = true;
	/**
	 * Widening state as last reported by the device; a click sends its opposite.
	 */
	private boolean isWiden = true;
	/**
	 * Volume to restore on unmute; it is saved when muting and set to 0 when the user drags the
	 * volume to 0.
	 */
	private int mLastVolumeValue;
	private DeviceWifiManager mDeviceWifiManager;
	/**
	 * Wi-Fi reply Handler, installed by onResume with setUIHandler. Codes 51, 52 and 53 all mean
	 * the link is gone. Code 80 carries a CommandStatus in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
			case 52:
			case 53:
				dialogDeviceDisconnected();
				break;
			case 80:
				CommandStatus commandStatus = (CommandStatus) msg.obj;
				handleCommandState(commandStatus);
				break;
			}
		}
	};

	private TextView mSpotify_connect_text;
	private TextView mSpotify_msg_text;
	private LinearLayout mSpotify_layout;
	private ImageView mspotify_layout_divider;



	/**
	 * Shared by every clickable view; after any click, known id or not, updateUI redraws from
	 * current state.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.hk_one_upgrade:
				showUpgradeDialog();
				break;
			case R.id.img_hk_one_ring:
				// Rename dialog opens with an empty preset value from the ring image and from both
				// title texts.
				showRenameDialog("");
				break;
			case R.id.text_hk_one_main_title:
				showRenameDialog("");
				break;
			case R.id.text_hk_one_title:
				showRenameDialog("");
				break;
			case R.id.ib_hk_one_power:
				onPowerClick();
				break;
			case R.id.btn_hk_one_spotify:
				showSpotify();
				break;
			case R.id.ib_hk_one_widening:
				// The command sends the opposite of isWiden. The screen is not flipped here:
				// updateUI below redraws the old state, and the new one arrives with the device's
				// reply.
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand("SET_EQ_MODE", isWiden ? "Off" : "Stereo Widening");
				} else {
					// Argument 1 turns widening off when it is on, and 0 turns it on; this matches
					// case 13 in mUIHandler, where arg2 of 0 means widened. The query right after
					// asks the device to report the result.
					mBluetoothUtilHelper.setEQSetting(2, isWiden ? 1 : 0);
					mBluetoothUtilHelper.queryDeviceEQSetting((byte) 2);
				}
				break;
			}
			updateUI();
		}

	};

	/**
	 * The dialog ignores touches outside it, so the only way out is OK, which also finishes the
	 * hosting activity.
	 */
	private void dialogDeviceDisconnected() {
		final DialogStyleA dialogDeviceDisconnected = new DialogStyleA(mContext);
		dialogDeviceDisconnected.setCanceledOnTouchOutside(false);
		dialogDeviceDisconnected.show();
		dialogDeviceDisconnected.setValue(String.format(getResources()
				.getString(R.string.device_disconnected), "HK Onyx "));
		dialogDeviceDisconnected
				.setListener(new DialogStyleAClickListener() {
					@Override
					public void onOKClick(String value) {
						dialogDeviceDisconnected.dismiss();
						((Activity) mContext).finish();
					}
				});
	}

	@Override
	public void onAttach(Activity context) {
		// The activity is stored as mContext. It later casts back to Activity for finish() and
		// serves for dialogs and receiver registration.
		mContext = context;
		super.onAttach(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The transport is chosen on every resume. The Wi-Fi path re-binds mHandler and starts a
		// heartbeat before querying; the Bluetooth path creates the helper that onDestroyView
		// later closes.
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager = DeviceWifiManager.getInstance(mContext);
			mDeviceWifiManager.setUIHandler(mHandler);
			mDeviceWifiManager.keepHeartBeat();
			queryStatus();
		} else {
                   initBT();
		}
		//监听蓝牙断开的广播
		mContext.registerReceiver(btDisconnectedReceiver, new IntentFilter("ACL_DISCONNECTED"));
	}

	// =========================================================================
	// Override
	// =========================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent. The three calls below must stay in this order, since
		// initParam and initListener dereference views that initView looks up.
		mView = inflater.inflate(R.layout.pad_bds_hk_one, null);

		initView();
		initParam();
		HarmanLog.i(TAG, "AppConfig.IS_CONNECTED_WAY_BY_WIFI="
				+ AppConfig.IS_CONNECTED_WAY_BY_WIFI);
		initListener();
		return mView;
	}

	/**
	 * The helper gets mUIHandler, so all Bluetooth replies land there. Battery is queried at once.
	 * The other five queries go out 50 ms later on the main thread, each 50 ms after the one
	 * before, in the order volume/mute, source, name, EQ group 2, version.
	 */
	private void initBT() {
		HarmanLog.i(TAG,"initBt");
		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mBluetoothUtilHelper.init();
		mBluetoothUtilHelper.queryBattery();
		new Handler().postDelayed(new Runnable(){
			public void run() {
				mBluetoothUtilHelper.queryDeviceVolumeAndMute();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				mBluetoothUtilHelper.querySource();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				HarmanLog.e(TAG, "-----2------------queryDeviceName---------------->");
				mBluetoothUtilHelper.queryDeviceName();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// EQ group 2 is the widening setting that the click handler writes and case 13
				// reads.
				mBluetoothUtilHelper.queryDeviceEQSetting((byte)2);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceVersion();
				
			}
		}, 50);

	}

	/**
	 * 视图初始化
	 * */
	private void initView() {
		mRingImageView = (ImageView) mView.findViewById(R.id.img_hk_one_ring);
		mHKOneMainTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_main_title);
		mMyHKOneTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_title);
		mSourceTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_source_title);

		mWideningTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_widening_title);
		mBatteryTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_battery_title);
		mVolumeTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_volume_title);
		mWideningTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_widening);
		mBatteryTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_battery);
		mDLNAButton = (Button) mView.findViewById(R.id.btn_hk_one_dlna);
		mAirPlayButton = (Button) mView.findViewById(R.id.btn_hk_one_airplay);
		mBTButton = (Button) mView.findViewById(R.id.btn_hk_one_bt);

		mPowerImageButton = (ImageButton) mView
				.findViewById(R.id.ib_hk_one_power);
		mBatteryImageButton = (ImageButton) mView
				.findViewById(R.id.ib_hk_one_battery);
		mWideningImageButton = (ImageButton) mView
				.findViewById(R.id.ib_hk_one_widening);

		mHk_one_upgrade = (Button) mView.findViewById(R.id.hk_one_upgrade);

		mVolumeSeekbar2 = (VolumeSeekbar) mView.findViewById(R.id.volume_seekbar_bds_hk_one_mute);
		mSpotify_layout = (LinearLayout) mView
				.findViewById(R.id.spotify_layout);
		mspotify_layout_divider = (ImageView) mView
				.findViewById(R.id.spotify_layout_divider);
		mSpotify_btn = (ImageButton) mView
					 .findViewById(R.id.btn_hk_one_spotify);
		mSpotify_connect_text=(TextView) mView.findViewById(R.id.spotify_connect_text);
		mSpotify_msg_text=(TextView) mView.findViewById(R.id.spotify_msg_text);
		
	}

	/**
	 * If the streaming app is installed, the dialog appears only on the first press and a stored
	 * flag records that; later presses open the app directly. If it is not installed, every press
	 * shows the dialog.
	 */
	private void showSpotify() {
		if(Util.isAppInstalled(getActivity(),"com.spotify.music")){
			if(!SharePreferenceUtil.getBoolean(getActivity(), "spotify_frist")){
				showSpotifyDialog();
				SharePreferenceUtil.put(getActivity(), "spotify_frist", true);
			}else{
				Util.toSpotify(getActivity());
			}
		}else{
			showSpotifyDialog();
		}
	}

	DialogSpotify mDialogStyleB;
	private VolumeSeekbar mVolumeSeekbar2;

	private void showSpotifyDialog(){
		// Each call builds a new dialog and overwrites the field; the listener dismisses whichever
		// dialog the field holds when a button is pressed.
		mDialogStyleB=new DialogSpotify(getActivity());
		mDialogStyleB.show();
		mDialogStyleB.setValue(getString(R.string.msg_spotify, getString(R.string.setup_wifi_hk_ones)));
		mDialogStyleB.setIcon(R.drawable.spotify_message_oynx);
		mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {
			@Override
			public void onOKClick(String s) {
				if(mDialogStyleB!=null){
					mDialogStyleB.dismiss();
				}
				Util.toSpotify(getActivity());
			}

			@Override
			public void onCancelClick(String s) {
				if(mDialogStyleB!=null){
					mDialogStyleB.dismiss();
				}
			}
		});
	}

	/**
	 * 参数初始化
	 * */
	private void initParam() {

		// The font is applied only to the text views and buttons listed here; the image buttons
		// and seekbar keep their own look.
		Typeface typeface = TypefaceUtil.getTypeface(mContext,
				"Roboto-Regular.ttf");

		mHKOneMainTitleTextView.setTypeface(typeface);
		mMyHKOneTitleTextView.setTypeface(typeface);
		mSourceTitleTextView.setTypeface(typeface);
		mBatteryTitleTextView.setTypeface(typeface);
		mBatteryTextView.setTypeface(typeface);
		mWideningTextView.setTypeface(typeface);
		mWideningTitleTextView.setTypeface(typeface);
		mVolumeTitleTextView.setTypeface(typeface);
		mDLNAButton.setTypeface(typeface);
		mAirPlayButton.setTypeface(typeface);
		mBTButton.setTypeface(typeface);
		mHk_one_upgrade.setTypeface(typeface);
		mSpotify_connect_text.setTypeface(typeface);
		mSpotify_msg_text.setTypeface(typeface);

		// 初始化音量
		mVolumeSeekbar2.setVolumeVal(mVolumeValue);

		// The volume maximum is fixed at 100, the same scale used by onProgressChang and the Wi-Fi
		// SET_SYSTEM_VOLUME value.
		mVolumeSeekbar2.setVolumeMax(100);
		mVolumeSeekbar2.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);

	}

	/**
	 * 更新电量显示
	 * 
	 * @param level
	 */
	private void setBatteryText(int level) {
		// Each band is half-open. For example, level 75 fails >=90, passes 60..89 and gets the 79
		// icon, and 95 gets the full icon. Values above 100 also get the full icon; a negative
		// value updates the text but leaves the previous icon.
		mBatteryTextView.setText(level + "%");
		if (level >= 90) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_full);
		} else if (level >= 60 && level < 90) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_79);
		} else if (level >= 30 && level < 60) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_59);
		} else if (level >= 10 && level < 30) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_29);
		} else if (level >= 0 && level < 10) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_0);
		}
	}

	/**
	 * 侦听器初始化
	 * */
	private void initListener() {
		// Battery and source buttons share the listener, but onClick has no case for them, so they
		// only trigger the redraw.
		mRingImageView.setOnClickListener(mOnClickListener);
		mHKOneMainTitleTextView.setOnClickListener(mOnClickListener);
		mMyHKOneTitleTextView.setOnClickListener(mOnClickListener);
		mPowerImageButton.setOnClickListener(mOnClickListener);
		mDLNAButton.setOnClickListener(mOnClickListener);


		mSpotify_btn.setOnClickListener(mOnClickListener);
		mAirPlayButton.setOnClickListener(mOnClickListener);
		mBTButton.setOnClickListener(mOnClickListener);
		mWideningImageButton.setOnClickListener(mOnClickListener);
		mBatteryImageButton.setOnClickListener(mOnClickListener);
		// The seekbar reports through onProgressChang and onVolumeClick on this fragment.
		mVolumeSeekbar2.setListener(this);
		mHk_one_upgrade.setOnClickListener(mOnClickListener);

	}

	/**
	 * 查询各个参数
	 */
	private void queryStatus() {
		// Seven queries go out with 50 ms pauses between them, which block the calling thread (the
		// main thread when called from onResume). Replies come back one by one as code 80 on
		// mHandler.
		mDeviceWifiManager.sendCommand("DEVICE_NAME");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("BATTERY_LEVEL");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("SOURCE");


		try {
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		mDeviceWifiManager.sendCommand("VOLUME");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		mDeviceWifiManager.sendCommand("QUERY_STATUS_MUTE");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("EQ_MODE");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("QUERY_STATUS_SYSTEM_VERSION");

	}

	/**
	 * Each reply updates one state field, chosen by name, and then redraws everything; a null
	 * status does nothing. The numeric names use Integer.parseInt, so a non-numeric para throws
	 * NumberFormatException.
	 */
	private void handleCommandState(CommandStatus commandStatus) {
		if (commandStatus != null) {
			if (commandStatus.name.equals("volume")) {
				mVolumeValue = Integer.parseInt(commandStatus.para);

				mLastVolumeValue = Integer.parseInt(commandStatus.para);
				// Over Wi-Fi a volume of 0 counts as muted. For example, para "0" sets isMuteOn to
				// true, and "35" sets it to false and stores 35 as the restore value.
				if (mVolumeValue != 0) {
					isMuteOn = false;
				}else{
					isMuteOn = true;
				}
				HarmanLog.i(TAG, "--------mVolumeValue----->" + mVolumeValue);
			} else if (commandStatus.name.equals("source")) {
				mCurrentSource = commandStatus.para;
				// Source strings are matched exactly and case-sensitively to the codes 2, 6 and 1
				// that updateUI uses. An empty or unmatched string keeps the previous code, so the
				// old button stays lit.
				if(!TextUtils.isEmpty(mCurrentSource)) {
                    if ("Bluetooth".equals(mCurrentSource)) {
                        mCurrentSourceNumber = 2;
                    } else if ("dlna".equals(mCurrentSource)) {
                        mCurrentSourceNumber = 6;
                    } else if ("AirPlay".equals(mCurrentSource)) {
                        mCurrentSourceNumber = 1;
                    }
                }
				HarmanLog.i(TAG, "--------mCurrentSource----->"
						+ mCurrentSource);
			} else if (commandStatus.name.equals("Battery_level")) {
				mBatteryLevel = Integer.parseInt(commandStatus.para);
				HarmanLog
						.i(TAG, "--------mBatteryLevel----->" + mBatteryLevel);
			} else if (commandStatus.name.equals("device_name")) {
				mDeviceName = commandStatus.para;
				HarmanLog.i(TAG, "--------mDeviceName----->" + mDeviceName);
			}

			else if (commandStatus.name.equals("eq_mode")) {
				HarmanLog.e(TAG, "commandStatus.para=" + commandStatus.para);
				// Only the exact string "Off" clears widening; any other value, including the
				// "Stereo Widening" the click sends, counts as on.
				if("Off".equals(commandStatus.para)){
					isWiden = false;
				}else{
					isWiden = true;
				}
			}else if (commandStatus.name.equals("sys_version")) {
				// The para is turned into bytes and compared with the bundled version constant;
				// the Bluetooth path does the same with the version from DeviceVersion.
				isUpgrade = VersionUtil.compare(AppConfig.ONXY_VERSION,BinaryUtil.stringToByte(commandStatus.para));
				HarmanLog.i(TAG, "--------WIFI-------->isUpgrade=" + isUpgrade);
				isShowUpgradeIcon();

			}
			updateUI();
		}

	}

	/**
	 * Both branches hide the upgrade button, the streaming layout and its divider, so these views
	 * end up hidden whatever isUpgrade holds.
	 */
	private void isShowUpgradeIcon() {
		if (isUpgrade) {
			mHk_one_upgrade.setVisibility(View.GONE);
			mSpotify_layout.setVisibility(View.GONE);
			mspotify_layout_divider.setVisibility(View.GONE);

		} else {
			mHk_one_upgrade.setVisibility(View.GONE);
			mSpotify_layout.setVisibility(View.GONE);
			mspotify_layout_divider.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the whole screen from the state fields, so it can be called after any partial
	 * update. Codes 1, 2 and 6 light their own source button and dim the other two; code 3 and any
	 * other value, including the starting -1, dim all three.
	 */
	private void updateUI() {
		mVolumeSeekbar2.setISMute(isMuteOn);
		mVolumeSeekbar2.setVolumeVal(mVolumeValue);
		setBatteryText(mBatteryLevel);
		updateDeviceName();
		updateWidenUI();

		switch (mCurrentSourceNumber) {
		case 1:
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_on);
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			mBTButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_bt_off);
			break;
		case 2:
			mBTButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_bt_on);
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			break;
		case 3:
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			mBTButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_bt_off);
			break;
		case 6:
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_on);
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			mBTButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_bt_off);
			break;
		default:
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			mBTButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_bt_off);
			break;
		}
	}

	/**
	 * 更新设备名称
	 */
	private void updateDeviceName() {
		HarmanLog.i(TAG, "------------------updateDeviceName----------------->"
				+ mDeviceName);
		// The prefix test ignores case, but the cut uses the stored text and the eight-character
		// prefix length. For example, the prefix plus "Den" (eleven characters) becomes "Den". A
		// name of exactly eight characters or fewer keeps its full text. The result is written
		// back to mDeviceName, so later redraws do not strip it again.
		if(mDeviceName.toLowerCase().startsWith("hk onyx")){
			 if (mDeviceName.length()>"hk onyx ".length()){
				 mDeviceName=mDeviceName.substring("hk onyx ".length());
			 }
		}



        // An empty name, or one emptied by an earlier reply, falls back to the default label
        // instead of a blank title.
        if (TextUtils.isEmpty(mDeviceName)) {
            mDeviceName="HK Onyx";
        }
		mMyHKOneTitleTextView.setText(mDeviceName);

	}

	private void showUpgradeDialog() {

		DialogDeviceUpGrade dialogDeviceUpGrade = new DialogDeviceUpGrade(
				getActivity());
		dialogDeviceUpGrade.show();
	}

	/**
	 * 更新环绕声
	 * */
	private void updateWidenUI() {
		// isAdded guards getResources, which throws when the fragment is not attached; a Handler
		// message can arrive after detach. The button background is set either way.
		if (isWiden) {
			mWideningImageButton
					.setBackgroundResource(R.drawable.button44_widening_on_s1);
			if(isAdded()) {
				mWideningTextView.setTextColor(getResources().getColor(R.color.white));
			}
		} else {
			mWideningImageButton
					.setBackgroundResource(R.drawable.button44_widening_off_s1);
			if(isAdded()) {
				mWideningTextView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * 点击mute按钮的处理
	 * */
	private void onMuteClick() {
		// Reads the seekbar's current mute flag. When it is set, the volume is saved and the
		// display drops to 0; otherwise the saved volume comes back. For example, volume 40 muted
		// becomes 0 with 40 saved, and unmuting restores 40.
		if (mVolumeSeekbar2.getIsMute()) {
			mLastVolumeValue = mVolumeValue;
			mVolumeValue = 0;
			mVolumeSeekbar2.setVolumeVal(mVolumeValue);

		} else {
			mVolumeValue=mLastVolumeValue;
			mVolumeSeekbar2.setVolumeVal(mVolumeValue);
		}

		// Wi-Fi sends the mute command and then the volume, so muting also sends volume 0.
		// Bluetooth sends only the mute command.
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			if (mVolumeSeekbar2.getIsMute()) {
				mDeviceWifiManager.sendCommand("mute_on");
			} else {
				mDeviceWifiManager.sendCommand("mute_off");

			}
			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", String.valueOf(mVolumeValue));
		} else {
			if (mVolumeSeekbar2.getIsMute()) {
				HarmanLog.e("eric1", "--------------> mute on 了:"+mVolumeSeekbar2.getIsMute());
				mBluetoothUtilHelper.setMuteOn();

			} else {
				HarmanLog.e("eric1", "--------------> mute off  了:"+mVolumeSeekbar2.getIsMute());

				mBluetoothUtilHelper.setMuteOff();
			}
		}

	}

	/**
	 * 发送点击电源按钮的命令
	 * */
	protected void onPowerClick() {
		// Wi-Fi sends a power-off command and Bluetooth calls setPowerOn; in both cases the screen
		// then closes.
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.sendCommand("power_off");
		} else {
			mBluetoothUtilHelper.setPowerOn();
		}

		// Closes the screen one second later without blocking the main thread.
		mUIHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				((Activity) mContext).finish();
			}
		}, 1000);

	}

	private DialogStyleA mDialogA;

	/**
	 * Confirms that a rename was sent. The field keeps the last dialog so the OK listener can
	 * dismiss it, and any exception while building it is only printed.
	 */
	private void showDialogA() {
		try {
			mDialogA = new DialogStyleA(mContext);
			mDialogA.show();
			mDialogA.setValue(getResources().getString(R.string.help_ok_dialog_title_pad, "Onyx"));
			mDialogA.setListener(new DialogStyleAClickListener() {
				@Override
				public void onOKClick(String value) {
					HarmanLog.i("smile", "mDialogA ok ");
					mDialogA.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private DialogStyleD mRenameDialog;

	/**
	 * The Wi-Fi path sends the typed name as it is, while the Bluetooth path trims it first.
	 * Either way the rename dialog closes and the confirmation dialog follows. The new name shows
	 * only after a later name reply or query.
	 */
	private void showRenameDialog(final String value) {
		try {
			mRenameDialog = new DialogStyleD(mContext, value, false);
			mRenameDialog.setCanceledOnTouchOutside(false);
			mRenameDialog.show();
			mRenameDialog.setValue(getResources().getString(
					R.string.hk_one_rename_pop_title), "");
			mRenameDialog
					.setDeviceNameHit(getResources()
							.getString(R.string.soundtube_rename_dialog_hint));

			mRenameDialog
					.setDialogStyleDClickListener(new DialogStyleDClickListener() {
						@Override
						public void onOKClick(String script, String name) {
							if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
								HarmanLog.i(TAG,"--------------WIFIname-------->修改后的设备名称="+name);
								DeviceWifiManager.getInstance(mContext).sendCommand("SET_DEVICE_NAME",name);
							} else {
								String newName = name.trim();
								HarmanLog.i(TAG,"修改后的设备名称=" + newName);
								mBluetoothUtilHelper.setDeviceName(newName);
							}
							mRenameDialog.dismiss();
							showDialogA();// 显示dialogA
						}

						@Override
						public void onCancelClick(String script, String name) {
							HarmanLog.i("smile", "RenameDialog Cancel ");
							mRenameDialog.dismiss();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRenameFinished(String name) {
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			DeviceWifiManager.getInstance(mContext).sendCommand(
					"SET_DEVICE_NAME", name);
		} else {
			mBluetoothUtilHelper.setDeviceName(name);
		}
		mRenameDialog.dismiss();
		mRenameDialog = null;
	}

	@Override
	public void onProgressChang(int progress, int volume) {
		// Both transports send the new volume and treat 0 as mute. Dragging to 0 also sets the
		// restore value to 0, so a later unmute through onMuteClick stays at 0. Bluetooth
		// additionally sends an explicit mute on or off with every change.
		mVolumeValue = volume;
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", String.valueOf(volume));
			if (volume == 0) {
				isMuteOn = true;
				mVolumeSeekbar2.setISMute(isMuteOn);
				mLastVolumeValue = 0;
			} else {
				isMuteOn = false;
				mVolumeSeekbar2.setISMute(isMuteOn);
			}
		} else {
			mBluetoothUtilHelper.setDeviceVolume(volume);
			if (volume == 0) {
				isMuteOn = true;
				mVolumeSeekbar2.setISMute(isMuteOn);
				mBluetoothUtilHelper.setMuteOn();
				mLastVolumeValue = 0;
			} else {
				mBluetoothUtilHelper.setMuteOff();
				isMuteOn = false;
				mVolumeSeekbar2.setISMute(isMuteOn);
			}
		}

	}

	@Override
	public void onVolumeClick(int whatId) {
		switch (whatId) {
		// Only the seekbar's own id triggers the mute toggle; any other id is ignored.
		case R.id.volume_seekbar_bds_hk_one_mute:
			onMuteClick();
			break;

		default:
			break;
		}
	}

	// 蓝牙状态更新的Handler
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mVolumeValue = msg.arg1;
				HarmanLog.e(TAG, "-----------TYPE_VOLUME_MUTE---------->"
						+ mVolumeValue + ",mute=" + msg.arg2);
				// When arg2 is 1 the device is muted: the display shows 0 and the reported level
				// becomes the restore value. For example, arg1 40 and arg2 1 give volume 0 with 40
				// saved. When not muted, a level of 0 still counts as muted.
				if (1 == msg.arg2) {
					isMuteOn = true;
					mVolumeValue=0;
					mLastVolumeValue=msg.arg1;

				}else{
					isMuteOn = false;
					if (msg.arg1==0){
						isMuteOn=true;
					}else{
						isMuteOn = false;
					}
				}
				break;
			case 4:
				mDeviceName = msg.obj.toString();
				HarmanLog.e(TAG, "-----------mDeviceName---------->"
						+ mDeviceName);
				break;
			case 14:
				mCurrentSourceNumber = msg.arg1;
				mCurrentSource = msg.obj.toString();
				HarmanLog.e(TAG, "-----------TYPE_SOURCE---------->"
						+ mCurrentSource + ",mCurrentSourceNumber="
						+ mCurrentSourceNumber);
				// Observers get code 2013 only when the source name contains neither "dock" nor
				// "bluetooth" (ignoring case) and the source code is not 2.
				if (!(mCurrentSource.toLowerCase().contains("dock"))
						&& (2 != mCurrentSourceNumber)
						&& !(mCurrentSource.toLowerCase().contains("bluetooth"))) {
					observable.notifyObservers(Integer.valueOf(2013));
				}
				break;
			case 15:
				mBatteryLevel = msg.arg1;
				HarmanLog.e(TAG, "-----------mBatteryLevel---------->"
						+ mBatteryLevel);
				break;
			case 13:
				// Only EQ group 2 (widening) is read. Its arg2 of 0 means widened, matching the
				// value the click handler sends.
				if(msg.arg1==2){
					if (msg.arg2 == 0) {
						isWiden = true;
					} else {
						isWiden = false;
					}
				}
				HarmanLog.e(TAG, "-----------TYPE_EQ_SETTING---------->" + isWiden);
				break;
			// Code 10000 is posted by btDisconnectedReceiver and shows the same dialog as the
			// Wi-Fi disconnect codes.
			case 10000:// 蓝牙断开
				dialogDeviceDisconnected();
				break;
				case 6:
					// The version reply carries a DeviceVersion. Because there is no break, this
					// case runs on into default, which only breaks before the redraw.
					DeviceVersion version=( DeviceVersion) msg.obj;
				 isUpgrade = VersionUtil.compare(AppConfig.ONXY_VERSION,version.getBy_app_version());
				HarmanLog.e(TAG, "------------BT----------->isUpgrade="+isUpgrade);
				isShowUpgradeIcon();


			default:
				break;
			}

			updateUI();
		}

	};
	/**
	 * Relays the drop to mUIHandler rather than showing the dialog itself, so the dialog always
	 * opens from the Handler's thread.
	 */
	private BroadcastReceiver btDisconnectedReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACL_DISCONNECTED".equals(intent.getAction())) {

				mUIHandler.sendEmptyMessage(10000);
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Removes the receiver that onResume registered; onPause and onResume pair, so each resume
		// registers exactly once.
		mContext.unregisterReceiver(btDisconnectedReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The exception is swallowed. In Wi-Fi mode initBT never runs, so the helper is null here
		// and the call throws; that exception is caught too.
		try {
			mBluetoothUtilHelper.close();
		}catch (Exception e){

		}
	}
}
