/*
 * Drives a soundbar remote screen: taps on power, source and sound buttons become commands on a
 * shared BluetoothUtilHelper, and device replies come back as messages on mUIHandler, which update
 * the cached device state and the source icons. onCreate and onResume both run initBt to query
 * version, name and power; 800 ms after resume, initUpgrade fetches an index file in the
 * background and shows the update icon only when the server version is newer than the cached
 * DeviceVersion. The battery and disconnect receivers are registered in onResume and unregistered
 * in onPause. Their readings gate the upgrade flow and trigger the return to the main screen.
 */
package com.quavorio.hkremote.device.control.soundbar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.NetworkConfig;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.bt.util.BluetoothUtils;
import com.quavorio.hkremote.device.bt.util.entry.DeviceVersion;
import com.quavorio.hkremote.device.control.soundbar.dialog.DialogStyleOfHarmanVolume;
import com.quavorio.hkremote.device.control.soundbar.dialog.SoundbarDialogStyleJ;
import com.quavorio.hkremote.device.control.soundbar.parserxml.XMLModel;
import com.quavorio.hkremote.device.control.soundbar.parserxml.XMLParser;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.device.net.http.DownloadUtil;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleOfHarmanVolumeClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.main.MainActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.pad.main.MainPadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Is the single click and long click listener for every control button, so onClick and onLongClick
 * both dispatch on the view id.
 */
