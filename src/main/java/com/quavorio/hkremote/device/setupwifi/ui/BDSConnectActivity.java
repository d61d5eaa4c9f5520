/*
 * Hosts a setup screen for a selected device: it reads an optional string resource id from the
 * intent extras, shows it as the bottom bar title and hands it to the BDSConnectFragment it places
 * in the container. Unlike the AVR connect screen, it tolerates missing extras, and in that case
 * the title is left unset and the fragment gets no value. onCreate chooses the tablet or phone
 * layout and then calls initFragmentManager, initView, initParam and initListener in that order,
 * since each step uses fields set by the one before. The EQ button opens a VolumeView in the
 * shared popupWindow.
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
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;

public class BDSConnectActivity extends FragmentActivity{
	
	private BottomBar mBottomBar;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	/**
	 * Holds the fragment that initFragment either restored by tag or added; it receives
	 * device_name when that is non-zero.
	 */
	private BDSConnectFragment mFragment;
	
	/**
	 * The tag only needs to be unique within this activity's fragment manager.
	 */
	private static final String AVRSPEAKER_FRAGMENT = "avrspeaker_fragment";
	public static final String DEVICE_NAME = "device_name";
	/**
	 * String resource id of the device name, or 0 when the intent carried no extras or no
	 * "device_name" key.
	 */
	private int device_name;
	
	/**
	 * One popup instance is shared; it is rebuilt only when it is null or no longer showing.
	 */
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to precede setContentView or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(WelcomeActivity.sIsScreenLarge){
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		}else{
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			// Phones are fixed to portrait; tablets are not.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		Bundle bundle = getIntent().getExtras();
		// Null extras give 0, and getInt also returns 0 when the key is absent, so 0 covers both
		// cases.
		device_name = bundle != null ? bundle.getInt("device_name") : 0;		
		HarmanLog.i("smile", "........device_name="+device_name);
		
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
		// 0 is not a valid resource id for getString, so the title is only set when an id was
		// passed.
		if(device_name != 0){
			mBottomBar.setTitleText(getResources().getString(device_name));
		}
		mBottomBar.setBackDisplay();

		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VolumeView mVolumeView = new VolumeView(BDSConnectActivity.this);
				if(WelcomeActivity.sIsScreenLarge){
					// Tablet case: a 324 by 156 dp popup below the EQ view, shifted 10 dp left and
					// 20 dp up.
					popupWindow(mBottomBar.getEQView(), mVolumeView,-10,-20,324,156);
				}else{
					
					int screenwidth = BDSConnectActivity.this.getWindowManager().getDefaultDisplay().getWidth();
					int screenheight = BDSConnectActivity.this.getWindowManager().getDefaultDisplay().getHeight();
					
					Rect frame = new Rect();
					BDSConnectActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					int statusBarHeight = frame.top;
					int len = AppConfig.dip2px(BDSConnectActivity.this, 7);
					// popup fills the screen above the bottom bar and below the status bar, overlapping by 7dp
					int realheight = screenheight - mBottomBar.getHeight() - statusBarHeight + len;
					// Sizes are converted back to dp for popupWindowPhone, which turns them into
					// px again. The -7 dp offset raises the popup by the 7 dp overlap added to
					// realheight.
					popupWindowPhone(v, mVolumeView,0,-7,AppConfig.px2dip(BDSConnectActivity.this, screenwidth),AppConfig.px2dip(BDSConnectActivity.this, realheight));
				}
				
			}
		});
		
		initFragment();
	}
	
	/**
	 * Shows content below v with dp margins and size converted by AppConfig.dip2px. It does
	 * nothing while the popup is already showing. Focus and outside touch let back or a tap
	 * outside dismiss it, and the background drawable lets outside touches be handled on older
	 * platform versions.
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
	 * Same flow as popupWindow, with the large EQ background drawable for the phone panel.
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
	 * The transaction is committed and executed at once so that mFragment is attached before
	 * setValue runs. When device_name is 0 the fragment is never given a value.
	 */
	private void initFragment(){
		mTransaction = mFragmentManager.beginTransaction();
        mFragment = (BDSConnectFragment) mFragmentManager
                .findFragmentByTag(AVRSPEAKER_FRAGMENT);
        if (null == mFragment) {
            mFragment = new BDSConnectFragment();
            mTransaction.add(R.id.layout_wps_and_manual_setup_item, mFragment,
                    AVRSPEAKER_FRAGMENT);
        }
        mTransaction.commit();
        mFragmentManager.executePendingTransactions();
        
        if(device_name != 0){
        	mFragment.setValue(device_name);
        }
	}
	
	/**
	 * The back button finishes the activity, returning to the screen that launched it.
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
