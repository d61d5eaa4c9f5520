/*
 * Test activity for device discovery with nflcDmc. The static block loads the native library
 * "nflc_r" when the class is first used. onCreate sets the layout and creates the Handler that
 * getUIHandler hands out. The two list-updated callbacks log the device count and, for each
 * device, its name, type and UUID; the DMS callback also logs the icon URL. dmrListUpdated then
 * releases its list and calls serchDevice.
 */
package com.talbeza.android.nflc.unittest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talbeza.android.nflc.R;
import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmc;
import com.talbeza.android.nflc.nflcDmcDmrListUpdatedEventReceiver;
import com.talbeza.android.nflc.nflcDmcDmsListUpdatedEventReceiver;

public class nflcDmcActivity extends Activity implements nflcDmcDmsListUpdatedEventReceiver, nflcDmcDmrListUpdatedEventReceiver{
	static {
		System.loadLibrary("nflc_r");
	}
	
	private nflcDmc dmc;
	private Handler mHandler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Created on the thread running onCreate, so work posted through getUIHandler runs on that
		// thread.
		mHandler = new Handler();
	}
	


	
	/*
	 * dmsListUpdated 
	 *  DMS List Update Callback.
	 *  this event call when DMS List update.
	 */
	@Override
	public void dmsListUpdated() {
		// Fetches its devices with dmprList, not dmrList, and does not release the list
		// afterwards.
		Log.d("[Activity]", "dmsListUpdated");
		nflcDevice[] deviceList = null;
		
		//TEST SceNflcDmcDeviceCount
		Log.d("[Activity", "Device Count : " + dmc.deviceCount());

		//TEST SceNflcDmcDeviceList
		deviceList = dmc.dmprList();
		
		Log.d("[Activity", "Device List Count : " + deviceList.length);
		
		for (nflcDevice m_CurrentDevice : deviceList)
		{	
			//テスト SceNflcDmcGetDeviceName
			Log.d("[Activity", "Device Name : " + m_CurrentDevice.deviceName());
			//テスト SceNflcDmcGetDeviceType
			int deviceType = m_CurrentDevice.deviceType();
			// Type codes 3, 2 and 4 are logged as M_DMS, DMS and DMR; any other code is logged as
			// its number.
			if (deviceType == 3) {
	            Log.d("[Activity", "Device Type : M_DMS");
			} else if (deviceType == 2) {
	            Log.d("[Activity", "Device Type : DMS");				
			} else if (deviceType == 4) {
	            Log.d("[Activity", "Device Type : DMR");				
			} else {
				Log.d("[Activity", "Device Type : " + m_CurrentDevice.deviceType());
			}
			
			//テスト SceNflcDmcGetDeviceUUID
			Log.d("[Activity", "Device UUID : " + m_CurrentDevice.deviceUUID());

			//テスト SceNflcDmcGetDeviceIconURL
			Log.d("[Activity", "Device Icon URL : " + m_CurrentDevice.deviceIconURL());			

	
			
		}
				
		
		
	} 

	/*
	 * dmrListUpdated 
	 *  DMR List Update Callback.
	 *  this event call when DMR List update.
	 *  update now, after DMR Device Search restart.
	 */
	@Override
	public void dmrListUpdated() {
		// Same logging as dmsListUpdated, but without the icon URL, for the list from dmrList.
		Log.d("[Activity]", "dmrListUpdated");
		nflcDevice[] deviceList = null;
		
		//TEST SceNflcDmcDeviceCount
		Log.d("[Activity", "Device Count : " + dmc.deviceCount());

		//テスト SceNflcDmcDeviceList
		deviceList = dmc.dmrList();
		
		Log.d("[Activity", "Device List Count : " + deviceList.length);

		
		for (nflcDevice m_CurrentDevice : deviceList)
		{	
			//テスト SceNflcDmcGetDeviceName
			Log.d("[Activity", "Device Name : " + m_CurrentDevice.deviceName());
			//テスト SceNflcDmcGetDeviceType
			int deviceType = m_CurrentDevice.deviceType();
			if (deviceType == 3) {
	            Log.d("[Activity", "Device Type : M_DMS");
			} else if (deviceType == 2) {
	            Log.d("[Activity", "Device Type : DMS");				
			} else if (deviceType == 4) {
	            Log.d("[Activity", "Device Type : DMR");				
			} else {
				Log.d("[Activity", "Device Type : " + m_CurrentDevice.deviceType());
			}
			
			//テスト SceNflcDmcGetDeviceUUID
			Log.d("[Activity", "Device UUID : " + m_CurrentDevice.deviceUUID());

		}
		
		// The list is used only inside the loop above, and it is released before the next search
		// starts.
		dmc.releaseDeviceList(deviceList);
		
		dmc.serchDevice();
				

	}
	
	
	@Override
	public Handler getUIHandler() {
		return mHandler;
	}
		
}
