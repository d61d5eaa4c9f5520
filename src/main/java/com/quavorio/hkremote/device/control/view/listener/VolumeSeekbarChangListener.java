/*
 * Callbacks a VolumeSeekbar fires with its own view id.
 */
package com.quavorio.hkremote.device.control.view.listener;

public interface VolumeSeekbarChangListener {
	public void onProgressChang(int id , int vol);
	public void onVolumeClick(int id);
}
