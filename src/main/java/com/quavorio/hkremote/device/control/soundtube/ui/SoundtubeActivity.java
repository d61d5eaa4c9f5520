/*
 * Drives the device control screen. It picks Wi-Fi or Bluetooth from
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI, sends a fixed series of status queries, and turns the
 * replies into the title, bass, volume, EQ state and the Spotify row. Wi-Fi replies arrive as
 * CommandStatus objects on mHandler and go through handleCommandState. Bluetooth replies and the
 * disconnect broadcast arrive on mUIHandler. Both paths write the same fields, which updateUI and
 * the ring view read back. Buttons, ring view callbacks and dialogs send commands over whichever
 * transport was chosen.
 */
package com.quavorio.hkremote.device.control.soundtube.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.util.SharePreferenceUtil;
import com.quavorio.hkremote.common.music.util.Util;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.bt.util.EQSetting;
import com.quavorio.hkremote.device.bt.util.entry.DeviceVersion;
import com.quavorio.hkremote.device.control.soundtube.listener.SoundtubeCenterRingListener;
import com.quavorio.hkremote.device.control.view.SoundtubeCenterRingView;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogDeviceUpGrade;
import com.quavorio.hkremote.dialogstyle.ui.DialogSpotify;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleD;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.util.BinaryUtil;
import com.quavorio.hkremote.util.VersionUtil;

import java.util.Observable;

/**
 * Implements SoundtubeCenterRingListener so the ring view reports drags and EQ taps back here
 * through getBassValue, getVolumeValue and onSoundtubeEQClick. initParam registers this activity
 * as the ring's listener.
 */
public class SoundtubeActivity extends Activity implements SoundtubeCenterRingListener{

	private static final String TAG = SoundtubeActivity.class.getSimpleName();

	private TextView mHKOneMainTitleTextView;
	private TextView mMyHKOneTitleTextView;
	private TextView mBassNameTextView;
	private TextView mVolumeNameTextView;

	private String mDeviceVersion;
	private String mDeviceName;
	/**
	 * Set from VersionUtil.compare of AppConfig.AURA_VERSION against the device version, on either
	 * transport; only isShowUpgradeIcon reads it.
	 */
	private boolean isUpgrade = false;

	private String mCurrentSource;

	/**
	 * Bass and volume as the screen last knew them. The plus and minus buttons keep them within
	 * 0..100, while device reports and ring callbacks store whatever value they are given.
	 */
	private int mCurrBassVal = 0;
	private int mCurrVolumeVal = 0;
	/**
	 * Last reported power state. It is true until the device says otherwise, and onPower leaves
	 * the screen only when it is false.
	 */
	private boolean isPowerOn = true;
	/**
	 * False stands for Stereo Widening and true for any other mode; updateUI passes it to the ring
	 * view.
	 */
	private boolean isEqmodeOn = false;

	private ImageView mRingImageView;
	private Button mHk_one_upgrade;
	private ImageButton mBassMinusImageButton;
	private ImageButton mBassPlusImageButton;
	private ImageButton mVolumeMinusImageButton;
	private ImageButton mVolumePlusImageButton;

	private SoundtubeCenterRingView mRingView;

	private BottomBar mBottomBar;

	/**
	 * onCreate sets only one of these two fields, chosen by AppConfig.IS_CONNECTED_WAY_BY_WIFI.
	 * Every send below branches on the same flag, so it only touches the one that was set.
	 */
	private DeviceWifiManager mDeviceWifiManager;
	BluetoothUtilHelper mBluetoothUtilHelper;

	private ImageButton mSpotify_btn;
	private LinearLayout mSpotify_layout;
	private ImageView mspotify_layout_divider;
	private TextView mSpotify_connect_text;
	private TextView mSpotify_msg_text;


	private DialogStyleA mDialogA;
	private DialogStyleD mRenameDialog;
	DialogSpotify mDialogStyleB;
	public static final int UPDATE_UI_DELAYED = 0X2711;

