/*
 * Drives a tablet remote-control screen for a soundbar connected over Bluetooth. Taps on source,
 * bass, volume, mute, power and sound-mode buttons become commands on the shared
 * BluetoothUtilHelper. Device replies come back as messages on mUIHandler, which stores source,
 * power, name and version in fields and redraws the icons. Each resume re-queries the device,
 * registers battery and disconnect receivers, and starts an update check. That check reads an XML
 * index on a background thread, compares dotted versions and posts the result back to show or hide
 * the update icon. Two popups send sound-mode and room settings through setEQSetting.
 */
package com.quavorio.hkremote.pad.device.soundbar.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.quavorio.hkremote.device.control.soundbar.parserxml.XMLModel;
import com.quavorio.hkremote.device.control.soundbar.parserxml.XMLParser;
import com.quavorio.hkremote.device.control.soundbar.ui.SoundBarUpdateActivity;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.device.net.http.DownloadUtil;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.main.MainActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.pad.main.MainPadActivity;

public class PadSoundbarActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Local volume estimate, clamped to 0..128 when stepped by the volume buttons and overwritten
	 * by arg1 of message 2. The helper's volume calls are relative, so this value is never sent.
	 */
	private int mVolume = 0;
	/**
	 * Local bass estimate clamped to 0..128. Only relative addBass and minusBass calls reach the
	 * device, never this number.
	 */
	private int mBass = 0;
	/**
	 * Amount each bass or volume tap moves the local estimates, for example 0 to 5 to 10.
	 */
	private final int mStep = 5;

	private ImageView mPowerImageView;
	private ImageView mLogoImageView;
	private ImageView mUpdateImageView;
	private TextView mTitleTextView;

	private ImageView mSourceHDMI1ImageView;
	private ImageView mSourceHDMI2ImageView;
	private ImageView mSourceHDMI3ImageView;
	private ImageView mSourceOPTImageView;
	private ImageView mSourceAUXImageView;
	private ImageView mSourceHDTVImageView;
	private ImageView mSourceBTImageView;
	private ImageView mSourceBT35ImageView;

	private ImageView mBassMinusImageView;
	private ImageView mBassPlusImageView;
	private ImageView mVolumeMinusImageView;
	private ImageView mVolumePlusImageView;
	private ImageView mMuteImageView;

	private ImageButton mSoundStereoImageView;
	private ImageButton mSoundWaveImageView;
	private ImageButton mVirtualImageButton;

	private ImageView mHarmanVoluemImageView;

	/**
	 * Stays at -1 until message 14 reports a source code. -1 falls to the default branch of
	 * updateUI, which highlights no source.
	 */
	private int mCurrentSource = -1;
	/**
	 * Last mute state reported by message 2. onMuteClick sends the opposite command, so while this
	 * starts as true, a tap before any report sends mute-off.
	 */
	private boolean isMuteOn = true;
	/**
	 * Set from message 11 and read by updateUI to pick the power icon and to pause the playback
	 * service.
	 */
	private boolean isPowerOff = false;

	/**
	 * Placeholder until message 4 delivers the real name. It is used in the disconnect dialog and
	 * passed to the upgrade screen.
	 */
	private String mDeviceName = "device";

	private BottomBar mBottomBar;

	private View mTopView;
	private View mSourceView;
	private View mSoundView;
	/**
	 * Volume-level popup. It is null whenever closed, and getPopupWindowInstance rebuilds it on
	 * the next open.
	 */
	private PopupWindow mPopupWindow;
	private BluetoothUtilHelper mBluetoothUtilHelper;
	private DeviceWifiManager mDeviceWifiManager;

	/**
	 * Message codes for mUIHandler. They share one switch with the device reply codes (2, 4, 5, 6,
	 * 11, 13, 14, 10086), so any new code must not collide with those.
	 */
	public static final int UPDATE_UI_DELAYED = 10001;
    public static final int BT_DEVICE_DISCONNECTED = 10000;

	/**
	 * Room-selection popup, rebuilt by showRoomSelectDialog on each open and set to null on close.
	 */
	private PopupWindow mRoomSelectPopupWindow;
	
	public static final int INIT_UPGRADE_DELAYED = 10005;

	private static final String TAG = PadSoundbarActivity.class.getSimpleName();

	/**
	 * Phone battery percent computed by batteryChangedReceiver. Together with batteryChange it
	 * gates onUpgrade.
	 */
	private int currBattery;
	/**
	 * True while the battery status extra equals 2 (charging), which lets the upgrade go ahead
	 * even at low charge.
	 */
	private boolean batteryChange;
    /**
     * Default index address. initView always replaces it with a per-model address, depending on
     * AppConfig.IsSB26.
     */
    private String mUpgradeAddress = "https://storage.vendor.example/Testing/SB26/SB26_upgrade_Test_index.xml";
    public static final int HAVE_THE_NEW_VERSION = 10002;
    public static final int LATEST_VERSION = 10003;
    public static final int DOWNLOAD_ERROR = 10004;
	/**
	 * Written by the background thread in requestModel. It is read there before any result message
	 * is posted.
	 */
	private XMLModel mXmlModel;
	/**
	 * Filled by message 6. While it is null, initUpgrade skips the online check and onUpgrade does
	 * not open the upgrade screen.
	 */
	private DeviceVersion mDeviceVersion;
	/**
	 * isVolumeMinus and isVolumePlus are send gates. Each closes for 200 ms after a command, and
	 * taps made while it is closed change only the local estimate.
	 */
	private boolean isVolumeMinus = true;
    private boolean isVolumePlus = true;
    /**
     * True while the device reports standby. In that state a tap on the update icon sends power-on
     * instead of starting an upgrade.
     */
    private boolean isStandby = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// initBt runs before initView. Field initializers have already created mUIHandler, so the
    	// helper receives a live handler for its replies.
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pad_bds_soundbar_main);
    	initBt();
    	init();
    	initView();
    }

    /**
     * Throttles volume commands. Message 0 or 1 sends one step and closes its gate, then message 3
     * or 4, posted 200 ms later, reopens it. For example, taps at 0, 100 and 250 ms send commands
     * only at 0 and 250 ms.
     */
    private Handler mVoluemHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isVolumeMinus = false;
                    mBluetoothUtilHelper.minusVolume();
                    mVoluemHandler.sendEmptyMessageDelayed(3,200);
                    break;
                case 1:
                    isVolumePlus = false;
                    mBluetoothUtilHelper.addVolume();
                    mVoluemHandler.sendEmptyMessageDelayed(4,200);
                    break;
                case 3:
                    isVolumeMinus = true;
                    break;
                case 4:
                    isVolumePlus = true;
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
    	super.onResume();
		// Two delayed re-inits. At 500 ms, UPDATE_UI_DELAYED re-queries the device and runs the
		// update check. At 800 ms, INIT_UPGRADE_DELAYED runs the check again, by which time the
		// version reply may have arrived.
		mUIHandler.sendEmptyMessageDelayed(UPDATE_UI_DELAYED,500);
		mUIHandler.sendEmptyMessageDelayed(INIT_UPGRADE_DELAYED,800);
    	// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
    	// right away on registration. Both receivers are unregistered in onPause.
    	registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Listens for the custom action string "ACL_DISCONNECTED". btDisconnectedReceiver checks
        // for the same literal.
        registerReceiver(btDisconnectedReceiver,new IntentFilter("ACL_DISCONNECTED"));
        // The flag is cleared inside showFailStatus, so the failure dialog appears on only one
        // resume.
        if(AppConfig.IsSB26UpgardeFail){
            showFailStatus();
        }
        // Covers a link that dropped while the screen was not visible, since the receiver
        // registered above only sees later broadcasts.
        if(BluetoothUtils.checkBTDisConnect(this)){
            mUIHandler.sendEmptyMessage(BT_DEVICE_DISCONNECTED);
        }
    }

    private void showFailStatus() {
        // Cleared before the dialog is shown, so a resume while the dialog is still up does not
        // stack a second one. On OK the downloaded bin file is deleted.
        AppConfig.IsSB26UpgardeFail = false;
        final DialogStyleA dialogFail = new DialogStyleA(this);
        dialogFail.show();
        dialogFail.setValue(getResources().getString(R.string.upgrade_failed));
        dialogFail.setListener(new DialogStyleAClickListener() {
            @Override
            public void onOKClick(String name) {
                dialogFail.dismiss();
                DownloadUtil.deleteBinFile();
            }
        });
    }

    private void init() {
        // The three layouts are inflated without a parent view and are not attached to the content
        // view here.
        mTopView = LayoutInflater.from(this).inflate(R.layout.pad_bds_soundbar_titlebar_layout, null);
    	mSourceView = LayoutInflater.from(this).inflate(R.layout.pad_bds_soundbar_source_layout, null);
    	mSoundView = LayoutInflater.from(this).inflate(R.layout.pad_bds_soundbar_sound_layout, null);
    }

    private void initBt() {
    	// getInstance receives mUIHandler, so every reply the helper produces arrives as a message
    	// in mUIHandler.handleMessage.
    	mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
    	mBluetoothUtilHelper.init();
		// The source query goes out at once. The remaining queries run 50 ms later on the main
		// thread.
		mBluetoothUtilHelper.querySource();
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mBluetoothUtilHelper.queryDeviceVersion();
				try {
					// Blocks the main thread for 100 ms, spacing the version query from the power
					// and name queries that follow.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryPowerStatus();
				mBluetoothUtilHelper.queryDeviceName();
			}

		}, 50);
    }
    
    private void initView() {
    	HarmanLog.e(TAG, "........ initview");
    	mPowerImageView = (ImageView) findViewById(R.id.soundbar_power);
    	mLogoImageView = (ImageView) findViewById(R.id.soundbar_logo);
    	mUpdateImageView = (ImageView) findViewById(R.id.soundbar_update);
    	mTitleTextView = (TextView) findViewById(R.id.soundbar_title);
    	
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
    	mSoundStereoImageView = (ImageButton) findViewById(R.id.soundbar_sound_stereo);
    	mSoundWaveImageView = (ImageButton) findViewById(R.id.soundbar_sound_wave);
    	mVirtualImageButton = (ImageButton) findViewById(R.id.soundbar_sound_virtual);
    	mHarmanVoluemImageView = (ImageView) findViewById(R.id.soundbar_harmanvolume);
        mBottomBar = (BottomBar) findViewById(R.id.soundbar_bottom_bar);
        // Shows the back, logo and help parts of the bottom bar. Back simply finishes this screen.
        mBottomBar.setBackDisplay();
        mBottomBar.setLogoDisplay();
        mBottomBar.setHelpDisplay();
        mBottomBar.setOkBtnContent(this.getResources().getString(R.string.help_dialog_ok));
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		HarmanLog.e(TAG, "........ initview  listener");
    	// Power has both a click handler (power-on) and a long-click handler (long-press
    	// sequence). See onLongClick for how the two are kept apart.
    	mPowerImageView.setOnClickListener(this);
		mPowerImageView.setOnLongClickListener(this);
    	mLogoImageView.setOnClickListener(this);
    	mTitleTextView.setOnClickListener(this);
    	mUpdateImageView.setOnClickListener(this);
    	mSourceHDMI1ImageView.setOnClickListener(this);
    	mSourceHDMI2ImageView.setOnClickListener(this);
    	mSourceHDMI3ImageView.setOnClickListener(this);
    	mSourceOPTImageView.setOnClickListener(this);
    	mSourceAUXImageView.setOnClickListener(this);
    	mSourceHDTVImageView.setOnClickListener(this);
    	mSourceBTImageView.setOnClickListener(this);
    	mSoundStereoImageView.setOnClickListener(this);
    	mSoundWaveImageView.setOnClickListener(this);
    	mBassMinusImageView.setOnClickListener(this);
    	mBassPlusImageView.setOnClickListener(this);
    	mVolumeMinusImageView.setOnClickListener(this);
    	mVolumePlusImageView.setOnClickListener(this);
    	mMuteImageView.setOnClickListener(this);
    	mHarmanVoluemImageView.setOnClickListener(this);
    	mVirtualImageButton.setOnClickListener(this);
    	mSourceBT35ImageView.setOnClickListener(this);

		// Title comes from the name stored in AppConfig at connection time, not from mDeviceName.
		mTitleTextView.setText(AppConfig.connBTDeviceName);
		// Per-model layout. When AppConfig.IsSB26 is false, the HDMI3 and standard Bluetooth
		// buttons are shown and the other Bluetooth icon is hidden. Otherwise the sound-wave
		// button is hidden, which makes the room popup unreachable, and the HDMI3 and standard
		// Bluetooth buttons are hidden. Each branch also picks its own index address.
		if(!AppConfig.IsSB26){
            mSourceBTImageView.setVisibility(View.VISIBLE);
			mSourceHDMI3ImageView.setVisibility(View.VISIBLE);
			mSourceBT35ImageView.setVisibility(View.GONE);
            mUpgradeAddress = "https://storage.vendor.example/SB35/SB35_upgrade_index.xml";
		}else{
	    	mSoundWaveImageView.setVisibility(View.GONE);

            mSourceBTImageView.setVisibility(View.GONE);
            mSourceHDMI3ImageView.setVisibility(View.GONE);
	    	mSourceBT35ImageView.setVisibility(View.VISIBLE);

            mUpgradeAddress = "https://storage.vendor.example/SB26/SB26_upgrade_index.xml";
		}
		// The update icon stays hidden until a HAVE_THE_NEW_VERSION message arrives.
		mUpdateImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
		// Routes each registered view id to its command. Most paths go straight to
		// mBluetoothUtilHelper, and the two popups toggle open or closed.
		switch (v.getId()) {
		case R.id.soundbar_power:
			onPowerClick();
			break;
		case R.id.soundbar_logo:
			onLogoClick();
			break;
		case R.id.soundbar_title:
			onTitleClick();
			break;
		case R.id.soundbar_update:
			onUpgrade();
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
		case R.id.soundbar_source_bt:
		// Both Bluetooth buttons send the same source code 0x02. initView shows only one of them
		// per model.
		case R.id.soundbar_source_bt_sb35:
			onSouceBTClick();
			break;
		case R.id.soundbar_source_hdtv:
			onSourceTVClick();
			break;
		case R.id.soundbar_bass_minus:
			onBassMinus();
			break;
		case R.id.soundbar_bass_plus:
			onBassPlusClick();
			break;
		case R.id.soundbar_volume_minus:
			onVolumeMinusClick();
			break;
		case R.id.soundbar_volume_plus:
			onVolumePlusClick();
			break;
		case R.id.soundbar_sound_stereo:
			// setEQSetting(2, n) selects the sound mode: 0 for stereo, 1 for virtual, and 2 is
			// sent before each room choice.
			mBluetoothUtilHelper.setEQSetting(2,0);

            break;
		case R.id.soundbar_sound_wave: {
			// showRoomSelectDialog returns false when the tap closed an already open popup, so a
			// second tap acts as a toggle.
			if (showRoomSelectDialog()) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// Places the popup to the left of the button and raises it by a third of its
				// width. For example, a button at (800, 600) with width 364 gives x = 436 and y =
				// 600 - 121 = 479.
				mRoomSelectPopupWindow.showAtLocation(v, 0,
						location[0] - mRoomSelectPopupWindow.getWidth(),
						location[1] - mRoomSelectPopupWindow.getWidth() / 3);
			}
		}
			break;
		case R.id.soundbar_sound_virtual:
			mBluetoothUtilHelper.setEQSetting(2,1);
			break;
		case R.id.soundbar_mute:
			onMuteClick();
			break;
		case R.id.soundbar_harmanvolume:
			// Centers the volume popup horizontally above the button. For example, a button at
			// (500, 700) with a 364 x 355 popup gives x = 318 and y = 345.
			if (onHarmanVolumeClick()) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				mPopupWindow.showAtLocation(v, 0, location[0]
						- mPopupWindow.getWidth() / 2, location[1]
						- mPopupWindow.getHeight());
			}
			break;
		default:
			break;
		}
	}
	private void initUpgrade() {
        // Needs both a network connection and a version already reported by the device. Otherwise
        // the update icon is hidden and no request is made.
        if(NetworkConfig.isNetWorkConnect(this)&&mDeviceVersion != null){
			requestModel();
		} else {
			mUpdateImageView.setVisibility(View.INVISIBLE);
		}
	}

	private void requestModel(){
	    // Runs on a worker thread because XMLParser fetches over the network. Results reach the UI
	    // only as messages to mUIHandler, which handles them on the main thread.
	    new Thread(new Runnable() {
			@Override
			public void run() {
				mXmlModel = XMLParser.parserXMLGetModel(mUpgradeAddress);
				// A missing model, version or URL counts as a download error, which hides the
				// update icon.
				if(mXmlModel==null||mXmlModel.versionStr==null||mXmlModel.urlStr==null){
					mUIHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					return;
				}
				// versionContrast returns true only when the online version is numerically higher
				// than the device's application version.
				if (versionContrast(mDeviceVersion.getApplication_version(), mXmlModel.versionStr)) {
					// Stores the bin URL in DownloadUtil's static field, where the download step
					// later reads it.
					DownloadUtil.URL_BIN = mXmlModel.urlStr;
					mUIHandler.sendEmptyMessage(HAVE_THE_NEW_VERSION);
				} else {
					mUIHandler.sendEmptyMessage(LATEST_VERSION);
				}
			}
		}).start();

	}
	private void onUpgrade() {
	    // In standby, the update icon acts as a power-on button and clears the flag, so the next
	    // tap proceeds to the upgrade checks.
	    if(isStandby){
		    onPowerClick();
	        isStandby=false;
	        return;
        }
        // Refuses to upgrade at 30 percent battery or less unless the phone is charging. For
        // example, 25 percent while discharging shows the tip, while 25 percent while charging
        // continues.
        if(currBattery <= 30
                && !batteryChange){
			final DialogStyleA dialog = new DialogStyleA(PadSoundbarActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			String des = "";
			try{
				// If formatting the tip fails, the dialog shows an empty string.
				des = String.format(getResources().getString(R.string.battery_low_tip),"Pad");
			}catch (Exception e){
				e.printStackTrace();
			}
			dialog.setValue(des);
			dialog.setListener(new DialogStyleAClickListener() {
				@Override
				public void onOKClick(String name) {
					dialog.dismiss();
				}
			});
			return;
		}
		// The upgrade screen receives the device's current version and name as extras. Without a
		// version, the tap only logs.
		if(mDeviceVersion != null){
			Intent intent = new Intent(PadSoundbarActivity.this,SoundBarUpdateActivity.class);
			intent.putExtra("version",mDeviceVersion.getApplication_version());
			intent.putExtra("device_name",mDeviceName);
			startActivity(intent);
		}else{
			HarmanLog.e(TAG, "---> 待接收版本信息");
		}
	}

	private void onLogoClick() {
		HarmanLog.e(TAG, "暂无操作: onLogoClick");
	}
	
	private void onTitleClick() {
		HarmanLog.e(TAG, "暂无操作: onTitleClick");
	}
	private boolean onHarmanVolumeClick() {
        return getPopupWindowInstance();
	}
	
	private void onWidenClick() {
		HarmanLog.e(TAG, "不确定操作操作: onWidenClick");
	}
	/**
	 * Room popup handler. Each choice first sends mode (2, 2), then 200 ms later sends (3, n) with
	 * n = 0 for large, 1 for medium, 2 for small and 3 for off. The delay keeps the two as
	 * separate sends in that order.
	 */
	private RadioGroup.OnCheckedChangeListener RadioGroupCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			switch (i) {
				case R.id.rb_bds_dialog_select_room_l: {
					HarmanLog.i("dev", "RadioGroupCheckedListener Large");
					mBluetoothUtilHelper.setEQSetting(2, 2);
					sendRoomCommandHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mBluetoothUtilHelper.setEQSetting(3, 0);
						}
					}, 200);
					break;
				}
				case R.id.rb_bds_dialog_select_room_m: {
					HarmanLog.i("dev", "RadioGroupCheckedListener Medium");
					mBluetoothUtilHelper.setEQSetting(2, 2);
					sendRoomCommandHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mBluetoothUtilHelper.setEQSetting(3, 1);
						}
					}, 200);
					break;
				}
				case R.id.rb_bds_dialog_select_room_s: {
					HarmanLog.i("dev", "RadioGroupCheckedListener Small");
					mBluetoothUtilHelper.setEQSetting(2, 2);
					sendRoomCommandHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mBluetoothUtilHelper.setEQSetting(3, 2);
						}
					}, 200);
					break;
				}
				case R.id.rb_bds_dialog_select_room_o: {
					HarmanLog.i("dev", "RadioGroupCheckedListener off");
					mBluetoothUtilHelper.setEQSetting(2, 2);
					sendRoomCommandHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mBluetoothUtilHelper.setEQSetting(3, 3);
						}
					}, 200);
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * Used only to delay the second room command. The main-thread Looper is implied by creating it
	 * on the UI thread.
	 */
	private Handler sendRoomCommandHandler = new Handler();

	private boolean showRoomSelectDialog() {
		/**
		 * 弹出框已显示时，再次点击则关闭
		 */
		if (null != mRoomSelectPopupWindow && mRoomSelectPopupWindow.isShowing()) {
			// Closing also drops the reference, so the next tap inflates a fresh popup with no
			// radio button checked.
			mRoomSelectPopupWindow.dismiss();
			mRoomSelectPopupWindow = null;
			return false;
		}

		View view = LayoutInflater.from(PadSoundbarActivity.this).inflate(R.layout.pad_bds_music_seleclt_room_dialog, null);
		RadioGroup selectRoomRg = (RadioGroup) view.findViewById(R.id.select_room_group);
		RadioButton mRoomLRb = (RadioButton) selectRoomRg.findViewById(R.id.rb_bds_dialog_select_room_l);
		RadioButton mRoomMRb = (RadioButton) selectRoomRg.findViewById(R.id.rb_bds_dialog_select_room_m);
		RadioButton mRoomSRb = (RadioButton) selectRoomRg.findViewById(R.id.rb_bds_dialog_select_room_s);
		RadioButton mRoomORb = (RadioButton) selectRoomRg.findViewById(R.id.rb_bds_dialog_select_room_o);
		// AppConfig.IsSB26 hides the medium room choice. Any other model hides the off choice
		// instead.
		if (AppConfig.IsSB26) {
			//隐藏中号房
			mRoomMRb.setVisibility(View.GONE);
		} else {
			mRoomORb.setVisibility(View.GONE);
		}

		selectRoomRg.setOnCheckedChangeListener(RadioGroupCheckedListener);
        // Fixed 364 x 355 pixel size. The placement math in onClick depends on these dimensions.
        mRoomSelectPopupWindow = new PopupWindow(view, 364, 355);

        mRoomSelectPopupWindow.setOutsideTouchable(true);
        mRoomSelectPopupWindow.setFocusable(true);
        mRoomSelectPopupWindow.setBackgroundDrawable(new ColorDrawable(0));  //点击空白处时，隐藏掉pop窗口,此时touch事件将无效
		return true;
	}
	@Override
	public boolean onLongClick(View v) {
		// A long press on power sends long-down and then long-up 200 ms later, imitating a held
		// button. Returning true consumes the event, so the ordinary click (power-on) is not also
		// delivered.
		if(v.getId()==R.id.soundbar_power){
			mBluetoothUtilHelper.setPowerLongDown();
			mUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothUtilHelper.setPowerLongUp();
				}
			},200);
		}
		return true;
	}

	private void onPowerClick() {
		// The power button always sends power-on. Turning the device off goes through the
		// long-press path.
		mBluetoothUtilHelper.setPowerOn();
	}

	/**
	 * Each source button sends a fixed code: 0x10, 0x11 and 0x12 for HDMI 1-3, 0x04 for optical,
	 * 0x03 for aux, 0x02 for Bluetooth and 0x07 for TV. updateUI switches on these same codes, so
	 * the two lists must stay in step.
	 */
	private void onSouceHdmi1Click() {
		mBluetoothUtilHelper.setSource(0x10);
	}

	private void onSouceHdmi2Click() {
		mBluetoothUtilHelper.setSource(0x11);
	}

	private void onSouceHdmi3Click() {
		mBluetoothUtilHelper.setSource(0x12);
	}

	private void onSouceOptClick() {
		mBluetoothUtilHelper.setSource(0x04);
	}

	private void onSourceAuxClick() {
		mBluetoothUtilHelper.setSource(0x03);
	}

	private void onSouceBTClick() {
		mBluetoothUtilHelper.setSource(0x02);
	}

	private void onSourceTVClick() {
		mBluetoothUtilHelper.setSource(0x07);
	}

	private void onBassMinus() {
		// Clamps at 0. For example, from 3 the value goes to -2 and then back to 0. The relative
		// bass command is sent regardless.
		mBass = mBass - mStep;
		if(mBass < 0) {
			mBass = 0;
		}
		mBluetoothUtilHelper.minusBass();
	}

	private void onBassPlusClick() {
		mBass = mBass + mStep;
		// Clamps at 128. For example, from 126 the value goes to 131 and then down to 128.
		if(mBass > 128) {
			mBass = 128;
		}
		mBluetoothUtilHelper.addBass();
	}

	private void onVolumeMinusClick() {
		mVolume = mVolume - mStep;
        if (mVolume < 0) {
            mVolume = 0;
        }
        // The local estimate always moves, but the command is sent only while the minus gate is
        // open.
        if(isVolumeMinus) {
            mVoluemHandler.sendEmptyMessage(0);
        }
	}

	private void onVolumePlusClick() {
		mVolume = mVolume + mStep;
        if(mVolume > 128) {
            mVolume = 128;
        }
        if(isVolumePlus) {
            mVoluemHandler.sendEmptyMessage(1);
        }
	}

	private void onMuteClick() {
	    // isMuteOn changes only when the device reports through message 2. Several taps before
	    // that report therefore all send the same command.
	    if(isMuteOn) {
            mBluetoothUtilHelper.setDeviceMuteOff();
        } else {
			mBluetoothUtilHelper.setDeviceMuteOn();
        }
	}

	private void updateUI() {
		// When the device reports power-off, the app's playback service is paused through
		// ServiceUtil, and the power icon switches drawable.
		if (isPowerOff) {
			try {
				ServiceUtil.getInstance(this).getService().pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mPowerImageView.setImageResource(R.drawable.button44_power_on);
		} else {
			mPowerImageView.setImageResource(R.drawable.button44_power_off);
		}
		// Highlights the reported source and resets every other source icon, so a previously
		// highlighted source never stays lit. Unknown codes and -1 take the default branch, which
		// highlights none.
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

    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Receives helper replies (small codes) and this activity's own codes. Every branch
            // runs on the main thread, so it may touch views directly.
            switch (msg.what) {
                case 2: // volume and mute state
                    // arg1 carries the volume and arg2 the mute flag. Any nonzero arg2 means
                    // muted.
                    mVolume = msg.arg1;
                    if(msg.arg2==0){
                        isMuteOn = false;
                    }else{
                        isMuteOn = true;
                    }
                    if(msg.arg2==0){
                        isMuteOn = false;
                    }else{
                        isMuteOn = true;
                    }
                    break;
				case 14: // current source
					mCurrentSource = msg.arg1;
					updateUI();
					break;
                case 11: // power status
                    // obj must be a Boolean. A null would throw while unboxing.
                    isPowerOff = (boolean) msg.obj;
                    if(isPowerOff) {
		                // The standby flag mirrors the power state and redirects the next
		                // update-icon tap to power-on.
		                isStandby=true;
						try {
                            ServiceUtil.getInstance(PadSoundbarActivity.this).getService().pause();
                        } catch (RemoteException e) {
							e.printStackTrace();
						}
                    }else{
                        isStandby=false;
                    }
                    updateUI();
                    break;

                case 13: // mute
                	int statu = msg.arg1;
                	int Volume=msg.arg2;
                	
                	break;
                // The name replaces the placeholder used in the disconnect dialog and in the
                // upgrade intent.
                case 4: // device name
                	mDeviceName = (String) msg.obj;
                	break;
                case 6: // device version
                	mDeviceVersion = (DeviceVersion) msg.obj;
                	break;
                // arg1 selects the dialog: 0 for confirm, 1 or 2 for download progress (with arg2
                // as the progress), 3 for finish and 4 for error. Other values are ignored.
                case 5: // upgrade progress, arg1 is the dialog type
	                int dialogType = msg.arg1;
	                int currentProgress = msg.arg2;
	                if (dialogType == 0) {
	                    createUpgradeConfirmDialog();
	                } else if (dialogType == 1 || dialogType == 2) {
	                    createDownBinDialog(currentProgress);
	                } else if (dialogType == 3) {
	                    createUpgradeFinishDialog();
	                } else if (dialogType == 4) {
	                    createUpgradeEorroDialog();
	                }
	                break;
		        // A download error and an already-current version both hide the update icon.
		        case DOWNLOAD_ERROR:
				case LATEST_VERSION:
					mUpdateImageView.setVisibility(View.INVISIBLE);
			        break;
		        case HAVE_THE_NEW_VERSION:
			        mUpdateImageView.setVisibility(View.VISIBLE);
			        break;
                // Shows a non-cancelable disconnect dialog. OK opens the tablet or phone main
                // screen according to AppConfig.IS_PAD, and FLAG_ACTIVITY_CLEAR_TOP removes
                // activities stacked above it.
                case BT_DEVICE_DISCONNECTED:
                    final DialogStyleA dialog = new DialogStyleA(PadSoundbarActivity.this);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setValue(String.format(getResources().getString(R.string.device_disconnected),mDeviceName));
                    dialog.setListener(new DialogStyleAClickListener() {
                        @Override
                        public void onOKClick(String name) {
                            dialog.dismiss();
                            Intent intent ;
                            if(AppConfig.IS_PAD) {
                                intent = new Intent(PadSoundbarActivity.this,
                                        MainPadActivity.class);
                            } else {
                                intent = new Intent(PadSoundbarActivity.this,
                                        MainActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    break;
                // A failed send shows an error, and OK closes this screen.
                case 10086: // sending data failed
                    final DialogStyleA dialogStyleA = new DialogStyleA(PadSoundbarActivity.this);
                    dialogStyleA.show();
                    dialogStyleA.setValue(getResources().getString(R.string.send_msg_error));
                    dialogStyleA.setListener(new DialogStyleAClickListener() {
                        @Override
                        public void onOKClick(String name) {
                            dialogStyleA.dismiss();
                            finish();
                        }
                    });
                    break;
                case INIT_UPGRADE_DELAYED:
                    initUpgrade();
                	break;
				// Re-queries source, version, power and name, then runs the update check. At this
				// point the version may still be null, so the check can be skipped until
				// INIT_UPGRADE_DELAYED runs it again.
				case UPDATE_UI_DELAYED:
					initBt();
					initUpgrade();
					break;
                default:
                    break;
            }
        }

    };

    private void createUpgradeEorroDialog() {
    }

    private void createUpgradeFinishDialog() {
    }

    private void createDownBinDialog(int progress) {
    }

    private void createUpgradeConfirmDialog() {
    }

    private void onDeviceVersion(){
	}

    /**
     * Compares the dotted versions part by part, treating a missing part as 0, and returns true
     * only if the online version is higher. For example, "1.2" against "1.10" gives 2 < 10, which
     * is true. "1.2" against "1.2.0" is equal, which is false. A non-numeric part throws inside
     * the try and yields false. The two split calls sit outside the try.
     */
    private boolean versionContrast(String c, String o) {
        String[] currentVersion=c.split("\\.");
        String[] onlineVersion=o.split("\\.");
        int currentInt;
        int onlineInt;
        try{
            for(int i=0;i<Math.max(onlineVersion.length,currentVersion.length);i++){
                onlineInt = i<onlineVersion.length?Integer.parseInt(onlineVersion[i]):0;
                currentInt = i<currentVersion.length?Integer.parseInt(currentVersion[i]):0;
                if(currentInt!=onlineInt){
                    return currentInt<onlineInt;
                }
            }
            return false;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Pairs with the two registerReceiver calls in onResume.
    	unregisterReceiver(batteryChangedReceiver);
        unregisterReceiver(btDisconnectedReceiver);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	try{
    		// Closes the shared helper and ignores any exception thrown while doing so.
    		mBluetoothUtilHelper.close();
    	}catch(Exception e){
    	}
    }

    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
                // Percent is level * 100 / scale in integer math. For example, level 45 and scale
                // 50 give 90. A missing level reads as 0 and a missing scale as 100.
                int j=intent.getIntExtra("level", 0);
                int k=intent.getIntExtra("scale", 100);
                int status = intent.getIntExtra("status", 4);
                currBattery = j*100/k;
                // Status 2 is the platform's charging state.
                batteryChange = (status == 2);
                HarmanLog.e(TAG,"level:"+j+" scale:"+k+" status:"+status
                + " currBattery:"+currBattery + " batteryChange:" + batteryChange);
			}
		}
	};

    private BroadcastReceiver btDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Turns the custom disconnect broadcast into the same dialog message used when
            // onResume finds the link already down.
            if("ACL_DISCONNECTED".equals(action)){
                mUIHandler.sendEmptyMessage(BT_DEVICE_DISCONNECTED);
            }
        }
    };

	/**
	 * Toggles the volume popup. If it is showing, it closes and returns false. Otherwise a fresh
	 * one is built and true tells onClick to place it.
	 */
	private boolean getPopupWindowInstance() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return false;
		}
		initPopuptWindow();
		return true;
	}

	/**
	 * Any touch that reaches the activity closes both popups and drops their references, so the
	 * next button tap builds a new one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		if (null != mRoomSelectPopupWindow && mRoomSelectPopupWindow.isShowing()) {
			mRoomSelectPopupWindow.dismiss();
			mRoomSelectPopupWindow = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The medium choice is hidden on both models. Selections go to this activity's
	 * onCheckedChanged, separate from the room handler.
	 */
	private void initPopuptWindow() {

		View view = LayoutInflater.from(PadSoundbarActivity.this)
				.inflate(R.layout.pad_bds_music_seleclt_volume_dialog, null);
		RadioGroup selectDeviceRg = (RadioGroup) view
				.findViewById(R.id.select_device_group);
		RadioButton mHighRb = (RadioButton) selectDeviceRg
				.findViewById(R.id.rb_bds_dialog_harman_volume_h);
		RadioButton mLowRb = (RadioButton) selectDeviceRg
				.findViewById(R.id.rb_bds_dialog_harman_volume_l);
		RadioButton mMediumRb = (RadioButton) selectDeviceRg
				.findViewById(R.id.rb_bds_dialog_harman_volume_m);
		RadioButton mOffRb = (RadioButton) selectDeviceRg
				.findViewById(R.id.rb_bds_dialog_harman_volume_o);
		if (AppConfig.IsSB26) {
			// 隐藏"中"
			mMediumRb.setVisibility(View.GONE);
		} else {
			// 隐藏"中"
			mMediumRb.setVisibility(View.GONE);
		}

		selectDeviceRg.setOnCheckedChangeListener(this);
		mPopupWindow = new PopupWindow(view, 364, 355);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Volume-level popup sends setEQSetting(1, n) with n = 0 for high, 1 for medium, 2 for low and
	 * 3 for off.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		switch (i){
			case R.id.rb_bds_dialog_harman_volume_h: {
				HarmanLog.i("dev", "RadioGroupCheckedListener high");
				mBluetoothUtilHelper.setEQSetting(1, 0);
				break;
			}
			case R.id.rb_bds_dialog_harman_volume_m: {
				HarmanLog.i("dev", "RadioGroupCheckedListener Medium");
				mBluetoothUtilHelper.setEQSetting(1, 1);
				break;
			}
			case R.id.rb_bds_dialog_harman_volume_l: {
				HarmanLog.i("dev", "RadioGroupCheckedListener low");
				mBluetoothUtilHelper.setEQSetting(1, 2);
				break;
			}
			case R.id.rb_bds_dialog_harman_volume_o: {
				HarmanLog.i("dev", "RadioGroupCheckedListener off");
				mBluetoothUtilHelper.setEQSetting(1, 3);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to the superclass. Any configuration this activity declares is handled
		// without recreating it.
		super.onConfigurationChanged(newConfig);
	}
}
