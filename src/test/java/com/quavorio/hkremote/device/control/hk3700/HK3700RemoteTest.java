/*
 * Tests the HK 3700 and 3770 screens against two receivers started together. On the 3700 it
 * switches between the source, keypad and radio panels, then uses the control view, the extra keys
 * and standby. After that it opens the 3770 from the same dashboard. Each key press is followed by
 * a wait on the receiver's kept value, and hold drives the pressed-and-held volume key.
 */
package com.quavorio.hkremote.device.control.hk3700;

import static com.quavorio.hkremote.SpeakerRun.await;
import static com.quavorio.hkremote.SpeakerRun.open;
import static com.quavorio.hkremote.SpeakerRun.pass;
import static com.quavorio.hkremote.SpeakerRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;

import speaker.Speaker;
import speaker.SpeakerStandIn;

/**
 * J23 on the phone: the HK 3700/3770 screen's source, keypad and radio panels, control view with its
 * held volume key, speaker A/B, sleep, dim and standby.
 */
@RunWith(RobolectricTestRunner.class)
public class HK3700RemoteTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void panelsControlViewExtrasAndStandbyReachTheReceiver() throws Exception {
		// Two receivers in one run, so the dashboard lists both and each test step reaches the
		// receiver named in it.
		SpeakerStandIn standIn = start("hk3700:Cellar", "hk3770:Loft");
		Speaker cellar = standIn.speaker("Cellar");
		Activity dashboard = AppHost.start(false);
		Activity screen = open(dashboard, "HK 3700");
		assertEquals("HK 3700", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		screen.findViewById(R.id.keyfunction_source).performClick();
		screen.findViewById(R.id.hk_source_networkl).performClick();
		await(cellar, "source", "Home Network");
		screen.findViewById(R.id.hk_source_analog).performClick();
		await(cellar, "source", "Analog");
		screen.findViewById(R.id.keyfunction_keyboard).performClick();
		// The source panel's views are gone from the tree after the keypad is shown, not just
		// hidden.
		assertEquals(null, screen.findViewById(R.id.hk_source_cable));
		screen.findViewById(R.id.hk_keyboard_4).performClick();
		await(cellar, "keys", "4");
		screen.findViewById(R.id.hk_keyboard_2).performClick();
		// The keys value builds up across presses: 4, then 42.
		await(cellar, "keys", "42");
		screen.findViewById(R.id.keyfunction_radio).performClick();
		screen.findViewById(R.id.radio_tunner_plus).performClick();
		await(cellar, "tuner", "982");
		screen.findViewById(R.id.radio_presetscan).performClick();
		await(cellar, "key", "p-scan");

		screen.findViewById(R.id.volume_plus).performClick();
		await(cellar, "volume", "31");
		// Holding the key for 2000 ms and then allowing a 1000 ms pause lets the repeated commands
		// reach the receiver before the volume is read.
		hold(screen.findViewById(R.id.volume_minus), 2000);
		pass(1000);
		int volume = Integer.parseInt(cellar.get("volume"));
		// Starting from 31, a value below 28 means the hold sent at least four steps down, which
		// is more than one tap.
		assertTrue("volume " + volume, volume < 28);
		screen.findViewById(R.id.navigator_ok).performClick();
		await(cellar, "key", "Ok");
		screen.findViewById(R.id.navigator_fm_am).performClick();
		await(cellar, "source", "FM");
		screen.findViewById(R.id.extra_speaker_b).performClick();
		await(cellar, "speaker", "B");
		screen.findViewById(R.id.extra_sleep).performClick();
		await(cellar, "sleep", "on");
		screen.findViewById(R.id.extra_dim).performClick();
		await(cellar, "dim", "on");
		screen.findViewById(R.id.power).performClick();
		await(cellar, "power", "standby");
		// Standby also finishes the screen, so the 3770 is opened as a new screen below.
		assertTrue(screen.isFinishing());

		Speaker loft = standIn.speaker("Loft");
		// The dashboard from the start is used again to open the second receiver's screen.
		screen = open(dashboard, "HK 3770");
		screen.findViewById(R.id.keyfunction_source).performClick();
		screen.findViewById(R.id.hk_source_bt).performClick();
		await(loft, "source", "Bluetooth");
		screen.findViewById(R.id.navigator_harmanvolume).performClick();
		await(loft, "key", "harman_volume");
	}

	/** A finger held on v for ms, then lifted. */
	public static void hold(View v, long ms) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// The touch goes straight to v at the local point (5, 5), not through its parent.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pass(ms);
		// The up event's time is the down time plus ms, so the view sees a press that lasted the
		// whole hold.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
