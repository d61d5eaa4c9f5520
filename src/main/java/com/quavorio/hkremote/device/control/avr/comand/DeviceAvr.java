/*
 * Describes an AVR device. The constructor picks a tablet or phone control screen by class name,
 * and initConnect attaches the AVR message handler and command set. processName derives a display
 * model name from the device description and then sets a type code. connect asks DeviceWifiManager
 * to connect and, on success, launches the chosen screen with the current name and type.
 */
package com.quavorio.hkremote.device.control.avr.comand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class DeviceAvr extends Device {

    public DeviceAvr(String address) {
        super(address);

        // The screen is stored only as a class name. It is resolved by Class.forName in connect,
        // so a bad name only shows up there.
        if(WelcomeActivity.sIsScreenLarge){
            className = "com.quavorio.hkremote.pad.device.avr.HKAVRHomeActivity";
        }else{
            className = "com.quavorio.hkremote.device.control.avr.ui.ControlAndsSourceActivity";
        }
    }

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler mHandler) {
        // Each call creates a new handler and command set, replacing any earlier ones.
        messageHandler = new MessageHandlerAvr(mHandler);
        command = new CommandSetAvr();
    }

    @Override
    public void processName() {
        // The demo address returns before descriptonMode is read and before parserType runs, so
        // type keeps whatever value it already had.
        if (address.equalsIgnoreCase("demo")) {
            name = "AVR DEMO";
            return;
        }
        if (name == null) {
            name = "";
        }

        String str = "AVR";
        String temp = "";
        // modelName is used unless it is empty or "none" in any case; otherwise friendlyName is
        // used. If both are empty, temp stays "" and the name stays the plain "AVR".
        // descriptonMode and both of its strings must be non-null here.
        if (descriptonMode.modelName.length() > 0 &&
                !descriptonMode.modelName.toLowerCase().equals("none")) {
            temp = descriptonMode.modelName;
        } else if (descriptonMode.friendlyName.length() > 0) {
            temp = descriptonMode.friendlyName;
        }

        // The first match wins. Example: "AVR 1700" contains "170" and becomes "AVR 170/1700".
        // "AVR 1710S" skips "170", matches "171", and its lowercased "1710s" selects "AVR
        // 171S/1710S". The digit checks are case-sensitive, while the S-suffix checks ignore case.
        if (temp.contains("170")) {
            str = "AVR 170/1700";
        } else if (temp.contains("270")) {
            str = "AVR 270/2700";
        } else if (temp.contains("370")) {
            str = "AVR 370/3700";
        } else if (temp.contains("151")) {
            if (temp.toLowerCase().contains("151s")
                    || temp.toLowerCase().contains("1510s")) {
                str = "AVR 151S/1510S";
            } else {
                str = "AVR 151/1510";
            }
        } else if (temp.contains("161")) {
            if (temp.toLowerCase().contains("161s")
                    || temp.toLowerCase().contains("1610s")) {
                str = "AVR 161S/1610S";
            } else {
                str = "AVR 161/1610";
            }
        } else if (temp.contains("171")) {
            if (temp.toLowerCase().contains("171s")
                    || temp.toLowerCase().contains("1710s")) {
                str = "AVR 171S/1710S";
            } else {
                str = "AVR 171/1710";
            }
        }

        name = str;

        // The type is derived from the display name just assigned, not from the raw description.
        parserType();
    }

    @Override
    public int[] getIcon() {
        return new int[]{R.drawable.ring_hk3700_dark_s1, R.animator.ring_hk3700_connecting};
    }

    @Override
    public int[] getPadIcon() {
        return new int[]{R.drawable.pad_ring_3700_dark_s1, R.animator.pad_ring_3700_connecting};
    }

    @Override
    public boolean connect(Context context) {
        if (DeviceWifiManager.getInstance(context).connect(this)) {
            Intent intent = null;
            try {
                // A ClassNotFoundException only skips launching the screen. The method still
                // returns true, because the connection itself succeeded.
                intent = new Intent(context, Class.forName(className));
                Bundle bundle = new Bundle();
                // The extras pass remark 0, the type code, and the display name under the key
                // "fileName".
                bundle.putInt("remark", 0);
                bundle.putInt("type", type);
                bundle.putString("fileName", name);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    // 1 for the 170/171/151/161 family, 2 for all other models
    private void parserType() {
        if (name.length() > 0) {
            // Example: "AVR 161/1610" matches "161" and gets type 1. "AVR 370/3700" reaches the
            // "370" branch and gets type 2.
            if (name.contains("170") || name.contains("1700") || name.contains("171")
                    || name.contains("151") || name.contains("161")) {
                type = 1;
            } else if (name.contains("270") || name.contains("2700")) {
                type = 2;
            } else if (name.contains("370") || name.contains("3700")) {
                type = 2;
            } else {
                type = 2;
            }
        } else {
            type = 1;
        }
    }
}
