/*
 * Tuner panel whose six buttons (tune up, tune down, preset scan, memory, auto preset and RDS)
 * each send one command string through the shared DeviceWifiManager. init inflates the radio
 * layout at full width, looks up the buttons, hides the bottom line on large screens, registers
 * one shared listener and then gets the manager.
 */
package com.quavorio.hkremote.device.control.hk3700.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class HK3700RadioView extends LinearLayout {

	public HK3700RadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HK3700RadioView(Context context) {
		super(context);
		init(context);
	}

	private DeviceWifiManager mDeviceWifiManager;
	private ImageView radio_tunner_minus = null;
	private ImageView radio_tunner_plus = null;
	private ImageView radio_presetscan = null;
	private ImageView radio_mem = null;
	private ImageView radio_autopreset = null;
	private ImageView radio_rds = null;
	private ImageView source_buttomline = null;
	private void init(Context context) {
		View mView = LayoutInflater.from(context).inflate(R.layout.hk3700_radio, null);
		// Full width and wrap height. The explicit params are needed because the layout was
		// inflated with no parent and so kept none of its own.
		addView(mView, new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		radio_tunner_minus = (ImageView) mView.findViewById(R.id.radio_tunner_minus);
		radio_tunner_plus = (ImageView) mView.findViewById(R.id.radio_tunner_plus);
		radio_presetscan = (ImageView) mView.findViewById(R.id.radio_presetscan);
		radio_mem = (ImageView) mView.findViewById(R.id.radio_mem);
		radio_autopreset = (ImageView) mView.findViewById(R.id.radio_autopreset);
		radio_rds = (ImageView) mView.findViewById(R.id.radio_rds);
		// Unlike the buttons above, this one is found through this view rather than mView. It
		// still resolves because mView is already a child of this view.
		source_buttomline = (ImageView) findViewById(R.id.source_buttomline);
		
		// GONE takes the bottom line out of the layout entirely, so on large screens it leaves no
		// empty space, unlike INVISIBLE.
		if (WelcomeActivity.sIsScreenLarge) {
			source_buttomline.setVisibility(View.GONE);
		}
		
		radio_presetscan.setOnClickListener(mOnClickListener);
		radio_mem.setOnClickListener(mOnClickListener);
		radio_autopreset.setOnClickListener(mOnClickListener);
		radio_rds.setOnClickListener(mOnClickListener);
		radio_tunner_plus.setOnClickListener(mOnClickListener);
		radio_tunner_minus.setOnClickListener(mOnClickListener);
		
		mDeviceWifiManager = DeviceWifiManager.getInstance(context);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tuner plus button sends tune_up and minus sends tune_down. Every other button
			// sends a single code with no value, and an ID not listed sends nothing.
			switch (v.getId()) {
			case R.id.radio_presetscan:
				sendCommand("P_SCAN");
				break;
			case R.id.radio_mem:
				sendCommand("MEM");
				break;
			case R.id.radio_autopreset:
				sendCommand("AUTO_PRESET");
				break;
			case R.id.radio_rds:
				sendCommand("RDS");
				break;
			case R.id.radio_tunner_plus:
				sendCommand("tune_up");
				break;
			case R.id.radio_tunner_minus:
				sendCommand("tune_down");
				break;
			default:
				break;
			}
		}
	};
	
	private void sendCommand(String commandCode) {
		mDeviceWifiManager.sendCommand(commandCode);
	}
}
