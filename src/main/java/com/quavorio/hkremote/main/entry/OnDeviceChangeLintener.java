/*
 * Declares two callbacks: a no-argument change notice and removal of a DashboardDevice.
 */
package com.quavorio.hkremote.main.entry;

public interface OnDeviceChangeLintener {
	void onChanged();
	void remove(DashboardDevice plugin);
}
