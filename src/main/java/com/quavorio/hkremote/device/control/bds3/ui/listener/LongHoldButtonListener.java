/*
 * One callback taking a held view's id; CircleLayout implements it.
 */
package com.quavorio.hkremote.device.control.bds3.ui.listener;

public interface LongHoldButtonListener {
	public void onLongHold(int id);
}
