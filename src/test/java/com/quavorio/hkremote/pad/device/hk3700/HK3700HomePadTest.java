/*
 * Drives the tablet HK 3770 screen against one receiver. It uses the source buttons, the keyboard
 * and radio panels, a held volume key, the side extras panel and the power button. After each step
 * it waits until the receiver reports the matching key value. Standby also has to close the
 * screen.
 */
package com.quavorio.hkremote.pad.device.hk3700;

import static com.quavorio.hkremote.SpeakerRun.await;
import static com.quavorio.hkremote.SpeakerRun.open;
import static com.quavorio.hkremote.SpeakerRun.pass;
import static com.quavorio.hkremote.device.control.hk3700.HK3700RemoteTest.hold;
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

import speaker.Speaker;

/** J23 on the tablet: the HK 3770 screen with its source panel open, the side extras, held volume and standby. */
@RunWith(RobolectricTestRunner.class)
public class HK3700HomePadTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void panelsSideExtrasHeldVolumeAndStandbyReachTheReceiver() throws Exception {
		// The receiver from the "hk3770:Loft" spec.
		Speaker loft = SpeakerRun.speaker("hk3770:Loft");
		Activity screen = open(true, "HK 3770");
		screen.findViewById(R.id.hk_source_bt).performClick();
		await(loft, "source", "Bluetooth");
		screen.findViewById(R.id.hk_source_analog_for_3770).performClick();
		await(loft, "source", "Analog");
		// Opens the keyboard panel; a digit appends to the receiver's keys and clear empties them.
		screen.findViewById(R.id.keyfunction_keyboard).performClick();
		screen.findViewById(R.id.hk_keyboard_7).performClick();
		await(loft, "keys", "7");
		screen.findViewById(R.id.hk_keyboard_clear).performClick();
		await(loft, "keys", "");
		screen.findViewById(R.id.keyfunction_radio).performClick();
		screen.findViewById(R.id.radio_tunner_minus).performClick();
		await(loft, "tuner", "980");

		// A 2 s hold repeats volume steps. The extra second lets the last steps arrive, and only a
		// rise above 32 is required because the exact count depends on timing.
		hold(screen.findViewById(R.id.volume_plus), 2000);
		pass(1000);
		int volume = Integer.parseInt(loft.get("volume"));
		assertTrue("volume " + volume, volume > 32);
		View side = screen.findViewById(R.id.vertical_extra_view);
		// The side extras panel shows without being opened.
		assertEquals(View.VISIBLE, side.getVisibility());
		side.findViewById(R.id.extra_speaker_b).performClick();
		await(loft, "speaker", "B");
		side.findViewById(R.id.extra_speaker_a).performClick();
		await(loft, "speaker", "A");
		side.findViewById(R.id.extra_sleep).performClick();
		await(loft, "sleep", "on");
		side.findViewById(R.id.extra_dim).performClick();
		await(loft, "dim", "on");
		screen.findViewById(R.id.power).performClick();
		await(loft, "power", "standby");
		// Standby also finishes the screen.
		assertTrue(screen.isFinishing());
	}
}
