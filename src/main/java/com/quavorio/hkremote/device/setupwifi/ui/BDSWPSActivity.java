/*
 * Screen that hosts BDSWPSFragment under a bottom bar with the WPS title and a back button that
 * finishes the activity. onCreate picks the tablet or phone layout and locks phones to portrait.
 * It then gets the fragment manager, finds the bottom bar, sets the bar's title and adds the
 * fragment, and finally wires the back button. The steps must run in that order, because setting
 * up the bar and adding the fragment need both the manager and the bar. Unlike BDSSpeakerActivity,
 * it offers no EQ popup.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.setupwifi.fragament.BDSWPSFragment;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;

public class BDSWPSActivity extends FragmentActivity {
    private static final String WPS_FRAGMENT = "wps_fragment";
    private BottomBar mBottomBar;
    private BDSWPSFragment mBdswpsFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The large-screen layout is used on tablets. Only phones are locked to portrait.
        if (WelcomeActivity.sIsScreenLarge) {
            setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
        } else {
            setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initFragmentManager();
        initView();
        initParam();
        initListener();
    }

    /**
     * Init Fragment manager.
     */
    private void initFragmentManager() {
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * Init view about the activity.
     */
    private void initView() {
        mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_bottom_bar);
    }

    /**
     * Init some param about activity.
     */
    private void initParam() {
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText(R.string.setup_wifi_bds_main_title_wps);
        mBottomBar.setBackDisplay();
        initFragment();
    }

    /**
     * init fragment.
     */
    private void initFragment() {
        mTransaction = mFragmentManager.beginTransaction();
        // A fragment restored by the system after recreation is found by its tag and reused, so
        // only one copy is ever added.
        mBdswpsFragment = (BDSWPSFragment) mFragmentManager.findFragmentByTag(WPS_FRAGMENT);
        if (mBdswpsFragment == null) {
            mBdswpsFragment = new BDSWPSFragment();
            mTransaction.add(R.id.layout_wps_and_manual_setup_item, mBdswpsFragment, WPS_FRAGMENT);
        }
        mTransaction.commit();
        // Runs the pending add right away instead of leaving it queued.
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Init the listener about the activity.
     */
    private void initListener() {
        // Back simply finishes this activity and returns to the previous screen.
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
