/*
 * Callbacks that a RotateView fires when accumulated drag rotation crosses its threshold.
 */
package com.quavorio.hkremote.pad.device.avr;

public interface RotateViewListener {
	public abstract void onVolumeUp();
	
	public abstract void onVolumeDown();

}
