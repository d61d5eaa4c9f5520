/*
 * From the BDS 580 home, opens the remote keypad and checks what taps, long presses and held keys
 * send. It then opens the gesture pad twice. The first time goes through the tutorial, which its
 * break button closes; the second time goes straight to the pad.
 */
package com.quavorio.hkremote.device.control.bds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.bds.tutorial.GesActivity;
import com.quavorio.hkremote.device.control.bds.ui.GesturesActivity;

import speaker.BdsSpeaker;

/**
 * The BDS home's remote keypad on the phone (keys, long presses, arrows and volume repeating while held)
 * and its gesture pad, with the tutorial the first time.
 */
@RunWith(RobolectricTestRunner.class)
public class BdsRemoteTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void keypadAndGesturePadSendKeys() throws Exception {
		BdsSpeaker s = SpeakerRun.speaker("bds580:Living");
		Activity home = SpeakerRun.open(false, "BDS 580");
		home.findViewById(R.id.ib_bds_home_remote).performClick();
		Activity remote = BdsRun.next(home);
		assertTrue(BdsRun.shows(remote.getWindow().getDecorView(), "BDS Remote"));
		int[] keys = { R.id.ib_remote_popup, R.id.ib_remote_topmenu, R.id.ib_remote_ok, R.id.ib_remote_ch_plus,
				R.id.ib_remote_10minute, R.id.ib_remote_zoom };
		for (int key : keys) {
			remote.findViewById(key).performClick();
		}
		remote.findViewById(R.id.ib_remote_repeat).performLongClick();
		remote.findViewById(R.id.ib_remote_thumbnail).performLongClick();
		// Sent in the order of the keys above, then the two long presses: the 10-minute key sends
		// replay, long repeat sends repeat AB and long thumbnail sends quick_recall.
		for (String sent : new String[] { "popup", "top-menu", "Ok", "channel-up", "replay", "Zoom", "repeat AB", "quick_recall" }) {
			assertTrue(sent, BdsRun.heard(s, sent));
		}
		BdsRun.hold(remote.findViewById(R.id.ib_remote_vol_up), 2000);
		assertTrue(BdsRun.until(3000, () -> Integer.parseInt(s.get("volume")) >= 33));
		BdsRun.hold(remote.findViewById(R.id.ib_remote_arrow_left), 2000);
		// Holding for two seconds must repeat the key, giving at least three left commands.
		assertTrue(BdsRun.until(3000, () -> s.heard().stream().filter("left"::equals).count() >= 3));
		BdsRun.back(remote, home);

		home.findViewById(R.id.ib_bds_home_gesture).performClick();
		Activity tutorial = BdsRun.next(home);
		assertEquals(GesActivity.class, tutorial.getClass());
		tutorial.findViewById(R.id.iv_gesture_tutroial_break_35).performClick();
		assertTrue(tutorial.isFinishing());
		home.findViewById(R.id.ib_bds_home_gesture).performClick();
		Activity pad = BdsRun.next(home);
		assertEquals(GesturesActivity.class, pad.getClass());
		// Cleared so the exact list below holds only the pad's three strokes.
		s.heard().clear();
		BdsRun.stroke(pad::dispatchTouchEvent, 100, 100, 0, 0);
		// The 2-pixel vertical drift is ignored, so this reads as right; the last stroke, upward,
		// sends up.
		BdsRun.stroke(pad::dispatchTouchEvent, 100, 100, 30, 2);
		BdsRun.stroke(pad::dispatchTouchEvent, 100, 100, 0, -30);
		assertTrue(BdsRun.heard(s, "up"));
		assertEquals("[Ok, right, up]", s.heard().toString());
	}
}
