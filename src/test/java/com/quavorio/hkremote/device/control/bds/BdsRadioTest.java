/*
 * Opens the radio from the BDS 580 home and checks a full scan, choosing preset 2, adding the
 * current station, deleting the first preset in edit mode, and a scan cancelled with back. Presets
 * are read from the speaker's tuner_stations value: entries of number@value joined by ||, where
 * 10170 shows as 101.70.
 */
package com.quavorio.hkremote.device.control.bds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.common.music.util.ProgressDialog;
import com.quavorio.hkremote.device.control.bds.ui.RadioActivity;

import speaker.BdsSpeaker;

/** The BDS FM radio on the phone: scan with progress (and cancelled), preset list and select, add, delete. */
@RunWith(RobolectricTestRunner.class)
public class BdsRadioTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void radioScansSelectsAndEditsPresets() throws Exception {
		BdsSpeaker s = SpeakerRun.speaker("bds580:Living");
		Activity home = SpeakerRun.open(false, "BDS 580");
		BdsRun.tap(home.getWindow().getDecorView(), "Radio");
		Activity radio = BdsRun.next(home);
		assertEquals(RadioActivity.class, radio.getClass());
		View root = radio.getWindow().getDecorView();

		Dialog progress = scan(radio);
		assertTrue(BdsRun.until(5000, () -> !progress.isShowing()));
		assertTrue(BdsRun.shows(root, "3.FM") && BdsRun.shows(root, "101.70") && BdsRun.shows(root, "Radio North"));

		BdsRun.tap(root, "2.FM");
		assertTrue(BdsRun.heard(s, "current_tuner_station 2@9470"));
		assertTrue(BdsRun.shows(root, "Jazz 94"));
		radio.findViewById(R.id.iv_bds_radio_add).performClick();
		// Adding stores the chosen 9470 as preset 4 and leaves slot 5 empty, with value 0.
		assertTrue(BdsRun.heard(s, "current_tuner_station 4@9470"));
		assertTrue(s.get("tuner_stations").startsWith("1@8850||2@9470||3@10170||4@9470||5@0"));
		ListView presets = (ListView) radio.findViewById(R.id.list_bds_radio_content);
		assertEquals(4, presets.getAdapter().getCount());

		radio.findViewById(R.id.iv_bds_radio_top_edit).performClick();
		BdsRun.pass(100);
		presets.getChildAt(0).findViewById(R.id.ib_bds_radio_delete).performClick();
		radio.findViewById(R.id.iv_bds_radio_top_edit).performClick();
		assertTrue(BdsRun.heard(s, "current_tuner_station 3@9470"));
		// After deleting preset 1 the test expects the remaining entries as listed, with the
		// chosen station now at 3.
		assertTrue(s.get("tuner_stations").startsWith("2@9470||3@10170||4@9470||4@0"));

		Dialog cancelled = scan(radio);
		BdsRun.pass(1600);
		cancelled.onBackPressed();
		assertTrue(BdsRun.heard(s, "stop_scan"));
		// the list shows what the speaker found until the scan stopped
		assertTrue(BdsRun.until(3000, () -> !cancelled.isShowing() && s.get("tuner_stations").contains("2@0")));
		// Counts the entries whose value starts with a nonzero digit: 2@9470||3@10170||4@0 splits
		// into three pieces, giving two presets.
		assertTrue(BdsRun.until(3000, () -> presets.getAdapter().getCount() == s.get("tuner_stations").split("@[1-9]").length - 1));
	}

	/** Taps scan, confirms it and returns the progress shown while the speaker scans. */
	private static Dialog scan(Activity radio) {
		// The scan asks for confirmation first; the latest dialog after this tap is that confirm
		// dialog.
		radio.findViewById(R.id.iv_bds_radio_scan).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
		// Returns only once a ProgressDialog is up, so callers can wait for it to close.
		assertTrue(BdsRun.until(3000, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		return ShadowDialog.getLatestDialog();
	}
}
