/*
 * Speaker row model where the caller decides only the name and arrow visibility; the state is 0,
 * the state label is empty and the wifi mode is null.
 */
package com.quavorio.hkremote.device.setupwifi.model;

import android.graphics.Bitmap;

public class SetupSpeakerModel extends SetupwifiModel {
    
    private static final long serialVersionUID = 3L;
    public SetupSpeakerModel(int resDrawable, String name, boolean isArrowVisible) {
        super(0, name, isArrowVisible, 0, "",null);
    }
    
    public SetupSpeakerModel(Bitmap bitmap, String name, boolean isArrowVisible) {
        super(null, name, isArrowVisible, 0, "",null);
    }
    

}
