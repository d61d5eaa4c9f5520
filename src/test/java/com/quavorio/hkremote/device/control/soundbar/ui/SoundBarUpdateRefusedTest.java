/*
 * Runs a soundbar firmware update that the fake speaker answers with a refusal, from the confirm
 * dialog through to the failure message and back out to MainActivity. A local FirmwareServer
 * offers a 300-byte image for SB26, a fake Bluetooth speaker connects, and
 * SoundBarUpdateActivityTest's helpers open the screen and read its message. The server is stopped
 * in a finally block, so a failed assertion still shuts it down.
 */
package com.quavorio.hkremote.device.control.soundbar.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import btspeaker.BtSpeaker;
import firmware.FirmwareServer;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundBarUpdateRefusedTest {

	@Test
	public void aRefusedUpdateEndsOnTheFailureMessageAndTheScreenCanBeLeft() throws Exception {
		FirmwareServer server = new FirmwareServer();
		server.offer("SB26", "1.2.4", new byte[300]);
		try {
			BtSpeaker bar = new BtSpeaker("HK SB26", "00:11:22:33:44:99").connect();
			bar.upgradeAnswer = 1;
			Activity update = SoundBarUpdateActivityTest.openUpdate();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
			assertTrue(BtSpeaker.await(10000, () -> SoundBarUpdateActivityTest.shows(R.string.upgrade_failed)));
			// OK on the failure dialog is the only way out that is tested; the next activity
			// started from the update screen must be MainActivity.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_style_a_ok).performClick();
			assertTrue(AppHost.follow(update) instanceof MainActivity);
		} finally {
			server.stop();
		}
	}
}
