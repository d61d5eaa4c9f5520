/*
 * Shows a center control panel for the device with bass and volume steppers, a ring view that can
 * also be dragged, an EQ tap handler, and a panel with a button that opens an external music app
 * or explains it in a dialog. Every bass or volume change, from a button or from the ring, updates
 * mCurrBassVal or mCurrVolumeVal. Button changes also redraw the ring. The value is then sent over
 * Wi-Fi through DeviceWifiManager or over Bluetooth through BluetoothUtilHelper, as
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI selects. The host must inject both managers and may push
 * device state in through setBassVal, setVolumeVal and setEqOff once the view exists.
 */
package com.quavorio.hkremote.pad.device.soundtube.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogSpotify;
import com.quavorio.hkremote.pad.device.soundtube.listener.SoundtubePadCenterRingListener;
import com.quavorio.hkremote.pad.device.soundtube.view.SoundtubePadCenterRingView;

/**
 * Implements SoundtubePadCenterRingListener so that drags and EQ taps on the ring view are
 * delivered back to this fragment.
 */
public class SoundtubePadCenterFragment extends Fragment implements View.OnClickListener, SoundtubePadCenterRingListener {
    private static final String TAG = SoundtubePadCenterFragment.class.getSimpleName();
    private View mView = null;
    private Context mContext = null;

    private ImageButton mBassMinusImageButton = null;
    private TextView mBassNameTextView = null;
    private ImageButton mBassPlusImageButton = null;

    private SoundtubePadCenterRingView mRingView = null;

    private ImageButton mVolumeMinusImageButton = null;
    private TextView mVolumeNameTextView = null;
    private ImageButton mVolumePlusImageButton = null;
    private ImageView mspotify_layout_divider = null;

    /**
     * The bass and volume buttons step these by one and clamp them to 0..100, while ring callbacks
     * overwrite them with the reported value unchanged.
     */
    private int mCurrBassVal = 0;// 默认Bass为0
    private int mCurrVolumeVal = 0;// 默认Volume为0

    private DeviceWifiManager mDeviceWifiManager = null;
    private BluetoothUtilHelper mBluetoothUtilHelper = null;
    private ImageButton mSpotify_btn;// spotify按钮
    private TextView mSpotify_connect_text;// spotify_connect文本
    private TextView mSpotify_msg_text;// spotify_msg文本
    private LinearLayout mSpotify_layout;// spotify面板
    /**
     * Set only through setEqOff; onSoundtubeEQClick reads it to choose which EQ mode to send.
     */
    private boolean isEqmodeOn = false;


    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initParam and initListener, because both use the views it looks
        // up.
        mView = inflater.inflate(R.layout.pad_bds_soundtube_center_fragment, null);
        initView();

        initParam();

        initListener();

