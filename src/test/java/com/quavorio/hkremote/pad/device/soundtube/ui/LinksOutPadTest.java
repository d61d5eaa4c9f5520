package com.quavorio.hkremote.pad.device.soundtube.ui;

import com.quavorio.hkremote.device.control.soundtube.LinksOutTest;

/** J26 on the tablet: the Spotify row of SoundtubePadCenterFragment and the tablet's bottom bar. */
public class LinksOutPadTest extends LinksOutTest {

	@Override
	protected boolean tablet() {
		return true;
	}
}
