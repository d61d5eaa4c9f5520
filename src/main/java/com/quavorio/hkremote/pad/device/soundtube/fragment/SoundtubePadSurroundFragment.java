/*
 * Shows five preset buttons with exactly one highlighted when mCurrentSurround holds a known
 * constant. A click stores the matching constant, repaints all buttons through checkOption, then
 * sends the preset as a Wi-Fi command string or a Bluetooth EQ constant, as
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI selects. setCheckOption lets the host set the highlight
 * without sending anything. The host must inject the manager for the active transport before any
 * button is pressed.
 */
package com.quavorio.hkremote.pad.device.soundtube.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class SoundtubePadSurroundFragment extends Fragment implements View.OnClickListener {
    /**
     * The values 1 to 5 are the only ones checkOption handles; any other value leaves the buttons
     * as they are.
     */
    public static final int WIDEING = 1;
    public static final int JAZZ = 2;
    public static final int ROCK = 3;
    public static final int GAMEING = 4;
    public static final int BASIC = 5;
    private View mView = null;
    private Context mContext = null;

    private Button mWideButton = null;
    private Button mJazzButton = null;
    private Button mRockButton = null;
    private Button mGamingButton = null;
    private Button mBasicButton = null;

    private TextView mSurroundTitleTextView = null;

    /**
     * Starts at 0, which matches no case, so no button is highlighted until setCheckOption or a
     * click sets it.
     */
    private int mCurrentSurround;

    private DeviceWifiManager mDeviceWifiManager = null;
    private BluetoothUtilHelper mBluetoothUtilHelper = null;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run first, because initListener uses the buttons it looks up.
        mView = inflater.inflate(R.layout.pad_bds_soundtube_surround_fragment, null);
        initView();
        initParam();
        initListener();
        return mView;
    }

    /**
     * Used only when the Wi-Fi flag is true, and must be set before a button is pressed in that
     * mode.
     */
    public void setDeviceManager(DeviceWifiManager deviceWifiManager) {
        mDeviceWifiManager = deviceWifiManager;
    }

    /**
     * Used only when the Wi-Fi flag is false, and must be set before a button is pressed in that
     * mode.
     */
    public void setBluetoothUtilHelper(BluetoothUtilHelper helper) {
        mBluetoothUtilHelper = helper;
    }

    /**
     * 默认选中的滤波器
     */
    public void setCheckOption(int val) {
        // Repaints without sending a command. For values 1 to 5 the buttons must already exist, so
        // call it only after onCreateView.
        mCurrentSurround = val;
        checkOption();
    }

    private void initView() {
        mWideButton = (Button) mView.findViewById(R.id.btn_soundtube_wide);
        mJazzButton = (Button) mView.findViewById(R.id.btn_soundtube_jazz);
        mRockButton = (Button) mView.findViewById(R.id.btn_soundtube_rock);
        mGamingButton = (Button) mView.findViewById(R.id.btn_soundtube_gaming);
        mBasicButton = (Button) mView.findViewById(R.id.btn_soundtube_basic);

        mSurroundTitleTextView = (TextView) mView.findViewById(R.id.text_bds_soundtube_surround_title);
    }

    /**
     * Empty; this panel needs no setup beyond the views and listeners.
     */
    private void initParam() {

    }

    private void initListener() {
        mWideButton.setOnClickListener(this);
        mJazzButton.setOnClickListener(this);
        mRockButton.setOnClickListener(this);
        mGamingButton.setOnClickListener(this);
        mBasicButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_soundtube_wide:
                onWideClick();
                break;
            case R.id.btn_soundtube_jazz:
                onJazzClick();
                break;
            case R.id.btn_soundtube_rock:
                onRockClick();
                break;
            case R.id.btn_soundtube_gaming:
                onGamingClick();
                break;
            case R.id.btn_soundtube_basic:
                onBasicClick();
                break;
            default:
                break;
        }
    }

    /**
     * SET_EQ_MODE_STEREO
     */
    private void onWideClick() {
        // The highlight is repainted before the command, so the screen already shows the new
        // selection even if the send call throws.
        mCurrentSurround = WIDEING;
        checkOption();
        // 发送指令
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            // Wi-Fi uses the one-argument sendCommand, where the command name alone carries the
            // mode.
            mDeviceWifiManager.sendCommand("SET_EQ_MODE_STEREO");
        } else {
            mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_StereoWidening);
        }
    }

    /**
     * SET_EQ_MODE_JAZZ
     */
    private void onJazzClick() {
        // Same order as onWideClick: store, repaint, then send.
        mCurrentSurround = JAZZ;
        checkOption();
        // 发送指令
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager.sendCommand("SET_EQ_MODE_JAZZ");
        } else {
            mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_JazzMusic);
        }
    }

    /**
     * SET_EQ_MODE_ROCK
     */
    private void onRockClick() {
        // Same order: store, repaint, then send.
        mCurrentSurround = ROCK;
        checkOption();
        // 发送指令
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager.sendCommand("SET_EQ_MODE_ROCK");
        } else {
            mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_RockMusic);
        }
    }

    /**
     * SET_EQ_MODE_GAMING
     */
    private void onGamingClick() {
        // Same order: store, repaint, then send.
        mCurrentSurround = GAMEING;
        checkOption();
        // 发送指令
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager.sendCommand("SET_EQ_MODE_GAMING");
        } else {
            mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_Games);
        }
    }

    /**
     * SET_EQ_MODE_BASIC
     */
    private void onBasicClick() {
        // Same order: store, repaint, then send.
        mCurrentSurround = BASIC;
        checkOption();
        // 发送指令
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager.sendCommand("SET_EQ_MODE_BASIC");
        } else {
            mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_ClubMixMusic);
        }
    }

    private void checkOption() {
        // Each case repaints all five buttons: the selected one gets its "_on" drawable below the
        // text and white text, and the other four get "_off" drawables and black text. Passing 0
        // for the other three positions clears any left, top or right drawable. For example, ROCK
        // (3) lights only the rock button.
        switch (mCurrentSurround) {
            case WIDEING:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_on);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_off);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_off);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_off);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_off);

                mWideButton.setTextColor(Color.WHITE);
                mJazzButton.setTextColor(Color.BLACK);
                mRockButton.setTextColor(Color.BLACK);
                mGamingButton.setTextColor(Color.BLACK);
                mBasicButton.setTextColor(Color.BLACK);
                break;
            case JAZZ:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_off);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_on);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_off);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_off);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_off);

                mWideButton.setTextColor(Color.BLACK);
                mJazzButton.setTextColor(Color.WHITE);
                mRockButton.setTextColor(Color.BLACK);
                mGamingButton.setTextColor(Color.BLACK);
                mBasicButton.setTextColor(Color.BLACK);
                break;
            case ROCK:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_off);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_off);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_on);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_off);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_off);

                mWideButton.setTextColor(Color.BLACK);
                mJazzButton.setTextColor(Color.BLACK);
                mRockButton.setTextColor(Color.WHITE);
                mGamingButton.setTextColor(Color.BLACK);
                mBasicButton.setTextColor(Color.BLACK);
                break;
            case GAMEING:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_off);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_off);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_off);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_on);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_off);

                mWideButton.setTextColor(Color.BLACK);
                mJazzButton.setTextColor(Color.BLACK);
                mRockButton.setTextColor(Color.BLACK);
                mGamingButton.setTextColor(Color.WHITE);
                mBasicButton.setTextColor(Color.BLACK);
                break;
            case BASIC:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_off);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_off);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_off);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_off);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_on);

                mWideButton.setTextColor(Color.BLACK);
                mJazzButton.setTextColor(Color.BLACK);
                mRockButton.setTextColor(Color.BLACK);
                mGamingButton.setTextColor(Color.BLACK);
                mBasicButton.setTextColor(Color.WHITE);
                break;
        }
    }
}
