/*
 * Describes this device to the app. The constructor chooses the tablet or phone main screen by
 * class name and fixes the name "BDS". initConnect pairs the reply parser with the command set
 * defined in this package.
 */
package com.quavorio.hkremote.device.control.bds3.command;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class DeviceBds3 extends Device{
	
	public DeviceBds3(String iP) {
		super(iP);
		if (AppConfig.IS_PAD) {
			className = "com.quavorio.hkremote.device.control.bds3.ui.PadMainActivity";
		} else {
			className = "com.quavorio.hkremote.device.control.bds3.ui.MainActivity";
		}
		name = getName();
	}
	
	@Override
	public void initConnect(DeviceWifiManager.ReceiverCommandHandler handler) {
		messageHandler = new MessageHandlerBds3(handler);
		command = new CommandSetBds3();
	}
	
	@Override
	public int[] getIcon() {
		// The first entry is the idle ring drawable and the second is the connecting animation.
		return new int[] { 
				R.drawable.ring_bds_dark_s1, 
				R.animator.ring_bds_connecting
		};
	}

	@Override
	public int[] getPadIcon() {
		return new int[] { 
				R.drawable.pad_ring_bds_dark_s1, 
				R.animator.pad_ring_bds_connecting
		};
	}

	@Override
	public String getName() {
		return "BDS";
	}

	@Override
	public void processName() {
	}

}
