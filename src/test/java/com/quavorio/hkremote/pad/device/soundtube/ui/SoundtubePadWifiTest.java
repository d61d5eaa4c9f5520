package com.quavorio.hkremote.pad.device.soundtube.ui;

import com.quavorio.hkremote.device.control.soundtube.SoundtubeWifiTest;

/** J25 on the tablet over Wi-Fi: the same user's steps on SoundtubePadActivity and its top and centre fragments. */
public class SoundtubePadWifiTest extends SoundtubeWifiTest {

	@Override
	protected Class<?> screen() {
		return SoundtubePadActivity.class;
	}
}
