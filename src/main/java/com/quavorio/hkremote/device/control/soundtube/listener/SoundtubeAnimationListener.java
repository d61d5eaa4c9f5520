/*
 * Callback that receives each intermediate angle while a sound tube animation runs.
 */
package com.quavorio.hkremote.device.control.soundtube.listener;

public interface SoundtubeAnimationListener {
	void refreshUI(double angle);
}
