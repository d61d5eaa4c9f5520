/*
 * Shows the HK One tablet screen by placing one HKOneFragment, found or created under a fixed tag,
 * in the main layout, and configures the bottom bar with logo, help and back controls.
 */
package com.quavorio.hkremote.pad.device.hk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.ui.BottomBar;

public class HKOnePadActivity extends FragmentActivity {

	private static final String HK_ONE_FRAGMENT = "hk_one_fragment";

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	private HKOneFragment mHkOneFragment;

	private BottomBar mBottomBar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HarmanLog.e("tester", "onCreate");

		setContentView(R.layout.pad_fragment_main);

		mBottomBar = (BottomBar) findViewById(R.id.bottombar_pad_main);

		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// Reusing a fragment restored under the tag avoids stacking a duplicate when the activity
		// is re-created.
		mHkOneFragment = (HKOneFragment) fragmentManager
				.findFragmentByTag(HK_ONE_FRAGMENT);
		if (mHkOneFragment == null) {
			mHkOneFragment = new HKOneFragment();
			transaction.add(R.id.layout_pad_main, mHkOneFragment, HK_ONE_FRAGMENT);
		}

		transaction.commit();
		// Forces the transaction to run now, so the fragment is attached before the bottom bar
		// setup below.
		fragmentManager.executePendingTransactions();
		
		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar.setBackDisplay();
		mBottomBar.setOkBtnContent(getResources().getString(
				R.string.help_dialog_ok));

		// The back control closes this activity and does nothing else.
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HKOnePadActivity.this.finish();
			}
		});

	}

}
