/*
 * Checks the links that leave the speaker screen: the row whose result depends on whether the
 * com.spotify.music package is installed and on the stored spotify_frist flag, and the help
 * button. Each click is followed by a read of Robolectric's record of started activities, which is
 * consumed in order, so each assert gets the intent from the click just before it. tapSpotify
 * returns the latest dialog, and comparing it with the one before shows whether a tap opened a new
 * hint.
 */
package com.quavorio.hkremote.device.control.soundtube;

import static btspeaker.BtSpeaker.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.SpeakerRun;
import com.quavorio.hkremote.common.music.util.SharePreferenceUtil;

/**
 * J26 from the Aura's screen (LinksOutPadTest: the tablet's): the Spotify row shows its hint and then the store
 * page while Spotify is missing; once it is installed the hint shows once and later taps open Spotify; help's
 * OK opens the vendor's support site.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksOutTest {

	/**
	 * Subclasses return true to run the same steps on the tablet screen.
	 */
	protected boolean tablet() {
		return false;
	}

	@After
	public void tearDown() {
		// Runs after every test, so a failing assertion still closes what SpeakerRun.start opened.
		SpeakerRun.close();
	}

	@Test
	public void spotifyHintOnceThenLaunchAndHelpOpensTheVendorSite() throws Exception {
		SpeakerRun.start("aura:HK Aura Studio");
		Activity screen = SpeakerRun.open(tablet(), "HK Aura Studio");
		Application app = RuntimeEnvironment.getApplication();
		TextView title = (TextView) screen.findViewById(R.id.text_hk_one_title);
		// The title reading Studio is the sign that the screen has the speaker's state, so no tap
		// happens before it.
		assertTrue(await(5000, () -> "Studio".contentEquals(title.getText())));

		Dialog hint = tapSpotify(screen);
		hint.findViewById(R.id.btn_bds_dialog_b_ok).performClick();
		// While the package is missing, OK on the hint starts the store page; a second tap then
		// opens a new dialog and the flag stays false, so the hint keeps coming back.
		assertEquals("market://details?id=com.spotify.music", shadowOf(app).getNextStartedActivity().getDataString());
		assertNotSame(hint, tapSpotify(screen));
		assertFalse(SharePreferenceUtil.getBoolean(app, "spotify_frist"));

		// Registers a main activity with a launcher filter for the package, so the package manager
		// now finds a launchable app.
		ComponentName spotify = new ComponentName("com.spotify.music", "com.spotify.music.MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(spotify);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(spotify, launcher);
		hint = tapSpotify(screen);
		hint.findViewById(R.id.btn_bds_dialog_b_cancel).performClick();
		// With the app present, Cancel sets the flag; after that a tap opens no new dialog (the
		// latest is still the old one) and starts the app's activity directly.
		assertTrue(SharePreferenceUtil.getBoolean(app, "spotify_frist"));
		assertSame(hint, tapSpotify(screen));
		assertEquals(spotify, shadowOf(app).getNextStartedActivity().getComponent());

		screen.findViewById(R.id.bottom_bar_help).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
		Intent site = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(screen.getString(R.string.help_uri), site.getDataString());
	}

	/** Taps the Spotify row's button; returns the dialog showing last. */
	private static Dialog tapSpotify(Activity screen) {
		screen.findViewById(R.id.btn_hk_one_spotify).performClick();
		// The condition is never true, so this only waits 100 ms and gives the click's dialog time
		// to show before the latest one is read.
		await(100, () -> false);
		return ShadowDialog.getLatestDialog();
	}
}
