/*
 * Declares the click callbacks a playback control screen implements, covering back, image, repeat,
 * shuffle, share and transport buttons, and enabling shuffle or repeat-all.
 */
package com.quavorio.hkremote.pad.device.bds.listener;

public interface PlayControlClickListener {
	void onControlBackClick();
	
	void onControlBigImgClick();
	void onControlPlayRepeatClick();
	
	void onControlPlayShuffleClick();
	void onControlNameShareClick();
	void onControlBigShareClick();
	
	void onBdsRcPlaybackBackwardClick();
	void onBdsRcPlaybackPreviousClick();
	void onBdsRcPlaybackPlayClick();
	void onBdsRcPlaybackNextClick();
	void onBdsRcPlaybackForwardClick();

	void onPlaybackShuffleEnableClick();
	void onPlaybackRepeatAllEnableClick();
	
}
