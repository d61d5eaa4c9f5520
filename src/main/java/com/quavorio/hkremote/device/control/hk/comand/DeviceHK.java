/*
 * Describes one device of this kind to the generic Device layer. It picks the activity for the
 * current screen size, supplies a display name and icon resources, and pairs MessageHandlerHK with
 * CommandSetHK when a connection is set up.
 */
package com.quavorio.hkremote.device.control.hk.comand;

import android.text.TextUtils;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class DeviceHK extends Device {

    private String  deviceName;

    /**
     * className is an inherited field. It is set here from WelcomeActivity.sIsScreenLarge, so that
     * flag must already hold its final value when the device is created.
     */
    public DeviceHK(String msg, String deviceName) {
        super(msg);
        this.deviceName = deviceName;
        if(WelcomeActivity.sIsScreenLarge) {
            className = "com.quavorio.hkremote.pad.device.hk.ui.HKOnePadActivity";
        } else {
            className = "com.quavorio.hkremote.device.control.hk.ui.HKOneActivity";
        }
    }

    @Override
    public String getName() {
        // A null or empty name given to the constructor falls back to the fixed default.
        if(TextUtils.isEmpty(deviceName)) {
            return "HK Onyx";
        } else {
            return deviceName;
        }
    }

    @Override
    public void processName() {
    }

    @Override
    public int[] getIcon() {
        // Element 0 is the static ring drawable and element 1 is the connecting animator;
        // getPadIcon keeps the same order.
        return new int[] {R.drawable.ring_hkone_s_dark_s1, R.animator.ring_hkone_m_connecting};
    }

    @Override
    public int[] getPadIcon(){
        return new int[] { R.drawable.pad_ring_hkone_s_dark_s1, R.animator.pad_ring_hkone_m_connecting };
    }

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler handler) {
        // Replies from the device reach the given handler through MessageHandlerHK, and outgoing
        // requests are built by CommandSetHK.
        messageHandler = new MessageHandlerHK(handler);
        command = new CommandSetHK();
    }
}
