/*
 * Describes a sound tube device found on the network. At construction it picks the phone or tablet
 * control screen by class name, and it supplies the display name and icons. On initConnect it
 * attaches the sound tube message handler and command set that the base Device uses to talk to it.
 */
package com.quavorio.hkremote.device.control.soundtube.comand;

import android.text.TextUtils;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class DeviceSoundTube extends Device {
	private String deviceName;
	public DeviceSoundTube(String mDNSServiceName,String deviceName) {
		super(mDNSServiceName);
		this.deviceName=deviceName;
		// Large screens get the pad activity. The name is stored as a plain string, so it must
		// match the activity's full class name exactly.
		if(WelcomeActivity.sIsScreenLarge){
			className = "com.quavorio.hkremote.pad.device.soundtube.ui.SoundtubePadActivity";
		}else{
			className = "com.quavorio.hkremote.device.control.soundtube.ui.SoundtubeActivity";
		}
	}

	@Override
	public void initConnect(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandlerUI) {
		messageHandler = new MessageHandlerSoundTube(receiverCommandHandlerUI);
		command = new CommandSetSoundTube();
	}

	@Override
	public void processName() {
		
	}

	@Override
	public String getName() {
		String deviceNameTemp=deviceName;
		// TextUtils.isEmpty is true for null as well as for an empty string, so a missing name
		// falls back to the fixed label.
		if(TextUtils.isEmpty(deviceNameTemp)){
			deviceNameTemp = "HK Aura";
		}
		return deviceNameTemp;
	}

	@Override
	public int[] getIcon() {
		// Index 0 is a drawable resource and index 1 is an animator resource.
		return new int[]{R.drawable.ring_sound_tube_dark_s1,R.animator.ring_sound_tube_connecting};
	}
	@Override
	public int[] getPadIcon() {
		return new int[] { R.drawable.pad_ring_sound_tube_dark_s1,
				R.animator.pad_ring_sound_tube_connecting };
	}

}
