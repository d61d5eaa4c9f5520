/*
 * Hosts a single ManualAVRFragment under a bottom bar that has a title, a back button that
 * finishes the activity, and an EQ button that opens a volume popup. onCreate picks a tablet or
 * phone layout and then runs its init steps in a fixed order. The fragment manager and the bottom
 * bar are set up first because initParam uses both to configure the bar and add the fragment. Both
 * the tablet and the phone popup paths store their window in one field, so only one popup from
 * this activity can be showing at a time.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.PopupWindow;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.setupwifi.fragament.ManualAVRFragment;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;

public class ManualAVRActivity extends FragmentActivity {

	private BottomBar mBottomBar;

	private static final String MANUAL_FRAGMENT = "manual_fragment";

	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	/**
	 * Shared by popupWindow and popupWindowPhone and checked on each open, so a second EQ tap
	 * while the popup is showing does nothing.
	 */
	private PopupWindow popupWindow;
	/* fragment */
	private ManualAVRFragment mManualFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets get the pad layout and keep whatever orientation the system allows.
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		}
		
			// Order matters: initParam reads mFragmentManager and mBottomBar, so both lookups must
			// run before it.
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
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VolumeView volumeViewLinear = new VolumeView(ManualAVRActivity.this);
				// On tablets the popup hangs from the bar's EQ view with a fixed size of 324 by
				// 156 and offsets of -10 and -20, all of which popupWindow passes through
				// AppConfig.dip2px.
				if (WelcomeActivity.sIsScreenLarge) {
					popupWindow(mBottomBar.getEQView(), volumeViewLinear,-10, -20, 324, 156);
				} else {
					// On phones the popup takes the full display width. Its height is the display
					// height minus the bar height and the top of the visible frame, plus 7 dip in
					// pixels. For example, a 1920 pixel display with a 150 pixel bar, a frame top
					// of 75 and a bottomY of 21 gives 1920 - 150 - 75 + 21 = 1716.
					int width = getWindowManager().getDefaultDisplay()
							.getWidth();
					int height = getWindowManager().getDefaultDisplay().getHeight();
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					int offsetTop = frame.top;
					int bottomY = AppConfig.dip2px(ManualAVRActivity.this, 7);
					height = height-mBottomBar.getHeight()-offsetTop+bottomY;			
					// Width and height are in pixels here, so they go through px2dip before
					// popupWindowPhone passes them back through dip2px. This popup is anchored to
					// the tapped view, not to the EQ view.
					popupWindowPhone(v, volumeViewLinear, 0, -7,AppConfig.px2dip(ManualAVRActivity.this, width), AppConfig.px2dip(ManualAVRActivity.this, height));
				}
			}
		});
		initFragment();
	}
	
	

	public void popupWindow(View v, View view, int offx, int offy, int width,
			int height) {
		// A popup that is still showing is left alone. Otherwise a fresh window replaces the
		// field, so a dismissed window is never reused.
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(view);
			popupWindow.setHeight(AppConfig.dip2px(ManualAVRActivity.this, height));
			popupWindow.setWidth(AppConfig.dip2px(ManualAVRActivity.this, width));
			popupWindow.setFocusable(true);
			// The background is set together with setOutsideTouchable so that a touch outside the
			// window can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(v, AppConfig.dip2px(ManualAVRActivity.this, offx), AppConfig.dip2px(
					ManualAVRActivity.this, offy));
		}

	}
	
	public void popupWindowPhone(View v, View view, int offx, int offy, int width,
			int height) {
		// Same guard and setup as popupWindow; only the background drawable differs.
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(view);
			popupWindow.setHeight(AppConfig.dip2px(ManualAVRActivity.this, height));
			popupWindow.setWidth(AppConfig.dip2px(ManualAVRActivity.this,width));
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bds_eq_background_big));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(v, AppConfig.dip2px(this, offx),
					AppConfig.dip2px(this, offy));
		}

	}


	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		mManualFragment = (ManualAVRFragment) mFragmentManager
				.findFragmentByTag(MANUAL_FRAGMENT);
		// After a recreate the manager already holds the fragment under MANUAL_FRAGMENT, so it is
		// reused instead of being added a second time, and the transaction commits with nothing in
		// it.
		if (mManualFragment == null) {
			mManualFragment = new ManualAVRFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item,
					mManualFragment, MANUAL_FRAGMENT);
		}
		mTransaction.commit();
		// commit only schedules the transaction; running it now attaches the fragment before
		// onCreate returns.
		mFragmentManager.executePendingTransactions();

	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
