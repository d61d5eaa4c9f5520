/*
 * Configures the shared play-control screen for local music by hiding the back button, the name
 * share button and the bottom control layout.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.view.View;

public class HomePadMusicPlayControlFragment extends HomePadPlayControlBaseFragment {

	@Override
	protected void initParam() {
		mBackImageButton.setVisibility(View.INVISIBLE);
		mNameShareImageButton.setVisibility(View.GONE);
		mControlBottomLayout.setVisibility(View.GONE);
		setListener(this);
	}
}
