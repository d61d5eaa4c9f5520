/*
 * Opens the BDS 580 home with a preset volume, bass, treble and surround, and waits for the app's
 * first status. It then checks that the EQ popup shows those values. Each bar, the surround toggle
 * and the mute button must send the matching command and show the reply.
 */
package com.quavorio.hkremote.device.control.bds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;

import speaker.BdsSpeaker;

/** The EQ popup of the BDS home on the phone: filled from the speaker's status, its bars and buttons sent. */
@RunWith(RobolectricTestRunner.class)
public class BdsEqTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void eqShowsTheSpeakersSoundAndSetsIt() throws Exception {
		BdsSpeaker s = SpeakerRun.speaker("bds580:Living");
		s.set("volume", "40");
		s.set("bass", "13");
		s.set("treble", "8");
		s.set("surround", "On");
		Activity home = SpeakerRun.open(false, "BDS 580");
		assertTrue(BdsRun.until(5000, () -> StatusHandlerBds.newStatus != null));
		home.findViewById(R.id.bottom_bar_eq).performClick();
		View eq = BdsRun.popup().getContentView();
		// Bass and treble show ten below the speaker's level: 13 shows as 3 and 8 as -2. A slide
		// to 14 sends 14, and the status later reports 4.
		assertEquals("40 3 -2 On", value(eq, R.id.volume_seekbar_bds_eq_mute) + " " + value(eq, R.id.volume_seekbar_bds_eq_bass)
				+ " " + value(eq, R.id.volume_seekbar_bds_eq_treble) + " " + value(eq, R.id.iv_bds_surround_select_name));

		BdsRun.slide(eq.findViewById(R.id.volume_seekbar_bds_eq_mute), 55);
		assertTrue(BdsRun.heard(s, "set_system_volume 55"));
		BdsRun.slide(eq.findViewById(R.id.volume_seekbar_bds_eq_bass), 14);
		assertTrue(BdsRun.heard(s, "set_bass_level 14"));
		BdsRun.slide(eq.findViewById(R.id.volume_seekbar_bds_eq_treble), 7);
		assertTrue(BdsRun.heard(s, "set_treble_level 7"));
		eq.findViewById(R.id.iv_bds_surround_select_view).performClick();
		assertTrue(BdsRun.heard(s, "surround-mode"));
		assertTrue(BdsRun.until(4000, () -> "Off".equals(value(eq, R.id.iv_bds_surround_select_name))));

		View mute = eq.findViewById(R.id.volume_seekbar_bds_eq_mute).findViewById(R.id.iv_bds_volume_item);
		mute.performClick();
		assertTrue(BdsRun.heard(s, "mute-on"));
		assertTrue(BdsRun.until(4000, () -> "mute".equals(StatusHandlerBds.newStatus.getMute())));
		assertEquals("0", value(eq, R.id.volume_seekbar_bds_eq_mute));
		// Cleared because set_system_volume 55 was already heard from the slide; only a fresh send
		// proves that unmute restores the volume from before mute.
		s.heard().clear();
		mute.performClick();
		assertTrue(BdsRun.heard(s, "set_system_volume 55"));
		assertTrue(BdsRun.until(4000, () -> "55".equals(value(eq, R.id.volume_seekbar_bds_eq_mute))));
		assertEquals("unmute 4 -3", s.get("mute") + " " + StatusHandlerBds.newStatus.getBass() + " " + StatusHandlerBds.newStatus.getTreble());
	}

	/** The number a bar of the popup shows, or the text of a text view. */
	static String value(View eq, int id) {
		View v = eq.findViewById(id);
		// A bar is a layout whose number sits in its text_bds_volume_item; a plain TextView, such
		// as the surround name, is read directly.
		return ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.text_bds_volume_item))).getText().toString();
	}
}
