/*
 * Offers the SB26 an update whose image is null, so the download fails. The test checks that the
 * update screen reports the failure and that the speaker never receives the bytes being checked.
 * The firmware server is stopped in a finally block even if a check fails.
 */
package com.quavorio.hkremote.device.control.soundbar.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import btspeaker.BtSpeaker;
import firmware.FirmwareServer;

import com.quavorio.hkremote.R;

@RunWith(RobolectricTestRunner.class)
public class SoundBarDownloadErrorTest {

	@Test
	public void aFailedDownloadIsShownAndNothingGoesToTheSpeaker() throws Exception {
		FirmwareServer server = new FirmwareServer();
		// A null image makes the download fail.
		server.offer("SB26", "1.3.0", null);
		try {
			BtSpeaker bar = new BtSpeaker("HK SB26", "00:11:22:33:44:99").connect();
			SoundBarUpdateActivityTest.openUpdate();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
			assertTrue(BtSpeaker.await(5000, () -> SoundBarUpdateActivityTest.shows(R.string.failed_to_download)));
			// Used as a one-second pause, since the condition is never true. It gives any late
			// sending time to happen before the next check.
			BtSpeaker.await(1000, () -> false);
			assertFalse(bar.got(0x05, 0x06));
		} finally {
			// Stops the server even when an assertion has failed.
			server.stop();
		}
	}
}
