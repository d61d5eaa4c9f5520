/*
 * Drives the tablet AVR screen against three receivers, each started from a "model:Name" spec, and
 * waits for each receiver to report the expected key values. The Den receiver covers the volume
 * ring, the tune pager, mute, zone switching, zone power and sources. Attic covers sleep and
 * power, and Hall covers one source and the info key. turn and swipe send timed touch sequences,
 * and frames advances the main looper and draws so that movements finish.
 */
package com.quavorio.hkremote.pad.device.avr;

import static com.quavorio.hkremote.SpeakerRun.await;
import static com.quavorio.hkremote.SpeakerRun.open;
import static com.quavorio.hkremote.SpeakerRun.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;

import speaker.Speaker;
import speaker.SpeakerStandIn;

/** J22 on the tablet: the AVR screen's volume ring, tune pager, zone button, sources, power and sleep. */
@RunWith(RobolectricTestRunner.class)
public class HKAVRHomeTest {

	/**
	 * Closes the receivers after each test so the next test starts without them.
	 */
	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void ringPagerZoneSourcesPowerAndSleepReachTheReceiver() throws Exception {
		// Attic's spec names no model after "avr".
		SpeakerStandIn standIn = start("avr/171S:Den", "avr:Attic", "avr/370:Hall");
		Speaker den = standIn.speaker("Den");
		Activity dashboard = AppHost.start(true);
		Activity screen = open(dashboard, "AVR 171S/1710S");
		View ring = screen.findViewById(R.id.hk_avr_navigator_volume_ring);
		// Clockwise raises Den's main volume to 31, and a shorter turn back lowers it to 30.
		turn(ring, 150);
		await(den, "Main Zone.volume", "31");
		turn(ring, -90);
		await(den, "Main Zone.volume", "30");
		VerticalViewPager tune = (VerticalViewPager) screen.findViewById(R.id.hk_avr_tune);
		// An upward swipe from near the bottom to near the top; two downward swipes afterwards end
		// the tuner at 980.
		swipe(tune, tune.getHeight() - 5, 5);
		await(den, "Main Zone.tuner", "982");
		swipe(tune, 5, tune.getHeight() - 5);
		swipe(tune, 5, tune.getHeight() - 5);
		await(den, "Main Zone.tuner", "980");
		ImageView mute = (ImageView) screen.findViewById(R.id.hk_avr_navigator_volume_mute);
		mute.performClick();
		await(den, "Main Zone.mute", "on");
		// The mute icon is checked by the drawable resource it was created from, not by pixels.
		assertEquals(R.drawable.hk_avr_navigator_volume_mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());

		// Switches the screen to Zone 2, so the next ring turn and power press reach Zone 2 only;
		// clicking it again later returns to Main Zone.
		screen.findViewById(R.id.hk_avr_bottom_mainzone).performClick();
		turn(ring, 150);
		await(den, "Zone 2.volume", "31");
		screen.findViewById(R.id.hk_avr_bottom_power_left).performClick();
		await(den, "Zone 2.power", "off");
		assertEquals("on", den.get("Main Zone.power"));
		screen.findViewById(R.id.hk_avr_top_35a).performClick();
		await(den, "Zone 2.source", "Bluetooth");
		screen.findViewById(R.id.hk_avr_bottom_mainzone).performClick();
		screen.findViewById(R.id.hk_avr_top_11a).performClick();
		await(den, "Main Zone.source", "Cable Sat");
		screen.findViewById(R.id.hk_avr_top_24a).performClick();
		await(den, "Main Zone.source", "FM");
		// Logs out to the dashboard so the next open can pick another receiver.
		screen.findViewById(R.id.hk_avr_bottom_logout).performClick();

		Speaker attic = standIn.speaker("Attic");
		screen = open(dashboard, "AVR 170/1700");
		screen.findViewById(R.id.hk_avr_bottom_sleep).performClick();
		await(attic, "Main Zone.sleep", "10");
		screen.findViewById(R.id.hk_avr_bottom_power_left).performClick();
		await(attic, "Main Zone.power", "off");
		screen.findViewById(R.id.hk_avr_bottom_power_right).performClick();
		await(attic, "Main Zone.power", "on");
		screen.findViewById(R.id.hk_avr_bottom_logout).performClick();

		Speaker hall = standIn.speaker("Hall");
		screen = open(dashboard, "AVR 370/3700");
		screen.findViewById(R.id.hk_avr_top_13b).performClick();
		await(hall, "Main Zone.source", "DVR");
		screen.findViewById(R.id.hk_avr_navigator_info).performClick();
		await(hall, "Main Zone.key", "info");
	}

	/** A finger put on the ring's rim at 45 degrees and moved round it by degrees (clockwise when positive), then lifted. */
	static void turn(View ring, int degrees) {
		// Idles the looper 16 ms and draws one frame before the first touch.
		frames(ring, 1);
		float c = ring.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// Sends one event every 10 degrees, timed 1 ms per degree. For 150 this gives 16 events
		// from 45 to 195 degrees, and for -90 it gives 10 events from 45 down to -45. An amount
		// that is not a multiple of 10 stops at the last multiple.
		for (int a = 0; a <= Math.abs(degrees); a += 10) {
			// Angles are measured clockwise from the top of the ring, so x is c+c·sin and y is
			// c−c·cos; 45 degrees is the upper-right rim.
			double r = Math.toRadians(45 + Math.signum(degrees) * a);
			ring.dispatchTouchEvent(MotionEvent.obtain(t, t + a, a == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					(float) (c + c * Math.sin(r)), (float) (c - c * Math.cos(r)), 0));
		}
		// Lifts the finger at the top centre 400 ms after the down event.
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, c, 0, 0));
	}

	/** A slow swipe on the pager from y0 to y1, then the frames that let the page settle. */
	static void swipe(VerticalViewPager pager, float y0, float y1) {
		// All events share down time t, so they form a single gesture.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 100 ms apart, each a tenth further along; from y0=h−5 to y1=5 the first
			// move is at h−5−(h−10)/10.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * i / 10, 0));
		}
		// Lifts exactly at y1, 100 ms after the last move.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, y1, 0));
		// 60 frames give about 960 ms of looper time for the page to settle.
		frames(pager, 60);
	}

	/** Draws the screen count times, 16 ms apart, as Android does while a view moves. */
	static void frames(View v, int count) {
		// Bitmap.createBitmap throws when the width or height is zero, so the root must already be
		// laid out.
		View root = v.getRootView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			// Each frame advances queued main-thread work by 16 ms and then draws the whole
			// window.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}
}
