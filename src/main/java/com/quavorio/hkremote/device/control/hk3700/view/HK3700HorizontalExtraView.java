/*
 * Row of four buttons (speaker A, speaker B, sleep and dim), each sending one fixed command string
 * through the shared DeviceWifiManager. init inflates the row layout, looks up the four buttons,
 * routes them all to one listener and then fetches the manager. The listener picks the command
 * from the clicked view's ID.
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

public class HK3700HorizontalExtraView extends LinearLayout {

	public HK3700HorizontalExtraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HK3700HorizontalExtraView(Context context) {
		super(context);
		init(context);
	}

	private DeviceWifiManager mDeviceWifiManager;
	
	private ImageView extra_speaker_a = null;
	private ImageView extra_speaker_b = null;
	private ImageView extra_sleep = null;
	private ImageView extra_dim = null;

	private void init(Context context) {
		View mView = LayoutInflater.from(context).inflate(R.layout.hk3700_horizontal_extra, null);
		// The row fills the parent's width and wraps its height. Because it was inflated with no
		// parent, these explicit params are what it gets instead of any layout params on its root.
		addView(mView, new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		extra_speaker_a = (ImageView) mView.findViewById(R.id.extra_speaker_a);
		extra_speaker_b = (ImageView) mView.findViewById(R.id.extra_speaker_b);
		extra_sleep = (ImageView) mView.findViewById(R.id.extra_sleep);
		extra_dim = (ImageView) mView.findViewById(R.id.extra_dim);
		
		extra_speaker_a.setOnClickListener(mOnClickListener);
		extra_speaker_b.setOnClickListener(mOnClickListener);
		extra_sleep.setOnClickListener(mOnClickListener);
		extra_dim.setOnClickListener(mOnClickListener);
		
		// Every click goes through sendCommand below, which uses this field. It is fetched with
		// the same context that was passed to the constructor.
		mDeviceWifiManager = DeviceWifiManager.getInstance(context);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each known button sends a single command code with no value, and an ID not listed
			// falls to default and sends nothing.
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
			default:
				break;
			}
		}
	};
	
	private void sendCommand(String commandCode) {
		mDeviceWifiManager.sendCommand(commandCode);
	}
}
