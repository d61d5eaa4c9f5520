/*
 * Hosts a single HomePadRemoteControlFragment inside layout_bds_radio_content and holds the shared
 * DeviceWifiManager instance. onCreate runs init first, which attaches the fragment and fetches
 * the manager. The view, parameter and listener setup steps come after it.
 */
package com.quavorio.hkremote.pad.device.bds.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadRemoteControlFragment;

public class HomePadRemoteControlActivity extends FragmentActivity {
	private DeviceWifiManager mDeviceManager = null;
	
	private HomePadRemoteControlFragment mHomePadRemoteControlFragment;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	public static final String HOME_PAD_REMOTE_CONTROL = "home_pad_remote_control";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_remote_main);
		init();
		initView();
		initParam();
		initListener();

	}
	
	/**
	 * The View parameter gives this the signature of a layout click handler, so a button can close
	 * the screen directly.
	 */
	public void close(View v) {
		finish();
	}

	private void init() {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// The lookup by tag comes first. When the activity is recreated, the FragmentManager has
		// already restored the fragment, and adding a new one would stack a second copy in the
		// container.
		mHomePadRemoteControlFragment = (HomePadRemoteControlFragment) fragmentManager.findFragmentByTag(HOME_PAD_REMOTE_CONTROL);
		if (mHomePadRemoteControlFragment == null) {
			mHomePadRemoteControlFragment = new HomePadRemoteControlFragment();

			transaction.add(R.id.layout_bds_radio_content, mHomePadRemoteControlFragment, HOME_PAD_REMOTE_CONTROL);

		}
		// This commits even when nothing was added, in which case the transaction is empty.
		transaction.commit();
		// Runs the commit immediately, so the fragment is attached before onCreate returns instead
		// of on a later main-thread pass.
		fragmentManager.executePendingTransactions();

		mDeviceManager = DeviceWifiManager.getInstance(this);

	}

	private void sendCommand(String cmd) {
		mDeviceManager.sendCommand(cmd);
	}

	private void initView() {
		
	}

	private void initParam() {

	}

	private void initListener() {

	}

}
