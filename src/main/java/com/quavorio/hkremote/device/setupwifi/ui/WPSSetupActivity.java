/*
 * Hosts a WPSSetupFragment under a bottom bar with a fixed WPS title and a back button that
 * finishes the activity. onCreate picks a tablet or phone layout, stores the saved state bundle,
 * and then runs its init steps in order. The manager and the bar are set before initParam, which
 * titles the bar and adds or reuses the fragment.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.setupwifi.fragament.WPSSetupFragment;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;

public class WPSSetupActivity extends FragmentActivity {
	private static final String TAG = "WPSSetupActivity";
	private BottomBar mBottomBar;
	private Bundle bundle;
	private static final String WPS_FRAGMENT = "wps_fragment";

	/* fragment管理器 */
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;

	private WPSSetupFragment mHkonewpsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		}		
		// Holds the saved state bundle, which is null on a first launch.
		bundle=savedInstanceState;		
		initFragmentManager();
		initView();
		initParam();
		initListener();
	}

	/***
	 * 初始化FragmentManager
	 */
	private void initFragmentManager() {
		mFragmentManager = this.getSupportFragmentManager();
	}

	private void initView() {
		mBottomBar = (BottomBar) this
				.findViewById(R.id.setup_wifi_bottom_bar);
	}

	private void initParam() {	
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.setup_wifi_hk_one_main_title_wps);
		mBottomBar.setBackDisplay();//加进返回按钮
		initFragment();
	}
	
	/**
	 * Adds the fragment into the shared setup container and runs the transaction at once.
	 */
	private void initFragment() {	
		mTransaction = mFragmentManager.beginTransaction();
		// After a recreate the fragment is found here by WPS_FRAGMENT and reused. Only when none
		// is found is the second log line written and a new fragment added.
		mHkonewpsFragment = (WPSSetupFragment) mFragmentManager.findFragmentByTag(WPS_FRAGMENT);		
		HarmanLog.e(TAG, "...... hk one wps .........");
		if (mHkonewpsFragment == null) {
			HarmanLog.e(TAG, "...... hk one wps 初始化fragment.........");
			mHkonewpsFragment = new WPSSetupFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item,
					mHkonewpsFragment,WPS_FRAGMENT);
		}
		mTransaction.commit();
		// Runs the commit now so the fragment is attached before onCreate finishes; when the
		// fragment was reused the transaction is empty.
		mFragmentManager.executePendingTransactions();
		}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends this screen and returns to the activity that started it.
				WPSSetupActivity.this.finish();
			}
		});

	}

}
