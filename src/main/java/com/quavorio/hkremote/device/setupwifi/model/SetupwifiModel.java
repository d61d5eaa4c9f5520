/*
 * Serializable data for one setup row: an image given as either a drawable resource id or a
 * Bitmap, a name, arrow visibility, a state code and label, a wifi mode and a device type string.
 */
package com.quavorio.hkremote.device.setupwifi.model;

import android.graphics.Bitmap;

import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;

import java.io.Serializable;

public class SetupwifiModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int resDrawable;
    public Bitmap bitmap;
    public String name;
    /**
     * The no-argument constructor keeps these defaults; the other constructors overwrite every
     * field except deviceMold.
     */
    public boolean isArrowVisible = true;
    public int state = 0;
    public String stateName = "";
    public BluetoothUtilHelper.WifiMode mWifiMode;
    /**
     * The list adapter compares this with ModelHelper.HK_ONYX. No constructor sets it, so it stays
     * empty unless assigned directly.
     */
    public String deviceMold = "";
    
    public SetupwifiModel(){
        
    }
  
    public SetupwifiModel(int resDrawable, String name, boolean isArrowVisible, int state,String stateName, BluetoothUtilHelper.WifiMode wifiMode) {
        this.resDrawable = resDrawable;
        this.name = name;
        this.isArrowVisible = isArrowVisible;
        this.state = state;
        this.stateName = stateName;
        this.mWifiMode = wifiMode;
    }
    
    public SetupwifiModel(Bitmap bitmap, String name, boolean isArrowVisible, int state,String stateName, BluetoothUtilHelper.WifiMode wifiMode) {
        this.bitmap = bitmap;
        this.name = name;
        this.isArrowVisible = isArrowVisible;
        this.state = state;
        this.stateName = stateName;
        this.mWifiMode = wifiMode;
    }
}
