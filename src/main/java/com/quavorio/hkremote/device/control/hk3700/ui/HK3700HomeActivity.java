/*
 * Hosts the HK3700 remote screen. It inflates the layout, sets up the bottom bar, starts a
 * heartbeat with the shared DeviceWifiManager and puts the stored device name in the header. The
 * Handler built in onCreate is handed to the manager so that connection messages reach this
 * Activity and can raise error dialogs. The handler has to exist before connect() runs, which is
 * why it is assigned first.
 */
package com.quavorio.hkremote.device.control.hk3700.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700HeaderView;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700SwitchView;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.ui.BottomBar;


public class HK3700HomeActivity extends Activity {
	
	private DeviceWifiManager mDeviceManager;
	private Handler mHandler;
	private HK3700HeaderView hk3700headerview;
	private HK3700SwitchView hk37_switchview_layout;
	
	
	private BottomBar mBottomBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hk3700_home_activity);
		// Messages are told apart by their what code. 51 shows the cannot-connect dialog, 52 and
		// 53 share the heart-stop dialog, 80 expects obj to be a CommandStatus, and any other code
		// is ignored.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				HarmanLog.i("smile", "HomeActivity..........RECEIVE_COMMAND_STATUS..commandStatus=");
				switch (msg.what) {
				// command status received
				case 80:
					CommandStatus status = (CommandStatus) msg.obj;
					break;
				
				
				case 51:
					ErrorUtil.showHeartStopDialog(
							HK3700HomeActivity.this,
							R.string.cannot_connect_device_title,
							R.string.cannot_connect_device_message);
					break;
					
				case 52:
				case 53:
					ErrorUtil.showHeartStopDialog(
							HK3700HomeActivity.this, R.string.bds3_heart_stop_tip,
							R.string.bds3_heart_stop_tip_content);
					break;

				default:
					break;
				}
			}
		};
		mDeviceManager = DeviceWifiManager.getInstance(this);
		initBottomBar();
		// connect() passes mHandler to the manager, so it must run after the handler assignment
		// above.
		connect();
		initDeviceName();
	}
	/**
	 * Sets the bottom bar to show the logo, help and back, labels its OK button from a string
	 * resource, and makes back close this screen.
	 */
	private void initBottomBar() {
		mBottomBar = (BottomBar) findViewById(R.id.hk37_bottom_button_bar);
		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar.setBackDisplay();
		mBottomBar.setOkBtnContent(getResources().getString(R.string.help_dialog_ok));
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The header name is replaced only when AppConfig.hk37xxName is neither null nor empty,
	 * because TextUtils.isEmpty covers both cases. Otherwise the layout's own text stays.
	 */
	private void initDeviceName(){
		hk3700headerview=(HK3700HeaderView) findViewById(R.id.hk37_header_layout);
		hk37_switchview_layout=(HK3700SwitchView) findViewById(R.id.hk37_switchview_layout);
		if(!TextUtils.isEmpty(AppConfig.hk37xxName)){
			hk3700headerview.setName(AppConfig.hk37xxName);
		}
	}
	
	/**
	 * Handler registration and the heartbeat are skipped when no remote IP is set, or when the IP
	 * equals "demo" in any letter case. In that case this screen never gives its handler to the
	 * manager.
	 */
	private void connect(){
		if(mDeviceManager.mRemoteIp!=null&&!mDeviceManager.mRemoteIp.equalsIgnoreCase("demo")){
			mDeviceManager.setUIHandler(mHandler);
			mDeviceManager.keepHeartBeat();
		}
	}
	
	
}
