/*
 * Shows manual wifi setup steps for one device: four text steps are filled from format strings
 * using the device name, and a button opens a fixed web address. setDeviceName must run before
 * onCreateView, because the name is read only while the view is being built.
 * setSetupFiveVisibility needs the view built first, because it uses the fifth-step layout found
 * during onCreateView. A device name containing "aura", in any letter case, hides the fifth step
 * when the view is built.
 */
package com.quavorio.hkremote.device.setupwifi.fragament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;

public class ManualFragment extends Fragment {
	private Context mContext;
	private View mView;
	/**
	 * Null until setDeviceName is called; afterwards it is passed into each step string.
	 */
	private String mDeviceNmae;
	private LinearLayout setup_wifi_manual_setup_layout_5;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bds_setup_wifi_manual_fragment, null);
		wifiManual_button = (Button) mView.findViewById(R.id.setup_wifi_manual_button);
		setup_wifi_manual_setup_content_1 = (TextView) mView.findViewById(R.id.setup_wifi_manual_setup_content_1);
		setup_wifi_manual_setup_content_2 = (TextView) mView.findViewById(R.id.setup_wifi_manual_setup_content_2);
		setup_wifi_manual_setup_content_3 = (TextView) mView.findViewById(R.id.setup_wifi_manual_setup_content_3);
		setup_wifi_manual_setup_content_4 = (TextView) mView.findViewById(R.id.setup_wifi_manual_setup_content_4);
		setup_wifi_manual_setup_layout_5 = (LinearLayout) mView.findViewById(R.id.setup_wifi_manual_setup_layout_5);

		// Each step string resource takes the device name as its format argument.
		setup_wifi_manual_setup_content_1.setText(mContext.getResources().getString(R.string.setup_wifi_manual_setup_content_1, mDeviceNmae));
		setup_wifi_manual_setup_content_2.setText(mContext.getResources().getString(R.string.setup_wifi_manual_setup_content_2, mDeviceNmae));
		setup_wifi_manual_setup_content_3.setText(mContext.getResources().getString(R.string.setup_wifi_manual_setup_content_3, mDeviceNmae));
		setup_wifi_manual_setup_content_4.setText(mContext.getResources().getString(R.string.setup_wifi_manual_setup_content_4, mDeviceNmae));
		wifiManual_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW on this URI lets the system choose which app opens the address.
				Uri uri = Uri.parse("http://192.168.1.1");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		
		// The check is case-insensitive, so "Aura" or "AURA" also hides step five; a null or empty
		// name leaves step five as the layout defines it.
		if(!TextUtils.isEmpty(mDeviceNmae)){
			if(mDeviceNmae.toLowerCase().contains("aura")){
				setup_wifi_manual_setup_layout_5.setVisibility(View.GONE);
			}
		}
		return mView;
	}

	private TextView setup_wifi_manual_setup_content_1;
	private TextView setup_wifi_manual_setup_content_2;
	private TextView setup_wifi_manual_setup_content_3;
	private TextView setup_wifi_manual_setup_content_4;
	private Button wifiManual_button;
	

	public void setDeviceName(String deviceName) {
		mDeviceNmae = deviceName;
	}

	/**
	 * true shows step five; false sets it to GONE, so it takes no space in the layout.
	 */
	public void setSetupFiveVisibility(boolean b) {
		if(b)
			setup_wifi_manual_setup_layout_5.setVisibility(View.VISIBLE);
		else
			setup_wifi_manual_setup_layout_5.setVisibility(View.GONE);	
	}
}
