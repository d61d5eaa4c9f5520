/*
 * Row model for easy setup that fixes isArrowVisible to false. It passes the image, name, state
 * code, state label and wifi mode through to SetupwifiModel.
 */
package com.quavorio.hkremote.device.setupwifi.model;

import android.graphics.Bitmap;

import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;

public class SetupEasySetupModel extends SetupwifiModel {

    private static final long serialVersionUID = 4L;

    public SetupEasySetupModel(Bitmap bitmap, String name, int state, String stateName,
            BluetoothUtilHelper.WifiMode wifiMode) {
        super(bitmap, name, false, state, stateName, wifiMode);
    }

    public SetupEasySetupModel(int resDrawable, String name, int state, String stateName, BluetoothUtilHelper.WifiMode wifiMode) {
        super(resDrawable, name, false, state, stateName,wifiMode);
    }

}
