/*
 * Shows the manual AVR speaker setup screen as a single inflated layout with no behaviour. The
 * attaching activity is kept as mContext, and the view is inflated without a parent, so the
 * container's layout params are not applied.
 */
package com.quavorio.hkremote.device.setupwifi.fragament;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.hkremote.R;

public class ManualAVRFragment extends Fragment {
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
		mView = inflater.inflate(R.layout.bds_setup_speaker_manual_avr_fragment, null);
		return mView;
	}
}
