/*
 * Shows the connection options for one receiver type and starts the matching flow when an option
 * is tapped: Bluetooth system settings, the Ethernet setup activity or the manual setup activity.
 * The host activity passes a string resource id through setValue. initDeviceName switches on that
 * id to hide or show option rows and the connect header. onAttach stores the activity as the
 * context used later to build intents.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.WelcomeActivity;

public class AVRConnectFragment extends Fragment implements OnClickListener{
	
	/**
	 * These are the three option rows; their ids are also the cases in onClick.
	 */
	private RelativeLayout mConnectRL,mEthernetRL,mManualRL;
	private LinearLayout mConnectTitle;
	
	private Context mContext;
	private View mView;

	private TextView mDeviceName;
	
	public static final String DEVICE_NAME = "device_name";

	/**
	 * Stays 0 until setValue is called. Since 0 matches no case in initDeviceName, every row then
	 * keeps the visibility set in the layout.
	 */
	private int device_name = 0;
	
	@Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// With a null parent the XML root's layout params are not resolved against a container;
		// the fragment manager attaches the returned view itself.
		mView = inflater.inflate(R.layout.bds_setup_wifi_avr_connect, null);
		mConnectTitle = (LinearLayout)mView.findViewById(R.id.layout_setup_speaker_title);
		mConnectRL = (RelativeLayout)mView.findViewById(R.id.discovered_speaker_avr_connect);
		mEthernetRL = (RelativeLayout)mView.findViewById(R.id.discovered_speaker_avr_ethernet);
		mManualRL = (RelativeLayout)mView.findViewById(R.id.discovered_speaker_avr_manual);
		mDeviceName = (TextView)mView.findViewById(R.id.device_name);
		TextView mSetupSpeakerTitle = (TextView)mView.findViewById(R.id.tv_setup_speaker_title);
		// The title string takes a format argument, filled with "pad" or "phone" according to
		// screen size.
		mSetupSpeakerTitle.setText(getString(R.string.avr_ethernet_title, WelcomeActivity.sIsScreenLarge ? "pad":"phone"));
		mConnectRL.setOnClickListener(this);
		mEthernetRL.setOnClickListener(this);		
		mManualRL.setOnClickListener(this);
		
		initDeviceName();
        
		return mView;
    }
	
	public void setValue(int name){
		device_name = name;
	}
	
	/**
	 * Example for avr_type_c: the manual row becomes visible and the connect header and row are
	 * gone, which leaves the Ethernet and manual rows. Types b and d only hide the connect header
	 * and row, and type a changes nothing. The resolved deviceName is only logged. Afterwards "
	 * Device" is appended to whatever text the label already holds.
	 */
	private void initDeviceName(){
		String deviceName = "";
		switch(device_name){
		case R.string.avr_type_a:
			deviceName = getResources().getString(R.string.avr_type_a);
			break;
		case R.string.avr_type_b:
			deviceName = getResources().getString(R.string.avr_type_b);
			mConnectTitle.setVisibility(View.GONE);
			mConnectRL.setVisibility(View.GONE);
			break;
		case R.string.avr_type_c:
			deviceName = getResources().getString(R.string.avr_type_c);
			mManualRL.setVisibility(View.VISIBLE);
			mConnectTitle.setVisibility(View.GONE);
			mConnectRL.setVisibility(View.GONE);
			break;
		case R.string.avr_type_d:				
			deviceName = getResources().getString(R.string.avr_type_d);
			mConnectTitle.setVisibility(View.GONE);
			mConnectRL.setVisibility(View.GONE);
			break;
		}
		HarmanLog.i("smile", "..........device_name=="+deviceName);
        // The null check covers a layout that has no R.id.device_name view.
        if(mDeviceName != null){
        	String str = mDeviceName.getText().toString();
        	mDeviceName.setText(str+" Device");
        }
	}

	@Override
	public void onClick(View v) {
		
		Intent intent ;
		switch(v.getId()){
		case R.id.discovered_speaker_avr_connect:
			// Opens the system Bluetooth settings screen, not an in-app pairing flow.
			Intent intentSetting = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			
			startActivity(intentSetting);
			
			break;
		case R.id.discovered_speaker_avr_ethernet:
			intent = new Intent(mContext, EthernetAVRActivity.class);
			// Passes the literal text "AVR" under "device_name", whereas the connect activities
			// receive an int resource id under the same key.
			intent.putExtra("device_name", "AVR");
			startActivity(intent);
			break;
		case R.id.discovered_speaker_avr_manual:
			intent = new Intent(mContext, ManualAVRActivity.class);
			startActivity(intent);
			break;
		}
		
		
	}

}
