/*
 * One no-argument callback, onHeartStopClick, for a dialog click.
 */
package com.quavorio.hkremote.device.control.bds3.ui.listener;

public interface HeartStopDialogListener {
	public void onHeartStopClick();
}
