/*
 * Control strip with four image buttons (extra_speaker_a, extra_speaker_b, extra_sleep,
 * extra_dim). init inflates the layout, fetches the DeviceWifiManager instance, then attaches one
 * shared listener. Each tap sends a single fixed command string through sendCommand.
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

public class HK3700VerticalExtraView extends LinearLayout {
	private ImageView extra_speaker_a, extra_speaker_b, extra_sleep,
			extra_dim;
	private DeviceWifiManager mDeviceWifiManager;

	/**
	 * The view id picks the command; ids without a case send nothing.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.extra_speaker_a:
				sendCommand("SPKA");
				break;
			case R.id.extra_speaker_b:
				sendCommand("SPKB");
				break;
			case R.id.extra_sleep:
				sendCommand("power_sleep");
				break;
			case R.id.extra_dim:
				sendCommand("DIM");
				break;
			}
		}
	};

	public HK3700VerticalExtraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HK3700VerticalExtraView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View baseView = LayoutInflater.from(context).inflate(
				R.layout.hk3700_vertical_extra, null);
		addView(baseView);
		// 网络
		mDeviceWifiManager = DeviceWifiManager.getInstance(context);

		// Each lookup must find its view in hk3700_vertical_extra, because a listener is attached
		// to it right after.
		extra_speaker_a = (ImageView) baseView
				.findViewById(R.id.extra_speaker_a);
		extra_speaker_b = (ImageView) baseView
				.findViewById(R.id.extra_speaker_b);
		extra_sleep = (ImageView) baseView.findViewById(R.id.extra_sleep);
		extra_dim = (ImageView) baseView.findViewById(R.id.extra_dim);

		extra_speaker_a.setOnClickListener(mOnClickListener);
		extra_speaker_b.setOnClickListener(mOnClickListener);
		extra_sleep.setOnClickListener(mOnClickListener);
		extra_dim.setOnClickListener(mOnClickListener);

	}

	/**
	 * The manager is set in init before any listener is attached, so it is in place by the time a
	 * click arrives.
	 */
	private void sendCommand(String command) {
		mDeviceWifiManager.sendCommand(command);
	}

}
