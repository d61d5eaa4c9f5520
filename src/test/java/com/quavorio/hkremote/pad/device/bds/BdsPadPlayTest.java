/*
 * Drives the tablet BDS 580 home against one speaker whose reports are pushed with tell. It checks
 * that the AirPlay and iPod panels show the reported track and connection, that the play button
 * art follows the play state, and that the EQ popup shows the speaker's levels and sends changes.
 * It then runs an FM preset scan through its dialogs and tunes a preset. Every tap waits for the
 * command the speaker hears before moving on.
 */
package com.quavorio.hkremote.pad.device.bds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.bds.BdsRun;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;

import speaker.BdsSpeaker;

/**
 * The BDS 580 home on the tablet: the AirPlay and iPod controls show what the speaker reports (track,
 * connect and play state), the EQ popup shows and sets the sound, the FM radio scans and tunes presets.
 */
@RunWith(RobolectricTestRunner.class)
public class BdsPadPlayTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void playControlsEqAndRadio() throws Exception {
		BdsSpeaker s = SpeakerRun.speaker("bds580:Living");
		// Set before the screen opens, so the first status the app reads carries it; the EQ popup
		// later shows treble as 2.
		s.set("treble", "12");
		Activity home = SpeakerRun.open(true, "BDS 580");
		View left = home.findViewById(R.id.layout_pad_bds_home_left);
		View right = home.findViewById(R.id.layout_pad_bds_home_right_three);
		// Waits until the app has parsed a first status, before any source is tapped.
		assertTrue(BdsRun.until(5000, () -> StatusHandlerBds.newStatus != null));
		BdsRun.tap(left, "AirPlay");
		assertTrue(BdsRun.shows(right, "No connection"));
		// Metadata fields are key:value pairs separated by "||"; the panel shows the title alone
		// and the artist and album joined by "-".
		s.tell("meta-data", "title:Song||artist:Band||album:LP");
		s.tell("airplay_connect_status", "connect");
		assertTrue(BdsRun.shows(right, "Song") && BdsRun.shows(right, "Band-LP"));
		home.findViewById(R.id.bds_rc_playback_play).performClick();
		assertTrue(BdsRun.heard(s, "play"));
		// The play button only shows the pause art after the play state changes.
		assertTrue(BdsRun.until(3000, () -> "bds_rc_playback_pause_selecter".equals(
				BdsRun.art(home.findViewById(R.id.bds_rc_playback_play), true))));

		BdsRun.tap(left, "iPod");
		assertTrue(BdsRun.shows(right, "No connection"));
		s.tell("ipod_connect_status", "connect");
		s.tell("meta-data", "title:Other||artist:Band||album:LP");
		// After an iPod connect, the app asks the speaker for its shuffle state.
		assertTrue(BdsRun.heard(s, "request-data ipod_shuffle_status"));
		BdsRun.pass(1000);
		assertTrue(BdsRun.shows(right, "iPod"));

		home.findViewById(R.id.bottom_bar_eq).performClick();
		View eq = BdsRun.popup().getContentView();
		// The main volume bar, the treble bar and the surround name joined by spaces.
		assertEquals("30 2 Off", value(eq, R.id.volume_seekbar_bds_eq_mute) + " " + value(eq, R.id.volume_seekbar_bds_eq_treble)
				+ " " + ((TextView) eq.findViewById(R.id.iv_bds_surround_select_name)).getText());
		BdsRun.slide(eq.findViewById(R.id.volume_seekbar_bds_eq_bass), 16);
		assertTrue(BdsRun.heard(s, "set_bass_level 16"));
		eq.findViewById(R.id.iv_bds_surround_select_view).performClick();
		assertTrue(BdsRun.heard(s, "surround-mode"));
		// Surround only reads On once the speaker's reply changes it, so the check polls.
		assertTrue(BdsRun.until(3000, () -> "On".contentEquals(((TextView) eq.findViewById(R.id.iv_bds_surround_select_name)).getText())));
		BdsRun.popup().dismiss();

		BdsRun.tap(left, "Radio");
		View radio = home.findViewById(R.id.layout_pad_bds_home_right);
		assertTrue(BdsRun.heard(s, "request-data current_tuner_station"));
		home.findViewById(R.id.iv_bds_radio_scan).performClick();
		// OK on the confirm dialog starts the scan. The next dialog shows while scanning and must
		// close within 5000 before the scanned stations are listed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
		assertTrue(BdsRun.heard(s, "p-scan"));
		assertTrue(BdsRun.until(2000, () -> ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(BdsRun.until(5000, () -> !ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(BdsRun.shows(radio, "Radio North"));
		BdsRun.tap(radio, "3.FM");
		// The preset's number and frequency go out as one "number@frequency" value.
		assertTrue(BdsRun.heard(s, "current_tuner_station 3@10170"));
		assertTrue(BdsRun.shows(radio, "City FM"));
	}

	/**
	 * Text of the value label inside one of the popup's level bars.
	 */
	static String value(View eq, int bar) {
		return ((TextView) eq.findViewById(bar).findViewById(R.id.text_bds_volume_item)).getText().toString();
	}
}
