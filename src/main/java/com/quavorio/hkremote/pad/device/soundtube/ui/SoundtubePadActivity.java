/*
 * Shows a tablet control screen for one speaker, built from a top fragment and a center fragment
 * above a bottom bar, and keeps them in step with the device over Wi-Fi or Bluetooth, as
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI selects. onCreate first sets up the chosen link and starts
 * the status queries, then builds the fragments and hands them that same link object, so the order
 * of these calls matters. Wi-Fi replies reach mHandler as CommandStatus name and value pairs, and
 * Bluetooth replies reach mUIHandler as typed messages. Both paths write the shared name, power,
 * bass, volume and upgrade fields and push them into the fragments. A static Observable broadcasts
 * 2013 for some power and source reports, and a receiver registered between onResume and onPause
 * turns a disconnect broadcast into a dialog that closes the screen.
 */
package com.quavorio.hkremote.pad.device.soundtube.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.bt.util.EQSetting;
import com.quavorio.hkremote.device.bt.util.entry.DeviceVersion;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.pad.device.soundtube.fragment.SoundtubePadCenterFragment;
import com.quavorio.hkremote.pad.device.soundtube.fragment.SoundtubePadTopFragment;
import com.quavorio.hkremote.util.BinaryUtil;
import com.quavorio.hkremote.util.VersionUtil;

import java.util.Observable;

/**
 * @Description: SoundtubePad界面
 */
public class SoundtubePadActivity extends FragmentActivity
{
    private static final String TAG = SoundtubePadActivity.class.getSimpleName();

    /**
     * Tags under which initView adds the top and center fragments, and by which it finds them
     * again when the activity is recreated from saved state.
     */
    public static final String SOUNDTUBE_TOP_FRAGMENT = "soundtube_top";
    public static final String SOUNDTUBE_CENTER_FRAGMENT = "soundtube_center";
    public static final String SOUNDTUBE_SURROUND_FRAGMENT = "soundtube_surround";

    /**
     * Assigned in initView, either newly created or recovered by tag; it receives the bass,
     * volume, EQ and Spotify visibility updates from both handlers.
     */
    private SoundtubePadCenterFragment mCenterFragment;

    private BottomBar mBottomBar;

    /** 设备名字 **/
    private String mDeviceName;

    /** 低音级别 **/
    private int mBassValue;
    /** 音量 **/
    private int mVolumeValue;
    /** 当前播放信号源 **/
    private String mCurrentSource;
    /** 当前播放声道 **/
    private int mCurrentSourceNumber;

    private boolean isMuteOn = true;
    //主界面设备开关状态
    private boolean isPowerOn = false;
    /**
     * Holds the last result of VersionUtil.compare for the firmware version the device reported;
     * isShowUpgradeIcon reads it to choose what the two fragments show.
     */
    private boolean isUpgrade = false;
    private SoundtubePadTopFragment mTopFragment;

