/*
 * Callbacks for touch down and up, set on a wheel through setTouchListener.
 */
package com.quavorio.hkremote.main.ui.wheel;

public interface OnWheelTouchListener{
	void onActionUP();

	void onActionDown();
	
}
