/*
 * Passes a clicked row's model and position out of the adapter.
 */
package com.quavorio.hkremote.device.setupwifi.listener;

import com.quavorio.hkremote.device.setupwifi.model.SetupwifiModel;

public interface ListAdapterListener{
    void onItemClicked(SetupwifiModel wifiModel,int position);
}
