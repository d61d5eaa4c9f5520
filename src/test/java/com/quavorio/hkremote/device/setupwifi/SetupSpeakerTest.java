/*
 * Walks the setup pickers reached from the dashboard's add tile on phone and tablet, checking
 * which setup methods each model offers and what each setup page says. The static helpers click a
 * view or list row and return the activity AppHost.follow gives for it, so calls nest as
 * tap(tap(ds, family), model); EasySetupTest reuses addTile, tap, row and texts. texts flattens a
 * view tree into its visible text joined by bars, and shown reports isShown per id, so one string
 * or array comparison checks a whole page.
 */
package com.quavorio.hkremote.device.setupwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.main.DiscoveredSpeakersActivity;
import com.quavorio.hkremote.pad.main.DiscoveredSpeakersPadActivity;

/** Adding a speaker from the dashboard's "add" tile: family and model pickers, then the setup pages. */
@RunWith(RobolectricTestRunner.class)
public class SetupSpeakerTest {

	/** Taps the dashboard's "add" tile some seconds after the start; Android pauses the dashboard under what it opens. */
	static Activity addTile(boolean tablet) {
		Activity dashboard = AppHost.start(tablet);
		// Advances the main looper by 3 s of fake time, the delay before the tap; the tile is then
		// the first child of find_device_view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		((ViewGroup) dashboard.findViewById(R.id.find_device_view)).getChildAt(0).findViewById(R.id.music_find_device_add).performClick();
		Activity added = AppHost.follow(dashboard);
		// The dashboard is paused by hand, matching what Android does when the new screen covers
		// it.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(dashboard);
		return added;
	}

	/**
	 * Clicks the view with that id and returns what AppHost.follow gives for the clicked activity,
	 * which the tests treat as the screen the click opened.
	 */
	static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return AppHost.follow(a);
	}

	/** Taps row i of a setup method list. */
	static Activity row(Activity a, int i) {
		((ListView) a.findViewById(R.id.lv_setup_wifi_content)).getChildAt(i).performClick();
		return AppHost.follow(a);
	}

	/**
	 * Depth first: a view's own text comes before its children's, and only shown, non-empty
	 * TextViews add text. The loop condition doubles as the ViewGroup check, so a leaf adds
	 * nothing beyond itself. For a list whose rows read Home and Office the result is
	 * Home|Office|.
	 */
	static String texts(View v) {
		StringBuilder s = new StringBuilder();
		if (v.isShown() && v instanceof TextView && ((TextView) v).length() > 0) {
			s.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/**
	 * One entry per id, in the order given, true where that view and all its ancestors are
	 * visible.
	 */
	static boolean[] shown(Activity a, int... ids) {
		boolean[] r = new boolean[ids.length];
		for (int i = 0; i < ids.length; i++) {
			r[i] = a.findViewById(ids[i]).isShown();
		}
		return r;
	}

	@Test
	public void phonePickersShowTheMethodsOfEachModel() {
		Activity ds = addTile(false);
		assertTrue(ds instanceof DiscoveredSpeakersActivity);
		Activity bds = tap(ds, R.id.discovered_speaker_setup_wifi_bds);
		int[] bdsRows = { R.id.discovered_speaker_avr_connect, R.id.discovered_speaker_bds_easy_setup,
				R.id.discovered_speaker_avr_ethernet, R.id.discovered_speaker_bds_wps };
		// Entries follow bdsRows: type B offers connect, easy setup and ethernet but not WPS; type
		// C drops easy setup for WPS; type D also drops ethernet.
		assertEquals("[true, true, true, false]", Arrays.toString(shown(tap(bds, R.id.discovered_speaker_bds_type_b), bdsRows)));
		assertEquals("[true, false, true, true]", Arrays.toString(shown(tap(bds, R.id.discovered_speaker_bds_type_c), bdsRows)));
		assertEquals("[true, false, false, true]", Arrays.toString(shown(tap(bds, R.id.discovered_speaker_bds_type_d), bdsRows)));
		Activity avr = tap(ds, R.id.discovered_speaker_setup_wifi_avr);
		int[] avrRows = { R.id.discovered_speaker_avr_connect, R.id.discovered_speaker_avr_ethernet, R.id.discovered_speaker_avr_manual };
		// Entries follow avrRows: connect, ethernet, manual.
		assertEquals("[true, true, false]", Arrays.toString(shown(tap(avr, R.id.discovered_speaker_avr_a), avrRows)));
		assertEquals("[false, true, true]", Arrays.toString(shown(tap(avr, R.id.discovered_speaker_avr_c), avrRows)));
		assertEquals("[false, true, false]", Arrays.toString(shown(tap(avr, R.id.discovered_speaker_avr_d), avrRows)));
		// The method list's rows come back in order, so the whole list is checked as one string.
		String ones = texts(tap(ds, R.id.discovered_speaker_setup_wifi_hk_one_s).findViewById(R.id.lv_setup_wifi_content));
		assertEquals("Easy Setup|Manual Setup|WPS Setup|", ones);
		assertEquals("Easy Setup|Manual Setup|", texts(tap(ds, R.id.discovered_speaker_setup_wifi_soundtube).findViewById(R.id.lv_setup_wifi_content)));
	}

	@Test
	public void tabletPagesManualWpsEthernetAndAvrManual() {
		Activity ds = addTile(true);
		assertTrue(ds instanceof DiscoveredSpeakersPadActivity);
		Activity onyx = row(tap(ds, R.id.discovered_speaker_setup_wifi_hk_one_s), 1);
		// The first family's manual page shows a fifth step whose button starts a browser view of
		// a fixed address; the second family's manual page hides that step.
		assertTrue(texts(onyx.getWindow().getDecorView()).contains("1. Switch on your Onyx"));
		assertTrue(onyx.findViewById(R.id.setup_wifi_manual_setup_layout_5).isShown());
		onyx.findViewById(R.id.setup_wifi_manual_button).performClick();
		Intent page = shadowOf(onyx).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://192.168.1.1", page.getDataString());
		Activity aura = row(tap(ds, R.id.discovered_speaker_setup_wifi_soundtube), 1);
		assertTrue(texts(aura.getWindow().getDecorView()).contains("1. Switch on your Aura"));
		assertFalse(aura.findViewById(R.id.setup_wifi_manual_setup_layout_5).isShown());

		String wps = texts(row(tap(ds, R.id.discovered_speaker_setup_wifi_hk_one_s), 2).getWindow().getDecorView());
		assertTrue(wps, wps.contains("press the WPS button on the speaker"));
		Activity bds = tap(ds, R.id.discovered_speaker_setup_wifi_bds);
		// Model type D's WPS page is reached through two nested taps on the same picker.
		String wps235 = texts(tap(tap(bds, R.id.discovered_speaker_bds_type_d), R.id.discovered_speaker_bds_wps).getWindow().getDecorView());
		assertTrue(wps235, wps235.contains("on-screen Network menu"));
		String bdsEthernet = texts(tap(tap(bds, R.id.discovered_speaker_bds_type_a), R.id.discovered_speaker_avr_ethernet).getWindow().getDecorView());
		assertTrue(bdsEthernet, bdsEthernet.contains("back of your BDS."));

		Activity avrC = tap(tap(ds, R.id.discovered_speaker_setup_wifi_avr), R.id.discovered_speaker_avr_c);
		assertTrue(texts(tap(avrC, R.id.discovered_speaker_avr_ethernet).getWindow().getDecorView()).contains("back of your AVR."));
		assertTrue(texts(tap(avrC, R.id.discovered_speaker_avr_manual).getWindow().getDecorView()).contains("open the Network menu"));
	}
}
