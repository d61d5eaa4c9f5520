/*
 * Hosts a ManualFragment under a titled bottom bar and gives it the device name that the launching
 * intent carries under "devicename". onCreate chooses a tablet or phone layout, then runs its init
 * steps in order. The manager and the bar must be set before initParam, which reads the extra and
 * adds or reuses the fragment.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.setupwifi.fragament.ManualFragment;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;

public class ManualActivity extends FragmentActivity {

	private BottomBar mBottomBar;

	private static final String MANUAL_FRAGMENT = "manual_fragment";

	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;

	/* fragment */
	private ManualFragment mManualFragment;
/**
 * Holds the "devicename" extra; it stays null when the intent has no such key.
 */
private String mDeviceName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		}
		
			initFragmentManager();
			initView();
			initParam();
			initListener();
	}

	/**
	 * FragmentManager初始化
	 */
	private void initFragmentManager() {
		mFragmentManager = getSupportFragmentManager();
	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_bottom_bar);
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.setup_wifi_manual_setup);
		mBottomBar.setBackDisplay();
		// The launching intent must carry extras. SetupSpeakerActivity puts "Onyx" or "Aura" here
		// for its manual entries.
		Bundle bundle=getIntent().getExtras();
		mDeviceName=bundle.getString("devicename");
		initFragment();
	}
	
	

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		mManualFragment = (ManualFragment) mFragmentManager
				.findFragmentByTag(MANUAL_FRAGMENT);
		if (mManualFragment == null) {
			mManualFragment = new ManualFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item,
					mManualFragment, MANUAL_FRAGMENT);
		}
		// Applied on every create, including when the fragment was restored by tag, and before the
		// transaction runs.
		mManualFragment.setDeviceName(mDeviceName);
		mTransaction.commit();
		// Runs the commit at once so the fragment is attached before onCreate finishes.
		mFragmentManager.executePendingTransactions();

	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the normal back handling instead of calling finish directly.
				onBackPressed();
			}
		});

	}

}
