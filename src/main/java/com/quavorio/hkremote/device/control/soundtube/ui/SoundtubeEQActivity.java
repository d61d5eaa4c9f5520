/*
 * Shows a list of sound tube EQ modes and applies a mode as soon as its radio button is checked.
 * Over Wi-Fi the mode goes out as a named command through DeviceWifiManager. Otherwise it goes to
 * BluetoothUtilHelper as a mode constant. AppConfig.IS_CONNECTED_WAY_BY_WIFI chooses the path both
 * at start-up and on each change. The three buttons only close the screen.
 */
package com.quavorio.hkremote.device.control.soundtube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class SoundtubeEQActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private Button mCancelButton;
	private Button mOKButton;
	private Button mDoneButton;
	private RadioGroup mSurroundRadioGroup;
	private RadioButton mWidingRadioButton;
	private RadioButton mJazzRadioButton;
	private RadioButton mRockRadioButton;
	private RadioButton mGameRadioButton;
	private RadioButton mBasicRadioButton;
	
	private TextView mTitleTextView;
	  
	/**
	 * Only one of these two fields is set, depending on the connection flag read in init; the
	 * other stays null.
	 */
	private DeviceWifiManager mDeviceWifiManager;
	private BluetoothUtilHelper mBluetoothUtilHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_soundtube_eq_main);
		// init must run before initListener so the manager exists before any check change arrives.
		// initView must run before initParam and initListener because both use the views it finds.
		init();
		initView();
		initParam();
		initListener();

	}

	private void init() {
		// The flag is read here and again in onCheckedChanged. Both reads must see the same value,
		// or the matching manager will be null.
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			mDeviceWifiManager=DeviceWifiManager.getInstance(this);
		}else{
			mBluetoothUtilHelper=BluetoothUtilHelper.getInstance(null);
		}
	}
	
	/**
	 * Uses the Wi-Fi manager only, so it is called just in the branches where the Wi-Fi flag is
	 * set.
	 */
	private void sendCommand(String command){
		mDeviceWifiManager.sendCommand(command);
	}
	
	private void initView() {
		mTitleTextView=(TextView) findViewById(R.id.text_bds_soundtube_eq_title);
		mCancelButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_ok);
		mDoneButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_done);
		mSurroundRadioGroup = (RadioGroup) findViewById(R.id.rg_bds_soundtube_eq);
		mWidingRadioButton= (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_widening);
		mJazzRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_jazz);
		mRockRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_rock);
		mGameRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_game);
		mBasicRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_basic);
		
	}

	private void initParam() {
		// The labels are set in code from string resources, replacing whatever text the layout
		// gives them.
		mTitleTextView.setText(R.string.soundtube_eq_title);
		mWidingRadioButton.setText(R.string.soundtube_eq_rb_widening);
		mJazzRadioButton.setText(R.string.soundtube_eq_rb_jazz);
		mRockRadioButton.setText(R.string.soundtube_eq_rb_rock);
		mGameRadioButton.setText(R.string.soundtube_eq_rb_game);
		mBasicRadioButton.setText(R.string.soundtube_eq_rb_basic);
	}
									
	private void initListener() {
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		mSurroundRadioGroup.setOnCheckedChangeListener(this);
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case maps one radio button to a Wi-Fi command name and, for Bluetooth, to a
		// BluetoothUtilHelper EQ constant.
		switch (checkedId) {
		case R.id.rb_bds_soundtube_eq_widening:
			if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
				sendCommand("SET_EQ_MODE_STEREO");
			}else{
				mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_StereoWidening);
			}
			break;
		case R.id.rb_bds_soundtube_eq_jazz:
			if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
				sendCommand("SET_EQ_MODE_JAZZ");
			}else{
				mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_JazzMusic);
			}
			break;
		case R.id.rb_bds_soundtube_eq_rock:

			if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
				sendCommand("SET_EQ_MODE_ROCK");
			}else{
				mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_RockMusic);
			}
			break;
		case R.id.rb_bds_soundtube_eq_game:

			if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
				sendCommand("SET_EQ_MODE_GAMING");
			}else{
				mBluetoothUtilHelper.setDeviceEQMode(BluetoothUtilHelper.EQ_Games);
			}
			break;
		case R.id.rb_bds_soundtube_eq_basic:
			// Basic has a Wi-Fi command only; over Bluetooth this case sends nothing.
			if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
				sendCommand("SET_EQ_MODE_BASIC");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel, OK and Done all close the screen; the mode was sent when it was checked.
		switch (v.getId()) {
		case R.id.btn_bds_soundtube_eq_cancel:
		case R.id.btn_bds_soundtube_eq_ok:
		case R.id.btn_bds_soundtube_eq_done:
			finish();
			break;
		}
	}
	
}
