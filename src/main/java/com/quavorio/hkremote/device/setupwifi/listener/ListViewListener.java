/*
 * Delivers a clicked row's model and its list position to a listener.
 */
package com.quavorio.hkremote.device.setupwifi.listener;

import com.quavorio.hkremote.device.setupwifi.model.SetupwifiModel;

public interface ListViewListener{
    void onItemClicked(SetupwifiModel wifiModel,int position);
}