	/**
	 * Static, so all instances share it. java.util.Observable delivers only while its changed flag
	 * is set, so notifyObservers sets the flag first and every call reaches the observers. This
	 * screen sends 2013 when power comes on or when the source moves off Bluetooth.
	 */
	public static Observable observable = new Observable(){
		@Override
		public void notifyObservers(Object observer) {
			super.setChanged();
			super.notifyObservers(observer);
		}

		@Override
		protected void setChanged() {
			super.setChanged();
		}
	};
	/**
	 * Receives Wi-Fi traffic, because connect hands it to DeviceWifiManager.setUIHandler. Message
	 * 80 carries a parsed CommandStatus; 51, 52 and 53 raise ErrorUtil dialogs with their string
	 * pairs.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 80:
				CommandStatus commandStatus = (CommandStatus) msg.obj;
				handleCommandState(commandStatus);
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(SoundtubeActivity.this, R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(SoundtubeActivity.this, R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			default:
				break;
			}

		};

	};


	/**
	 * Source number from the Bluetooth source reply; it holds 10001 until the first reply arrives.
	 */
	public int mCurrentSourceNumber = 10001;


	/**
	 * Receives Bluetooth results, because initBT hands it to BluetoothUtilHelper.getInstance, and
	 * also message 10000 from btDisconnectedReceiver. msg.what picks the field to update, and arg1
	 * or obj holds the value.
	 */
	private Handler mUIHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			HarmanLog.e(TAG, "----------------mUIHandler------------>" + msg.what);
			switch (msg.what) {
			// power status
			case 11: {
				// Only a power-on report calls setPowerOn and notifies observers with 2013; a
				// power-off report just stores the flag.
				isPowerOn = (Boolean) msg.obj;
				HarmanLog.e(TAG, "----------------TYPE_POWER_STATUS------------>" + isPowerOn);
				if(isPowerOn){
					observable.notifyObservers(2013);
					mBluetoothUtilHelper.setPowerOn();
				}
				updateUI();
				break;
			}
			// EQ setting
			case 13:{
				// Only setting index 0 with the "Bass boost" description changes bass, and 0 is
				// the index bassMinus and bassPlus send. Any other setting still re-applies the
				// stored bass to the ring.
				if(msg.arg1 == 0 ){
					EQSetting settings = (EQSetting) msg.obj;
					if("Bass boost".equals(settings.description)){
						mCurrBassVal = settings.value;
						HarmanLog.e(TAG, "----------------TYPE_EQ_SETTING------------>" + mCurrBassVal);
					}
				}
				mRingView.setBassValue(mCurrBassVal);
				break;
			}
			// volume and mute
			case 2: {
				mCurrVolumeVal = msg.arg1;
				HarmanLog.e(TAG, "----------------TYPE_VOLUME_MUTE------------>" + mCurrVolumeVal);
				mRingView.setVolumeValue(mCurrVolumeVal);
				break;
			}
			// device name
			case 4: {
				mDeviceName = msg.obj.toString();
				HarmanLog.e(TAG, "----------------TYPE_NAME------------>" + mDeviceName);
				// The match ignores case and must sit at the start of the name; the cut then
				// drops the first 8 characters ("hk aura" plus one). Example: "HK Aura Kitchen"
				// (15 chars) becomes "Kitchen". A name of 8 chars or fewer is kept whole, so the
				// result is never empty.
				if(mDeviceName.toLowerCase().startsWith("hk aura")&& mDeviceName.length() > "hk aura ".length()){
					mDeviceName = mDeviceName.substring("hk aura".length() + 1);
				}
				updateUI();
				break;
			}
			// system app version
			case 6: {
				// The version comes from the DeviceVersion reply, and whatever VersionUtil.compare
				// returns decides whether the Spotify row shows.
				DeviceVersion version=(DeviceVersion)msg.obj;
				isUpgrade = VersionUtil.compare(AppConfig.AURA_VERSION, version.getBy_app_version());
				HarmanLog.e(TAG, "------------BT----------->isUpgrade="+isUpgrade);
				isShowUpgradeIcon();
				break;
			}
			// EQ mode
			case 1: {
				HarmanLog.e(TAG, "----------------TYPE_EQ_MODE------------>" + msg.arg1);
				// Bluetooth reports the mode in arg1; like the Wi-Fi path, every mode except 10
				// (Stereo Widening) reads as on. Keep both mappings in step with
				// onSoundtubeEQClick, which sends 1 or "Basic" when the mode is off and 10 or
				// "Stereo Widening" when it is on.
				if(msg.arg1 != BluetoothUtilHelper.EQ_StereoWidening){
					isEqmodeOn = true;
				}else{
					isEqmodeOn = false;
				}
				updateUI();
				break;
			}
			// current source name
			case 14:{
				mCurrentSourceNumber = msg.arg1;
				mCurrentSource = msg.obj.toString();
				HarmanLog.e(TAG, "------------BT----------->mCurrentSourceNumber="+mCurrentSourceNumber+",mCurrentSource="+mCurrentSource);
				// Notifies only when neither test points to Bluetooth. Example: number 2, or a
				// name such as "Bluetooth Audio", sends nothing, while number 3 named "AUX" sends
				// 2013.
				if(2 != mCurrentSourceNumber && !mCurrentSource.toLowerCase().contains("bluetooth")){
					observable.notifyObservers(2013);
				}
				break;
			}

			// BT device disconnected
			case 10000:{
				HarmanLog.e(TAG, "------------BT----------->BT_DEVICE_DISCONNECTED=");
				dialogDeviceDisconnected();
				break;
			}

			}
		}
	};

	/**
	 * One listener serves every button. The two title texts and the ring image all open the rename
	 * dialog.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_hk_one_main_title:
			case R.id.text_hk_one_title:
			case R.id.img_hk_one_ring:
				showRenameDialog(mMyHKOneTitleTextView.getText().toString());
				break;

			case R.id.hk_one_upgrade:
				showUpgradeDialog();
				break;

			case R.id.ib_hk_one_power:
				onPower();
				break;

			case R.id.ib_soundtube_bass_minus:
				bassMinus();
				break;

			case R.id.ib_soundtube_bass_plus:
				bassPlus();
				break;

			case R.id.ib_soundtube_volume_minus:
				volumeMinus();
				break;

			case R.id.ib_soundtube_volume_plus:
				volumePlus();
				break;
			case R.id.btn_hk_one_spotify:
				showSpotify();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The upgrade button is hidden in both branches. isUpgrade only decides the Spotify row and
	 * its divider: hidden when true, shown when false.
	 */
	private void isShowUpgradeIcon() {
		if (isUpgrade) {

			mHk_one_upgrade.setVisibility(View.GONE);
			mSpotify_layout.setVisibility(View.GONE);
			mspotify_layout_divider.setVisibility(View.GONE);

		} else {

			mHk_one_upgrade.setVisibility(View.GONE);
			mSpotify_layout.setVisibility(View.VISIBLE);
			mspotify_layout_divider.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * A null status is ignored. Each known name updates its field, and updateUI then runs for any
	 * non-null status, whether the name is known or not. A power status only logs.
	 */
	private void handleCommandState(CommandStatus commandStatus) {
		if(null != commandStatus){
			HarmanLog.e(TAG, "-------commandStatus-------->" + commandStatus.toString());

			if(commandStatus.name.equals("device_name")){

				mDeviceName = commandStatus.para;
				HarmanLog.e(TAG, "----------device_name-------->" + mDeviceName);
				// Same prefix rule as the Bluetooth name message. The first 8 characters are
				// dropped only when the name starts with "hk aura" and is longer than 8.
				if(mDeviceName.toLowerCase().startsWith("hk aura")&& mDeviceName.length() > "hk aura ".length()){
					mDeviceName = mDeviceName.substring("hk aura".length() + 1);
				}

			}else if (commandStatus.name.equals("power")) {
				HarmanLog.e(TAG, "----------power-------->" + isPowerOn);

			}else if (commandStatus.name.equals("bass_level")) {
				HarmanLog.e(TAG, "----------bass_level-------->" + commandStatus.para);

				// para must be a decimal integer. Anything else makes Integer.parseInt throw
				// NumberFormatException out of the handler, and the same holds for volume below.
				mCurrBassVal = Integer.parseInt(commandStatus.para);
				mRingView.setBassValue(mCurrBassVal);
			}else if (commandStatus.name.equals("eq_mode")) {
				// The match ignores case, so "stereo widening" also turns the mode off; any other
				// text, such as "Basic", turns it on.
				if("Stereo Widening".equalsIgnoreCase(commandStatus.para)){
					isEqmodeOn = false;
				}else{
					isEqmodeOn = true;
				}
				HarmanLog.e(TAG, "----------eq_mode-------->" + isPowerOn);

			}else if (commandStatus.name.equals("volume")) {
				mCurrVolumeVal =  Integer.parseInt(commandStatus.para);
				HarmanLog.e(TAG, "----------volume-------->" + mCurrVolumeVal);
				mRingView.setVolumeValue(mCurrVolumeVal);
			}else if(commandStatus.name.equals("sys_version")){

				// Here the version arrives as text, and BinaryUtil.stringToByte converts it into
				// the form VersionUtil.compare takes. The Bluetooth path passes the DeviceVersion
				// value directly instead.
				isUpgrade = VersionUtil.compare(AppConfig.AURA_VERSION, BinaryUtil.stringToByte(commandStatus.para));
				HarmanLog.i(TAG, "--------WIFI-------->isUpgrade="+isUpgrade+",version = "+commandStatus.para);
				isShowUpgradeIcon();

			}

			updateUI();
		}

	}

	/**
	 * Refreshes only the title and EQ state. Bass and volume are pushed to the ring at the places
	 * where they change.
	 */
	private void updateUI(){
		mMyHKOneTitleTextView.setText(mDeviceName);
		mRingView.setSoundtubeEQ(isEqmodeOn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds_soundtube_main);

		// connect runs on a new thread because it sleeps between commands; its replies come back
		// through mHandler.
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			mDeviceWifiManager = DeviceWifiManager.getInstance(SoundtubeActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					connect();
				}
			}).start();
		}else{
			initBT();
		}
		// initView binds the views that initParam and initListener use, so these three calls must
		// stay in this order. Bluetooth queries and replies go through main-looper handlers, so
		// neither can run before onCreate returns and the views exist.
		initView();
		initParam();
		initListener();
	}

	private void initBT() {
		// The helper is fetched with mUIHandler, so its replies reach the Bluetooth cases above.
		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mBluetoothUtilHelper.init();
		queryDeviceCommand();
	}

	private void queryDeviceCommand() {
		// The first query goes out 50 ms after onCreate, then each next one 50 ms after the
		// previous. The order is name, volume and mute, power, EQ type, EQ mode, version. The
		// runnable runs on the main thread, so those pauses hold that thread for about 250 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mBluetoothUtilHelper.queryDeviceName();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceVolumeAndMute();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryPowerStatus();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceEQType();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceEQMode();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceVersion();
			}
		}, 50);
	}

	private void connect(){

		// Nothing is sent when the remote IP is null or equals "demo" in any case; the screen then
		// keeps its defaults.
		if(null != mDeviceWifiManager.mRemoteIp&& !mDeviceWifiManager.mRemoteIp.equalsIgnoreCase("demo")){
			// The handler is set before the heartbeat and the queries start, so replies to the
			// queries below reach mHandler.
			mDeviceWifiManager.setUIHandler(mHandler);
			mDeviceWifiManager.keepHeartBeat();
			try {
				// Queries are spaced 150 ms apart, with 50 ms before the version query.
				Thread.sleep(150);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			mDeviceWifiManager.sendCommand("QUERY_STATUS_DEVICE_NAME");

			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDeviceWifiManager.sendCommand("QUERY_STATUS_MUTE");

			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDeviceWifiManager.sendCommand("EQ_MODE");

			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDeviceWifiManager.sendCommand("QUERY_STATUS_VOLUME");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDeviceWifiManager.sendCommand("QUERY_STATUS_SYSTEM_VERSION");
		}
	}

	private void initView(){
		mHKOneMainTitleTextView = (TextView) findViewById(R.id.text_hk_one_main_title);
		mMyHKOneTitleTextView = (TextView) findViewById(R.id.text_hk_one_title);
		mBassNameTextView = (TextView) findViewById(R.id.text_soundtube_bass);
		mVolumeNameTextView = (TextView) findViewById(R.id.text_soundtube_volume);
		mRingImageView = (ImageView) findViewById(R.id.img_hk_one_ring);
		mHk_one_upgrade = (Button) findViewById(R.id.hk_one_upgrade);
		mBassMinusImageButton = (ImageButton) findViewById(R.id.ib_soundtube_bass_minus);
		mBassPlusImageButton = (ImageButton) findViewById(R.id.ib_soundtube_bass_plus);
		mVolumeMinusImageButton = (ImageButton) findViewById(R.id.ib_soundtube_volume_minus);
		mVolumePlusImageButton = (ImageButton) findViewById(R.id.ib_soundtube_volume_plus);

		mRingView = (SoundtubeCenterRingView) findViewById(R.id.view_soundtube_center_ring);

		mBottomBar = (BottomBar) findViewById(R.id.bar_soundtube_bottom);
		mSpotify_layout =  (LinearLayout) findViewById(R.id.spotify_layout);
		mspotify_layout_divider =  (ImageView) findViewById(R.id.spotify_layout_divider);
		mSpotify_connect_text = (TextView) findViewById(R.id.spotify_connect_text);
		mSpotify_msg_text = (TextView) findViewById(R.id.spotify_msg_text);
	}

	private void initParam(){
		// One typeface is loaded once and shared by all the labels.
		Typeface typeface = TypefaceUtil.getTypeface(this, "Roboto-Regular.ttf");
		mHKOneMainTitleTextView.setTypeface(typeface);
		mMyHKOneTitleTextView.setTypeface(typeface);
		mBassNameTextView.setTypeface(typeface);
		mVolumeNameTextView.setTypeface(typeface);
		mHk_one_upgrade.setTypeface(typeface);
		mSpotify_connect_text.setTypeface(typeface);
		mSpotify_msg_text.setTypeface(typeface);



		// Registers this activity for the ring view's drag and EQ callbacks.
		mRingView.setListener(this);

		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar.setBackDisplay();
		mBottomBar.setOkBtnContent(getResources().getString(R.string.help_dialog_ok));
	}

	private void initListener(){

		mRingImageView.setOnClickListener(mOnClickListener);
		mHKOneMainTitleTextView.setOnClickListener(mOnClickListener);
		mMyHKOneTitleTextView.setOnClickListener(mOnClickListener);
		mHk_one_upgrade.setOnClickListener(mOnClickListener);
		findViewById(R.id.ib_hk_one_power).setOnClickListener(mOnClickListener);
		mBassMinusImageButton.setOnClickListener(mOnClickListener);
		mBassPlusImageButton.setOnClickListener(mOnClickListener);
		mVolumeMinusImageButton.setOnClickListener(mOnClickListener);
		mVolumePlusImageButton.setOnClickListener(mOnClickListener);
		// The power button has no field. The Spotify button is the only view looked up here rather
		// than in initView.
		mSpotify_btn = (ImageButton)findViewById(R.id.btn_hk_one_spotify);
		mSpotify_btn.setOnClickListener(mOnClickListener);

		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showSpotify(){
		// If the app is installed and this is the first use, the dialog shows and the flag is
		// stored, so later taps open the app directly. If it is not installed, the dialog shows on
		// every tap, and its OK still calls Util.toSpotify.
		if(Util.isAppInstalled(this, "com.spotify.music")){
			if(!SharePreferenceUtil.getBoolean(this, "spotify_frist")){
				showSpotifyDialog();
				SharePreferenceUtil.put(this, "spotify_frist", true);
			}else{
				Util.toSpotify(this);
			}
		}else{
			showSpotifyDialog();
		}
	}

	private void showSpotifyDialog() {
		// A new dialog is made on each call, and mDialogStyleB holds the latest one so its
		// listener can dismiss it.
		mDialogStyleB = new DialogSpotify(this);
		mDialogStyleB.show();
		mDialogStyleB.setValue(getString(R.string.msg_spotify,getString(R.string.setup_wifi_soundtube)));
		mDialogStyleB.setIcon(R.drawable.spotify_message_aura);
		mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {

			@Override
			public void onOKClick(String textValue) {
				if (null != mDialogStyleB) {
					mDialogStyleB.dismiss();
				}
				Util.toSpotify(SoundtubeActivity.this);
			}

			@Override
			public void onCancelClick(String textValue) {
				if (null != mDialogStyleB) {
					mDialogStyleB.dismiss();
				}

			}
		});

	}





	private void showRenameDialog(String value){
		// The dialog starts empty rather than with the current name, and outside taps do not close
		// it.
		mRenameDialog = new DialogStyleD(this,false);
		mRenameDialog.setCanceledOnTouchOutside(false);
		mRenameDialog.show();
		mRenameDialog.setValue(getResources().getString(R.string.soundtube_rename_pop_title), "");
		mRenameDialog.setDeviceNameHit(getResources().getString(R.string.soundtube_rename_dialog_hint));
		mRenameDialog.setDialogStyleDClickListener(new DialogStyleDClickListener() {

			@Override
			public void onOKClick(String textValue, String lastDeviceName) {

				if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
					// The device receives lastDeviceName, not textValue. The title changes only
					// when the device reports its new name back.
					mDeviceWifiManager.sendCommand("SET_DEVICE_NAME",lastDeviceName);
				}else{
					mBluetoothUtilHelper.setDeviceName(lastDeviceName);
				}
				mRenameDialog.dismiss();
				// The confirmation shows as soon as the command is handed off, without waiting for
				// a reply.
				showDialogA();
			}

			@Override
			public void onCancelClick(String textValue,String lastDeviceName) {
				mRenameDialog.dismiss();
			}


		});
	}

	private void showDialogA(){
		mDialogA = new DialogStyleA(this);
		mDialogA.show();
		// A fixed name is passed as the format argument of the confirmation text.
		mDialogA.setValue(getResources().getString(R.string.help_ok_dialog_title,"Aura"));
		mDialogA.setListener(new DialogStyleAClickListener() {

			@Override
			public void onOKClick(String textValue) {
				HarmanLog.i("smile", "mDialogA ok ");
				mDialogA.dismiss();
			}
		});

	}


	private void showUpgradeDialog(){
		new DialogDeviceUpGrade(this).show();
	}

	private void onPower(){
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			mDeviceWifiManager.sendCommand("power_off");
		}else{
			mBluetoothUtilHelper.setPowerOn();
		}
		// Both transports send their own command whatever the state: Wi-Fi sends "power_off" and
		// Bluetooth calls setPowerOn. The exit below happens only when the last reported state is
		// off. It stamps AppConfig.currentTime and finishes 1000 ms later without blocking the
		// main thread.
		if(!isPowerOn){
			AppConfig.currentTime = System.currentTimeMillis();
			mUIHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}
	}




	/**
	 * Steps down by one with a floor of 0, so at 0 the ring shows 0 and 0 is sent again. The ring
	 * updates at once, before any device reply.
	 */
	private void bassMinus(){
		mCurrBassVal--;
		if(mCurrBassVal<=0){
			mCurrBassVal = 0;
		}
		mRingView.setBassValue(mCurrBassVal);
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			//send NetCommand
			mDeviceWifiManager.sendCommand("SET_BASS_LEVEL",mCurrBassVal+"");
		}else{
			//send BTCommand
			mBluetoothUtilHelper.setEQSetting(0, mCurrBassVal);
		}
	}

	/**
	 * Steps up by one with a cap of 100: 99 becomes 100, and 100 stays 100 and is sent again.
	 * Bluetooth uses setting index 0, the index the bass reply case reads.
	 */
	private void bassPlus(){
		mCurrBassVal++;
		if(mCurrBassVal >=100)
			mCurrBassVal = 100;
		HarmanLog.e(TAG, "--------------------bassPlus---------------->" + mCurrBassVal);
		mRingView.setBassValue(mCurrBassVal);
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			//send NetCommand
			mDeviceWifiManager.sendCommand("SET_BASS_LEVEL",mCurrBassVal+"");
		}else{
			//send BTCommand
			mBluetoothUtilHelper.setEQSetting(0, mCurrBassVal);
		}
	}


	/**
	 * Uses the same floor of 0 as bass. The value goes out as SET_SYSTEM_VOLUME over Wi-Fi or
	 * through setDeviceVolume over Bluetooth.
	 */
	private void volumeMinus(){
		mCurrVolumeVal--;
		if(mCurrVolumeVal <= 0)
			mCurrVolumeVal = 0;
		HarmanLog.e(TAG, "--------------------volumeMinus---------------->" + mCurrVolumeVal);
		mRingView.setVolumeValue(mCurrVolumeVal);
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			//send NetCommand
			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME",mCurrVolumeVal+"");
		}else{
			//send BTCommand
			mBluetoothUtilHelper.setDeviceVolume(mCurrVolumeVal);
		}
	}

	/**
	 * Caps at 100, as bassPlus does.
	 */
	private void volumePlus(){
		mCurrVolumeVal++;
		if(mCurrVolumeVal >= 100)
			mCurrVolumeVal = 100;
		mRingView.setVolumeValue(mCurrVolumeVal);
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			//send NetCommand
			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME",mCurrVolumeVal+"");
		}else{
			//send BTCommand
			mBluetoothUtilHelper.setDeviceVolume(mCurrVolumeVal);
		}
	}

	/**
	 * The ring view calls this with a value it chose. The value is stored and sent as is, with no
	 * clamp and no call back into the ring.
	 */
	@Override
	public void getBassValue(int bassValue) {
		mCurrBassVal = bassValue;
		HarmanLog.e(TAG, "--------------getBassValue---------->" + mCurrBassVal);
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			//send NetCommand
			mDeviceWifiManager.sendCommand("SET_BASS_LEVEL",mCurrBassVal+"");
		}else{
			//send BTCommand
			mBluetoothUtilHelper.setEQSetting(0, mCurrBassVal);
		}
	}

	/**
	 * Follows the same pattern as getBassValue, for volume.
	 */
	@Override
	public void getVolumeValue(int volumeValue) {
		mCurrVolumeVal = volumeValue;
		HarmanLog.e(TAG, "--------------getVolumeValue---------->" + mCurrVolumeVal);
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			//send NetCommand
			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME",mCurrVolumeVal+"");
		}else{
			//send BTCommand
			mBluetoothUtilHelper.setDeviceVolume(mCurrVolumeVal);
		}
	}

	@Override
	public void onMoreAngle() {
	}

	/**
	 * Sends the mode opposite to the stored one but leaves isEqmodeOn unchanged. The flag and the
	 * ring change only when the device reports the mode back.
	 */
	@Override
	public void onSoundtubeEQClick() {
		HarmanLog.e(TAG, "---------------onSoundtubeEQClick--------->");
		//当点击Basic时，我应该传 Stereo Widening, 如果点击的是 Stereo Widening,我就应该传 Basic
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			if(!isEqmodeOn){
				mDeviceWifiManager.sendCommand("SET_EQ_MODE","Basic");
				HarmanLog.e(TAG, "---------------Basic--------->" + isEqmodeOn);
			}else{
				mDeviceWifiManager.sendCommand("SET_EQ_MODE","Stereo Widening");
				HarmanLog.e(TAG, "---------------Stereo Widening--------->" + isEqmodeOn);
			}
		}else{
			if(!isEqmodeOn){
				//BT->on
				mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_Music);
			}else{
				//BT->off
				mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_StereoWidening);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is live only while the screen
		// is in front; a disconnect while paused goes unseen.
		unregisterReceiver(btDisconnectedReceiver);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Matches only broadcasts whose action is exactly this string.
		registerReceiver(btDisconnectedReceiver, new IntentFilter("ACL_DISCONNECTED"));
	}


	private BroadcastReceiver btDisconnectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACL_DISCONNECTED".equals(intent.getAction())) {
				// Routes through case 10000, so the disconnect dialog opens from the same handler
				// as the other Bluetooth events.
				mUIHandler.sendEmptyMessage(10000);
			}
		}
	};

	private void dialogDeviceDisconnected(){

		// An empty or null name falls back to a fixed default, so the message always contains a
		// name.
		if(TextUtils.isEmpty(mDeviceName)){
			mDeviceName = "HK Aura";
		}

		final DialogStyleA dialogDeviceDisconnected = new DialogStyleA(this);
		// Outside taps cannot close the dialog. Only OK closes it, and OK also finishes the
		// screen.
		dialogDeviceDisconnected.setCanceledOnTouchOutside(false);
		dialogDeviceDisconnected.show();
		dialogDeviceDisconnected.setValue(String.format(getResources().getString(R.string.device_disconnected), mDeviceName));
		dialogDeviceDisconnected.setListener(new DialogStyleAClickListener() {

			@Override
			public void onOKClick(String textValue) {
				dialogDeviceDisconnected.dismiss();
				finish();
			}
		});
	}
}
