/*
 * Starts eight speakers through SpeakerRun and waits for the dashboard to show a cell for each.
 * For every cell it records the shown name, the device class behind it in the list adapter, the
 * background icon and the activity its tap opens, then compares those strings with expected().
 * Phone and tablet differ only in tablet() and expected(), which a subclass overrides. cells is
 * shared with SpeakerLinkTest and polls until the wanted number of cells appear.
 */
package com.quavorio.hkremote.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.device.control.avr.ui.ControlAndsSourceActivity;
import com.quavorio.hkremote.device.control.bds.ui.BDSGeneralRemoteActivity;
import com.quavorio.hkremote.device.control.bds.ui.HomeActivity;
import com.quavorio.hkremote.device.control.hk.ui.HKOneActivity;
import com.quavorio.hkremote.device.control.hk3700.ui.HK3700HomeActivity;
import com.quavorio.hkremote.device.control.soundtube.ui.SoundtubeActivity;
import com.quavorio.hkremote.main.entry.DashboardDevice;
import com.quavorio.hkremote.main.ui.HorizontalListView;

/**
 * J2/J4 on the phone: the speaker search fills the dashboard with one cell per speaker of the
 * stand-in (kind, name and icon), and a tap on each opens that kind's screen over the TCP link.
 * SpeakerSearchPadTest runs the same on the tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSearchTest {
	/**
	 * Kind and speaker name pairs handed to SpeakerRun.start; the array's length is the number of
	 * cells the search must show.
	 */
	static final String[] SPEAKERS = { "bds580:Living", "bds235:Kitchen", "bdsg3:Attic", "avr:Den", "avr/370:Hall",
			"hk3700:Cellar", "onyx:Patio", "aura:Studio" };

	protected boolean tablet() {
		return false;
	}

	/** Each cell: name=device kind, icon and the screen a tap on it opens. */
	protected String[] expected() {
		return new String[] { "BDS 580=DeviceBDS ring_bds " + HomeActivity.class.getName(),
				"Kitchen=DeviceBDS ring_bds " + BDSGeneralRemoteActivity.class.getName(),
				"BDS=DeviceBds3 ring_bds " + com.quavorio.hkremote.device.control.bds3.ui.MainActivity.class.getName(),
				"AVR 170/1700=DeviceAvr ring_hk3700 " + ControlAndsSourceActivity.class.getName(),
				"AVR 370/3700=DeviceAvr ring_hk3700 " + ControlAndsSourceActivity.class.getName(),
				"HK 3700=DeviceHK3700 ring_hk3700 " + HK3700HomeActivity.class.getName(),
				"Patio=DeviceHK ring_hkone_s " + HKOneActivity.class.getName(),
				"Studio=DeviceSoundTube ring_sound_tube " + SoundtubeActivity.class.getName() };
	}

	@After
	public void tearDown() {
		SpeakerRun.close();
	}

	@Test
	public void searchFillsDashboardAndATapOpensEachKindsScreen() throws Exception {
		SpeakerRun.start(SPEAKERS);
		Activity dashboard = AppHost.start(tablet());
		Map<String, View> cells = cells(dashboard, SPEAKERS.length);
		Set<String> seen = new TreeSet<String>();
		HorizontalListView list = (HorizontalListView) dashboard.findViewById(R.id.find_device_view);
		for (Map.Entry<String, View> cell : cells.entrySet()) {
			// The device is looked up by the cell's child index in the list, used as the adapter
			// position.
			DashboardDevice device = (DashboardDevice) list.getAdapter().getItem(list.indexOfChild(cell.getValue()));
			String icon = dashboard.getResources().getResourceEntryName(shadowOf(
					cell.getValue().findViewById(R.id.main_cell_view).getBackground()).getCreatedFromResId());
			cell.getValue().findViewById(R.id.music_find_device_item_bg).performClick();
			Activity screen = AppHost.follow(dashboard);
			// Stripping _dark_s1 makes the recorded icon the base resource name that expected()
			// lists.
			seen.add(cell.getKey() + "=" + device.device.getClass().getSimpleName() + " " + icon.replace("_dark_s1", "")
					+ " " + screen.getClass().getName());
		}
		// Both sides are sorted sets, so the check ignores the order cells were visited and fails
		// on any missing, extra or differing cell.
		assertEquals(new TreeSet<String>(Arrays.asList(expected())), seen);
	}

	/** The dashboard's speaker cells by the name they show, once count of them are there. */
	static Map<String, View> cells(Activity dashboard, int count) throws InterruptedException {
		Map<String, View> cells = new TreeMap<String, View>();
		// Runs up to 400 rounds of SpeakerRun.pass(100), rebuilding the name-keyed map each round.
		// If fewer than count cells ever show, the short map is returned rather than an error
		// raised here.
		for (int wait = 0; wait < 400 && cells.size() < count; wait++) {
			SpeakerRun.pass(100);
			cells = new TreeMap<String, View>(SpeakerRun.cells(dashboard));
		}
		return cells;
	}
}
