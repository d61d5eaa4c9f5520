/*
 * Lists four receiver types; on a tap it opens AVRConnectActivity with the tapped type's name
 * string resource id under AVRConnectActivity.DEVICE_NAME. The same ids are the cases
 * AVRConnectFragment switches on, so the four mappings here and there must stay in step.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;

public class AVRSpeakFragment extends Fragment implements OnClickListener{
	
	private View mView;
	private Context mContext;
	
	@Override
    public void onAttach(Activity activity) {
        // The activity is kept as the context for the intent built in onClick.
        mContext = activity;
        super.onAttach(activity);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.bds_setup_wifi_speaker_avr, null);
		// Only these four views get this listener, so every click that reaches onClick matches one
		// of its cases.
		mView.findViewById(R.id.discovered_speaker_avr_a).setOnClickListener(this);
		mView.findViewById(R.id.discovered_speaker_avr_b).setOnClickListener(this);
		mView.findViewById(R.id.discovered_speaker_avr_c).setOnClickListener(this);
		mView.findViewById(R.id.discovered_speaker_avr_d).setOnClickListener(this);
		
		return mView;
    }

	@Override
	public void onClick(View v) {
		// The int put in the bundle is an R.string id, which AVRConnectActivity later resolves
		// with getString for its title.
		Intent intent = new Intent(mContext, AVRConnectActivity.class);
		Bundle bundle = new Bundle();
		switch(v.getId()){
		case R.id.discovered_speaker_avr_a:
			bundle.putInt(AVRConnectActivity.DEVICE_NAME, R.string.avr_type_a);	
			HarmanLog.i("smile", "name===="+bundle.getInt(AVRConnectActivity.DEVICE_NAME));
			break;
		case R.id.discovered_speaker_avr_b:
			bundle.putInt(AVRConnectActivity.DEVICE_NAME, R.string.avr_type_b);		
			break;
		case R.id.discovered_speaker_avr_c:
			bundle.putInt(AVRConnectActivity.DEVICE_NAME, R.string.avr_type_c);
			break;
		case R.id.discovered_speaker_avr_d:
			bundle.putInt(AVRConnectActivity.DEVICE_NAME, R.string.avr_type_d);		
			break;
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
