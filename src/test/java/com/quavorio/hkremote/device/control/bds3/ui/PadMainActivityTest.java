/*
 * Tests the tablet layout of the BDS G3 screen, where the sources, the power row and both key
 * circles are on one screen without a pager. It works through Bds3Run's shared G3: each test taps
 * keys and checks the logged commands, and holds keys and checks the long-press and repeat
 * commands and the state the G3 kept. After every test, tearDown closes the run.
 */
package com.quavorio.hkremote.device.control.bds3.ui;

import static com.quavorio.hkremote.device.control.bds3.ui.Bds3Run.expect;
import static com.quavorio.hkremote.device.control.bds3.ui.Bds3Run.g3;
import static com.quavorio.hkremote.device.control.bds3.ui.Bds3Run.hold;
import static com.quavorio.hkremote.device.control.bds3.ui.Bds3Run.tapAndExpect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;

/** J21 on the tablet: the BDS G3 screen's sources, power row, navigation and control keys, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class PadMainActivityTest {

	@After
	public void tearDown() {
		// Runs after each test, so no speaker or app is carried from one test to the next.
		SpeakerRun.close();
	}

	@Test
	public void sourcesPowerRowAndPowerScreenAndBackLeavesTheSpeaker() throws Exception {
		// true selects the tablet layout, so every key is found from the window's root view.
		Activity screen = Bds3Run.open(true);
		View root = screen.getWindow().getDecorView();
		// YouTube and Picasa are tapped here in addition to the phone test's eight sources.
		tapAndExpect(root, new int[] { R.id.pad_main_btn_remote_usb, R.id.pad_main_btn_remote_comp,
				R.id.pad_main_btn_remote_bluetooth, R.id.pad_main_btn_remote_aux, R.id.pad_main_btn_remote_radio,
				R.id.pad_main_btn_remote_hdmi1, R.id.pad_main_btn_remote_hdmi2, R.id.pad_main_btn_remote_hdmi3,
				R.id.pad_main_btn_remote_youtube, R.id.pad_main_btn_remote_picasa },
				"source-selection=USB", "source-selection=Component", "source-selection=Bluetooth", "source-selection=AUX",
				"source-selection=Radio", "source-selection=HDMI1", "source-selection=HDMI2", "source-selection=HDMI3",
				"source-selection=YouTube", "source-selection=Picasa");
		// DISC is sent alone so it is surely the last source, as in the phone test.
		tapAndExpect(root, new int[] { R.id.pad_main_btn_remote_disc }, "source-selection=DISC");
		tapAndExpect(root, new int[] { R.id.bds3_pad_main_power_btn_tv, R.id.bds3_pad_main_power_btn_eject },
				"source-selection=HDMI ARC", "eject");
		// Sleep gets its own batch, separate from the tv and eject keys.
		tapAndExpect(root, new int[] { R.id.bds3_pad_main_power_btn_power }, "sleep");
		// Shows the state kept from the three commands: source from the tv key, tray from eject
		// and power from the tapped power key.
		assertEquals("HDMI ARC open sleep", g3.get("source") + " " + g3.get("tray") + " " + g3.get("power"));
		// A held power key in the row sends power-off, the same as on the power screen.
		hold(screen.findViewById(R.id.bds3_pad_main_power_btn_power), 1000);
		expect("power-off");
		assertEquals("off", g3.get("power"));

		// The pad's own power key opens PowerActivity, which is separate from the power row used
		// above.
		screen.findViewById(R.id.pad_main_btn_power).performClick();
		Activity power = AppHost.follow(screen);
		assertTrue(power instanceof PowerActivity);
		// The power screen's eject sends the same command as the row's eject.
		tapAndExpect(power.getWindow().getDecorView(), new int[] { R.id.power_btn_eject }, "eject");
		power.findViewById(R.id.power_btn_back).performClick();
		assertTrue(power.isFinishing());

		// The pad's back key both sends bye-bye and finishes the screen.
		tapAndExpect(root, new int[] { R.id.pad_main_btn_back }, "bye-bye");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void navigationAndControlKeysSendTheirCommandsAndRepeatWhileHeld() throws Exception {
		Activity screen = Bds3Run.open(true);
		View navigation = screen.findViewById(R.id.pad_main_navigation_circle_layout);
		View control = screen.findViewById(R.id.pad_main_control_circle_layout);
		// Both circles reuse these ids, so the lookups are made through each circle's layout to
		// tell them apart.
		int[] circle = { R.id.navigation_btn_remote_up, R.id.navigation_btn_remote_down, R.id.navigation_btn_remote_left,
				R.id.navigation_btn_remote_right, R.id.navigation_btn_remote_ok };
		tapAndExpect(navigation, circle, "Up", "Down", "Left", "Right", "Ok");
		// In the control circle the same ids send volume, channel and mute commands.
		tapAndExpect(control, circle, "volume-up", "volume-down", "channel_minus", "channel_plus", "mute-on");
		// The pad has separate keys for Reverse, Forward, Pause and Stop. On the phone, Reverse
		// and Forward come only after a long press.
		tapAndExpect(screen.getWindow().getDecorView(), new int[] { R.id.pad_main_navigation_btn_remote_home,
				R.id.pad_main_navigation_btn_remote_back, R.id.pad_main_navigation_btn_remote_keyboard,
				R.id.pad_main_navigation_btn_remote_options, R.id.pad_main_navigation_btn_remote_program,
				R.id.pad_main_navigation_btn_remote_bookmark, R.id.pad_main_navigation_btn_remote_thumbnail,
				R.id.pad_main_navigation_btn_remote_zoom, R.id.pad_main_control_btn_remote_display,
				R.id.pad_main_control_btn_remote_topmenu, R.id.pad_main_control_btn_remote_popup,
				R.id.pad_main_control_btn_remote_surround, R.id.pad_main_control_btn_remote_previous,
				R.id.pad_main_control_btn_remote_reverse, R.id.pad_main_control_btn_remote_forward,
				R.id.pad_main_control_btn_remote_next, R.id.pad_main_control_btn_remote_play,
				R.id.pad_main_control_btn_remote_pause, R.id.pad_main_control_btn_remote_stop,
				R.id.pad_main_control_btn_remote_replay, R.id.pad_main_control_btn_remote_repeat },
				"Home", "Back", "keyboard", "Options", "Program", "bookmark", "thumbnail", "Zoom", "display", "Top_menu",
				"popup", "surround", "Previous", "Reverse", "Forward", "Next", "Play", "Pause", "Stop", "replay", "repeat");

		hold(navigation.findViewById(R.id.navigation_btn_remote_down), MainActivityTest.REPEATS);
		hold(control.findViewById(R.id.navigation_btn_remote_down), MainActivityTest.REPEATS);
		hold(screen.findViewById(R.id.pad_main_navigation_btn_remote_bookmark), 1000);
		hold(screen.findViewById(R.id.pad_main_control_btn_remote_repeat), 1000);
		// One expect covers all four holds: three repeats each for down and volume-down, and one
		// long-press command each for bookmark and repeat.
		expect("Down", "Down", "Down", "volume-down", "volume-down", "volume-down", "bookmark_mode", "Repeat_AB");
		// This is the volume kept by the G3 after these taps and holds, stored as a string.
		assertEquals("27", g3.get("volume"));
	}
}
