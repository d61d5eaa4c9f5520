/*
 * Callbacks from the centre ring control: volume and bass values, EQ taps and more-angle requests.
 */
package com.quavorio.hkremote.device.control.soundtube.listener;

public interface SoundtubeCenterRingListener {
	void getVolumeValue(int volumeValue);
	void getBassValue(int bassValue);
	void onSoundtubeEQClick();
	void onMoreAngle();
}
