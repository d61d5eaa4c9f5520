package com.quavorio.hkremote.common.music.service;

/**
 * Interface to the audio focus functionality.
 */
public interface MusicFocusable {
    /** Signal that audio focus was gained. */
	void onGainedAudioFocus();

	/** Signal that audio focus was lost. */
	void onLostAudioFocus(boolean canDuck);
}
