/*
 * Shows the AVR ethernet setup instructions. The activity reads the "device_name" extra, then adds
 * or finds the tagged EthernetActivity fragment and passes it the name before the commit runs. Its
 * bottom bar's EQ button opens a VolumeView popup. On large screens the popup has a fixed dp size;
 * on phones it is sized to the display minus the bottom bar and status bar. onCreate must call
 * initFragmentManager and initView before initParam.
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
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;

/**
 * EthernetAVRActivity 类作用说明: 显示AVR以太网设置说明页面
 * 
 */
public class EthernetAVRActivity extends FragmentActivity {

	// -----------------------------常量---------------------------//
	private String deviceName = "";
	// -----------------------------布局---------------------------//
	/**
	 * 底部设置栏
	 */
	private BottomBar mBottomBar;

	/** Fragment */
	private FragmentManager mFragmentManager;
	/**
	 * Opened and committed in initFragment.
	 */
	private FragmentTransaction mTransaction;
	private EthernetActivity mFragment;
	/**
	 * Tag for finding the instructions fragment again after recreation, so it is not added a
	 * second time.
	 */
	private static final String ETNERNET_FRAGMENT = "ethernet_fragment";

	// ---------------------------------------------------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Must precede initParam, whose initFragment uses the manager; initView must also run
		// before it, because it reads deviceName, which initFragment passes on.
		initFragmentManager();// 初始化页面管理器

		initView();

		initParam();

		initListener();// 添加监听器
	}

	private void initFragmentManager() {
		mFragmentManager = getSupportFragmentManager();
	}

	private void initView() {

		mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_bottom_bar);
		// Precondition: the starting intent must carry extras, because getExtras() is null
		// otherwise; a missing key just gives a null name.
		deviceName = getIntent().getExtras().getString("device_name");
	}

	private void initParam() {
		// 底部栏
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.avr_ethernet);
		mBottomBar.setBackDisplay();
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VolumeView readView = new VolumeView(EthernetAVRActivity.this);
				  
				  if (WelcomeActivity.sIsScreenLarge) {
				 // Large screens use a fixed 324 by 156 dp popup, offset by -10 and -20 dp from
				 // the bar's EQ view.
				 popupWindow(
				 EthernetAVRActivity.this.mBottomBar.getEQView(),
				 readView, -10, -20, 324, 156);
				 } else {
					 
				 int dw = getWindowManager().getDefaultDisplay() .getWidth();
					 // 获取屏幕高度
				 int dh = getWindowManager().getDefaultDisplay() .getHeight();
				  
				 Rect frame = new Rect(); getWindow().getDecorView()
				 .getWindowVisibleDisplayFrame(frame);
				 
				 // 获取状态栏高度 
				 int statusBarHeight = frame.top;
				
				 int offset =
				 AppConfig.dip2px(EthernetAVRActivity.this, 7);
				 // Usable height in pixels is the full height minus the bottom bar and status bar,
				 // plus the 7 dp offset; e.g. 1920 − 150 − 75 + 21 = 1716 when the offset converts
				 // to 21 px.
				 dh = dh -
				 EthernetAVRActivity.this.mBottomBar.getHeight() -
				 statusBarHeight + offset;
				 // The pixel sizes are turned into dp here because popupWindowPhone converts its
				 // size arguments back to pixels.
				 popupWindowPhone(v, readView, 0, -7,
				 AppConfig.px2dip(EthernetAVRActivity.this,dw),
				 AppConfig.px2dip(EthernetAVRActivity.this,dh));
				 
				 }
			}
		});

		// 初始化第一层Fragment
		initFragment();
	}
	
	/**
	 * Shared by both popup methods; a new popup is built only when none is showing, so repeated EQ
	 * taps do not stack windows.
	 */
	private PopupWindow popupWindow;
	
	public void popupWindow(View parent, View content, int xOff, int yOff,int paramsX, int paramsY) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(content);
			popupWindow.setHeight(AppConfig.dip2px(EthernetAVRActivity.this,paramsY));
			popupWindow.setWidth(AppConfig.dip2px(EthernetAVRActivity.this, paramsX));
			popupWindow.setFocusable(true);
			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside dismisses the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(parent, AppConfig.dip2px(EthernetAVRActivity.this,xOff),AppConfig.dip2px(EthernetAVRActivity.this,yOff));
		}
	}
	
	public void popupWindowPhone(View parent, View content, int xOff, int yOff,int paramsX, int paramsY) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(content);
			popupWindow.setHeight(AppConfig.dip2px(EthernetAVRActivity.this,paramsY));
			popupWindow.setWidth(AppConfig.dip2px(EthernetAVRActivity.this, paramsX));
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bds_eq_background_big));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(parent, AppConfig.dip2px(EthernetAVRActivity.this,xOff),AppConfig.dip2px(EthernetAVRActivity.this,yOff));
		}
	}

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		mFragment = (EthernetActivity) mFragmentManager
				.findFragmentByTag(ETNERNET_FRAGMENT);
		if (mFragment == null) {
			mFragment = new EthernetActivity();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item, mFragment,
					ETNERNET_FRAGMENT);
		}

		// Set on a found fragment too, and before the commit runs, so a newly added fragment's
		// onCreateView sees the name.
		mFragment.setDeviceName(deviceName);
		mTransaction.commit();
		// 立即提交
		mFragmentManager.executePendingTransactions();
	}

	// 初始化该activity的监听器
	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
