/*
 * Runs the Aura screen over Bluetooth against a BtSpeaker that starts powered off, in EQ mode 1,
 * with a name of its own. It opens the screen, then waits on BtSpeaker.await after each step:
 * wake-up and queries, EQ toggling, volume and bass steps, and a rename through the title's
 * dialog. Several waits also require answered(), so the next step starts only when the link is at
 * rest.
 */
package com.quavorio.hkremote.pad.device.soundtube.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import btspeaker.BtSpeaker;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.bt.BtRun;
import com.quavorio.hkremote.device.control.soundtube.SoundtubeWifiTest;

/** J25 on the tablet over Bluetooth (SoundtubeBtTest: the phone's). */
@RunWith(RobolectricTestRunner.class)
public class SoundtubePadBtTest {

	/**
	 * Sets which activity the test expects to open. BtRun.open is passed true only when that
	 * activity is the tablet one.
	 */
	protected Class<?> screen() {
		return SoundtubePadActivity.class;
	}

	@Test
	public void auraScreenWakesTheSpeakerStepsFromItsValuesTogglesEqAndRenamesIt() {
		BtSpeaker aura = new BtSpeaker("HK Aura Loft BT", "00:11:22:33:44:88").connect();
		aura.name = "HK Aura Loft";
		aura.powerOn = false;
		aura.eqMode = 1;
		Activity screen = BtRun.open(screen() == SoundtubePadActivity.class, "Loft");
		assertEquals(screen(), screen.getClass());
		TextView title = (TextView) screen.findViewById(R.id.text_hk_one_title);
		// Opening the screen must wake the speaker and ask for its version (06 01) and EQ mode (01
		// 01). The title shows only "Loft", not the whole reported name.
		assertTrue(BtSpeaker.await(3000, () -> "Loft".contentEquals(title.getText()) && aura.powerOn && aura.got(0x06, 0x01)
				&& aura.got(0x01, 0x01) && aura.answered()));
		// a tap on the ring's centre switches Basic (1) and Stereo Widening (10) in turn
		View ring = screen.findViewById(R.id.view_soundtube_center_ring);
		SoundtubeWifiTest.tapCentre(ring);
		assertTrue(BtSpeaker.await(2000, () -> aura.eqMode == 10 && aura.answered()));
		SoundtubeWifiTest.tapCentre(ring);
		assertTrue(BtSpeaker.await(2000, () -> aura.eqMode == 1));

		screen.findViewById(R.id.ib_soundtube_volume_plus).performClick();
		screen.findViewById(R.id.ib_soundtube_bass_minus).performClick();
		// From the speaker's start of volume 30 and bass 50, one plus tap and one minus tap give
		// 31 and 49.
		assertTrue(BtSpeaker.await(2000, () -> aura.volume == 31 && aura.eqSetting[0] == 49));
		title.performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_bds_dialog_d_name)).setText("Attic");
		rename.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
		// The rename must reach both places: the screen's title and the name the speaker now
		// reports.
		assertTrue(BtSpeaker.await(2000, () -> "Attic".contentEquals(title.getText()) && "Attic".equals(aura.name)));
	}
}