    /**
     * Static, so every instance of this activity shares it, along with whatever observers are
     * registered on it. java.util.Observable delivers only when its changed flag is set and clears
     * that flag after each delivery, so the override sets it before every call; without that,
     * notifyObservers(2013) would reach nobody.
     */
    public static Observable observable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            super.setChanged();
            super.notifyObservers(arg);
        }

        @Override
        protected void setChanged() {
            super.setChanged();
        }
    };

    /**
     * Only one of these is assigned, by the branch onCreate takes; initView uses the same flag, so
     * the fragments only ever receive the one that was set.
     */
    private BluetoothUtilHelper mBluetoothUtilHelper;
    private DeviceWifiManager mDeviceManager;

    /** 用来和UI线程交互 **/
    private Handler mHandler = new Handler() {
        // The handler is created during construction on the main thread, so its messages run there
        // and only after onCreate has returned, by which time initView has set the fragments.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // heartbeat lost
                case 52:
                case 53:
                    // Both heartbeat codes share one dialog.
                    ErrorUtil.showHeartStopDialog(SoundtubePadActivity.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
                    break;
                // command status received from the device
                case 80:
                    // msg.obj must be a CommandStatus; handleCommandState ignores a null one.
                    CommandStatus commandStatus = (CommandStatus) msg.obj;
                    handleCommandState(commandStatus);
                    break;
            }
        }
    };

    /**
     * Dispatches on status.name, with status.para holding the value as text; names that match no
     * branch are ignored. Name and power reach the top fragment through updateUI, bass, volume and
     * EQ go to the center fragment, and sys_version drives both through isShowUpgradeIcon.
     */
    private void handleCommandState(CommandStatus status) {
        if (status != null) {
            HarmanLog.e(TAG, "-------commandStatus-------->" + status.toString());
            if (status.name.equals("device_name")) {
                mDeviceName = status.para;
                HarmanLog.e(TAG, "----------device_name-------->" + mDeviceName);
                // Drops the first eight characters ("hk aura" plus one separator) when the name
                // starts with that text and is longer than eight, e.g. "HK Aura Living" becomes
                // "Living". A name of exactly "HK Aura " is kept whole, so the result is never
                // empty.
                if (mDeviceName.toLowerCase().startsWith("hk aura") && mDeviceName.length() > "hk aura ".length()) {//HK-Aura
                    mDeviceName = mDeviceName.substring("hk aura".length() + 1);
                }
                updateUI();
            }
            else if (status.name.equals("power")) {
                // Any para other than "on" in any letter case, including null, counts as off.
                if ("on".equalsIgnoreCase(status.para)) {
                    isPowerOn = true;
                } else {
                    isPowerOn = false;
                }
                updateUI();
            } else if (status.name.equals("bass_level")) {
                HarmanLog.e(TAG, "----------bass_level-------->" + status.para);
                // para must be decimal integer text such as "12"; Integer.parseInt throws
                // NumberFormatException for anything else, and nothing in this method catches it.
                mBassValue = Integer.parseInt(status.para);
                if (mCenterFragment != null) {
                    mCenterFragment.setBassVal(mBassValue);
                }
            } else if (status.name.equals("eq_mode")) {
                // Only "Stereo Widening", in any letter case, passes false to setEqOff; every
                // other mode, e.g. "Normal", passes true.
                if (!"Stereo Widening".equalsIgnoreCase(status.para)) {
                    mCenterFragment.setEqOff(true);
                } else {
                    mCenterFragment.setEqOff(false);
                }
            } else if (status.name.equals("volume")) {
                // Same parsing rule as bass_level: para must be integer text.
                mVolumeValue = Integer.parseInt(status.para);
                HarmanLog.e(TAG, "----------volume-------->" + mVolumeValue);
                if (mCenterFragment != null) {
                    mCenterFragment.setVolumeVal(mVolumeValue);
                }
            }
            else if (status.name.equals("sys_version")) {
                // BinaryUtil.stringToByte turns the device's version text into bytes before
                // comparing it with AppConfig.AURA_VERSION; the Bluetooth path feeds the same
                // comparison from DeviceVersion in mUIHandler.
                isUpgrade = VersionUtil.compare(AppConfig.AURA_VERSION, BinaryUtil.stringToByte(status.para));
                HarmanLog.i(TAG, "--------WIFI-------->isUpgrade=" + isUpgrade);
                isShowUpgradeIcon();
            }
        }
    }

    /**
     * Keeps the two fragments opposite: when an upgrade is flagged, the top fragment shows it and
     * the center fragment hides Spotify, and otherwise the reverse. It is called only from the two
     * version handlers.
     */
    private void isShowUpgradeIcon() {
        if (isUpgrade) {
            mTopFragment.isUpgrade(true);
            mCenterFragment.isShowSpotify(false);
        } else {
            mTopFragment.isUpgrade(false);
            mCenterFragment.isShowSpotify(true);
        }
    }

    /**
     * Pushes name and power to the top fragment only; the null guard skips the update while that
     * fragment is not set.
     */
    void updateUI() {
        if (mTopFragment != null) {
            mTopFragment.setDeviceName(mDeviceName);
            mTopFragment.setPowerStats(isPowerOn);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_bds_soundtube_main);
        // The link must be set up before initView, which hands mDeviceManager or
        // mBluetoothUtilHelper to the fragments; calling initView earlier would pass null.
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceManager = DeviceWifiManager.getInstance(getApplicationContext());
            // mHandler is the handler that handles the heartbeat codes and command status code 80.
            mDeviceManager.setUIHandler(mHandler);
            mDeviceManager.keepHeartBeat();
            // queryStatus sleeps between commands, so it runs on a new thread and onCreate carries
            // on at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    queryStatus();
                }
            }).start();
        } else {//建立蓝牙连接
            initBT();
        }
        initView();
        initParam();
        initListener();
    }

    /**
     * mUIHandler is a field initialized at construction, so it is already non-null here even
     * though it is declared further down.
     */
    private void initBT() {
        mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
        mBluetoothUtilHelper.init();
        // This Handler belongs to the main thread, so the queries below run there. The first
        // starts 50 ms after posting, and with five 50 ms pauses between six queries the version
        // query goes out about 300 ms after posting.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothUtilHelper.queryDeviceName();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt only prints the stack trace, and the next query is still sent.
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

    /**
     * Runs on the worker thread started in onCreate. The four Wi-Fi queries are spaced 150, 150
     * and 50 ms apart, so the version query goes out about 350 ms after the name query. An
     * interrupted sleep is logged and the next command still follows.
     */
    private void queryStatus() {
        mDeviceManager.sendCommand("QUERY_STATUS_DEVICE_NAME");
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mDeviceManager.sendCommand("QUERY_STATUS_VOLUME");
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mDeviceManager.sendCommand("QUERY_STATUS_MUTE");
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mDeviceManager.sendCommand("QUERY_STATUS_SYSTEM_VERSION");
    }

    /**
     * Handles the Bluetooth results from BluetoothUtilHelper and code 10000 from
     * btDisconnectedReceiver. msg.what selects the kind, arg1 carries numbers, and obj carries
     * names, settings, versions or the power state.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            HarmanLog.e(TAG, "----------------mUIHandler------------>" + msg.what);
            switch (msg.what) {
                // device disconnected
                case 10000:
                    dialogDeviceDisconnected();

                    break;
                // EQ mode
                case 1:
                    HarmanLog.e(TAG, "----------------TYPE_EQ_MODE------------>" + msg.arg1);
                    // As over Wi-Fi, any mode but 10 (Stereo Widening) is passed as true.
                    if (msg.arg1 != BluetoothUtilHelper.EQ_StereoWidening) {
                        mCenterFragment.setEqOff(true);

                    } else {
                        mCenterFragment.setEqOff(false);
                    }
                    break;
                // EQ setting
                case 13:
                    // Only arg1 == 0 with a "Bass boost" setting updates mBassValue. Any other
                    // setting still pushes the previous value, e.g. a stored bass of 4 stays 4 and
                    // is sent to the fragment again.
                    if (msg.arg1 == 0) {
                        EQSetting mSetting = (EQSetting) msg.obj;
                        if ("Bass boost".equals(mSetting.description)) {
                            mBassValue = mSetting.value;
                            HarmanLog.e(TAG, "----------------TYPE_EQ_SETTING------------>" + mBassValue);
                        }
                    }

                    if (mCenterFragment != null) {
                        mCenterFragment.setBassVal(mBassValue);
                    }
                    break;
                // device name
                case 4:
                    mDeviceName = msg.obj.toString();
                    HarmanLog.e(TAG, "----------------TYPE_NAME------------>" + mDeviceName);
                    // Same prefix trimming as the Wi-Fi name branch in handleCommandState.
                    if (mDeviceName.toLowerCase().startsWith("hk aura") && mDeviceName.length() > "hk aura ".length()) {//HK-Aura
                        mDeviceName = mDeviceName.substring("hk aura".length() + 1);
                    }
                    updateUI();
                    break;
                // volume and mute
                case 2:
                    // Only arg1 is read; it becomes the volume shown by the center fragment.
                    mVolumeValue = msg.arg1;
                    HarmanLog.e(TAG, "----------------TYPE_VOLUME_MUTE------------>" + mVolumeValue);
                    if (mCenterFragment != null) {
                        mCenterFragment.setVolumeVal(mVolumeValue);
                    }
                    break;
                // device version
                case 6:
                    DeviceVersion mDeviceVersion = (DeviceVersion) msg.obj;
                    // Same comparison as the Wi-Fi sys_version branch, but the device version
                    // comes from DeviceVersion.getBy_app_version().
                    isUpgrade = VersionUtil.compare(AppConfig.AURA_VERSION, mDeviceVersion.getBy_app_version());
                    HarmanLog.e(TAG, "------------BT----------->" + "isUpgrade=" + isUpgrade);
                    isShowUpgradeIcon();

                    break;
                // power status
                case 11:
                    // msg.obj must be a Boolean; the cast unboxes it, so a null obj throws
                    // NullPointerException.
                    isPowerOn = (boolean) msg.obj;
                    HarmanLog.e(TAG, "------------BT----------->" + "TYPE_POWER_STATUS=" + isPowerOn);
                    // Only the on state notifies observers and calls setPowerOn; off just
                    // refreshes the top fragment.
                    if (isPowerOn) {

                        observable.notifyObservers(2013);

                        mBluetoothUtilHelper.setPowerOn();
                    }
                    updateUI();
                    break;
                // source
                case 14:
                    // This is logged before the assignments below, so it shows the previously
                    // reported source, not the new one.
                    HarmanLog.e(TAG, "------------BT----------->mCurrentSourceNumber=" + mCurrentSourceNumber + ",mCurrentSource=" + mCurrentSource);
                    mCurrentSourceNumber = msg.arg1;
                    mCurrentSource = msg.obj.toString();
                    // Source 2, or a source whose name contains "bluetooth", sends no
                    // notification. Every other combination notifies observers with 2013.
                    if (2 == mCurrentSourceNumber || mCurrentSource.toLowerCase().contains("bluetooth")) {

                    } else {
                        observable.notifyObservers(2013);
                    }

                    break;
            }
        }


    };

    private void dialogDeviceDisconnected() {
        // Falls back to "HK Aura" and keeps it in mDeviceName, so the message always names a
        // device.
        if (TextUtils.isEmpty(mDeviceName)) {
            mDeviceName = "HK Aura";
        }
        final DialogStyleA dialogDeviceDisconnected = new DialogStyleA(SoundtubePadActivity.this);
        // Touching outside the dialog does not close it; its OK button dismisses it and also
        // finishes the activity.
        dialogDeviceDisconnected.setCanceledOnTouchOutside(false);
        dialogDeviceDisconnected.show();

        // The text is set after show(); the device_disconnected string takes the name through its
        // format argument.
        dialogDeviceDisconnected.setValue(String.format(getResources().getString(R.string.device_disconnected), mDeviceName));
        dialogDeviceDisconnected.setListener(new DialogStyleAClickListener() {
            @Override
            public void onOKClick(String time) {
                // The time argument is not used.
                dialogDeviceDisconnected.dismiss();
                finish();
            }
        });
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After recreation the FragmentManager already holds the fragments under their tags, so
        // they are found here and reused instead of being added a second time.
        mTopFragment = (SoundtubePadTopFragment) fragmentManager.findFragmentByTag(SOUNDTUBE_TOP_FRAGMENT);
        mCenterFragment = (SoundtubePadCenterFragment) fragmentManager.findFragmentByTag(SOUNDTUBE_CENTER_FRAGMENT);
        // Only the top fragment is checked; when it is missing, both fragments are created and
        // added in the same transaction.
        if (mTopFragment == null) {
            mTopFragment = new SoundtubePadTopFragment();
            mCenterFragment = new SoundtubePadCenterFragment();
            fragmentTransaction.add(R.id.layout_pad_bds_soundtube_top, mTopFragment, SOUNDTUBE_TOP_FRAGMENT);
            fragmentTransaction.add(R.id.layout_pad_bds_soundtube_center, mCenterFragment, SOUNDTUBE_CENTER_FRAGMENT);
        }
        {
            fragmentTransaction.commit();
            // Runs the commit immediately, so the fragments are attached before the setters below
            // and before any handler message reaches them.
            fragmentManager.executePendingTransactions();

            // Passes the link chosen in onCreate, so the fragments send their commands through the
            // object this activity already set up.
            if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                mTopFragment.setDeviceManager(mDeviceManager);
                mCenterFragment.setDeviceManager(mDeviceManager);
            } else {
                mTopFragment.setBluetoothUtilHelper(mBluetoothUtilHelper);
                mCenterFragment.setBluetoothUtilHelper(mBluetoothUtilHelper);
            }
        }

        // initParam and initListener both use mBottomBar, so they must run after this lookup.
        mBottomBar = (BottomBar) findViewById(R.id.bottombar_pad_main);
    }

    private void initParam() {
        mBottomBar.setLogoDisplay();
        mBottomBar.setHelpDisplay();
        mBottomBar.setBackDisplay();
        mBottomBar.setOkBtnContent(getResources().getString(R.string.help_dialog_ok));
    }

    private void initListener() {
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the
        // activity is resumed.
        unregisterReceiver(btDisconnectedReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册监听
        IntentFilter filter = new IntentFilter();
        // Matches only intents whose action is exactly this string.
        filter.addAction("ACL_DISCONNECTED");
        registerReceiver(btDisconnectedReceiver, filter);
    }

    private BroadcastReceiver btDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACL_DISCONNECTED".equals(intent.getAction())) {
                // Routes the broadcast into case 10000 of mUIHandler, which shows the disconnect
                // dialog.
                mUIHandler.sendEmptyMessage(10000);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to super; nothing here rebuilds the layout or the fragments.
        super.onConfigurationChanged(newConfig);
    }
}
