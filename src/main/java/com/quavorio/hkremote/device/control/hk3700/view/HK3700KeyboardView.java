/*
 * Numeric keypad panel with ten digit buttons plus clear and direct, each sending a command
 * through the shared DeviceWifiManager. Digits use the two-argument sendCommand, with code KEY and
 * the digit as a string value. Clear and direct send a bare command code. init inflates the
 * layout, looks up every button, hides the bottom line on large screens, wires all buttons to one
 * listener and then fetches the manager.
 */
package com.quavorio.hkremote.device.control.hk3700.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class HK3700KeyboardView extends LinearLayout {

	public HK3700KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HK3700KeyboardView(Context context) {
		super(context);
		init(context);
	}

	private DeviceWifiManager mDeviceWifiManager;
	private ImageView hk_keyboard_0 = null;
	private ImageView hk_keyboard_1 = null;
	private ImageView hk_keyboard_2 = null;
	private ImageView hk_keyboard_3 = null;
	private ImageView hk_keyboard_4 = null;
	private ImageView hk_keyboard_5 = null;
	private ImageView hk_keyboard_6 = null;
	private ImageView hk_keyboard_7 = null;
	private ImageView hk_keyboard_8 = null;
	private ImageView hk_keyboard_9 = null;
	private ImageView hk_keyboard_clear = null;
	private ImageView hk_keyboard_direct = null;
	private ImageView source_buttomline = null;
	private void init(Context context) {
		View mView = LayoutInflater.from(context).inflate(R.layout.hk3700_keyboard, null);

		// addView with no params gives the inflated layout this LinearLayout's default
		// wrap-content params, since inflating with a null parent kept none from its root.
		addView(mView);
		// The lookups search this view rather than mView. That works because mView was added as a
		// child just above, so these IDs resolve within its subtree.
		hk_keyboard_1 = (ImageView) findViewById(R.id.hk_keyboard_1);
		hk_keyboard_2 = (ImageView) findViewById(R.id.hk_keyboard_2);
		hk_keyboard_3 = (ImageView) findViewById(R.id.hk_keyboard_3);
		hk_keyboard_4 = (ImageView) findViewById(R.id.hk_keyboard_4);
		hk_keyboard_5 = (ImageView) findViewById(R.id.hk_keyboard_5);
		hk_keyboard_6 = (ImageView) findViewById(R.id.hk_keyboard_6);
		hk_keyboard_7 = (ImageView) findViewById(R.id.hk_keyboard_7);
		hk_keyboard_8 = (ImageView) findViewById(R.id.hk_keyboard_8);
		hk_keyboard_9 = (ImageView) findViewById(R.id.hk_keyboard_9);
		hk_keyboard_0 = (ImageView) findViewById(R.id.hk_keyboard_0);
		hk_keyboard_clear = (ImageView) findViewById(R.id.hk_keyboard_clear);
		hk_keyboard_direct = (ImageView) findViewById(R.id.hk_keyboard_direct);
		
		source_buttomline = (ImageView) findViewById(R.id.source_buttomline);
		source_buttomline = (ImageView) findViewById(R.id.source_buttomline);
		// WelcomeActivity.sIsScreenLarge is a static flag read once during construction, so
		// changing it later does not affect keypads already built.
		if (WelcomeActivity.sIsScreenLarge) {
			source_buttomline.setVisibility(View.GONE);
		}
		
		hk_keyboard_1.setOnClickListener(mOnClickListener);
		hk_keyboard_2.setOnClickListener(mOnClickListener);
		hk_keyboard_3.setOnClickListener(mOnClickListener);
		hk_keyboard_4.setOnClickListener(mOnClickListener);
		hk_keyboard_5.setOnClickListener(mOnClickListener);
		hk_keyboard_6.setOnClickListener(mOnClickListener);
		hk_keyboard_7.setOnClickListener(mOnClickListener);
		hk_keyboard_8.setOnClickListener(mOnClickListener);
		hk_keyboard_9.setOnClickListener(mOnClickListener);
		hk_keyboard_0.setOnClickListener(mOnClickListener);
		hk_keyboard_clear.setOnClickListener(mOnClickListener);
		hk_keyboard_direct.setOnClickListener(mOnClickListener);
		
		mDeviceWifiManager = DeviceWifiManager.getInstance(context);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A digit button sends code KEY with String.valueOf of its digit as the value; for
			// example, hk_keyboard_7 sends KEY with "7". Any ID not listed sends nothing.
			switch (v.getId()) {
			case R.id.hk_keyboard_0:
				sendCommand("KEY", String.valueOf(0));
				break;
			case R.id.hk_keyboard_1:
				sendCommand("KEY", String.valueOf(1));
				break;
			case R.id.hk_keyboard_2:
				sendCommand("KEY", String.valueOf(2));
				break;
			case R.id.hk_keyboard_3:
				sendCommand("KEY", String.valueOf(3));
				break;
			case R.id.hk_keyboard_4:
				sendCommand("KEY", String.valueOf(4));
				break;
			case R.id.hk_keyboard_5:
				sendCommand("KEY", String.valueOf(5));
				break;
			case R.id.hk_keyboard_6:
				sendCommand("KEY", String.valueOf(6));
				break;
			case R.id.hk_keyboard_7:
				sendCommand("KEY", String.valueOf(7));
				break;
			case R.id.hk_keyboard_8:
				sendCommand("KEY", String.valueOf(8));
				break;
			case R.id.hk_keyboard_9:
				sendCommand("KEY", String.valueOf(9));
				break;
			case R.id.hk_keyboard_clear:
				sendCommand("CLEAR");
				break;
			case R.id.hk_keyboard_direct:
				sendCommand("DIRECT");
				break;
			case R.id.hk_source_cable:
				sendCommand("source_cable_sat");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * One-argument overload, used for commands that carry no value, such as CLEAR and DIRECT.
	 */
	private void sendCommand(String commandCode) {
		mDeviceWifiManager.sendCommand(commandCode);
	}
	
	/**
	 * Two-argument overload, used for KEY so that the digit travels as a separate value instead of
	 * inside the code.
	 */
	private void sendCommand(String commandCode, String commandValue) {
		mDeviceWifiManager.sendCommand(commandCode, commandValue);
	}
}
