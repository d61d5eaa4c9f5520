/*
 * Fragment that inflates the AVR ethernet instructions and fills two of their texts with the
 * device name. setDeviceName must be called before the view is created, because the name is read
 * only in onCreateView; a later call does not change the text already shown.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;

public class EthernetActivity extends Fragment {
	private View mView;
	private Context mContext;
	private String deviceName = "";

	public void onAttach(Activity activity) {
		// The context is kept for the resource lookups in onCreateView.
		mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.bds_setup_wifi_avr_ethernet, null);	
		
		TextView textView2 = (TextView)mView.findViewById(R.id.bds_ethernet_content_tv2);
		TextView textView4 = (TextView)mView.findViewById(R.id.bds_ethernet_content_tv4);
		
		textView2.setText(mContext.getResources().getString(R.string.avr_ethernet_2,deviceName));
		textView4.setText(mContext.getResources().getString(R.string.avr_ethernet_4,deviceName));

		return mView;
	}
	
	
	/**
	 * 当前设备名称
	 */
	public void setDeviceName(String deviceName){
		this.deviceName = deviceName;
	}
}
