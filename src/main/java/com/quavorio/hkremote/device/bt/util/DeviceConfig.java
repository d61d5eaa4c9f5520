/*
 * Reduces the phone's API level to a cached flag: 1 for SDK 14 and above, 0 below.
 */
package com.quavorio.hkremote.device.bt.util;

import android.os.Build;

public class DeviceConfig {
	
	/**
	 * Stays 0 until getPhoneApiVision() runs. EvtBluetoothHelper.init calls it before hasConnected
	 * or disconnectAllExcept read it.
	 */
	public static int PHONE_API_VISION;
	/**获取手机的API版本*/
	public static int getPhoneApiVision(){
		int SDK_INT = Build.VERSION.SDK_INT;
		try{
			if(SDK_INT>=14){//ICE CREAM SANDWICH 
				PHONE_API_VISION = 1;
			}else{
				PHONE_API_VISION = 0;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return PHONE_API_VISION;
	}

}