public class SoundBarActivity extends Activity implements View.OnClickListener,
        View.OnLongClickListener {

    private static final String TAG = SoundBarActivity.class.getSimpleName();

    private BluetoothUtilHelper mBluetoothUtilHelper;
    private BottomBar mBottomBar;
    private ImageView mPowerImageView;
    private ImageView mSourceImageView;
    private ImageView mSoundImageView;
    private TextView mSoundbarSourceTv;
    private TextView mSoundbarsoundTv;
    private LinearLayout mSourcePanel;
    private LinearLayout mSoundPanel;
    private TextView mSoundbarTitle;
    // source
    private ImageView mSourceHDMI1ImageView;
    private ImageView mSourceHDMI2ImageView;
    private ImageView mSourceHDMI3ImageView;
    private ImageView mSourceOPTImageView;
    private ImageView mSourceAUXImageView;
    private ImageView mSourceHDTVImageView;
    private ImageView mSourceBTImageView;
    private ImageView mSourceBT35ImageView;// shown on sb26
    // sound
    private ImageView mBassMinusImageView;
    private ImageView mBassPlusImageView;
    private ImageView mVolumeMinusImageView;
    private ImageView mVolumePlusImageView;
    private ImageView mMuteImageView;
    private ImageView mSoundStereoImageView;
    private ImageView mSoundWaveImageView;
    private ImageView mSoundVirtualImageView;
    private ImageView mUpdateImageView;
    private ImageView mSoundbarHarmanvolume;


    private DialogStyleOfHarmanVolume mHarmanVolumeDialog;

    /**
     * Mirrors the device mute state from message 2 (arg2 non-zero means muted); onMuteClick sends
     * the opposite command, so the initial true makes the first tap before any report an unmute.
     */
    private boolean isMuteOn = true;

    /**
     * Local estimate kept in 0..128; message 2 overwrites it with the value the device reports.
     */
    private int mVolume = 0;
    private int mBass = 0;
    /**
     * Amount added or removed per volume or bass tap before clamping, e.g. 126 + 5 = 131 is
     * clamped to 128.
     */
    private final int mStep = 5;
    /**
     * Source code last reported by the device (message 14); -1 matches no case in updateUI, so
     * every icon shows its normal image.
     */
    private int mCurrentSource = -1;

    /**
     * Filled in by message 4 and passed to the update screen and into the disconnect text; it
     * keeps this placeholder until the device answers.
     */
    private String mDeviceName = "device";

    /**
     * Intent extra keys read by SoundBarUpdateActivity, set in onUpgrade.
     */
    public static final String DEVICE_NAME = "device_name";

    public static final String VERSION = "version";

    /**
     * These three codes are posted to mUIHandler by requestModel; like the other 10000-range codes
     * they sit apart from the small message numbers in the same switch.
     */
    public static final int HAVE_THE_NEW_VERSION = 10002;// 有新版本

    public static final int LATEST_VERSION = 10003;// 最新版本

    public static final int DOWNLOAD_ERROR = 10004;// 下载服务器错误

    public static final String SB26_UPGRADE_ADDRESS = "https://storage.vendor.example/SB26/SB26_upgrade_index.xml";

    public static final String SB26_UPGRADE_TEST_ADDRESS = "https://storage.vendor.example/Testing/SB26/SB26_upgrade_Test_index.xml";

    public static final String SB35_UPGRADE_ADDRESS = "https://storage.vendor.example/SB35/SB35_upgrade_index.xml";

    public static final String SB35_UPGRADE_TEST_ADDRESS = "https://storage.vendor.example/Testing/SB35/SB35_upgrade_Test_index.xml";

    private DeviceWifiManager mDeviceWifiManager;
    /**
     * Null until message 6 arrives; initUpgrade and onUpgrade both do nothing useful while it is
     * null.
     */
    private DeviceVersion mDeviceVersion;

    /**
     * initView replaces this default for either model, so initView must run before initUpgrade
     * reads it.
     */
    private String mUpgradeAddress = SB26_UPGRADE_TEST_ADDRESS;

    private XMLModel mXmlModel;

    /**
     * Throttle flags for mVoluemHandler: false for 200 ms after a volume command so extra taps in
     * that window are dropped.
     */
    private boolean isVolumeMinus = true;
    private boolean isVolumePlus = true;
    /**
     * Set from the power report (message 11); while true, the update button turns the device on
     * instead of starting an upgrade.
     */
    private boolean isStandby = false;

   
	/**
	 * Set in onCreate; btDisconnectedReceiver ignores disconnects in the first five seconds after
	 * it.
	 */
	private long startTime = 0;
	
	/**
	 * Phone battery percentage from batteryChangedReceiver; it is 0 until the first broadcast,
	 * which the sticky battery intent normally delivers right at registration.
	 */
	private int currBattery;
	/**
	 * True only when the battery status is CHARGING, which lifts the low-battery block in
	 * onUpgrade.
	 */
	private boolean batteryChange;

	private SoundbarDialogStyleJ mRoomSelectDialog;
	private List<String> mRoomList;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.bds_soundbar_main);
		
		startTime = System.currentTimeMillis();
		// initBt hands mUIHandler to the helper, so the handler object must already exist; it
		// does, as field initializers run before onCreate.
		initBt();
		initView();
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		HarmanLog.e(TAG, "onresume--------->");

		// Re-runs initBt 500 ms after each resume so version, name and power are queried again;
		// the upgrade check at 800 ms then finds mDeviceVersion only if the version reply has
		// arrived by then.
		mUIHandler.sendEmptyMessageDelayed(UPDATE_UI_DELAYED, 500);
		mUIHandler.sendEmptyMessageDelayed(INIT_UPGRADE_DELAYED, 800);
		
		// Each registration here is undone in onPause; the pair must stay matched, as
		// unregistering a receiver that is not registered throws.
		registerReceiver(batteryChangedReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		
		// Matches only intents whose action is the plain string "ACL_DISCONNECTED", the same
		// string btDisconnectedReceiver checks.
		registerReceiver(btDisconnectedReceiver, new IntentFilter("ACL_DISCONNECTED"));
				
		// A failed upgrade recorded in the global AppConfig flag is reported once on the next
		// resume.
		if(AppConfig.IsSB26UpgardeFail)
		{
			showFailStatus();
		}
		
		// If the link is already gone on resume, the disconnect dialog is shown right away without
		// waiting for a broadcast.
		boolean btDisconnect = BluetoothUtils.checkBTDisConnect(SoundBarActivity.this);

		if(btDisconnect)
		{
			mUIHandler.sendEmptyMessage(BT_DEVICE_DISCONNECTED);
		}
	}

	private void showFailStatus()
	{
		// Clears the flag first, so a later resume does not show the dialog again.
		AppConfig.IsSB26UpgardeFail = false;
		final DialogStyleA dialogUpgradeFail = new DialogStyleA(SoundBarActivity.this);
		dialogUpgradeFail.show();
		dialogUpgradeFail.setValue(getResources().getString(
				R.string.upgrade_failed));
		dialogUpgradeFail.setListener(new DialogStyleAClickListener() {
			
			@Override
			public void onOKClick(String value) {
				dialogUpgradeFail.dismiss();
				// The OK button also deletes the downloaded firmware file that the failed upgrade
				// left behind.
				DownloadUtil.deleteBinFile();
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		HarmanLog.e(TAG, "onRestart--------->");
	}

	private void initBt() {
		// The helper comes from getInstance with this activity's mUIHandler, and the handler's
		// cases 4, 6, 11 and 14 read the name, version, power and source replies.
		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mBluetoothUtilHelper.init();
		// The three queries run on the main thread 100 ms later, spaced by 100 ms sleeps, which
		// block the UI thread for about 200 ms while they go out one after another.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mBluetoothUtilHelper.queryDeviceVersion();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceName();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryPowerStatus();
			}
		}, 100);
	}

	private void initView() {
		mPowerImageView = (ImageView) findViewById(R.id.soundbar_power);
		mSourceImageView = (ImageView) findViewById(R.id.soundbar_source);
		mSoundImageView = (ImageView) findViewById(R.id.soundbar_sound);
		mSoundPanel = (LinearLayout) findViewById(R.id.soundbar_sound_panel);
		mSourcePanel = (LinearLayout) findViewById(R.id.soundbar_source_panel);
		mSoundbarTitle = (TextView) findViewById(R.id.soundbar_title);
		mSourceHDMI1ImageView = (ImageView) findViewById(R.id.soundbar_source_hdmi1);
		mSourceHDMI2ImageView = (ImageView) findViewById(R.id.soundbar_source_hdmi2);
		mSourceHDMI3ImageView = (ImageView) findViewById(R.id.soundbar_source_hdmi3);
		mSourceOPTImageView = (ImageView) findViewById(R.id.soundbar_source_opt);
		mSourceAUXImageView = (ImageView) findViewById(R.id.soundbar_source_aux);
		mSourceHDTVImageView = (ImageView) findViewById(R.id.soundbar_source_hdtv);
		mSourceBTImageView = (ImageView) findViewById(R.id.soundbar_source_bt);
		mSourceBT35ImageView = (ImageView) findViewById(R.id.soundbar_source_bt_sb35);
		mBassMinusImageView = (ImageView) findViewById(R.id.soundbar_bass_minus);
		mBassPlusImageView = (ImageView) findViewById(R.id.soundbar_bass_plus);
		mVolumeMinusImageView = (ImageView) findViewById(R.id.soundbar_volume_minus);
		mVolumePlusImageView = (ImageView) findViewById(R.id.soundbar_volume_plus);
		mMuteImageView = (ImageView) findViewById(R.id.soundbar_mute);
		mSoundbarHarmanvolume = (ImageView) findViewById(R.id.soundbar_harmanvolume);
		mSoundStereoImageView = (ImageView) findViewById(R.id.soundbar_sound_stereo);
		mSoundVirtualImageView = (ImageView) findViewById(R.id.soundbar_sound_virtual);
		mSoundWaveImageView = (ImageView) findViewById(R.id.soundbar_sound_wave);
		mUpdateImageView = (ImageView) findViewById(R.id.soundbar_update);
		mSoundbarSourceTv = (TextView) findViewById(R.id.soundbar_source_tv);
		mSoundbarsoundTv = (TextView) findViewById(R.id.soundbar_sound_tv);

		mBottomBar = (BottomBar) findViewById(R.id.soundbar_bottom_bar);
		// The back button only finishes this screen.
		mBottomBar.setBackDisplay();
		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar
				.setOkBtnContent(getResources().getString(R.string.help_dialog_ok));
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPowerImageView.setOnClickListener(this);
		mPowerImageView.setOnLongClickListener(this);
		mSoundImageView.setOnClickListener(this);
		mSourceImageView.setOnClickListener(this);
		mSourceHDMI1ImageView.setOnClickListener(this);
		mSourceHDMI2ImageView.setOnClickListener(this);
		mSourceHDMI3ImageView.setOnClickListener(this);
		mSourceOPTImageView.setOnClickListener(this);
		mSourceAUXImageView.setOnClickListener(this);
		mSourceHDTVImageView.setOnClickListener(this);
		mSourceBTImageView.setOnClickListener(this);
		mSoundStereoImageView.setOnClickListener(this);
		mSoundWaveImageView.setOnClickListener(this);
		mSoundVirtualImageView.setOnClickListener(this);
		mUpdateImageView.setOnClickListener(this);
		mBassMinusImageView.setOnClickListener(this);
		mBassPlusImageView.setOnClickListener(this);
		mVolumeMinusImageView.setOnClickListener(this);
		mVolumePlusImageView.setOnClickListener(this);
		mMuteImageView.setOnClickListener(this);
		// Both BT source buttons go through onClick to the same source command; only one of them
		// is visible per model.
		mSourceBT35ImageView.setOnClickListener(this);
		mSoundbarHarmanvolume.setOnClickListener(this);

		// The title comes from the globally stored name of the connected device, not from the name
		// reported by message 4.
		mSoundbarTitle.setText(AppConfig.connBTDeviceName);

		// AppConfig.IsSB26 selects the model: it decides which source buttons are visible, whether
		// the room button is shown, and which upgrade index file is read.
		if (!AppConfig.IsSB26) {//sb35
			mSourceBTImageView.setVisibility(View.VISIBLE);
			mSourceHDMI3ImageView.setVisibility(View.VISIBLE);
			mSourceBT35ImageView.setVisibility(View.GONE);
			mUpgradeAddress = SB35_UPGRADE_ADDRESS;
		} else {//sb26
			mSoundWaveImageView.setVisibility(View.GONE);
			mSourceBTImageView.setVisibility(View.GONE);
			mSourceHDMI3ImageView.setVisibility(View.GONE);
			mSourceBT35ImageView.setVisibility(View.VISIBLE);
			mUpgradeAddress = SB26_UPGRADE_ADDRESS;
		}

		// The update icon starts hidden and only the HAVE_THE_NEW_VERSION message makes it
		// visible.
		mUpdateImageView.setVisibility(View.INVISIBLE);
	}
	
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.soundbar_power:
			onPowerClick();
			break;
		case R.id.soundbar_source_hdmi1:
			onSouceHdmi1Click();
			break;
		case R.id.soundbar_source_hdmi2:
			onSouceHdmi2Click();
			break;
		case R.id.soundbar_source_hdmi3:
			onSouceHdmi3Click();
			break;
		case R.id.soundbar_source_opt:
			onSouceOptClick();
			break;
		case R.id.soundbar_source_aux:
			onSourceAuxClick();
			break;
		case R.id.soundbar_source_hdtv:
			onSourceTVClick();
			break;
		case R.id.soundbar_source_bt_sb35:
		case R.id.soundbar_source_bt:
			onSouceBTClick();
			break;
		case R.id.soundbar_volume_minus:
			onVolumeMinusClick();
			break;
		case R.id.soundbar_volume_plus:
			onVolumePlusClick();
			break;
		case R.id.soundbar_bass_minus:
			onBassMinus();
			break;
		case R.id.soundbar_bass_plus:
			onBassPlusClick();
			break;
		case R.id.soundbar_mute:
			onMuteClick();
			break;
		// The sound and source buttons toggle their panels; opening one panel closes the other,
		// and the caption above follows whichever panel is open, so at most one panel and one
		// caption are visible.
		case R.id.soundbar_sound:
			mSourcePanel.setVisibility(View.GONE);

			if (mSoundPanel.getVisibility() == View.GONE) {
				mSoundbarSourceTv.setVisibility(View.GONE);
				mSoundbarsoundTv.setVisibility(View.VISIBLE);
				mSoundPanel.setVisibility(View.VISIBLE);
			} else {
				mSoundbarSourceTv.setVisibility(View.GONE);
				mSoundbarsoundTv.setVisibility(View.GONE);
				mSoundPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.soundbar_source:
			mSoundPanel.setVisibility(View.GONE);
			if (mSourcePanel.getVisibility() == View.GONE) {
				mSoundbarSourceTv.setVisibility(View.VISIBLE);
				mSoundbarsoundTv.setVisibility(View.GONE);
				mSourcePanel.setVisibility(View.VISIBLE);

			} else {
				mSoundbarSourceTv.setVisibility(View.GONE);
				mSoundbarsoundTv.setVisibility(View.GONE);
				mSourcePanel.setVisibility(View.GONE);
			}
			break;
		case R.id.soundbar_harmanvolume:
			showHarmanVolumedialog();
			break;
		case R.id.soundbar_sound_wave:
			showRoomSelectDialog();
			break;
		case R.id.soundbar_sound_stereo:
			// Stereo and virtual sound share EQ group 2 and send values 0 and 1; the room dialog
			// sends 2 in the same group.
			mBluetoothUtilHelper.setEQSetting(2, 0);
			break;
		case R.id.soundbar_sound_virtual:
			mBluetoothUtilHelper.setEQSetting(2, 1);
			break;
		case R.id.soundbar_update:
			onUpgrade();
			break;
		default:
			break;
		}

	}
	
	
	
	private void initUpgrade()
	{
		// The check runs only with a network connection and a known device version; otherwise the
		// update icon is hidden.
		if(NetworkConfig.isNetWorkConnect(SoundBarActivity.this))
		{//checking if new version available.
			if(mDeviceVersion != null)
			{
				requestModel();
			}
			else{
				mUpdateImageView.setVisibility(View.INVISIBLE);
			}
		}
		else{
			mUpdateImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	//fetch the upgrade index xml and show the update icon if the server version is newer than the device version.
    private void requestModel()
    {
    	// The index is fetched and parsed on a new thread so the network call stays off the main
    	// thread; only Handler messages touch the views. A missing model, version or URL is
    	// reported as DOWNLOAD_ERROR.
    	new Thread(new Runnable() {
			public void run() 
			{
		  		 mXmlModel = XMLParser.parserXMLGetModel(mUpgradeAddress);
		  		
		  		if(mXmlModel != null && mXmlModel.versionStr != null && mXmlModel.urlStr != null)
		  		{
			  		// versionContrast returns true only when the device version is lower, e.g.
			  		// device "1.2" and server "1.10" compare 2 < 10, so the newer URL is stored
			  		// for DownloadUtil.
			  		if(versionContrast(mDeviceVersion.getApplication_version(),mXmlModel.versionStr))
				  			{
				  				DownloadUtil.URL_BIN = mXmlModel.urlStr;
					  			mUIHandler.sendEmptyMessage(HAVE_THE_NEW_VERSION);
					  			
				  			}
				  		else
				  			{
				  				mUIHandler.sendEmptyMessage(LATEST_VERSION);
				  			}
		  			}
		  		else
		  		{
		  			mUIHandler.sendEmptyMessage(DOWNLOAD_ERROR);
		  		}
		  	
			}
		}).start();
    }

	
	private void onUpgrade()
	{
		// In standby the first tap only sends the power command and clears the flag, so a second
		// tap is needed to go on to the battery check.
		if(isStandby)
		{
			onPowerClick();
			isStandby = false;
		}
		else
		{
			// Upgrading is blocked at 30% or lower unless the phone is charging, e.g. 25% not
			// charging shows the tip, 25% charging goes on.
			if(currBattery <= 30 && (!batteryChange))
			{
				final DialogStyleA dialogA = new DialogStyleA(SoundBarActivity.this);
				dialogA.setCanceledOnTouchOutside(false);
				dialogA.show();
				
				String t = "";
				
				try
				{
					// The battery tip text is filled in with "Phone"; if formatting fails the
					// dialog shows an empty message.
					t = String.format(getResources().getString(
					R.string.battery_low_tip), "Phone");
				}
				catch(Exception e){
					e.printStackTrace();
				}
				 
				dialogA.setValue(t);
				
				dialogA.setListener(new DialogStyleAClickListener() {
					
					@Override
					public void onOKClick(String value) {
						dialogA.dismiss();
					}
				});
			}
			else{
				// Without a version reply from the device the update screen is not started and the
				// tap is only logged.
				if(mDeviceVersion != null)
				{
					Intent intent = new Intent(SoundBarActivity.this, SoundBarUpdateActivity.class);
					intent.putExtra(VERSION, mDeviceVersion.getApplication_version());
					intent.putExtra(DEVICE_NAME, mDeviceName);
					startActivity(intent);
				}
				else
				{
					HarmanLog.e(TAG, "---> 待接收版本信息");
				}
			}
		}
	}
	

	private void showRoomSelectDialog() {
		// The list is rebuilt on each open in the order L, M, S, and the radio index chosen in the
		// dialog selects the room value sent.
		mRoomList = new ArrayList<String>();
		mRoomList.add(getResources().getString(R.string.main_select_room_l));
		mRoomList.add(getResources().getString(R.string.main_harman_volume_m));
		mRoomList.add(getResources().getString(R.string.main_select_room_s));
		mRoomSelectDialog = new SoundbarDialogStyleJ(
				SoundBarActivity.this, getResources().getString(
						R.string.main_select_room_title), mRoomList);
		mRoomSelectDialog.setDoneClickListener(new DialogStyleOfHarmanVolumeClickListener() {

			@Override
			public void onDoneClick(String value1, String value2) {
				mRoomSelectDialog.dismiss();
			}
		});

		mRoomSelectDialog
				.setRadioGroupCheckedListener(new RadioGroup.OnCheckedChangeListener() {
					// Each case first sends EQ group 2 value 2, then sends the room value in group
					// 3 200 ms later, so the two commands reach the device in that order and not
					// back to back.
					Handler sendRoomCommandHandler = new Handler();

					@Override
					public void onCheckedChanged(RadioGroup group,
							final int checkedId) {
						mRoomSelectDialog.setCheckIndex(checkedId);
						switch (checkedId) {
						case 0:
							HarmanLog.i("smile",
									"RadioGroupCheckedListener Large");
							mBluetoothUtilHelper.setEQSetting(2, 2);
							sendRoomCommandHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBluetoothUtilHelper.setEQSetting(3, 0);
								}
							}, 200);

							break;
						case 1:
							HarmanLog.i("smile",
									"RadioGroupCheckedListener Medium");
							mBluetoothUtilHelper.setEQSetting(2, 2);
							sendRoomCommandHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBluetoothUtilHelper.setEQSetting(3, 1);
								}
							}, 200);
							break;
						case 2:
							HarmanLog.i("smile",
									"RadioGroupCheckedListener Small");
							mBluetoothUtilHelper.setEQSetting(2, 2);
							sendRoomCommandHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBluetoothUtilHelper.setEQSetting(3, 2);
								}
							}, 200);
							break;
						case 3:
							HarmanLog.i("smile", "RadioGroupCheckedListener Off");
							mBluetoothUtilHelper.setEQSetting(2, 2);
							sendRoomCommandHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBluetoothUtilHelper.setEQSetting(3, 3);
								}
							}, 200);
							break;
						default:
							break;
						}
					}
				});

		mRoomSelectDialog.show();
		DialogBottomSetting(mRoomSelectDialog);
	}

	/**
	 * Docks the dialog at the bottom at full screen width; it is called after show(), once the
	 * dialog's window exists.
	 */
	private void DialogBottomSetting(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimationStyle);
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// getWidth on Display gives the pixel width of the default display, so the dialog spans
		// the whole screen.
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
	}


	

	private void showHarmanVolumedialog() {
		
		// A new dialog is built on every tap; the chosen radio id is mapped to EQ group 1 with
		// values 0 to 3.
		mHarmanVolumeDialog = new DialogStyleOfHarmanVolume(SoundBarActivity.this);
		mHarmanVolumeDialog
				.setDialogStyleOfHarmanVolumeClickListener(new DialogStyleOfHarmanVolumeClickListener() {
					@Override
					public void onDoneClick(String value1, String value2) {
						HarmanLog.i("smile", "mHarmanVolumeDialog onDoneClick");
						mHarmanVolumeDialog.dismiss();
					}
				});
		mHarmanVolumeDialog
				.setRadioGroupCheckedListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {

						mHarmanVolumeDialog.setCheckIndex(checkId);
						switch (checkId) {
						case R.id.rb_bds_dialog_harman_volume_h:
							HarmanLog.i("smile",
									"RadioGroupCheckedListener high");
							mBluetoothUtilHelper.setEQSetting(1, 0);
							break;
						case R.id.rb_bds_dialog_harman_volume_m:
							HarmanLog.i("smile",
									"RadioGroupCheckedListener medium");
							mBluetoothUtilHelper.setEQSetting(1, 1);
							break;
						case R.id.rb_bds_dialog_harman_volume_l:
							HarmanLog.i("smile",
									"RadioGroupCheckedListener low");
							mBluetoothUtilHelper.setEQSetting(1, 2);
							break;
						case R.id.rb_bds_dialog_harman_volume_o:
							HarmanLog.i("smile",
									"RadioGroupCheckedListener off");
							mBluetoothUtilHelper.setEQSetting(1, 3);
							break;
						default:
							break;
						}
					}
				});
		mHarmanVolumeDialog.show();
		// Both branches make the same call, so the model flag does not change this dialog.
		if (AppConfig.IsSB26) {
			mHarmanVolumeDialog.isSB26();
		} else {
			mHarmanVolumeDialog.isSB26();
		}
		DialogBottomSetting(mHarmanVolumeDialog);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.soundbar_power:
			// A long press sends the power key down and, 200 ms later, the key up; returning true
			// consumes the press, so onClick does not also send a power command.
			mBluetoothUtilHelper.setPowerLongDown();
			mUIHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mBluetoothUtilHelper.setPowerLongUp();
				}
			}, 200);
			break;
		}
		return true;
	}

	private void onPowerClick() {
		
		mBluetoothUtilHelper.setPowerOn();
		
	}

	private void onSouceHdmi1Click() {
		
		// Each source button sends one code; updateUI highlights the matching button when the
		// device reports that same code back in message 14.
		int sourceType = 0x10;
		mBluetoothUtilHelper.setSource(sourceType);
	}

	private void onSouceHdmi2Click() {
		
		int sourceType = 0x11;
		mBluetoothUtilHelper.setSource(sourceType);
	}

	private void onSouceHdmi3Click() {
		int sourceType = 0x12;
		mBluetoothUtilHelper.setSource(sourceType);
	}

	private void onSouceOptClick() {
		int sourceType = 0x04;
		mBluetoothUtilHelper.setSource(sourceType);
	}

	private void onSourceAuxClick() {
		
		int sourceType = 0x03;
		mBluetoothUtilHelper.setSource(sourceType);
	}

	private void onSouceBTClick() {
		int sourceType = 0x02;
		mBluetoothUtilHelper.setSource(sourceType);
	}

	private void onSourceTVClick() {
		
		int sourceType = 0x07;
		mBluetoothUtilHelper.setSource(sourceType);
	}

	/**
	 * The local bass estimate is clamped at 0 here and at 128 in onBassPlusClick, while the device
	 * gets a plain down or up command.
	 */
	private void onBassMinus() {
		mBass -= mStep;
		
		if (mBass < 0) {
			mBass = 0;
		}

		mBluetoothUtilHelper.minusBass();
	}

	private void onBassPlusClick() {
		mBass += mStep;
		if (mBass > 128) {
			mBass = 128;
		}

		mBluetoothUtilHelper.addBass();
	}

	private void onVolumeMinusClick() {
		mVolume -= mStep;
		
		if (mVolume < 0) {
			mVolume = 0;
		}
		
		// The command is sent only if no volume-down command went out in the last 200 ms; the
		// local estimate changes either way.
		if(isVolumeMinus)
		{
			mVoluemHandler.sendEmptyMessage(0);
		}
	}

	private void onVolumePlusClick() {
		mVolume += mStep;
		
		if (mVolume > 128) {
			mVolume = 128;
		}
		
		if(isVolumePlus)
		{
			mVoluemHandler.sendEmptyMessage(1);
		}
	}

	private void onMuteClick() {
		
		// Sends the opposite of the last reported mute state, and isMuteOn itself changes only
		// when the device reports again.
		if (isMuteOn) {
			mBluetoothUtilHelper.setDeviceMuteOff();
		} else {
			mBluetoothUtilHelper.setDeviceMuteOn();
		}
	}

	/**
	 * Delayed-message codes posted to mUIHandler from onResume; BT_DEVICE_DISCONNECTED is also
	 * sent by onResume and btDisconnectedReceiver.
	 */
	public static final int UPDATE_UI_DELAYED = 10001;
	
	public static final int INIT_UPGRADE_DELAYED = 10005;

	public static final int BT_DEVICE_DISCONNECTED = 10000;

	/**
	 * Runs on the main thread, so the background upgrade check and the Bluetooth replies reach the
	 * views only through messages here; cases with only a break ignore that reply.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HarmanLog.e(TAG, "go go go -----------> ");
			switch (msg.what) {
			case 11:
				// obj must be a Boolean; when the device reports power off, playback is paused
				// through the bound service and standby is remembered for onUpgrade.
				boolean isPowerOff = (Boolean) msg.obj;
				if (isPowerOff) {
					isStandby = true;
					HarmanLog.e(TAG, "--------> power off  <--------");
					try {
						ServiceUtil.getInstance(SoundBarActivity.this).getService()
								.pause();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}else{
					isStandby = false;
				}
				break;

			case 14:
				// arg1 carries the active source code that updateUI uses to pick the icon to
				// highlight.
				mCurrentSource = msg.arg1;
				updateUI();
				break;

			case 7:
				break;
			case 1:
				break;
			case 2:
				mVolume = msg.arg1;
				// arg2 of 0 means not muted; any other value means muted.
				if (msg.arg2 == 0) {
					isMuteOn = false;
				} else {
					isMuteOn = true;
				}
				break;
			case 12:
				break;
			case 4:
				mDeviceName = (String) msg.obj;
				break;
			case 5:
			{
				// arg1 is the upgrade state, arg2 the download progress
				int upgradeState = msg.arg1;
				// States 1 and 2 both pass the progress value on; any state above 4 is ignored.
				int progress = msg.arg2;
				if (upgradeState == 0) {
					createUpgradeConfirmDialog();
				} else if (upgradeState == 1 || upgradeState == 2) {
					createDownBinDialog(progress);
				} else if (upgradeState == 3) {
					createUpgradeFinishDialog();
				} else if (upgradeState == 4) {
					createUpgradeEorroDialog();
				}
			}
				break;
			case 6:
			{
				// Storing the version here is what allows initUpgrade and onUpgrade to proceed.
				mDeviceVersion = (DeviceVersion)msg.obj;
			}
				break;
			case 13:
				break;
				
				case INIT_UPGRADE_DELAYED:
					initUpgrade();
					break;
				
				case HAVE_THE_NEW_VERSION://check version new available.
					mUpdateImageView.setVisibility(View.VISIBLE);
					break;
					
				case LATEST_VERSION:
					mUpdateImageView.setVisibility(View.INVISIBLE);
					break;
					
				case DOWNLOAD_ERROR:
					mUpdateImageView.setVisibility(View.INVISIBLE);
					break;
					
				
				case UPDATE_UI_DELAYED:
					// The delayed resume message queries the device again through a fresh initBt
					// call.
					initBt();
					break;
				
				case 10086:
						// Error dialog for message 10086; its OK button also closes this screen.
						final DialogStyleA dialogSendMSGError = new DialogStyleA(SoundBarActivity.this);
						dialogSendMSGError.show();
						dialogSendMSGError.setValue(getResources().getString(
								R.string.send_msg_error));
						dialogSendMSGError.setListener(new DialogStyleAClickListener() {
							
							@Override
							public void onOKClick(String value) {
								dialogSendMSGError.dismiss();
								finish();
							}
						});
					break;
				case BT_DEVICE_DISCONNECTED:
					final DialogStyleA dialogDeviceDisconnected = new DialogStyleA(SoundBarActivity.this);
					// Touches outside cannot close it, so the only way out is OK, which goes back
					// to the main screen.
					dialogDeviceDisconnected.setCanceledOnTouchOutside(false);
					dialogDeviceDisconnected.show();
					dialogDeviceDisconnected.setValue(String.format(getResources().getString(
							R.string.device_disconnected), mDeviceName));
					dialogDeviceDisconnected.setListener(new DialogStyleAClickListener() {
						
						@Override
						public void onOKClick(String value) {
							dialogDeviceDisconnected.dismiss();
							
							Intent intent;
							 // The main screen is chosen by the global IS_PAD flag, and
							 // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
							 // copy of it, this one included.
							 if (AppConfig.IS_PAD)
								 intent = new Intent(SoundBarActivity.this, MainPadActivity.class);
							 else 
								 intent = new Intent(SoundBarActivity.this, MainActivity.class);
							  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					          startActivity(intent);
						}
					});
					
					
					break;
			}
		}
	};

	/**
	 * Highlights the button for the reported source and resets every other source icon; code 0x02
	 * lights both BT buttons, as either may be the visible one.
	 */
	private void updateUI() {
		switch (mCurrentSource) {
		
		case 0x07:
			mSourceHDTVImageView.setImageResource(R.drawable.soundbar_source_hdtv_on);
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView.setImageResource(R.drawable.soundbar_source_hdmi3);
			break;
		case 0x10:
			mSourceHDMI1ImageView.setImageResource(R.drawable.soundbar_source_hdmi1_on);
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt_off);
			mSourceHDMI2ImageView.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView.setImageResource(R.drawable.soundbar_source_hdtv);
			break;

		case 0x11:
			mSourceHDMI2ImageView.setImageResource(R.drawable.soundbar_source_hdmi2_on);
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI3ImageView.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView.setImageResource(R.drawable.soundbar_source_hdtv);
			break;

		case 0x12:
			mSourceHDMI3ImageView.setImageResource(R.drawable.soundbar_source_hdmi3_on);
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDTVImageView.setImageResource(R.drawable.soundbar_source_hdtv);
			break;

		case 0x04:
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt_on);
			mSourceAUXImageView.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView.setImageResource(R.drawable.soundbar_source_hdtv);
			break;

		case 0x03:
			mSourceAUXImageView.setImageResource(R.drawable.soundbar_source_aux_on);
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView.setImageResource(R.drawable.soundbar_source_hdtv);
			break;

		case 0x02:
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt_on);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt_on);
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView.setImageResource(R.drawable.soundbar_source_aux);
			mSourceHDMI1ImageView.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView.setImageResource(R.drawable.soundbar_source_hdtv);
			break;

		default:
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView.setImageResource(R.drawable.soundbar_source_hdtv);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registrations in onResume, so the receivers listen only while the screen is
		// in the foreground.
		unregisterReceiver(batteryChangedReceiver);
		unregisterReceiver(btDisconnectedReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HarmanLog.e(TAG, "onDestroy---------->");
		
		try {
			// Closing the helper can fail once the link is gone, so errors are only logged and
			// destruction goes on.
			mBluetoothUtilHelper.close();
  		} catch (Exception e) {
  			HarmanLog.e(TAG, "close error---------->" + e.getMessage());
  		}

	}	
	
	/**
	 * Compares dot-separated numeric parts left to right and returns true only when versionOne is
	 * lower; missing parts count as 0, so "1.0" and "1" are equal and give false. A non-numeric
	 * part throws NumberFormatException, which is caught and also gives false.
	 */
	private boolean versionContrast(String versionOne, String versionTwo)    
		{
			String[] arrayOne = versionOne.split("\\.");
			String[] arrayTwo = versionTwo.split("\\.");
			
			try
			{ 
				for(int i = 0 ; i < Math.max(arrayOne.length, arrayTwo.length) ; i++)
				{
					int one = i < arrayOne.length ? Integer.parseInt(arrayOne[i]) : 0;
					int two = i < arrayTwo.length ? Integer.parseInt(arrayTwo[i]) : 0;
					if(one != two)
					{
						// The first differing part decides, e.g. "2.1.5" against "2.3" stops at 1
						// < 3 and returns true.
						return one < two;
					}
		        }

			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return false; 
		}
	
	private void createDownBinDialog(int process)
	{
	}
	
	private void createUpgradeEorroDialog()
	{
	}
	
	private void createUpgradeFinishDialog()
	{
	}
	
	private void createUpgradeConfirmDialog()
	{
	}

	private void onDeviceVersion()
	{
	}

	/**
	 * Throttles volume taps: message 0 or 1 clears its flag and sends one command, then message 3
	 * or 4 200 ms later sets the flag again, so repeated taps within 200 ms send only one command.
	 */
	private Handler mVoluemHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				isVolumeMinus = false;
				mBluetoothUtilHelper.minusVolume();
				mVoluemHandler.sendEmptyMessageDelayed(3, 200);
				break;
			case 1:
				isVolumePlus = false;
				mBluetoothUtilHelper.addVolume();
				mVoluemHandler.sendEmptyMessageDelayed(4, 200);
				break;
				
			case 3:
				isVolumeMinus = true;
				break;
			case 4:
				isVolumePlus = true;
				break;
			}
		}
	};
	
	private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
						0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
						100);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_NOT_CHARGING);

				// Scales the reading to percent, e.g. level 45 of scale 50 gives 90; without
				// extras the defaults give 0 of 100.
				currBattery = level * 100 / scale;
				// Only the CHARGING status counts, so full or discharging leaves the low-battery
				// block in place.
				batteryChange = status == BatteryManager.BATTERY_STATUS_CHARGING ? true
						: false;

				HarmanLog.e(TAG, "level:" + level + " scale:" + scale
						+ " status:" + status + " currBattery:" + currBattery
						+ " batteryChange:" + batteryChange);
			}
		}
	};
	
	private BroadcastReceiver btDisconnectedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            if("ACL_DISCONNECTED".equals(action))
            {
            	// Whole seconds since onCreate with the fraction dropped, so a disconnect 4.9 s in
            	// counts as 4 and is ignored; from 5 s on it opens the disconnect dialog.
            	long duration = (System.currentTimeMillis() - startTime) / 1000;
            	
            	if(duration >= 5 )
            	{
            		HarmanLog.e("blue", "==================================================================duration" + duration );
            		mUIHandler.sendEmptyMessage(BT_DEVICE_DISCONNECTED);
            	}
            }
		}
	};
	
}
