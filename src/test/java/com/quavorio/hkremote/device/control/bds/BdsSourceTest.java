/*
 * Starts the BDS 580 playing and walks its source screens from the home. Bluetooth and AirPlay
 * show No connection until the speaker reports a connect, then show track data and the pause art.
 * They toggle to the play art after pause is sent. The EQ popup is opened and dismissed first, to
 * check the screen still follows the speaker afterwards. iPod shows the repeat mode set before
 * opening, AUX sends its input and goes home, and HDMI1 opens a remote keypad.
 */
package com.quavorio.hkremote.device.control.bds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.ui.BDSAUXActivity;
import com.quavorio.hkremote.device.control.bds.ui.HomeActivity;

import speaker.BdsSpeaker;

/**
 * The BDS source screens on the phone: Bluetooth, AirPlay and iPod show the connect state, track and
 * play state the speaker reports (also after the EQ popup was used), AUX selects its inputs and goes
 * back home, another source (HDMI1) gets the remote keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class BdsSourceTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void sourceScreensFollowTheSpeaker() throws Exception {
		BdsSpeaker s = SpeakerRun.speaker("bds580:Living");
		s.set("playback", "play");
		Activity home = SpeakerRun.open(false, "BDS 580");
		assertTrue(BdsRun.until(5000, () -> StatusHandlerBds.newStatus != null));
		// The part after = builds the speaker's report key, so bt gives bt_connect_status.
		for (String source : new String[] { "Bluetooth=bt", "AirPlay=airplay" }) {
			BdsRun.tap(home.getWindow().getDecorView(), source.substring(0, source.indexOf('=')));
			Activity screen = BdsRun.next(home);
			View root = screen.getWindow().getDecorView();
			assertTrue(BdsRun.shows(root, "No connection"));
			View play = screen.findViewById(R.id.ib_bds_playback_play);
			assertTrue(BdsRun.until(3000, () -> "playback_pause_selecter".equals(BdsRun.art(play, false))));
			screen.findViewById(R.id.bottom_bar_eq).performClick();
			BdsRun.pass(300);
			BdsRun.popup().dismiss();
			s.tell(source.substring(source.indexOf('=') + 1) + "_connect_status", "connect");
			s.tell("meta-data", "title:Song||artist:Band||album:LP");
			// Artist and album are shown joined by a dash, as Band-LP.
			assertTrue(source, BdsRun.shows(root, "Song") && BdsRun.shows(root, "Band-LP"));
			// A colon inside the title must not cut it short, since fields are written as
			// key:value.
			s.tell("meta-data", "title:Live: Part 2||artist:Band||album:LP");
			assertTrue(source, BdsRun.shows(root, "Live: Part 2"));
			play.performClick();
			assertTrue(BdsRun.heard(s, "pause"));
			assertTrue(BdsRun.until(3000, () -> "playback_play_selecter".equals(BdsRun.art(play, false))));
			// Puts the speaker back to playing, so the next source starts with the pause art
			// again.
			s.set("playback", "play");
			BdsRun.back(screen, home);
		}

		// Set before the iPod screen opens, so the repeat art must come from the status it reads.
		s.tell("repeat_status", "all");
		BdsRun.tap(home.getWindow().getDecorView(), "iPod");
		Activity ipod = BdsRun.next(home);
		assertTrue(BdsRun.shows(ipod.getWindow().getDecorView(), "No connection"));
		s.tell("ipod_connect_status", "connect");
		assertTrue(BdsRun.shows(ipod.getWindow().getDecorView(), "iPod"));
		assertEquals("bds_repeat_all", BdsRun.art(ipod.findViewById(R.id.ib_bds_playback_repeatall), true));
		BdsRun.back(ipod, home);

		BdsRun.tap(home.getWindow().getDecorView(), "AUX");
		Activity aux = BdsRun.next(home);
		assertEquals(BDSAUXActivity.class, aux.getClass());
		long picked = System.currentTimeMillis();
		BdsRun.tap(aux.getWindow().getDecorView(), "Optical 2");
		// the pick leaves the screen at once; the list takes taps again by itself
		assertTrue(System.currentTimeMillis() - picked < 2000);
		assertTrue(BdsRun.heard(s, "source-selection OPTICAL2"));
		aux.findViewById(R.id.bottom_bar_back).performClick();
		assertTrue(BdsRun.heard(s, "home"));
		// The back button also starts the home screen, not only sends home.
		assertEquals(HomeActivity.class.getName(), BdsRun.started(aux).getComponent().getClassName());

		BdsRun.tap(home.getWindow().getDecorView(), "HDMI1");
		Activity other = BdsRun.next(home);
		assertTrue(BdsRun.shows(other.getWindow().getDecorView(), "BDS HDMI1"));
		other.findViewById(R.id.ib_remote_ok).performClick();
		assertTrue(BdsRun.heard(s, "Ok"));
	}
}
