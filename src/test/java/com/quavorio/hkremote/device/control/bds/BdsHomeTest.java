/*
 * Opens the BDS 580 home and waits for the first status. It then taps each source in the grid and
 * checks the selection command and the screen started for it. Last come the settings, eject and
 * power buttons: a power tap sends Sleep, and a long press sends standby and shows a Standby
 * dialog.
 */
package com.quavorio.hkremote.device.control.bds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.ui.HomeActivity;

import speaker.BdsSpeaker;

/**
 * The BDS 580 home on the phone: each source of the grid (and TV) sends its selection and the speaker's
 * "source" reply opens that source's screen; settings, power (tap and long press) and eject.
 */
@RunWith(RobolectricTestRunner.class)
public class BdsHomeTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void sourcesOpenTheirScreensAndHomeButtonsSend() throws Exception {
		BdsSpeaker s = SpeakerRun.speaker("bds580:Living");
		Activity home = SpeakerRun.open(false, "BDS 580");
		assertEquals(HomeActivity.class, home.getClass());
		assertTrue(BdsRun.until(5000, () -> StatusHandlerBds.newStatus != null));
		View root = home.getWindow().getDecorView();
		// Each entry is label=sent screen: AirPlay=Airplay BDSAirPlayActivity taps AirPlay,
		// expects source-selection Airplay and a started BDSAirPlayActivity.
		String[] sources = { "Disc=Disc BDSDiscActivity", "Music=Music BDSMusicPlayerRemoteActivity",
				"Photo=Photo DeviceControlRemoteActivity", "AUX=AUX BDSAUXActivity", "HDMI2=HDMI2 DeviceControlRemoteActivity",
				"iPod=iPod BDSiPodActivity", "Bluetooth=Bluetooth BDSBluetoothActivity", "AirPlay=Airplay BDSAirPlayActivity",
				"Radio=Radio RadioActivity", "YouTube=Youtube DeviceControlRemoteActivity", "TV=TV DeviceControlRemoteActivity" };
		for (String source : sources) {
			String label = source.substring(0, source.indexOf('='));
			String[] expected = source.substring(label.length() + 1).split(" ");
			BdsRun.tap(root, label);
			assertTrue(label, BdsRun.heard(s, "source-selection " + expected[0]));
			Intent screen = BdsRun.started(home);
			// A null intent is passed on so the failure names the label; the regex keeps only the
			// class name after the last dot.
			assertEquals(label, expected[1], screen == null ? null : screen.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
		BdsRun.tap(root, "Settings");
		assertTrue(BdsRun.heard(s, "settings"));
		BdsRun.tap(root, "EJECT");
		assertTrue(BdsRun.heard(s, "eject"));
		BdsRun.tap(root, "POWER");
		assertTrue(BdsRun.heard(s, "Sleep"));
		home.findViewById(R.id.btn_bds_home_power).performLongClick();
		assertTrue(BdsRun.heard(s, "standby"));
		assertTrue(BdsRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Standby"));
		// Exactly one Sleep proves the long press did not also fire the tap's command.
		assertEquals(1, s.heard().stream().filter("Sleep"::equals).count());
	}
}
