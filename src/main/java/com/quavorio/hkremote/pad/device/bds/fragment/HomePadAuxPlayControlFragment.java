/*
 * Lets the user pick one of six wired inputs from a radio group and sends the matching source
 * command to the device. onAttach keeps the activity as context. onCreateView inflates the layout,
 * gets the DeviceWifiManager singleton with that context, finds the views and registers the
 * fragment as the group's listener. Each checked change maps the radio id to a command, logs it
 * and sends it, then locks the group for three seconds.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class HomePadAuxPlayControlFragment extends Fragment implements
		OnCheckedChangeListener {
	private Context mContext;

	private View mView;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private RadioButton mRadioButton5;
	private RadioButton mRadioButton6;
	private DeviceWifiManager mDeviceManager;
	private static  final String TAG="HomePadAuxPlayControlFragment";
	@Override
	public void onAttach(Activity activity) {
		// Stored before onCreateView runs, because init passes it to
		// DeviceWifiManager.getInstance.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// container.
		mView = inflater.inflate(R.layout.pad_bds_device_aux_control_fragment,
				null);
		
		// Runs before initListener, so the manager is fetched before any checked change can send a
		// command.
		init();
		initView();
		initListener();

		return mView;
	}

	private void initView() {
		mRadioGroup = (RadioGroup) mView
				.findViewById(R.id.rg_bds_source_list_option);
		mRadioButton1 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option1);
		
		mRadioButton2 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option2);
		mRadioButton3 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option3);
		mRadioButton4 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option4);
		mRadioButton5 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option5);
		mRadioButton6 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option6);
	}

	private void initListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each of the six ids maps to one fixed command string; an id not listed sends nothing but
		// still reaches the lock below.
		switch (checkedId) {
		case R.id.rb_bds_aux_option1:
			onOptical1Click();
			break;
		case R.id.rb_bds_aux_option2:
			onOptical2Click();
			break;
		case R.id.rb_bds_aux_option3:
			onStereoLR1Click();
			break;
		case R.id.rb_bds_aux_option4:
			onStereoLR2Clilck();
			break;
		case R.id.rb_bds_aux_option5:
			onCoaxialClick();
			break;
		case R.id.rb_bds_aux_option6:
			onHdmiARCClick();
			break;
		}
		
		// Disables the group, then enables it again 3 * 1000 = 3000 ms later, without blocking
		// the thread that delivered the callback.
		mRadioGroup.setEnabled(false);
		mRadioGroup.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRadioGroup.setEnabled(true);
			}
		}, 3 * 1000);
	}

	private void init() {
		mDeviceManager = DeviceWifiManager
				.getInstance(mContext);
	}

	private void sendCommand(String command) {
		// Fetches the singleton again when the field is still null, for example if a command
		// arrives before init has run.
		if (mDeviceManager == null) {
			init();
		}
		mDeviceManager.sendCommand(command);
	}

	/**
	 * Each handler below logs the choice through HarmanLog and passes its command string unchanged
	 * to sendCommand.
	 */
	private void onOptical1Click() {
		HarmanLog.e(TAG, "pad: onOptical1Click");
		sendCommand("SOURCE_OPTICAL1");
	}
	
	private void onOptical2Click() {
		HarmanLog.e(TAG, "pad: onOptical2Click");
		sendCommand("SOURCE_OPTICAL2");
	}
	
	private void onStereoLR1Click() {
		HarmanLog.e(TAG, "pad: onStereoLR1Click");
		sendCommand("SOURCE_STEREO_LR1");
	}
	
	private void onStereoLR2Clilck() {
		HarmanLog.e(TAG, "pad:: onStereoLR2Clilck");
		sendCommand("SOURCE_STEREO_LR2");
	}
	
	
	private void onCoaxialClick() {
		HarmanLog.e(TAG, "pad: onCoaxialClick");
		sendCommand("SOURCE_COXAIL1");
	}
	
	private void onHdmiARCClick() {
		HarmanLog.e(TAG, "pad: onHdmiARCClick");
		sendCommand("source_hdim_arc");
	}
	
	
}
