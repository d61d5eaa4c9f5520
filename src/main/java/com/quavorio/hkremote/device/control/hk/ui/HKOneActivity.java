/*
 * Shows one speaker's state (volume, mute, source, battery, name and stereo widening) and lets the
 * user change it, over Wi-Fi or Bluetooth as AppConfig.IS_CONNECTED_WAY_BY_WIFI selects. Wi-Fi
 * replies reach mHandler as CommandStatus objects parsed by handleCommandState. Bluetooth replies
 * reach mUIHandler with their values packed into arg1, arg2 and obj. Both paths only write shared
 * fields such as mVolumeValue, isMuteOn, isWiden, mBatteryLevel, mDeviceName and
 * mCurrentSourceNumber, and updateUI then repaints every widget from those fields. User actions
 * send commands and either re-query the device or set those fields locally.
 */
package com.quavorio.hkremote.device.control.hk.ui;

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
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.bt.util.entry.DeviceVersion;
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
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.util.BinaryUtil;
import com.quavorio.hkremote.util.VersionUtil;

import java.util.Observable;

/**
 * Implements RenameDialogListener so a rename dialog can hand back the new name, and
 * VolumeSeekbarChangListener so the volume bar reports drags and taps on its mute icon.
 */
public class HKOneActivity extends Activity implements RenameDialogListener,
		VolumeSeekbarChangListener {

	private final static String TAG = HKOneActivity.class.getSimpleName();

	/**
	 * The what value posted in onResume; it shares mUIHandler with the reply codes 2, 4, 6, 13,
	 * 14, 15 and 10000, so it must not equal any of them.
	 */
	public static final int UPDATE_UI_DELAYED = 10001;

	private ImageView mRingImageView;
	private TextView mHKOneMainTitleTextView;
	private TextView mMyHKOneTitleTextView;
	private TextView mSourceTitleTextView;
	private TextView mWideningTitleTextView;
	private TextView mBatteryTitleTextView;
	private TextView mVolumeTitleTextView;
	private TextView mWideningTextView;
	private Button mHk_one_upgrade;
	private ImageButton mSpotify_btn;
	private Button mAirPlayButton;
	private Button mBTButton;
	private Button mDLNAButton;
	private ImageButton mPowerImageButton;
	private ImageButton mWideningImageButton;

	private BottomBar mBottomBar;
	private TextView mSpotify_connect_text;
	private TextView mSpotify_msg_text;

	private VolumeSeekbar mVolumeSeekbar2;
	/**
	 * mVolumeValue is what the bar shows and is 0 while muted; mLastVolumeValue holds the level
	 * that onMuteClick restores on unmute.
	 */
	private int mVolumeValue = 0;
	private int mLastVolumeValue;

	/** 当前设备播放的源 */
	private String mCurrentSource = "Stereo Widening";

	/**
	 * -1 matches no case in updateUI, so all three source buttons show off until a source reply
	 * sets 1, 2 or 6.
	 */
	private int mCurrentSourceNumber = -1;

	private DeviceWifiManager mDeviceWifiManager;
	private TextView mBatteryTextView;
	private ImageButton mBatteryImageButton;
	/**
	 * Shown until the first battery reply arrives; setBatteryText picks the icon from this value.
	 */
	private int mBatteryLevel = 80;
	/**
	 * Stays empty until a name reply arrives; updateDeviceName then shows a default title instead.
	 */
	private String mDeviceName = "";

	private DialogStyleD mRenameDialog;
	private DialogStyleA mDialogA;

	private LinearLayout mSpotify_layout;
	private ImageView mspotify_layout_divider;
	private boolean isUpgrade = false;
	DialogSpotify mDialogStyleB;
	/**
	 * Read by updateWidenUI; the widening button always sends the opposite of this value, and only
	 * a device reply changes it.
	 */
	private boolean isWiden = true;
	private BluetoothUtilHelper mBluetoothUtilHelper;

	/**
	 * Starts true, so the bar draws as muted until the first volume reply.
	 */
	private boolean isMuteOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds4_hk_one);

		// initView must come first, because initParam and initListener dereference the views it
		// looks up.
		initView();
		initParam();
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager = DeviceWifiManager.getInstance(this);
			mDeviceWifiManager.setUIHandler(mHandler);
			// queryStatus sleeps between commands on the main thread, so the first frame is
			// delayed by about 300 ms.
			mDeviceWifiManager.keepHeartBeat();
			queryStatus();
		} else {
			initBT();
		}

		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On Bluetooth this message reruns initBT, so the status queries go out from onCreate and
		// again half a second after every resume.
		mUIHandler.sendEmptyMessageDelayed(UPDATE_UI_DELAYED, 500);
		// Registered here and unregistered in onPause, so each registration is paired with exactly
		// one unregistration.
		registerReceiver(btDisconnectedReceiver, new IntentFilter(
				"ACL_DISCONNECTED"));
	}

	/**
	 * Binds the shared helper to mUIHandler so its replies arrive there, asks for the battery
	 * level at once, then queues five more queries.
	 */
	private void initBT() {

		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		HarmanLog.e(TAG, "----4------mUIHandler被赋值了----------->");
		mBluetoothUtilHelper.init();
		mBluetoothUtilHelper.queryBattery();
		// The Handler is created on the calling main thread, so the runnable and its four 50 ms
		// sleeps block the UI for about 200 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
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
				mBluetoothUtilHelper.queryDeviceEQSetting((byte) 2);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceName();

				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceVersion();

			}
		}, 50);

	}

	private void initView() {
		mRingImageView = (ImageView) findViewById(R.id.img_hk_one_ring);
		mHKOneMainTitleTextView = (TextView) findViewById(R.id.text_hk_one_main_title);
		mMyHKOneTitleTextView = (TextView) findViewById(R.id.text_hk_one_title);
		mSourceTitleTextView = (TextView) findViewById(R.id.text_hk_one_source_title);
		mWideningTitleTextView = (TextView) findViewById(R.id.text_hk_one_widening_title);
		mBatteryTitleTextView = (TextView) findViewById(R.id.text_hk_one_battery_title);
		mVolumeTitleTextView = (TextView) findViewById(R.id.text_hk_one_volume_title);
		mWideningTextView = (TextView) findViewById(R.id.text_hk_one_widening);
		mBatteryTextView = (TextView) findViewById(R.id.text_hk_one_battery);
		mHk_one_upgrade = (Button) findViewById(R.id.hk_one_upgrade);
		mSpotify_btn = (ImageButton) findViewById(R.id.btn_hk_one_spotify);
		mAirPlayButton = (Button) findViewById(R.id.btn_hk_one_airplay);
		mBTButton = (Button) findViewById(R.id.btn_hk_one_bt);
		mDLNAButton = (Button) findViewById(R.id.btn_hk_one_dlna);
		mPowerImageButton = (ImageButton) findViewById(R.id.ib_hk_one_power);
		mBatteryImageButton = (ImageButton) findViewById(R.id.ib_hk_one_battery);
		mWideningImageButton = (ImageButton) findViewById(R.id.ib_hk_one_widening);
		mBottomBar = (BottomBar) findViewById(R.id.bar_hk_one_bottom);
		mSpotify_connect_text = (TextView) findViewById(R.id.spotify_connect_text);
		mSpotify_msg_text = (TextView) findViewById(R.id.spotify_msg_text);
		mVolumeSeekbar2 = (VolumeSeekbar) findViewById(R.id.volume_seekbar_bds_hk_one_mute);
		mSpotify_layout = (LinearLayout) findViewById(R.id.spotify_layout);
		mspotify_layout_divider = (ImageView) findViewById(R.id.spotify_layout_divider);
	}

	/**
	 * Applies one font to the labels and buttons, sets up the bottom bar, and configures the bar
	 * as a 0 to 100 scale with its mute-off and mute-on images.
	 */
	private void initParam() {
		Typeface typeface = TypefaceUtil.getTypeface(this,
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
		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar.setBackDisplay();
		mBottomBar.setOkBtnContent(getResources().getString(
				R.string.help_dialog_ok));

		mVolumeSeekbar2.setVolumeVal(mVolumeValue);
		mVolumeSeekbar2.setVolumeMax(100);
		mVolumeSeekbar2.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);
	}

	/** 充电电量 */
	private void setBatteryText(int text) {
		mBatteryTextView.setText(text + "%");

		// Ranges are checked top-down, for example 75 shows "75%" with the 60 to 89 icon; a value
		// above 100 still gets the full icon, and a negative value keeps whatever icon was shown
		// before.
		if (text >= 90) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_full);
		} else if (text >= 60 && text < 90) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_79);
		} else if (text >= 30 && text < 60) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_59);
		} else if (text >= 10 && text < 30) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_29);
		} else if (text >= 0 && text < 10) {
			mBatteryImageButton
					.setBackgroundResource(R.drawable.button44_battery_0);
		}
	}

	/**
	 * Every clickable view shares mOnClickListener, which dispatches on view id; the volume bar
	 * reports to this activity instead.
	 */
	private void initListener() {

		mRingImageView.setOnClickListener(mOnClickListener);
		mHKOneMainTitleTextView.setOnClickListener(mOnClickListener);
		mMyHKOneTitleTextView.setOnClickListener(mOnClickListener);
		mPowerImageButton.setOnClickListener(mOnClickListener);
		mHk_one_upgrade.setOnClickListener(mOnClickListener);

		mDLNAButton.setOnClickListener(mOnClickListener);
		mSpotify_btn.setOnClickListener(mOnClickListener);
		mAirPlayButton.setOnClickListener(mOnClickListener);
		mBTButton.setOnClickListener(mOnClickListener);
		mWideningImageButton.setOnClickListener(mOnClickListener);
		mBatteryImageButton.setOnClickListener(mOnClickListener);
		mVolumeSeekbar2.setListener(this);
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				HKOneActivity.this.finish();

			}
		});
	}

	/**
	 * Each click ends in updateUI, so local changes show at once, while values that depend on the
	 * device appear only after its reply.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.text_hk_one_title:
			case R.id.text_hk_one_main_title:
			case R.id.img_hk_one_ring:
				showRenameDialog("");
				break;
			case R.id.ib_hk_one_power:
				onPowerClick();
				break;
			case R.id.btn_hk_one_spotify:
				showSpotify();
				break;
			case R.id.ib_hk_one_widening:
				// Wi-Fi sends the mode name and Bluetooth sends EQ item 2 with 1 to turn widening
				// off or 0 to turn it on, matching case 13, where arg2 0 means widened.
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand("SET_EQ_MODE", isWiden ? "Off" : "Stereo Widening");
				} else {
					mBluetoothUtilHelper.setEQSetting(2, isWiden ? 1 : 0);
					// The re-query brings back an EQ reply that updates isWiden; the Wi-Fi branch
					// waits for an eq_mode reply instead.
					mBluetoothUtilHelper.queryDeviceEQSetting((byte) 2);
				}

				break;
			case R.id.hk_one_upgrade:
				showUpgradeDialog();
				break;

			default:
				break;
			}
			// Runs even for ids the switch ignores, repainting from the current fields.
			updateUI();
		}

	};

	/**
	 * If the external app is not installed, the intro dialog appears on every tap; if it is
	 * installed, the dialog appears until the stored flag is true, and later taps open the app
	 * directly.
	 */
	private void showSpotify() {
		boolean haveSpotify = Util.isAppInstalled(HKOneActivity.this,
				"com.spotify.music");
		if (haveSpotify) {

			boolean isFirst = SharePreferenceUtil.getBoolean(
					HKOneActivity.this, "spotify_frist");
			// The flag is stored right after the dialog is shown, so the dialog counts as seen
			// even if it is cancelled.
			if (!isFirst) {
				showSpotifyDialog();
				SharePreferenceUtil.put(HKOneActivity.this,
						"spotify_frist", true);
			} else {
				Util.toSpotify(HKOneActivity.this);
			}

		} else {
			showSpotifyDialog();
		}
	}

	/**
	 * OK dismisses the dialog and opens the app through Util.toSpotify; Cancel only dismisses it.
	 */
	private void showSpotifyDialog() {
		mDialogStyleB = new DialogSpotify(this);
		mDialogStyleB.show();
		mDialogStyleB.setValue(this.getString(R.string.msg_spotify,
				this.getString(R.string.setup_wifi_hk_ones)));

		mDialogStyleB.setIcon(R.drawable.spotify_message_oynx);

		mDialogStyleB
				.setDialogStyleBClickListener(new DialogStyleBClickListener() {

					@Override
					public void onOKClick(String title) {
						if (mDialogStyleB != null)
							mDialogStyleB.dismiss();
						Util.toSpotify(HKOneActivity.this);
					}

					@Override
					public void onCancelClick(String title) {
						if (mDialogStyleB != null)
							mDialogStyleB.dismiss();
					}
				});
	}

	/**
	 * Sends seven Wi-Fi status queries 50 ms apart on the caller's thread; the replies come back
	 * asynchronously to mHandler as CommandStatus messages.
	 */
	private void queryStatus() {
		mDeviceWifiManager.sendCommand("VOLUME");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("DEVICE_NAME");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mDeviceWifiManager.sendCommand("BATTERY_LEVEL");

		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("SOURCE");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("QUERY_STATUS_MUTE");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("EQ_MODE");
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("QUERY_STATUS_SYSTEM_VERSION"); // 设备版本号

	}

	/**
	 * Installed as the Wi-Fi manager's UI handler in onCreate, so its messages arrive on the main
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// status reply from the device
			case 80:

				// handleCommandState ignores a null obj, so a reply without a status changes
				// nothing.
				CommandStatus commandStatus = (CommandStatus) msg.obj;
				handleCommandState(commandStatus);
				break;

			// connection to the device lost
			case 51:
				// All three codes lead to the same dialog, and each message opens a new one.
				dialogDeviceDisconnected();
				break;
			case 52:
				dialogDeviceDisconnected();
				break;
			case 53:
				dialogDeviceDisconnected();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Receives Bluetooth helper replies, the disconnect broadcast and the delayed resume message;
	 * every message, known or not, ends in updateUI.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			HarmanLog.e(TAG, "--------> hk one mute:" + msg.what);
			switch (msg.what) {
			// volume and mute state
			case 2:

				mVolumeValue = msg.arg1;
				HarmanLog.e(TAG, "-----------TYPE_VOLUME_MUTE---------->"
						+ mVolumeValue + "," + "mute=" + msg.arg2);
				// When muted, the bar drops to 0 but arg1 is kept for unmute, for example arg1 35
				// with arg2 1 gives bar 0 and last 35; when not muted, a volume of 0 still counts
				// as muted, and mLastVolumeValue is left unchanged.
				if (1 == msg.arg2) {
					isMuteOn = true;
					mVolumeValue = 0;
					mLastVolumeValue = msg.arg1;
				} else {
					isMuteOn = false;
					if (msg.arg1 == 0) {
						isMuteOn = true;
					} else {
						isMuteOn = false;
					}
				}
				break;
			// EQ setting
			case 13:
				// Only EQ item 2 is read; replies for other items leave isWiden as it was.
				if (msg.arg1 == 2) {
					if (msg.arg2 == 0) {
						isWiden = true;
					} else {
						isWiden = false;
					}
				}
				HarmanLog.e(TAG, "------------BT----------->SURROUND_MODE="
						+ msg.arg1 + ",msg.arg2");
				break;
			// current source
			case 14:
				mCurrentSourceNumber = msg.arg1;
				mCurrentSource = msg.obj.toString();
				HarmanLog.e(TAG, "------------BT----------->mCurrentSourceNumber="
						+ mCurrentSourceNumber
						+ ",mCurrentSource="
						+ mCurrentSource);

				// Observers get 2013 when the source name contains neither "dock" nor "bluetooth"
				// in any case and its number is not 2.
				if (!mCurrentSource.toLowerCase().contains("dock")
						&& 2 != mCurrentSourceNumber
						&& !mCurrentSource.toLowerCase().contains("bluetooth")) {
					observable.notifyObservers(2013);
				}

				break;
			// battery level
			case 15:
				mBatteryLevel = msg.arg1;
				HarmanLog.e(TAG, "------------BT----------->mBatteryLevel="
						+ mBatteryLevel);
				break;
			// device version
			case 6:
				DeviceVersion version = (DeviceVersion) msg.obj;
				// The flag comes from VersionUtil.compare of AppConfig.ONXY_VERSION against the
				// device's app version bytes.
				isUpgrade = VersionUtil.compare(AppConfig.ONXY_VERSION,
						version.getBy_app_version());
				HarmanLog.e(TAG, "------------BT----------->isUpgrade="
						+ isUpgrade);
				isShowUpgradeIcon();
				break;
			// device name
			case 4:
				String deviceName = msg.obj.toString().trim();
				mDeviceName = deviceName;
				HarmanLog.e(TAG, "------------BT----------->mDeviceName="
						+ mDeviceName);
				break;
			// bluetooth connection lost
			case 10000:
				HarmanLog.e(TAG, "------------BT----------->BT_DEVICE_DISCONNECTED=");
				dialogDeviceDisconnected();
				break;

			case UPDATE_UI_DELAYED:
				// On Wi-Fi this message only leads to the updateUI call below.
				if (!AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					initBT();
				}
				break;
			default:
				break;
			}
			updateUI();
		}
	};

	/**
	 * Reply names are matched case-sensitively, and any unmatched name just repaints; a
	 * non-numeric para for volume or Battery_level throws NumberFormatException out of the
	 * handler.
	 */
	private void handleCommandState(CommandStatus commandStatus) {

		if (commandStatus != null) {
			HarmanLog.i(TAG, "---------------->commandStatus="
					+ commandStatus.name + ",para=" + commandStatus.para);

			if (commandStatus.name.equals("volume")) {

				// Setting both values means an unmute after this reply restores the reported
				// level; a level of 0 counts as muted.
				mVolumeValue = Integer.parseInt(commandStatus.para);
				mLastVolumeValue = Integer.parseInt(commandStatus.para);
				if (mVolumeValue != 0) {
					isMuteOn = false;
				} else {
					isMuteOn = true;
				}
				HarmanLog.i(TAG, "---------------->mVolumeValue="
						+ mVolumeValue);

			} else if (commandStatus.name.equals("source")) {

				// The three exact names checked map to 2, 6 and 1, the numbers updateUI switches
				// on; any other string, or an empty one, leaves mCurrentSourceNumber as it was,
				// while the text is still stored.
				mCurrentSource = commandStatus.para;
				if (!TextUtils.isEmpty(mCurrentSource)) {
					if ("Bluetooth".equals(mCurrentSource)) {
						mCurrentSourceNumber = 2;
					} else if ("dlna".equals(mCurrentSource)) {
						mCurrentSourceNumber = 6;
					} else if ("AirPlay".equals(mCurrentSource)) {
						mCurrentSourceNumber = 1;
					}
				}

				HarmanLog.i(TAG, "---------------->mCurrentSource="
						+ mCurrentSource);
			} else if (commandStatus.name.equals("Battery_level")) {
				mBatteryLevel = Integer.parseInt(commandStatus.para);
				HarmanLog.i(TAG, "---------------->mBatteryLevel="
						+ mBatteryLevel);
			} else if (commandStatus.name.equals("device_name")) {
				mDeviceName = commandStatus.para;
				HarmanLog.i(TAG, "--------WIFI-------->mDeviceName="
						+ mDeviceName);
			} else if (commandStatus.name.equals("eq_mode")) { // 查询EQModel

				HarmanLog.e("eric1", "commandStatus.para=" + commandStatus.para);

				// Only the exact string "Off" turns widening off; anything else, including null,
				// turns it on.
				if ("Off".equals(commandStatus.para)) {
					isWiden = false;

				} else {
					isWiden = true;
				}

			} else if (commandStatus.name.equals("sys_version")) { // 设备版本号
				// The version text is first converted to bytes by BinaryUtil so it can be compared
				// with the app's version.
				isUpgrade = VersionUtil.compare(AppConfig.ONXY_VERSION,
						BinaryUtil.stringToByte(commandStatus.para));
				HarmanLog.i(TAG, "--------WIFI-------->isUpgrade=" + isUpgrade);
				isShowUpgradeIcon();
			}

			updateUI();
		}

	}

	/**
	 * 判断是否显示升级图标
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
	 * Holds no state of its own and reads only fields, so calling it after every message or click
	 * simply repaints everything.
	 */
	private void updateUI() {
		HarmanLog.i("eric1", "isMuteOn=" + isMuteOn + ",isWiden=" + isWiden);

		mVolumeSeekbar2.setISMute(isMuteOn);
		mVolumeSeekbar2.setVolumeVal(mVolumeValue);

		setBatteryText(mBatteryLevel);
		updateDeviceName();
		updateWidenUI();
		// Case 3 and any unknown number, including the initial -1, turn all three source buttons
		// off.
		switch (mCurrentSourceNumber) {
		// AirPlay
		case 1:
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_on);
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			mBTButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_bt_off);
			break;
		// Bluetooth
		case 2:
			mBTButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_bt_on);
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			break;
		// DLNA
		case 6:
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_on);
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			mBTButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_bt_off);
			break;
		case 3:
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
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

	private void updateDeviceName() {
		HarmanLog.i("roamer", "mDeviceName" + mDeviceName);
		// Cuts the first eight characters ("hk onyx ") whenever the name starts with "hk onyx" in
		// any case and is longer than eight. For example, "HK Onyx Kitchen"
		// becomes "Kitchen". The result is written back into mDeviceName.
		if (mDeviceName.toLowerCase().startsWith("hk onyx")
				&& mDeviceName.length() > "hk onyx ".length()) {
			mDeviceName = mDeviceName.substring("hk onyx ".length());
		}
		// This also catches a name that is empty from the start, and the default is written back
		// into the field.
		if (TextUtils.isEmpty(mDeviceName)) {
			mDeviceName = "HK Onyx";
		}
		mMyHKOneTitleTextView.setText(mDeviceName);

	}

	/**
	 * Opens the upgrade dialog; nothing else on this screen changes.
	 */
	private void showUpgradeDialog() {
		DialogDeviceUpGrade dialogDeviceUpGrade = new DialogDeviceUpGrade(this);
		dialogDeviceUpGrade.show();

	}

	/** 更新stereo widening按钮 */
	private void updateWidenUI() {
		// When on, the button uses the on background and the label turns white; when off, it uses
		// the off background and the label turns black.
		if (isWiden) {
			mWideningImageButton
					.setBackgroundResource(R.drawable.button44_widening_on_s1);
			mWideningTextView.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			mWideningImageButton
					.setBackgroundResource(R.drawable.button44_widening_off_s1);
			mWideningTextView.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	/**
	 * Reads the bar's own mute flag, not isMuteOn; muting saves the current level and shows 0, and
	 * unmuting restores the saved level.
	 */
	private void onMuteClick() {

		if (mVolumeSeekbar2.getIsMute()) {
			mLastVolumeValue = mVolumeValue;
			mVolumeValue = 0;

		} else {

			mVolumeValue = mLastVolumeValue;
		}
		// 1. 静音开启的时候，滚动条置最左边
		// 2. 静音关闭的时候,滚动条往右移动到上一次的值
		// 3. 先发命令修改状态 ，然后发命令修改音量值
		mVolumeSeekbar2.setVolumeVal(mVolumeValue);
		// For example, at volume 40, muting sends mute_on and then SET_SYSTEM_VOLUME 0 over Wi-Fi,
		// while Bluetooth gets only the mute command and no volume.
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {

			if (mVolumeSeekbar2.getIsMute()) {
				mDeviceWifiManager.sendCommand("mute_on");

			} else {
				mDeviceWifiManager.sendCommand("mute_off");

			}

			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME",
					String.valueOf(mVolumeValue));

		} else {

			if (mVolumeSeekbar2.getIsMute()) {
				HarmanLog.e("eric1", "--------------> mute on 了:"
						+ mVolumeSeekbar2.getIsMute());
				mBluetoothUtilHelper.setMuteOn();
			} else {
				HarmanLog.e("eric1", "--------------> mute off  了:"
						+ mVolumeSeekbar2.getIsMute());
				mBluetoothUtilHelper.setMuteOff();
			}
		}
	}

	/** 电源开关 */
	protected void onPowerClick() {
		// Wi-Fi and Bluetooth each send a single command through their own manager before the
		// delayed close below.
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.sendCommand("power_off");
		} else {
			mBluetoothUtilHelper.setPowerOn();
		}
		// Closes the screen one second later without blocking the main thread.
		mUIHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				HKOneActivity.this.finish();
			}
		}, 1000);

	}

	/**
	 * Confirms a rename; OK only dismisses, and the new name shows up once a later name reply
	 * updates mDeviceName.
	 */
	private void showDialogA() {
		mDialogA = new DialogStyleA(this);
		mDialogA.show();
		mDialogA.setValue(this.getResources().getString(
				R.string.help_ok_dialog_title, "Onyx"));

		mDialogA.setListener(new DialogStyleAClickListener() {

			@Override
			public void onOKClick(String title) {
				HarmanLog.i("smile", "mDialogA ok " + title);
				mDialogA.dismiss();
			}

		});
	}

	/**
	 * The dialog cannot be closed by touching outside it; the defaultName argument is passed to
	 * its constructor.
	 */
	private void showRenameDialog(String defaultName) {

		mRenameDialog = new DialogStyleD(this, defaultName, false);
		mRenameDialog.setCanceledOnTouchOutside(false);
		mRenameDialog.show();
		mRenameDialog.setValue(this.getResources().getString(
				R.string.hk_one_rename_pop_title), "");
		mRenameDialog.setDeviceNameHit(this.getResources().getString(
				R.string.soundtube_rename_dialog_hint));
		mRenameDialog
				.setDialogStyleDClickListener(new DialogStyleDClickListener() {

					@Override
					public void onOKClick(String title, String hostName) {
						// Wi-Fi sends hostName exactly as typed, while Bluetooth trims it first.
						if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
							DeviceWifiManager.getInstance(HKOneActivity.this)
									.sendCommand("SET_DEVICE_NAME", hostName);
						} else {
							String newDeviceName = hostName.trim();
							HarmanLog.i("roamer", "修改后的设备名称：" + newDeviceName);
							mBluetoothUtilHelper.setDeviceName(newDeviceName);
						}
						mRenameDialog.dismiss();
						showDialogA();
					}

					@Override
					public void onCancelClick(String title, String hostName) {
						HarmanLog.i("smile", "RenameDialog Cancel ");
						mRenameDialog.dismiss();
					}

				});
	}

	/**
	 * Routes the disconnect broadcast through mUIHandler as 10000, so it takes the same path as
	 * the helper's own disconnect message.
	 */
	private BroadcastReceiver btDisconnectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACL_DISCONNECTED".equals(action)) {
				mUIHandler.sendEmptyMessage(10000);
			}
		}
	};

	/**
	 * Modal dialog; its OK both dismisses it and closes the screen.
	 */
	private void dialogDeviceDisconnected() {
		final DialogStyleA dialogDeviceDisconnected = new DialogStyleA(this);
		dialogDeviceDisconnected.setCanceledOnTouchOutside(false);
		dialogDeviceDisconnected.show();
		dialogDeviceDisconnected.setValue(String.format(getResources()
				.getString(R.string.device_disconnected), "HK Onyx "));
		dialogDeviceDisconnected
				.setListener(new DialogStyleAClickListener() {
					@Override
					public void onOKClick(String title) {
						dialogDeviceDisconnected.dismiss();
						HKOneActivity.this.finish();
					}

				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(btDisconnectedReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from close is ignored, including the one when the helper was never created
		// on the Wi-Fi path.
		try {
			mBluetoothUtilHelper.close();
		} catch (Exception e) {

		}
	}

	@Override
	public void onRenameFinished(String newDeviceName) {
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			DeviceWifiManager.getInstance(this).sendCommand("SET_DEVICE_NAME",
					newDeviceName);
		} else {
			mBluetoothUtilHelper.setDeviceName(newDeviceName);
		}
		mRenameDialog.dismiss();
		mRenameDialog = null;
	}

	/**
	 * Static, so it is shared by every instance of this screen and outlives any one of them.
	 */
	public static Observable observable = new Observable() {

		@Override
		public void notifyObservers(Object arg) {
			// java.util.Observable notifies nobody unless its changed flag is set, so setting it
			// first makes every call reach all observers.
			super.setChanged();
			super.notifyObservers(arg);
		}

		@Override
		protected void setChanged() {
			super.setChanged();
		}

	};
	@Override
	public void onProgressChang(int seekbarId, int progress) {
		this.mVolumeValue=progress;
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {

			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME",
					String.valueOf(progress));
			if(progress==0){
				isMuteOn=true;
				mVolumeSeekbar2.setISMute(isMuteOn);
				mLastVolumeValue=0;
			}else{
				isMuteOn=false;
				mVolumeSeekbar2.setISMute(isMuteOn);
			}
			HarmanLog.i(TAG, "-------WIFI-------->progress="+progress);


		} else {
			// Bluetooth sends the volume and then a mute on or off command on every change, while
			// Wi-Fi sends only the volume.
			mBluetoothUtilHelper.setDeviceVolume(progress);
			if(progress==0){
				isMuteOn=true;
				mVolumeSeekbar2.setISMute(isMuteOn);
				mBluetoothUtilHelper.setMuteOn();
				mLastVolumeValue=0;
			}else{
				mBluetoothUtilHelper.setMuteOff();
				isMuteOn=false;
				mVolumeSeekbar2.setISMute(isMuteOn);
			}

		}
	}

	@Override
	public void onVolumeClick(int seekbarId) {
		switch (seekbarId) {
		case R.id.volume_seekbar_bds_hk_one_mute:
			onMuteClick();
			break;
		}
	}

}
