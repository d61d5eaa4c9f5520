/*
 * Callbacks that a row view sends to its adapter, keyed by row position.
 */
package com.quavorio.hkremote.device.setupwifi.listener;

public interface ConnectedChangListener{
    void onConnectedChang(int position);
    void onItemClicked(int position);
}
