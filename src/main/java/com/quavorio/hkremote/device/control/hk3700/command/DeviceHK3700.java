/*
 * Describes one device of this kind to the generic Device layer. It keeps the raw constructor
 * message, chooses the phone or tablet activity, and supplies a display name and icon resources.
 * initConnect pairs MessageHandlerHK3700 with CommandSetHK3700.
 */
package com.quavorio.hkremote.device.control.hk3700.command;

import android.text.TextUtils;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class DeviceHK3700 extends Device {

    /**
     * Kept so that parseArea can search the raw message passed to the constructor.
     */
    private String msg = "";
    private String deviceName;

    public DeviceHK3700(String msg,String deviceName) {
        super(msg);
        this.msg = msg;
        this.deviceName = deviceName;
        if(WelcomeActivity.sIsScreenLarge) {
            className = "com.quavorio.hkremote.pad.device.hk3700.ui.HK3700HomePadActivity";
        } else {
            className = "com.quavorio.hkremote.device.control.hk3700.ui.HK3700HomeActivity";
        }
    }

    @Override
    public String getName() {
        // Besides returning the name, this stores it in the inherited name field, using the fixed
        // default when deviceName is null or empty.
        if(!TextUtils.isEmpty(deviceName)){
            name = deviceName;
        } else {
            name = "HK 3700";
        }
        return name;
    }

    @Override
    public void processName() {
    }

    /**
     * Takes the trimmed text from 8 characters past where key starts up to "UPnP/1". For example,
     * with key at index 10 and "UPnP/1" at 30, it returns substring(18,30).trim(). It returns null
     * if either string is missing or if that range would be empty or reversed.
     */
    private String parseArea(String key) {
        String str = null;
        int startPos = msg.indexOf(key);
        int endPos = msg.indexOf("UPnP/1");
        if (startPos == -1 || endPos == -1) {
            return str;
        }
        startPos = startPos + 8;
        if (startPos >= endPos) {
            return str;
        }
        str = msg.substring(startPos, endPos).trim();
        return str;
    }

    @Override
    public int[] getIcon() {
        // Element 0 is the static ring drawable and element 1 is the connecting animator.
        return new int[] {R.drawable.ring_hk3700_dark_s1, R.animator.ring_hk3700_connecting};
    }

    @Override
    public int[] getPadIcon(){
        return new int[] { R.drawable.pad_ring_3700_dark_s1, R.animator.pad_ring_3700_connecting };
    }

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler handler) {
        messageHandler = new MessageHandlerHK3700(handler);
        command = new CommandSetHK3700();
    }
}
