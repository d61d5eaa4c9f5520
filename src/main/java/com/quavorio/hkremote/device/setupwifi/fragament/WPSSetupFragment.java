/*
 * Shows the WPS setup screen, choosing between two layouts based on the "device_name" int extra in
 * the hosting activity's intent. That extra is compared against the R.string.bds_type_d resource
 * id, not against a string. A missing extra reads as 0 and keeps the default layout.
 */
package com.quavorio.hkremote.device.setupwifi.fragament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.hkremote.R;

/**
 * hk one wps setup
 *
 */
public class WPSSetupFragment extends Fragment {

	private Context mContext;
	private View mView;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		int blueToothDeviceName = intent.getIntExtra("device_name", 0);
		mView = inflater.inflate(R.layout.bds_setup_wifi_hk_one_wps_fragment, null);
		if(blueToothDeviceName == R.string.bds_type_d){
			mView = inflater.inflate(R.layout.bds_setup_wifi_hk_one_wps_fragment_235, null);
		}
		
		return mView;
	}
}
