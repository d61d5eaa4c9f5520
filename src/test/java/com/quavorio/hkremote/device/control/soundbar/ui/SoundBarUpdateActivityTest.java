/*
 * Tests the firmware update for the SB26 soundbar. A local firmware server offers a newer image,
 * the speaker reports an older version, and the test confirms the dialog, waits for the success
 * message, and compares the speaker's received firmware with the image. openUpdate and shows are
 * shared with SoundBarDownloadErrorTest and must be called in that order: open, confirm, then poll
 * shows.
 */
package com.quavorio.hkremote.device.control.soundbar.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import btspeaker.BtSpeaker;
import firmware.FirmwareServer;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.bt.BtRun;

@RunWith(RobolectricTestRunner.class)
public class SoundBarUpdateActivityTest {

	@Test
	public void newerFirmwareIsDownloadedAndSentOverTheLinkWithProgress() throws Exception {
		byte[] image = new byte[1000];
		// A fixed seed gives the same 1000 bytes on every run.
		new Random(7).nextBytes(image);
		FirmwareServer server = new FirmwareServer();
		server.offer("SB26", "1.3.0", image);
		try {
			BtSpeaker bar = new BtSpeaker("HK SB26", "00:11:22:33:44:99").connect();
			// 1.2.10 is older than 1.3.0, part by part
			bar.version = new byte[] { 0, 1, 2, 10 };
			Activity update = openUpdate();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
			assertTrue(BtSpeaker.await(10000, () -> shows(R.string.upgrade_success)));
			// The speaker must have received exactly the downloaded bytes.
			assertArrayEquals(image, bar.firmware);
			// The bar has filled to 100 once the success message shows.
			assertEquals(100, ((ProgressBar) update.findViewById(R.id.bds4_soundbar_upgrade_progress)).getProgress());
		} finally {
			server.stop();
		}
	}

	/** The host's part: a charged battery and mounted storage; then the dashboard's soundbar, its update icon tapped. */
	static Activity openUpdate() {
		// A sticky broadcast reaches receivers registered later too, so the update screen sees an
		// 80 out of 100 battery.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// Storage is set to mounted before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity bar = BtRun.open(false, "HK SB26");
		View icon = bar.findViewById(R.id.soundbar_update);
		// The update icon shows only after an offer is found, so the test waits up to 5000 ms.
		assertTrue(BtSpeaker.await(5000, () -> icon.getVisibility() == View.VISIBLE));
		icon.performClick();
		Activity update = AppHost.follow(bar);
		assertTrue(update instanceof SoundBarUpdateActivity);
		// Waits for the confirm dialog for up to one second. It does not assert, so callers look
		// up the dialog themselves afterwards.
		BtSpeaker.await(1000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return update;
	}

	static boolean shows(int text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns false, not an error, when there is no dialog or the dialog has no content text
		// view.
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.text_bds_dialog_a_content);
		return t != null && d.isShowing() && RuntimeEnvironment.getApplication().getString(text).contentEquals(t.getText());
	}
}
