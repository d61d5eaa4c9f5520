/*
 * Two no-argument callbacks: refresh devices without Wi-Fi, or continue searching.
 */
package com.quavorio.hkremote.device.control.bds3.ui.listener;

public interface DiscoveryListener {
	public void noWIFIRefreshDevice();
	public void continueSearch();
}
