/*
 * Runs SpeakerSearchTest's inherited test with tablet() true, so AppHost starts the tablet
 * dashboard, and swaps in the tablet's expected cells: the same names and device kinds, with
 * pad_ring icons and the pad screens.
 */
package com.quavorio.hkremote.main;

import com.quavorio.hkremote.device.control.bds.ui.BDSGeneralRemoteActivity;
import com.quavorio.hkremote.device.control.bds3.ui.PadMainActivity;
import com.quavorio.hkremote.pad.device.avr.HKAVRHomeActivity;
import com.quavorio.hkremote.pad.device.bds.ui.HomePadMainActivity;
import com.quavorio.hkremote.pad.device.hk.ui.HKOnePadActivity;
import com.quavorio.hkremote.pad.device.hk3700.ui.HK3700HomePadActivity;
import com.quavorio.hkremote.pad.device.soundtube.ui.SoundtubePadActivity;

/** SpeakerSearchTest on the tablet: its icons and screens. */
public class SpeakerSearchPadTest extends SpeakerSearchTest {

	@Override
	protected boolean tablet() {
		return true;
	}

	@Override
	protected String[] expected() {
		// Same eight names and kinds as the phone list; only the icon and screen parts differ, and
		// both AVR models open HKAVRHomeActivity.
		return new String[] { "BDS 580=DeviceBDS pad_ring_bds " + HomePadMainActivity.class.getName(),
				"Kitchen=DeviceBDS pad_ring_bds " + BDSGeneralRemoteActivity.class.getName(),
				"BDS=DeviceBds3 pad_ring_bds " + PadMainActivity.class.getName(),
				"AVR 170/1700=DeviceAvr pad_ring_3700 " + HKAVRHomeActivity.class.getName(),
				"AVR 370/3700=DeviceAvr pad_ring_3700 " + HKAVRHomeActivity.class.getName(),
				"HK 3700=DeviceHK3700 pad_ring_3700 " + HK3700HomePadActivity.class.getName(),
				"Patio=DeviceHK pad_ring_hkone_s " + HKOnePadActivity.class.getName(),
				"Studio=DeviceSoundTube pad_ring_sound_tube " + SoundtubePadActivity.class.getName() };
	}
}
