package com.quavorio.hkremote.device.control.bds3.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

import speaker.Speaker;

/** A user's way to the BDS G3 screen (the dashboard's cell of the stand-in G3, tapped) and what the G3 then got. */
public class Bds3Run {
	public static Speaker g3;

	/** Starts a stand-in G3, the app, and taps the G3's cell; returns the screen. */
	public static Activity open(boolean tablet) throws Exception {
		// what a new process has: no speaker manager kept from the previous test's app
		java.lang.reflect.Field manager = DeviceWifiManager.class.getDeclaredField("mDeviceManager");
		manager.setAccessible(true);
		manager.set(null, null);
		g3 = SpeakerRun.speaker("bdsg3:Attic");
		return SpeakerRun.open(tablet, "BDS");
	}

	/** Taps each view, then checks that the G3 got the expected commands (in any order: each goes out on its own thread). */
	public static void tapAndExpect(View page, int[] ids, String... expected) throws InterruptedException {
		for (int id : ids) {
			page.findViewById(id).performClick();
		}
		expect(expected);
	}

	/** Checks that the G3 got just these commands (name or name=para, in any order) since the last check. */
	public static void expect(String... expected) throws InterruptedException {
		for (int wait = 0; wait < 100 && count() < expected.length; wait++) {
			SpeakerRun.pass(100);
		}
		SpeakerRun.pass(300);
		String[] got;
		synchronized (g3) {
			got = g3.get("keys").split(", ");
			g3.set("keys", "");
		}
		Arrays.sort(got);
		String[] want = expected.clone();
		Arrays.sort(want);
		assertEquals(Arrays.toString(want), Arrays.toString(got));
	}

	private static int count() {
		String keys = g3.get("keys");
		return keys.isEmpty() ? 0 : keys.split(", ").length;
	}

	/** Puts a finger on the key for ms and lifts it (the touch goes through the key's parent, as on a screen). */
	public static void hold(View key, long ms) {
		View parent = (View) key.getParent();
		float x = key.getLeft() + key.getWidth() / 2f;
		float y = key.getTop() + key.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
