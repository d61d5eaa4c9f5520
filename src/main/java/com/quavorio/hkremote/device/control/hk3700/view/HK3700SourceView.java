/*
 * Source selection panel: each image button switches the device to one input by sending a fixed
 * command string through the DeviceWifiManager instance obtained in init. init inflates the layout
 * and adjusts it by screen size and by the model name in AppConfig.hk37xxName. It then attaches
 * the shared click listener to all twelve buttons. The USB/iPod button is the only case that sends
 * two commands.
 */
package com.quavorio.hkremote.device.control.hk3700.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class HK3700SourceView extends LinearLayout {
	private ImageView hk_source_cable, hk_source_tv, hk_source_cd,
			hk_source_phone, hk_source_fa_am, hk_source_usb_ipod,
			hk_source_vtuner, hk_source_bt, hk_source_networkl,
			hk_source_analog, hk_source_digital,hk_source_analog_for_3770;
	private LinearLayout hk37_sourec_fourth;
	private ImageView source_buttomline;

	/**
	 * One listener serves every button; the view id decides the command, and an id with no case
	 * sends nothing.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hk_source_cable:
				sendCommand("source_cable_sat");
				break;
			case R.id.hk_source_tv:
				sendCommand("source_tv");
				break;
			case R.id.hk_source_cd:
				sendCommand("source_disc");
				break;
			case R.id.hk_source_phone:
				sendCommand("PHONO");
				break;
			case R.id.hk_source_fa_am:
				sendCommand("source_fm");
				break;
			case R.id.hk_source_usb_ipod:
				sendCommand("source_usb");
				// Sends source_usb, waits 50 ms, then sends source_ipod. If the wait is
				// interrupted, the stack trace is printed and source_ipod is still sent.
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendCommand("source_ipod");
				break;
			case R.id.hk_source_vtuner:
				sendCommand("source_vtuner");
				break;
			case R.id.hk_source_bt:
				sendCommand("source_bluetooth");
				break;
			case R.id.hk_source_networkl:
				sendCommand("source_home_network");
				break;
			// Both analog buttons share one command. The model check below hides only
			// hk_source_analog, while hk_source_analog_for_3770 is wired the same way.
			case R.id.hk_source_analog_for_3770:
			case R.id.hk_source_analog:
				sendCommand("SOURCE_ANALOG");
				break;
			case R.id.hk_source_digital:
				sendCommand("SOURCE_DIGITAL");
				break;
			}
		}
	};
	private ImageView hk_source_stb;
	private DeviceWifiManager mDeviceWifiManager;

	public HK3700SourceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HK3700SourceView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View baseView = LayoutInflater.from(context).inflate(
				R.layout.hk3700_source, null);
		addView(baseView);
		// Logs the model name that drives the visibility choice below.
		HarmanLog.e("ryan", "-----hk37xxName------" + AppConfig.hk37xxName);

		hk_source_cable = (ImageView) baseView
				.findViewById(R.id.hk_source_cable);
		hk_source_tv = (ImageView) baseView.findViewById(R.id.hk_source_tv);
		hk_source_cd = (ImageView) baseView.findViewById(R.id.hk_source_cd);
		hk_source_phone = (ImageView) baseView
				.findViewById(R.id.hk_source_phone);
		hk_source_fa_am = (ImageView) baseView
				.findViewById(R.id.hk_source_fa_am);
		hk_source_usb_ipod = (ImageView) baseView
				.findViewById(R.id.hk_source_usb_ipod);
		hk_source_vtuner = (ImageView) baseView
				.findViewById(R.id.hk_source_vtuner);
		hk_source_bt = (ImageView) baseView.findViewById(R.id.hk_source_bt);
		hk_source_networkl = (ImageView) baseView
				.findViewById(R.id.hk_source_networkl);
		hk_source_analog = (ImageView) baseView
				.findViewById(R.id.hk_source_analog);
		hk_source_digital = (ImageView) baseView
				.findViewById(R.id.hk_source_digital);

		hk37_sourec_fourth = (LinearLayout) baseView
				.findViewById(R.id.hk37_sourec_fourth);

		source_buttomline = (ImageView) baseView
				.findViewById(R.id.source_buttomline);
		hk_source_analog_for_3770 = (ImageView) baseView.findViewById(R.id.hk_source_analog_for_3770);

		// On large screens the bottom line image is taken out of the layout entirely (GONE, not
		// just invisible).
		if (WelcomeActivity.sIsScreenLarge) {
			source_buttomline.setVisibility(View.GONE);
		}

		// 此处如果是3700机型，则不显示第四排按钮
		if (!TextUtils.isEmpty(AppConfig.hk37xxName)) {
			// The match ignores case, so "HK 3700" hides the fourth row. Any other non-empty name,
			// such as "HK 3770", shows the fourth row, hides hk_source_analog and shows
			// hk_source_bt. An empty or null name leaves all three as the layout defines them.
			if (AppConfig.hk37xxName.toLowerCase().equals("hk 3700")) {
				hk37_sourec_fourth.setVisibility(View.GONE);
			} else {
				hk37_sourec_fourth.setVisibility(View.VISIBLE);
				hk_source_analog.setVisibility(View.GONE);
				hk_source_bt.setVisibility(View.VISIBLE);
			}
		}
		hk_source_analog_for_3770.setOnClickListener(mOnClickListener);
		hk_source_cable.setOnClickListener(mOnClickListener);
		hk_source_tv.setOnClickListener(mOnClickListener);
		hk_source_cd.setOnClickListener(mOnClickListener);
		hk_source_phone.setOnClickListener(mOnClickListener);
		hk_source_fa_am.setOnClickListener(mOnClickListener);
		hk_source_usb_ipod.setOnClickListener(mOnClickListener);
		hk_source_vtuner.setOnClickListener(mOnClickListener);
		hk_source_bt.setOnClickListener(mOnClickListener);
		hk_source_networkl.setOnClickListener(mOnClickListener);
		hk_source_analog.setOnClickListener(mOnClickListener);
		hk_source_digital.setOnClickListener(mOnClickListener);

		// 网络
		mDeviceWifiManager = DeviceWifiManager.getInstance(context);
	}

	/**
	 * Relies on init having set mDeviceWifiManager, which is assigned last there, after the
	 * listeners are attached.
	 */
	private void sendCommand(String command) {
		mDeviceWifiManager.sendCommand(command);
	}

}