        return mView;
    }

    /**
     * Used only when AppConfig.IS_CONNECTED_WAY_BY_WIFI is true, and must be set before any
     * control is used in that mode, since every send dereferences it.
     */
    public void setDeviceManager(DeviceWifiManager deviceWifiManager) {
        mDeviceWifiManager = deviceWifiManager;
    }

    /**
     * Used only when the Wi-Fi flag is false, and must be set before any control is used in that
     * mode.
     */
    public void setBluetoothUtilHelper(BluetoothUtilHelper helper) {
        mBluetoothUtilHelper = helper;
    }

    /**
     * Records the value and redraws the ring without sending a command. It must be called only
     * after onCreateView, because mRingView is assigned there.
     */
    public void setBassVal(int val) {
        mCurrBassVal = val;
        mRingView.setBassValue(val);
    }

    public void setVolumeVal(int val) {
        mCurrVolumeVal = val;
        mRingView.setVolumeValue(val);
    }

    /**
     * Shows or hides the panel and its divider together; GONE also removes their space from the
     * layout.
     */
    public void isShowSpotify(boolean isSpotify) {
        if (isSpotify) {
            mSpotify_layout.setVisibility(View.VISIBLE);
            mspotify_layout_divider.setVisibility(View.VISIBLE);
        } else {
            mSpotify_layout.setVisibility(View.GONE);
            mspotify_layout_divider.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mBassMinusImageButton = (ImageButton) mView.findViewById(R.id.ib_soundtube_bass_minus);
        mBassNameTextView = (TextView) mView.findViewById(R.id.text_soundtube_bass);
        mBassPlusImageButton = (ImageButton) mView.findViewById(R.id.ib_soundtube_bass_plus);

        mRingView = (SoundtubePadCenterRingView) mView.findViewById(R.id.view_soundtube_center_ring);

        mVolumeMinusImageButton = (ImageButton) mView.findViewById(R.id.ib_soundtube_volume_minus);
        mVolumeNameTextView = (TextView) mView.findViewById(R.id.text_soundtube_volume);
        mVolumePlusImageButton = (ImageButton) mView.findViewById(R.id.ib_soundtube_volume_plus);
        mSpotify_btn = (ImageButton) mView.findViewById(R.id.btn_hk_one_spotify);
        mSpotify_connect_text = (TextView) mView.findViewById(R.id.spotify_connect_text);
        mSpotify_msg_text = (TextView) mView.findViewById(R.id.spotify_msg_text);
        mSpotify_layout = (LinearLayout) mView.findViewById(R.id.spotify_layout);
        mspotify_layout_divider = (ImageView) mView.findViewById(R.id.spotify_layout_divider);
    }

    DialogSpotify mDialogStyleB;

    /**
     * Builds a new dialog on each call, with a message filled from two string resources; OK
     * dismisses it and opens the external app through Util.toSpotify, while cancel only dismisses.
     */
    private void showSpotifyDialog() {
        mDialogStyleB = new DialogSpotify(getActivity());
        mDialogStyleB.show();
        mDialogStyleB.setValue(getString(R.string.msg_spotify, getString(R.string.setup_wifi_soundtube)));
        mDialogStyleB.setIcon(R.drawable.spotify_message_aura);
        mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {

            @Override
            public void onOKClick(String title) {
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
                Util.toSpotify(getActivity());
            }

            @Override
            public void onCancelClick(String title) {
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
            }
        });
    }

    private void showSpotify() {
        // Installed with the "spotify_frist" flag unset shows the dialog once and sets the flag;
        // installed with the flag set launches directly; not installed shows the dialog every time
        // and leaves the flag unchanged.
        if (Util.isAppInstalled(getActivity(), "com.spotify.music")) {
            if (!SharePreferenceUtil.getBoolean(getActivity(), "spotify_frist")) {
                showSpotifyDialog();
                SharePreferenceUtil.put(getActivity(), "spotify_frist", true);
            } else {
                Util.toSpotify(getActivity());
            }

        } else {
            showSpotifyDialog();
        }
    }

    private void initParam() {
        // Without this registration, ring drags would never reach getBassValue or getVolumeValue.
        mRingView.setListener(this);

        // One typeface is loaded and applied to all four text views.
        Typeface type = TypefaceUtil.getTypeface(getActivity(), "Roboto-Regular.ttf");

        mSpotify_connect_text.setTypeface(type);
        mSpotify_msg_text.setTypeface(type);
        mBassNameTextView.setTypeface(type);
        mVolumeNameTextView.setTypeface(type);

    }

    private void initListener() {
        mBassMinusImageButton.setOnClickListener(this);
        mBassPlusImageButton.setOnClickListener(this);

        mVolumeMinusImageButton.setOnClickListener(this);
        mVolumePlusImageButton.setOnClickListener(this);
        mSpotify_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id not listed is ignored.
        switch (v.getId()) {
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
        }
    }

    /**
     * Bass减
     */
    private void bassMinus() {
        // 到下边界了
        mCurrBassVal--;
        // Decrement first, then clamp: at 0 the value becomes -1, is reset to 0, and 0 is still
        // redrawn and sent again.
        if (mCurrBassVal <= 0) {
            mCurrBassVal = 0;
        }
        // 更新View
        mRingView.setBassValue(mCurrBassVal);
        // The transport is chosen on each call from the static flag; the Bluetooth path passes 0
        // as the first argument and the level as the second.
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            // 发送指令
            mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", mCurrBassVal + "");
        } else {
            mBluetoothUtilHelper.setEQSetting(0, mCurrBassVal);
        }
    }

    /**
     * Bass加
     */
    private void bassPlus() {
        // 到上边界了
        mCurrBassVal++;
        // At 100 the increment gives 101, which is reset to 100, so the top level is resent rather
        // than exceeded.
        if (mCurrBassVal >= 100) {
            mCurrBassVal = 100;
        }
        HarmanLog.e(TAG, "--------------------bassPlus---------------->" + mCurrBassVal);
        // 更新View
        mRingView.setBassValue(mCurrBassVal);
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            // 发送指令
            mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", mCurrBassVal + "");
        } else {
            mBluetoothUtilHelper.setEQSetting(0, mCurrBassVal);
        }
    }

    /**
     * Volume减
     */
    private void volumeMinus() {
        // 到下边界了
        mCurrVolumeVal--;
        // Same clamp as bass: from 0 a press yields -1, which becomes 0 and is sent.
        if (mCurrVolumeVal <= 0) {
            mCurrVolumeVal = 0;
        }
        HarmanLog.e(TAG, "--------------------volumeMinus---------------->" + mCurrVolumeVal);
        // 更新View
        mRingView.setVolumeValue(mCurrVolumeVal);
        // Wi-Fi sends the level as a decimal string under "SET_SYSTEM_VOLUME"; Bluetooth passes
        // the int directly.
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            // 发送指令
            mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", mCurrVolumeVal + "");
        } else {
            mBluetoothUtilHelper.setDeviceVolume(mCurrVolumeVal);
        }
    }

    /**
     * Volume加
     */
    private void volumePlus() {
        // 到上边界了
        mCurrVolumeVal++;
        // From 100 a press yields 101, which becomes 100 and is sent.
        if (mCurrVolumeVal >= 100) {
            mCurrVolumeVal = 100;
        }
        // 更新View
        mRingView.setVolumeValue(mCurrVolumeVal);
        // 发送指令
        HarmanLog.e(TAG, "--------------------volumePlus---------------->" + mCurrVolumeVal);
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", mCurrVolumeVal + "");
        } else {
            mBluetoothUtilHelper.setDeviceVolume(mCurrVolumeVal);
        }
    }

    @Override
    public void getBassValue(int value) {
        // Takes the ring's value without clamping, then sends it; later button presses step from
        // this value. The ring is not redrawn here.
        mCurrBassVal = value;
        HarmanLog.e(TAG, "--------------getBassValue---------->" + mCurrBassVal);
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            // 发送指令
            mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", mCurrBassVal + "");
        } else {
            mBluetoothUtilHelper.setEQSetting(0, mCurrBassVal);
        }
    }

    @Override
    public void getVolumeValue(int value) {
        // Same flow as getBassValue, for volume.
        mCurrVolumeVal = value;
        HarmanLog.e(TAG, "--------------getVolumeValue---------->" + mCurrVolumeVal);
        // 发送指令
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", mCurrVolumeVal + "");
        } else {
            mBluetoothUtilHelper.setDeviceVolume(mCurrVolumeVal);
        }
    }

    @Override
    public void onMoreAngle() {
        // Only logs; no state or device change follows.
        HarmanLog.e(TAG, "--------------有一个音量划动至0 onMoreAngle---------->");
    }

    @Override
    public void onSoundtubeEQClick() {
        HarmanLog.e(TAG, "---------------onSoundtubeEQClick--------->" + isEqmodeOn);
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            // With isEqmodeOn false it sends "Basic" or EQ_Music, otherwise "Stereo Widening" or
            // EQ_StereoWidening. The flag is not changed here, so repeated taps resend the same
            // mode until setEqOff is called.
            if (!isEqmodeOn) {
                mDeviceWifiManager.sendCommand("SET_EQ_MODE", "Basic");
            } else {
                mDeviceWifiManager.sendCommand("SET_EQ_MODE", "Stereo Widening");
            }
        } else {
            if (!isEqmodeOn) {
                mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_Music);
            } else {
                mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_StereoWidening);
            }
        }

    }

    /**
     * Stores the flag and passes the same value to the ring view. It requires mRingView, so call
     * it only after onCreateView.
     */
    public void setEqOff(boolean off) {
        isEqmodeOn = off;
        mRingView.setSoundtubeEQ(off);
    }

}
