/*
 * Hosts the receiver-type list by placing one AVRSpeakFragment into the setup container under a
 * fixed bottom-bar title. onCreate picks a tablet or phone layout from
 * WelcomeActivity.sIsScreenLarge, then calls initFragmentManager, initView, initParam and
 * initListener in that order, because initParam uses the bottom bar from initView and initFragment
 * uses the fragment manager. The EQ button opens a VolumeView in the shared popupWindow field,
 * anchored and sized differently on tablets and phones.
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
import android.view.Window;
import android.widget.PopupWindow;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;

public class AVRSpeakerActivity extends FragmentActivity{
	
	private BottomBar mBottomBar;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	/**
	 * Holds the list fragment that initFragment found by tag or added.
	 */
	private AVRSpeakFragment mFragment;
	
	/**
	 * Has the same text as the tag in the connect activities; each activity has its own fragment
	 * manager, so the tags do not collide.
	 */
	private static final String AVRSPEAKER_FRAGMENT = "avrspeaker_fragment";
	public static final String DEVICE_NAME = "device_name";
	
	/**
	 * One popup is reused; a new one is created only when none exists or the previous one has been
	 * dismissed.
	 */
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the platform enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(WelcomeActivity.sIsScreenLarge){
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		}else{
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			// Phones are locked to portrait, while tablets may rotate.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		initFragmentManager();
		initView();
		initParam();
		initListener();
	}
	
	private void initFragmentManager(){
		mFragmentManager = getSupportFragmentManager();
	}
	
	private void initView(){
		mBottomBar = (BottomBar)findViewById(R.id.setup_wifi_bottom_bar);

	}
	
	private void initParam(){
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.setup_avr);
		mBottomBar.setBackDisplay();

		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VolumeView mVolumeView = new VolumeView(AVRSpeakerActivity.this);
				if(WelcomeActivity.sIsScreenLarge){
					// Tablet case: a 324 by 156 dp popup under the EQ view, shifted 10 dp left and
					// 20 dp up.
					popupWindow(mBottomBar.getEQView(), mVolumeView,-10,-20,324,156);
				}else{
					
					int screenwidth = AVRSpeakerActivity.this.getWindowManager().getDefaultDisplay().getWidth();
					int screenheight = AVRSpeakerActivity.this.getWindowManager().getDefaultDisplay().getHeight();
					
					Rect frame = new Rect();
					AVRSpeakerActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					int statusBarHeight = frame.top;
					int len = AppConfig.dip2px(AVRSpeakerActivity.this, 7);
					// popup fills the screen above the bottom bar and below the status bar, overlapping by 7dp
					int realheight = screenheight - mBottomBar.getHeight() - statusBarHeight + len;
					// Width and height go back to dp here because popupWindowPhone converts dp to
					// px again. The -7 dp offset lifts the popup by the 7 dp added to its height.
					popupWindowPhone(v, mVolumeView,0,-7,AppConfig.px2dip(AVRSpeakerActivity.this, screenwidth),AppConfig.px2dip(AVRSpeakerActivity.this, realheight));
				}
				
			}
		});
		
		initFragment();
	}
	
	/**
	 * Shows content below v with dp margins and size converted by AppConfig.dip2px. Calls made
	 * while the popup is showing are ignored, so repeated taps never open a second popup. Focus
	 * and outside touch let back or a tap outside close it, and the background drawable lets
	 * outside touches work on older platform versions.
	 */
	public void popupWindow(View v, View content, int leftMargin, int topMargin,int widthDp, int heightDp){
		if(popupWindow == null || !popupWindow.isShowing()){
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(content);  
			popupWindow.setHeight(AppConfig.dip2px(this, heightDp));
			popupWindow.setWidth(AppConfig.dip2px(this, widthDp));
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(v, AppConfig.dip2px(this, leftMargin), AppConfig.dip2px(this, topMargin));
		}
	}
	
	/**
	 * Same as popupWindow, but with the large EQ background drawable used for the phone panel.
	 */
	public void popupWindowPhone(View v, View content, int leftMargin, int topMargin,int widthDp, int heightDp){
		
		if(popupWindow == null || !popupWindow.isShowing()){
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(content);  
			popupWindow.setHeight(AppConfig.dip2px(this, heightDp));
			popupWindow.setWidth(AppConfig.dip2px(this, widthDp));
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bds_eq_background_big));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(v, AppConfig.dip2px(this, leftMargin), AppConfig.dip2px(this, topMargin));
		}
	}
	
	/**
	 * Reuses a fragment restored under the tag, or adds a new one. executePendingTransactions
	 * attaches it at once instead of waiting for the main thread to run the commit.
	 */
	private void initFragment(){
		mTransaction = mFragmentManager.beginTransaction();
        mFragment = (AVRSpeakFragment) mFragmentManager
                .findFragmentByTag(AVRSPEAKER_FRAGMENT);
        if (null == mFragment) {
            mFragment = new AVRSpeakFragment();
            mTransaction.add(R.id.layout_wps_and_manual_setup_item, mFragment,
                    AVRSPEAKER_FRAGMENT);
        }
        mTransaction.commit();
        mFragmentManager.executePendingTransactions();
	}
	
	/**
	 * The back button finishes the activity and returns to the previous screen.
	 */
	private void initListener(){
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
