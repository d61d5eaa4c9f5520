/*
 * One no-argument callback, onUpEventScroll, for an up event.
 */
package com.quavorio.hkremote.device.control.bds3.ui.listener;

public interface MyListener {
	public void onUpEventScroll();
}
