package com.quavorio.hkremote.device.control.soundtube;

import com.quavorio.hkremote.device.control.soundtube.ui.SoundtubeActivity;
import com.quavorio.hkremote.pad.device.soundtube.ui.SoundtubePadBtTest;

/** J25 on the phone over Bluetooth: the same user's steps on SoundtubeActivity. */
public class SoundtubeBtTest extends SoundtubePadBtTest {

	@Override
	protected Class<?> screen() {
		return SoundtubeActivity.class;
	}
}
