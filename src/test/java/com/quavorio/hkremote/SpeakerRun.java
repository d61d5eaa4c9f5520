package com.quavorio.hkremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import speaker.Speaker;
import speaker.SpeakerStandIn;

/**
 * A user's way to a Wi-Fi speaker's screen: the stand-in speakers (stubs/speaker) started in the test's process,
 * and the speaker's cell on the dashboard (where Bluetooth speakers show too) tapped. A test that starts them
 * ends them in its @After with close().
 */
public class SpeakerRun {
	/** The stand-in that start() began, until close(). */
	public static SpeakerStandIn standIn;

	/**
	 * Starts the speakers of specs (kind[/variant]:Name) on loopback addresses from a random one on (from another
	 * when one of them is taken, as by a parallel build), answering the search on a free port.
	 */
	public static SpeakerStandIn start(String... specs) throws IOException {
		System.setProperty(SpeakerStandIn.PORT_PROPERTY, "0");
		for (int tries = 0; ; tries++) {
			String[] first = specs.clone();
			first[0] += "@127.0.0." + (2 + new Random().nextInt(240));
			try {
				standIn = SpeakerStandIn.start(first);
				break;
			} catch (BindException e) {
				if (tries == 20) {
					throw e;
				}
			}
		}
		System.setProperty(SpeakerStandIn.PORT_PROPERTY, String.valueOf(standIn.searchPort()));
		return standIn;
	}

	/** Starts the one speaker of spec (kind[/variant]:Name) as start() does and returns it. */
	@SuppressWarnings("unchecked")
	public static <S extends Speaker> S speaker(String spec) throws IOException {
		return (S) start(spec).speaker(spec.substring(spec.indexOf(':') + 1));
	}

	/** Ends the speakers that start() began, if it did. */
	public static void close() {
		if (standIn != null) {
			standIn.close();
			standIn = null;
		}
	}

	/** Starts the app and taps the dashboard cell that shows name; returns the screen it opened. */
	public static Activity open(boolean tablet, String name) throws InterruptedException {
		return open(AppHost.start(tablet), name);
	}

	/** Taps the dashboard cell that shows name, once the search has found it, and returns the screen it opens. */
	public static Activity open(Activity dashboard, String name) throws InterruptedException {
		for (int wait = 0; wait < 400; wait++) {
			pass(100);
			View cell = cells(dashboard).get(name);
			if (cell != null) {
				cell.performClick();
				return AppHost.follow(dashboard);
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** The dashboard's speaker cells shown now, each the tile that takes the tap, by the name they show. */
	public static Map<String, View> cells(Activity dashboard) {
		return cells(dashboard.getWindow().getDecorView(), new LinkedHashMap<String, View>());
	}

	private static Map<String, View> cells(View v, Map<String, View> found) {
		View name = v.getId() == R.id.music_find_device_item_bg ? v.findViewById(R.id.main_cell_name) : null;
		if (name != null && name.isShown()) {
			found.putIfAbsent(((TextView) name).getText().toString(), v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			cells(((ViewGroup) v).getChildAt(i), found);
		}
		return found;
	}

	/** Lets the app run for ms of its time, its threads in real time alongside. */
	public static void pass(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Waits up to 5 s until the speaker's state under key is value. */
	public static void await(Speaker speaker, String key, String value) throws InterruptedException {
		for (int wait = 0; wait < 50 && !value.equals(speaker.get(key)); wait++) {
			pass(100);
		}
		assertEquals(key, value, speaker.get(key));
	}

	/** The drawable resource that v's background was made from (how a screen shows a key's state). */
	public static int resId(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
