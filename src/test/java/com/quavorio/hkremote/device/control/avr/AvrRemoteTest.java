/*
 * Drives the phone dashboard against three receivers and checks what each control sets on the
 * receiver. Keys, tuner and volume act on the main zone. After the zone switch, the volume and
 * power buttons act on Zone 2. Then the source tab is checked. The 170 shows no zone switch, and
 * the 370 maps the same buttons to other values.
 */
package com.quavorio.hkremote.device.control.avr;

import static com.quavorio.hkremote.SpeakerRun.await;
import static com.quavorio.hkremote.SpeakerRun.open;
import static com.quavorio.hkremote.SpeakerRun.resId;
import static com.quavorio.hkremote.SpeakerRun.start;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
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

/** J22 on the phone: the AVR remote's control and source tabs, zone switch, power and sleep. */
@RunWith(RobolectricTestRunner.class)
public class AvrRemoteTest {

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void controlAndSourceTabsZoneSwitchPowerAndSleepReachTheReceiver() throws Exception {
		// Each argument reads as model:name. Den, with 171S, is reached through the AVR 171S/1710S
		// cell. Attic, given no model, is reached through the AVR 170/1700 cell.
		SpeakerStandIn standIn = start("avr/171S:Den", "avr:Attic", "avr/370:Hall");
		Speaker den = standIn.speaker("Den");
		Activity dashboard = AppHost.start(false);
		Activity screen = open(dashboard, "AVR 171S/1710S");
		touch(screen.findViewById(R.id.btn_up_iv));
		await(den, "Main Zone.key", "up");
		screen.findViewById(R.id.info_iv).performClick();
		await(den, "Main Zone.key", "tone");
		screen.findViewById(R.id.forward_iv).performClick();
		await(den, "Main Zone.tuner", "982");
		screen.findViewById(R.id.volup_iv).performClick();
		await(den, "Main Zone.volume", "31");

		TextView zone2 = (TextView) screen.findViewById(R.id.zone2_tv);
		// After the zone switch the Zone 2 label turns white, and volume and power act on Zone 2
		// only, which the unchanged main power shows.
		touch(screen.findViewById(R.id.zone_button));
		assertEquals(Color.WHITE, zone2.getCurrentTextColor());
		screen.findViewById(R.id.voldown_iv).performClick();
		await(den, "Zone 2.volume", "29");
		screen.findViewById(R.id.poweroff_iv).performClick();
		await(den, "Zone 2.power", "off");
		assertEquals("on", den.get("Main Zone.power"));
		assertEquals(R.drawable.power_off_enable_selector, resId(screen.findViewById(R.id.poweroff_iv)));
		// Switches back to the main zone before the source tab, so the source picks below land on
		// Main Zone while Zone 2 keeps TV.
		touch(screen.findViewById(R.id.zone_button));

		touch(screen.findViewById(R.id.source_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.source_1).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.control_1).getVisibility());
		screen.findViewById(R.id.iv_3).performClick();
		await(den, "Main Zone.source", "Disc");
		screen.findViewById(R.id.iv_16).performClick();
		await(den, "Main Zone.source", "Bluetooth");
		assertEquals("TV", den.get("Zone 2.source"));
		screen.findViewById(R.id.quit_iv).performClick();

		Speaker attic = standIn.speaker("Attic");
		screen = open(dashboard, "AVR 170/1700");
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.zone_button).getVisibility());
		screen.findViewById(R.id.sleep_iv).performClick();
		await(attic, "Main Zone.sleep", "10");
		screen.findViewById(R.id.quit_iv).performClick();

		Speaker hall = standIn.speaker("Hall");
		screen = open(dashboard, "AVR 370/3700");
		screen.findViewById(R.id.forward_iv).performClick();
		await(hall, "Main Zone.key", "forward");
		// The same third source button sends Disc on the 171S but DVR on the 370.
		screen.findViewById(R.id.iv_3).performClick();
		await(hall, "Main Zone.source", "DVR");
	}

	/** A finger put down on v and lifted. */
	public static void touch(View v) {
		// Raw down and up events run the view's touch handling, which performClick does not call;
		// the up comes 50 ms after the down at the same point.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
