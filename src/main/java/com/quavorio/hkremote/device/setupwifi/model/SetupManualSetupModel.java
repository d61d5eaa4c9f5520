/*
 * Row model for manual setup with no arrow and an empty state label; the caller supplies the
 * image, name, state code and wifi mode.
 */
package com.quavorio.hkremote.device.setupwifi.model;

import android.graphics.Bitmap;

import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;

public class SetupManualSetupModel extends SetupwifiModel {

    private static final long serialVersionUID = 2L;
    public SetupManualSetupModel(Bitmap bitmap, String name, int state, BluetoothUtilHelper.WifiMode wifiMode) {
        super(bitmap, name, false, state, "",wifiMode);
    }
    public SetupManualSetupModel(int resDrawable, String name, int state, BluetoothUtilHelper.WifiMode wifiMode) {
        super(resDrawable, name, false, state, "",wifiMode);
    }

}
