/*
 * Tests the phone layout of the BDS G3 screen using Bds3Run. Each test opens the screen, reaches a
 * pager page, taps or holds keys, and checks the commands the G3 logged and the state it kept. The
 * pager follows the gallery: swipe drags the gallery, and shown reads which pager page is in view,
 * so a test checks the page after each drag. Bds3Run.g3 is a static field shared by all tests, and
 * every test ends through SpeakerRun.close in tearDown.
 */
package com.quavorio.hkremote.device.control.bds3.ui;

import static com.quavorio.hkremote.device.control.bds3.ui.Bds3Run.expect;
import static com.quavorio.hkremote.device.control.bds3.ui.Bds3Run.g3;
import static com.quavorio.hkremote.device.control.bds3.ui.Bds3Run.hold;
import static com.quavorio.hkremote.device.control.bds3.ui.Bds3Run.tapAndExpect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;

/** J21 on the phone: the BDS G3 screen's cover-flow gallery and pages, the power screen and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The held up keys below use this duration, and their expect calls list the key three times.
	 * Because it builds on the platform's long-press timeout, a change to that timeout keeps the
	 * margin of 450 ms beyond it.
	 */
	static final int REPEATS = ViewConfiguration.getLongPressTimeout() + 450; // a hold that repeats a key 3 times

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed, so the next test's Bds3Run.open
		// starts without this test's run.
		SpeakerRun.close();
	}

	@Test
	public void galleryTurnsToTheSourcePageWhichSendsEachSource() throws Exception {
		Activity screen = Bds3Run.open(false);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vPager);
		View source = page(screen, R.id.source_btn_remote_disc);
		// The pager opens on the navigation page. One drag to the right gives the control page,
		// and two drags to the left from there give the source page.
		assertEquals(page(screen, R.id.navigation_circle_layout), shown(pager));
		swipe(screen, 1);
		assertEquals(page(screen, R.id.control_circle_layout), shown(pager));
		swipe(screen, -1);
		swipe(screen, -1);
		assertEquals(source, shown(pager));

		// The eight commands may arrive in any order, so after this batch the G3's kept source is
		// whichever one came last.
		tapAndExpect(source, new int[] { R.id.source_btn_remote_usb, R.id.source_btn_remote_comp,
				R.id.source_btn_remote_bluetooth, R.id.source_btn_remote_aux, R.id.source_btn_remote_radio,
				R.id.source_btn_remote_hdmi1, R.id.source_btn_remote_hdmi2, R.id.source_btn_remote_hdmi3 },
				"source-selection=USB", "source-selection=Component", "source-selection=Bluetooth", "source-selection=AUX",
				"source-selection=Radio", "source-selection=HDMI1", "source-selection=HDMI2", "source-selection=HDMI3");
		// DISC is tapped alone so that it is surely the last source sent, which makes the G3's
		// kept source predictable in the next check.
		tapAndExpect(source, new int[] { R.id.source_btn_remote_disc }, "source-selection=DISC");
		assertEquals("DISC", g3.get("source"));
	}

	@Test
	public void navigationPageSendsItsKeysAndRepeatsUpWhileHeld() throws Exception {
		View page = page(Bds3Run.open(false), R.id.navigation_circle_layout);
		tapAndExpect(page, new int[] { R.id.navigation_btn_remote_up, R.id.navigation_btn_remote_down,
				R.id.navigation_btn_remote_left, R.id.navigation_btn_remote_right, R.id.navigation_btn_remote_ok,
				R.id.navigation_btn_remote_home, R.id.navigation_btn_remote_back, R.id.navigation_btn_remote_keyboard,
				R.id.navigation_btn_remote_options, R.id.navigation_btn_remote_program, R.id.navigation_btn_remote_bookmark,
				R.id.navigation_btn_remote_thumbnail, R.id.navigation_btn_remote_zoom },
				"Up", "Down", "Left", "Right", "Ok", "Home", "Back", "keyboard", "Options", "Program", "bookmark",
				"thumbnail", "Zoom");
		hold(page.findViewById(R.id.navigation_btn_remote_up), REPEATS);
		// A one-second hold on bookmark sends bookmark_mode instead of bookmark.
		hold(page.findViewById(R.id.navigation_btn_remote_bookmark), 1000);
		// One expect covers both holds, because expect waits until it has seen as many commands as
		// it lists.
		expect("Up", "Up", "Up", "bookmark_mode");
	}

	@Test
	public void controlPageSendsItsKeysAndRepeatsVolumeWhileHeld() throws Exception {
		Activity screen = Bds3Run.open(false);
		swipe(screen, 1);
		View page = page(screen, R.id.control_circle_layout);
		tapAndExpect(page, new int[] { R.id.navigation_btn_remote_up, R.id.navigation_btn_remote_down,
				R.id.navigation_btn_remote_left, R.id.navigation_btn_remote_right, R.id.navigation_btn_remote_ok,
				R.id.control_btn_remote_display, R.id.control_btn_remote_topmenu, R.id.control_btn_remote_popup,
				R.id.control_btn_remote_surround, R.id.control_btn_remote_replay, R.id.control_btn_remote_previous,
				R.id.control_btn_remote_play, R.id.control_btn_remote_next, R.id.control_btn_remote_repeat },
				"volume-up", "volume-down", "channel_minus", "channel_plus", "mute-on", "display", "Top_menu", "popup",
				"surround", "replay", "Previous", "Play", "Next", "repeat");
		// In the control page the circle's up id is the volume key, so this hold expects three
		// volume-up commands.
		hold(page.findViewById(R.id.navigation_btn_remote_up), REPEATS);
		hold(page.findViewById(R.id.control_btn_remote_repeat), 1000);
		expect("volume-up", "volume-up", "volume-up", "Repeat_AB");
		// This is the volume the G3 kept after the taps and holds above, stored as a string.
		assertEquals("33", g3.get("volume"));
		// a long press turns previous and next into reverse and forward
		hold(page.findViewById(R.id.control_btn_remote_next), 1000);
		// The long press just before sends nothing, since this check lists only the two taps. Only
		// after it do previous and next send Reverse and Forward.
		tapAndExpect(page, new int[] { R.id.control_btn_remote_previous, R.id.control_btn_remote_next }, "Reverse",
				"Forward");
	}

	@Test
	public void powerScreenSendsTvPowerAndEjectAndBackLeavesTheSpeaker() throws Exception {
		Activity screen = Bds3Run.open(false);
		page(screen, R.id.navigation_circle_layout).findViewById(R.id.navigation_btn_power).performClick();
		// The next line checks that the activity follow returns is a PowerActivity.
		Activity power = AppHost.follow(screen);
		assertTrue(power instanceof PowerActivity);
		tapAndExpect(power.getWindow().getDecorView(), new int[] { R.id.power_btn_tv, R.id.power_btn_eject },
				"source-selection=HDMI ARC", "eject");
		tapAndExpect(power.getWindow().getDecorView(), new int[] { R.id.power_btn_power }, "sleep");
		// Each command also changes the G3's state: tv sets source to HDMI ARC, eject sets tray to
		// open, and a tap on power sets power to sleep.
		assertEquals("HDMI ARC open sleep", g3.get("source") + " " + g3.get("tray") + " " + g3.get("power"));
		// A held power key sends power-off in place of sleep.
		hold(power.findViewById(R.id.power_btn_power), 1000);
		expect("power-off");
		assertEquals("off", g3.get("power"));
		power.findViewById(R.id.power_btn_back).performClick();
		assertTrue(power.isFinishing());

		// Clears the log directly, so that anything the power screen's back key sent does not
		// count in the next expect.
		g3.set("keys", "");
		page(screen, R.id.navigation_circle_layout).findViewById(R.id.navigation_btn_back).performClick();
		expect("bye-bye");
		assertTrue(screen.isFinishing());
	}

	/** The page a view is on. */
	static View page(Activity screen, int id) {
		// The id must lie inside the pager. Otherwise the walk runs past the view tree and fails
		// on the cast or on a null.
		View v = screen.findViewById(id);
		// Climbs until v is a direct child of the pager, which is one whole page.
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The page that the pager shows (or scrolls to). */
	static View shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side, each one pager-width wide. For example, with current item 2
			// and width 480, the page whose left edge is at 960 is the one shown.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// No child is at that offset, for example when the page has not been laid out yet.
		return null;
	}

	/**
	 * Drags the gallery slowly (no fling) until the item beside the middle one (side -1 left, 1 right) is in the
	 * middle, and lets go.
	 */
	static void swipe(Activity screen, int side) throws InterruptedException {
		Gallery gallery = (Gallery) screen.findViewById(R.id.Gallery01);
		// Index among the gallery's visible children: the selected child's index plus side. For
		// example, if selected is 5, first visible is 4 and side is 1, this gives child 2.
		View item = gallery.getChildAt(gallery.getSelectedItemPosition() - gallery.getFirstVisiblePosition() + side);
		// dx is how far the item's centre is from the gallery's centre. For example, with width
		// 480 and an item at left 320 and width 160, dx = 240 − 400 = −160, a drag to the left.
		float x = gallery.getWidth() / 2, y = item.getHeight() / 2, dx = x - (item.getLeft() + item.getWidth() / 2);
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move takes 1000 ms of event time, which keeps the speed low so the gallery only
		// follows the finger and does not fling on past the item.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Gives the gallery and the pager time to settle before the caller checks which page is
		// shown.
		SpeakerRun.pass(700);
	}
}
