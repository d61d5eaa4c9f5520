/*
 * Checks where the launcher's start leads on phone and tablet, driven through AppHost: the first
 * run passes the tutorial to the dashboard, and a later start skips the tutorial.
 */
package com.quavorio.hkremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.quavorio.hkremote.main.MainActivity;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.tutorial.TutorialActivity;
import com.quavorio.hkremote.pad.main.MainPadActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void phoneFirstRunShowsTutorialThenDashboardAndLaterRunsGoStraightThere() {
		Activity first = AppHost.launch(false);
		assertTrue(first instanceof TutorialActivity);
		assertTrue(AppHost.passTutorial(first) instanceof MainActivity);
		// Robolectric resets the app between tests, so the later start has to happen in this same
		// test, after the tutorial was passed.
		Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Only the intent that the new WelcomeActivity started is read; that activity is not
		// followed.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabletOpensPadDashboard() {
		assertTrue(AppHost.start(true) instanceof MainPadActivity);
	}
}
