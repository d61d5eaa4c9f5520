/*
 * Header bar with the device name and a power button. Pressing power sends STANDBY through the
 * shared DeviceWifiManager, waits one second, then closes the hosting Activity. setName replaces
 * the text shown in the name field.
 */
package com.quavorio.hkremote.device.control.hk3700.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class HK3700HeaderView extends RelativeLayout{

	private Context mContext;
	private DeviceWifiManager mDeviceWifiManager;
	
	public HK3700HeaderView(Context context) {
		super(context);
		init(context);
		this.mContext = context;
	}

	public HK3700HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.mContext = context;
	}

	public HK3700HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		this.mContext = context;
	}

	private View mView = null;
	private TextView name = null;
	private ImageView power = null;
	/**
	 * Inflates the header layout without a parent and adds it as a child. name and power come from
	 * that inflated view, so setName relies on init having run, which every constructor does.
	 */
	private void init(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.hk3700_header, null);
		addView(mView);
		name = (TextView) mView.findViewById(R.id.name);
		power = (ImageView) mView.findViewById(R.id.power);
		power.setOnClickListener(mOnClickListener);
		mDeviceWifiManager = DeviceWifiManager.getInstance(context);
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.power:
				// The one-second sleep happens on the thread that delivers the click, before
				// finish(). finish() casts mContext to Activity, so this header needs an Activity
				// context. If the sleep is interrupted, finish is skipped and only the stack trace
				// is printed.
				sendCommand("STANDBY");
				try {
					Thread.sleep(1000);
					((Activity) mContext).finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			break;

			default:
			break;
			}
		}
	};
	
	private void sendCommand(String commandCode) {
		mDeviceWifiManager.sendCommand(commandCode);
	}

	
	public void setName(String name_){
		name.setText(name_);
	}
	
}
