/*
 * Describes one discovered BDS unit, built from the raw discovery message text. The constructor
 * picks the home screen class by screen size. getName looks for one of four model strings to set
 * display names, and for two of them a different screen class, then parses an area from the text.
 * connect copies the type name, area and two inherited flags into AppConfig before the shared
 * connect, and initConnect pairs the unit with the BDS message handler and command set.
 */
package com.quavorio.hkremote.device.control.bds.comand;

import android.content.Context;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class DeviceBDS extends Device {

    private String deviceName;
    /**
     * Full discovery text, kept for getName and parseArea.
     */
    private String msg = "";
    private String deviceTypeName = "";
    private String bdsArea = "";

    public DeviceBDS(String msg) {
        super(msg);

        this.msg = msg;

        // Large screens get the pad home screen unless sIsNexusPad is set; small screens always
        // get the phone home screen.
        if (WelcomeActivity.sIsScreenLarge) {
            if (!WelcomeActivity.sIsNexusPad) {
                className = "com.quavorio.hkremote.pad.device.bds.ui.HomePadMainActivity";
            } else {
                // nexus pad
                className = "com.quavorio.hkremote.device.control.bds.ui.HomeActivity";
            }
        } else {
            className = "com.quavorio.hkremote.device.control.bds.ui.HomeActivity";
        }

    }

    @Override
    public boolean connect(Context mContext) {
        // deviceTypeName and bdsArea are filled only by getName, so connect publishes empty values
        // unless getName ran first.
        AppConfig.bdsName = deviceTypeName;
        AppConfig.bdsArea = bdsArea;
        AppConfig.bdsCrType = crType;
        AppConfig.isX80s = isX80s;
        return super.connect(mContext);
    }

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler mReceiverCommandHandler) {
        // Replies are routed to mReceiverCommandHandler through the BDS parser, and outgoing
        // commands use the BDS XML format.
        messageHandler = new MessageHandlerBDS(mReceiverCommandHandler);
        command = new CommandSetBDS();
    }

    @Override
    public String getName() {
        // Default name when the text matches none of the models; the model checks are
        // case-insensitive.
        name = "BDS";
        if (msg.toLowerCase().contains("harman kardon bds 580")) {
            setNames("BDS 580", "BDS 580");
        } else if (msg.toLowerCase().contains("harman kardon bds 280")) {
            setNames("BDS 280", "BDS 280");
        } else if (msg.toLowerCase().contains("harman kardon bds 235")) {
            // For these two models the display name is read from the fourth line of the message,
            // starting five characters after the last "product" on that line. These models also
            // switch to the general remote screen.
            String[] strings = msg.split("\r\n");
            setClassName();
            setNames("BDS 235", strings[3].substring(strings[3].lastIndexOf("product") + "product".length() + 5));
        } else if (msg.toLowerCase().contains("harman kardon bds 535")) {
            setClassName();
            String[] strings = msg.split("\r\n");
            setNames("BDS 535", strings[3].substring(strings[3].lastIndexOf("product") + "product".length() + 5));
        }
        // The area is searched using the final name, so for the last two models it is found only
        // if that name text appears in the message.
        bdsArea = parseArea(name);
        return name;
    }

    private void setClassName() {
        className = "com.quavorio.hkremote.device.control.bds.ui.BDSGeneralRemoteActivity";
    }

    private void setNames(String typeName, String deviceName) {
        this.deviceTypeName = typeName;
        this.deviceName = deviceName;
        this.name = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void processName() {
    }

    /**
     * Area is the trimmed text between the device name and "UPnP/1". The skip covers the name,
     * such as "BDS 580", plus one separator. Returns null if either marker
     * is missing or nothing lies between them.
     */
    private String parseArea(String a) {
        int begin = msg.indexOf(a);
        int end = msg.indexOf("UPnP/1");
        if (begin == -1 || end == -1) {
            return null;
        }
        // Skips the name plus one separator character; for example "BDS 580 EU UPnP/1.0" gives
        // begin 8 and end 11, yielding "EU".
        begin = begin + a.length() + 1;
        if (begin >= end) {
            return null;
        }

        return msg.substring(begin, end).trim();
    }

    @Override
    public int[] getIcon() {
        return new int[]{R.drawable.ring_bds_dark_s1, R.animator.ring_bds_connecting};
    }

    @Override
    public int[] getPadIcon() {
        return new int[]{R.drawable.pad_ring_bds_dark_s1, R.animator.pad_ring_bds_connecting};
    }
}
