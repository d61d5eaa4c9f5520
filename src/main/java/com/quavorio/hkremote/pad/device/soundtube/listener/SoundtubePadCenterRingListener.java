/*
 * Callbacks for volume and bass values, the angle view and the EQ screen.
 */
package com.quavorio.hkremote.pad.device.soundtube.listener;

public interface SoundtubePadCenterRingListener {

	void getVolumeValue(int volumeVaule);

	void getBassValue(int bassValue);

	void onMoreAngle();

	void onSoundtubeEQClick();
}
