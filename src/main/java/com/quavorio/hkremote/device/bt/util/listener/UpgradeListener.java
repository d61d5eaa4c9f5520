/*
 * Callback for reporting upgrade progress as a current count against a maximum.
 */
package com.quavorio.hkremote.device.bt.util.listener;

public interface UpgradeListener {
    void onUpgradeProgress(int process , int max);
}
