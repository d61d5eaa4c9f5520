/*
 * Reaches a BDS 235 through its given name and checks three flows in one session. Renaming keeps
 * the BDS235 prefix in front of the typed text and retitles the screen. The gesture button passes
 * through the tutorial to the pad, whose taps, swipes and eject menu send commands. The speaker's
 * new-version notice swaps the home icon art, and a tap plus confirm starts the upgrade and
 * finishes the screen.
 */
package com.quavorio.hkremote.device.control.bds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.bds.tutorial.GesActivity;
import com.quavorio.hkremote.device.control.bds.ui.BDSGeneralRemoteActivity;
import com.quavorio.hkremote.device.control.bds.ui.GesturesActivity_35;

import speaker.BdsSpeaker;

/**
 * A BDS 235 on the phone (found by its name): rename, its gesture pad (tutorial first), and the upgrade
 * notice that the speaker raises, whose confirmation starts the upgrade and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BdsNamedTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void renameGesturesAndUpgrade() throws Exception {
		BdsSpeaker s = SpeakerRun.speaker("bds235:BDS235Den");
		Activity screen = SpeakerRun.open(false, "BDS235Den");
		assertEquals(BDSGeneralRemoteActivity.class, screen.getClass());
		assertTrue(BdsRun.heard(s, "query-status"));
		screen.findViewById(R.id.bds_home_title).performClick();
		DialogFragment rename = dialog(screen, "rename");
		assertTrue(BdsRun.shows(rename.getDialog().getWindow().getDecorView(), "BDS235"));
		((EditText) rename.getDialog().findViewById(R.id.etRename)).setText("Attic");
		rename.getDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(BdsRun.heard(s, "set_device_name BDS235Attic"));
		// The old title must disappear, not merely the new one appear somewhere.
		assertTrue(BdsRun.until(3000, () -> BdsRun.find(screen.getWindow().getDecorView(), "BDS235Den") == null));
		assertTrue(BdsRun.shows(screen.getWindow().getDecorView(), "BDS235Attic"));

		screen.findViewById(R.id.bds_home_gesture).performClick();
		Activity tutorial = BdsRun.next(screen);
		assertEquals(GesActivity.class, tutorial.getClass());
		tutorial.findViewById(R.id.iv_gesture_tutroial_break_35).performClick();
		Activity pad = BdsRun.next(tutorial);
		assertEquals(GesturesActivity_35.class, pad.getClass());
		View area = pad.findViewById(R.id.ib_bds_gestures_content);
		// A still stroke is a tap and sends Ok; a 30-pixel move to the left sends left.
		BdsRun.stroke(area::dispatchTouchEvent, 100, 100, 0, 0);
		BdsRun.stroke(area::dispatchTouchEvent, 100, 100, -30, 0);
		pad.findViewById(R.id.ib_bds_gestures_more).performClick();
		pad.findViewById(R.id.item_pop_eject).performClick();
		assertTrue(BdsRun.heard(s, "eject"));
		// Indexes 2 to 4 hold the pad's commands, after the two commands heard earlier in the
		// test.
		assertEquals("[Ok, left, eject]", s.heard().subList(2, 5).toString());
		BdsRun.back(pad, screen);

		View icon = screen.findViewById(R.id.bds_home_icon);
		assertTrue(!"bds_download".equals(BdsRun.art(icon, false)));
		s.tell("notify_new_version", "");
		assertTrue(BdsRun.until(3000, () -> "bds_download".equals(BdsRun.art(icon, false))));
		icon.performClick();
		dialog(screen, "upgrade").getDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(BdsRun.heard(s, "start_upgrade"));
		assertTrue(BdsRun.until(3000, screen::isFinishing));
	}

	private static DialogFragment dialog(Activity screen, String tag) {
		// Waits first so the fragment opened by the click is added before it is looked up by tag.
		BdsRun.pass(300);
		return (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
	}
}
