/*
 * Radio panel that turns taps into tuner commands for the device. A grid built from
 * HK3700Util.radioList offers four functions by position, and two image buttons step the tuning up
 * or down. Every tap ends in sendCommand, which hands a fixed command string to the
 * DeviceWifiManager instance fetched at the end of init.
 */
package com.quavorio.hkremote.device.control.hk3700.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class HK3700RadioView2 extends LinearLayout {
	private DeviceWifiManager mDeviceWifiManager;
	private GridView mGridView;
	private ImageView radio_tunner_minus, radio_tunner_plus;

	/**
	 * Both tuning buttons share this listener, and the view id picks the command; any other id is
	 * ignored.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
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

	public HK3700RadioView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HK3700RadioView2(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View baseView = LayoutInflater.from(context).inflate(
				R.layout.hk3700_radio2, null);
		addView(baseView);
		mGridView = (GridView) baseView.findViewById(R.id.radio_grid_view);
		HK3700Adapter radioAdapter = new HK3700Adapter(HK3700Util.radioList,
				context);
		mGridView.setAdapter(radioAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cells are matched by their position in the adapter built from
				// HK3700Util.radioList, so reordering that list changes which command a cell
				// sends. Positions past 3 send nothing.
				switch (position) {
				case 0:
					sendCommand("P_SCAN");
					break;
				case 1:
					sendCommand("AUTO_PRESET");
					break;
				case 2:
					sendCommand("MEM");
					break;
				case 3:
					sendCommand("RDS");
					break;
				default:
					break;
				}
			}
		});
		radio_tunner_minus = (ImageView) baseView
				.findViewById(R.id.radio_tunner_minus);
		radio_tunner_plus = (ImageView) baseView
				.findViewById(R.id.radio_tunner_plus);
		radio_tunner_plus.setOnClickListener(mOnClickListener);
		radio_tunner_minus.setOnClickListener(mOnClickListener);

		// 网络
		mDeviceWifiManager = DeviceWifiManager.getInstance(context);
	}

	/**
	 * Needs init to have run, because the manager field is only set there.
	 */
	private void sendCommand(String command) {
		mDeviceWifiManager.sendCommand(command);
	}

}
