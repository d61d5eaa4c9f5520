/*
 * Configures the shared play-control screen for DLNA by hiding the repeat and shuffle toggles,
 * share buttons, now-playing label and previous and next buttons, then registers itself through
 * setListener.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.view.View;

public class HomePadDlnaPlayControlFragment extends HomePadPlayControlBaseFragment {

	@Override
	protected void initParam() {
		mPlaybackRepeatAllEnable.setVisibility(View.GONE);
		mPlaybackShuffleEnable.setVisibility(View.GONE);
		
		mNowPlayerTextView.setVisibility(View.INVISIBLE);
		mBigShareImageButton.setVisibility(View.GONE);
		mNameShareImageButton.setVisibility(View.GONE);
		
		mBdsRcPlaybackPrevious.setVisibility(View.GONE);
		mBdsRcPlaybackNext.setVisibility(View.GONE);
		
		setListener(this);
	}
	
}
