/*
 * Fragment that shows one setup screen with a button that opens a system settings screen. onAttach
 * stores the hosting activity, and onCreateView inflates the layout and wires the button so a
 * click starts the settings activity from that activity.
 */
package com.quavorio.hkremote.device.setupwifi.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;

public class SetupOnewifiView extends Fragment
{
	private Activity mContext;

	private View mView;
	private View btn;

	@Override
	public void onAttach(Activity mContext)
	{
		// The click handler needs this activity to call startActivity, and onAttach runs before
		// onCreateView wires the button.
		this.mContext = mContext;
		super.onAttach(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null parent drops the root's XML layout parameters, so MATCH_PARENT is
		// set by hand on the next lines.
		mView = inflater.inflate(R.layout.bds_setup_wifi_setupone2_fragment, null);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(mLayoutParams);
		
		btn = mView.findViewById(R.id.go_to_settings);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HarmanLog.e("setupwifi", "go to settings");
				Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				mContext.startActivity(intent);
			}
		});
		return mView;
	}
}
