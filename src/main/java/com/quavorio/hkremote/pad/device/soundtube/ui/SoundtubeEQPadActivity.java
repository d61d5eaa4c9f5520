/*
 * Lets the user pick a Soundtube EQ preset and sends it to the device over Wi-Fi the moment a
 * radio button becomes checked. onCreate sets the content view first, then obtains the
 * DeviceWifiManager, finds the views and wires the listeners; the view lookups depend on
 * setContentView having run. The cancel, OK and done buttons only close the screen, so a chosen
 * preset is never rolled back or confirmed on exit.
 */
package com.quavorio.hkremote.pad.device.soundtube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class SoundtubeEQPadActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView mTitleTextView;
	private Button mCancelButton;
	private Button mOKButton;
	private Button mDoneButton;

	private RadioGroup mSurroundRadioGroup;
	private RadioButton mWidingRadioButton;
	private RadioButton mJazzRadioButton;
	private RadioButton mRockRadioButton;
	private RadioButton mGameRadioButton;
	private RadioButton mBasicRadioButton;

	private DeviceWifiManager mDeviceWifiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_bds_soundtube_eq_main);

		init();
		initView();
		initParam();
		initListener();
	}

	private void init() {
		// Obtained through getInstance rather than constructed; sendCommand uses it with no null
		// check, so init must run before the listeners are wired.
		mDeviceWifiManager = DeviceWifiManager.getInstance(this);
	}

	private void sendCommand(String command) {
		mDeviceWifiManager.sendCommand(command);
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.text_bds_soundtube_eq_title);
		mCancelButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_ok);
		mDoneButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_done);
		mSurroundRadioGroup = (RadioGroup) findViewById(R.id.rg_bds_soundtube_eq);
		mWidingRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_widening);
		mJazzRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_jazz);
		mRockRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_rock);
		mGameRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_game);
		mBasicRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_basic);

	}

	private void initParam() {

	}

	private void initListener() {
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);

		// Set after inflation, so a button checked in the layout does not send a command on
		// opening; only later changes fire.
		mSurroundRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		// Each id maps to one command string, and the widening button sends SET_EQ_MODE_STEREO.
		// Tapping Rock sends SET_EQ_MODE_ROCK once, tapping it again while it stays checked sends
		// nothing because the group reports only changes, and an unknown id sends nothing.
		switch (id) {
		case R.id.rb_bds_soundtube_eq_basic:
			sendCommand("SET_EQ_MODE_BASIC");
			break;

		case R.id.rb_bds_soundtube_eq_game:
			sendCommand("SET_EQ_MODE_GAMING");
			break;

		case R.id.rb_bds_soundtube_eq_jazz:
			sendCommand("SET_EQ_MODE_JAZZ");
			break;

		case R.id.rb_bds_soundtube_eq_rock:
			sendCommand("SET_EQ_MODE_ROCK");
			break;

		case R.id.rb_bds_soundtube_eq_widening:
			sendCommand("SET_EQ_MODE_STEREO");
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The three button ids fall through to one exit path.
		switch (v.getId()) {
		case R.id.btn_bds_soundtube_eq_cancel:
		case R.id.btn_bds_soundtube_eq_ok:
		case R.id.btn_bds_soundtube_eq_done:
			finish();
			break;

		default:
			break;
		}
	}

}
