/*
 * Hosts the BDS FM radio screen, attaching one RadioFragment under a fixed tag and setting up the
 * bottom bar's title, back button and EQ button. Both the bar's back button and the hardware back
 * key start HomeActivity and finish this activity. The EQ button opens a full-width popup whose
 * content comes from a BDSEQActivity built with the current BDS status.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.control.bds.adapter.RadioListAdapter;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.fragment.RadioFragment;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.ui.BottomBar;

/**
 * BDS收音机主界面
 * 
 * 
 */
public class RadioActivity extends FragmentActivity {

	public static final String RADIO_CONTENT = "radio_content";

	private BottomBar mBottomBar;
	private DeviceWifiManager mDeviceManager = null; // 设备管理类
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private RadioFragment mRadioFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_radio_main);
		// Reset on every creation, before init attaches the fragment.
		RadioListAdapter.isDeleteDisplay = false;
		// initView must run before initParam and initListener, which both use the bar it looks up.
		init();
		initView();
		initParam();
		initListener();
	}

	private void init() {
		fragmentManager = getSupportFragmentManager(); // 获得关联的
		// 对应托管自己的activity
		transaction = fragmentManager.beginTransaction();
		// After recreation the fragment manager may already hold a fragment under this tag, so it
		// is reused instead of a second copy being added.
		mRadioFragment = (RadioFragment) fragmentManager
				.findFragmentByTag(RADIO_CONTENT);
		mBottomBar = (BottomBar) findViewById(R.id.bar_bds_source_bottom);

		if (mRadioFragment == null) {
			mRadioFragment = new RadioFragment();
			transaction.add(R.id.layout_bds_radio_content, mRadioFragment,
					RADIO_CONTENT);
		}
		// Committed even when nothing was added; executePendingTransactions then runs it at once
		// so the fragment is attached before onCreate continues.
		transaction.commit();
		fragmentManager.executePendingTransactions();

		mDeviceManager = DeviceWifiManager.getInstance(this);
	}

	/**
	 * 发送的命令
	 * 
	 * @param command
	 */
	private void sendCommand(String command) {
		mDeviceManager.sendCommand(command);
	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.bar_bds_radio_bottom);
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("BDS FM Radio");
		mBottomBar.setBackDisplay();
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RadioActivity.this, HomeActivity.class));
				finish();
			}
		});

		mBottomBar.setEqOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowEQ(v);
			}
		}, true);
	}

	private void ShowEQ(View v) {
		PopupWindow popWin = new PopupWindow(this);
		int screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		int screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		Rect rect = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int adjust = AppConfig.dip2px(this, 7.0F);
		// Screen height minus bar and status bar, plus adjust: a 1920 px screen, 150 px bar, 75 px
		// status bar and adjust of 21 give 1920 - 150 - 75 + 21 = 1716.
		int popHeight = screenHeight - mBottomBar.getHeight() - statusBarHeight + adjust;

		popWin.setWidth(screenWidth);
		popWin.setHeight(popHeight);

		// Only this object's view is used, as the popup content.
		BDSEQActivity activity = new BDSEQActivity(this, StatusHandlerBds.newStatus);
		View contentView = activity.getView();
		popWin.setContentView(contentView);
		// A non-null background lets outside touches and the back key dismiss the popup on older
		// Android versions.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setOutsideTouchable(true);
		popWin.setFocusable(true);
		// The negative y offset moves the popup up by adjust pixels from its default spot below
		// the anchor.
		popWin.showAsDropDown(v, 0, -adjust);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
		// Every key, back included, is reported as not handled, and super.onKeyDown is never
		// called.
		return false;
	}


}
