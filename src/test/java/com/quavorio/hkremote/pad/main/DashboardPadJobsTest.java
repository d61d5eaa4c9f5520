/*
 * Runs the tablet dashboard's jobs from a fresh start through AppHost.start(true): settings and
 * its share, feedback and help links, the DLNA switch, the volume and speaker popups, the play
 * panel, and the back key. The panels open as popups, so popup() lets delayed popups show and then
 * returns the newest one's content view. freshProcess resets the service binding, the help popup
 * and the play queue before each test. Other tests fill the queue first with DashboardJobsTest's
 * helpers.
 */
package com.quavorio.hkremote.pad.main;

import static com.quavorio.hkremote.main.DashboardJobsTest.drag;
import static com.quavorio.hkremote.main.DashboardJobsTest.queue;
import static com.quavorio.hkremote.main.DashboardJobsTest.turnWheel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

/** The tablet dashboard's jobs, run from the start as a user does; its panels open as popups. */
@RunWith(RobolectricTestRunner.class)
public class DashboardPadJobsTest {

	/**
	 * These statics outlive one test's application. Without the reset, a test would reuse the last
	 * test's service binding and help popup, and find its songs still queued.
	 */
	@Before
	public void freshProcess() {
		// what a new process has: no binding kept from the previous test's app, an empty queue
		ServiceUtil.mServiceUtil = null;
		MainPadActivity.mHelpPopupWindow = null;
		PlaylistManager.getInstance(RuntimeEnvironment.getApplication()).queueClear();
	}

	/** The popup a tap opened (some wait 50 ms before showing). */
	static View popup() {
		// Idling 100 ms covers the 50 ms that some popups wait before they show, so the latest
		// popup is the one just opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void settingsShareFeedbackVersionAndHelpTutorial() {
		Activity dash = AppHost.start(true);
		dash.findViewById(R.id.bottom_bar_setttings).performClick();
		View settings = popup();
		assertEquals("Software version: 1.0(NFLC_V2.0.2)", ((TextView) settings.findViewById(R.id.version)).getText());
		settings.findViewById(R.id.settings_share).performClick();
		// The share and feedback taps start a chooser, so the intent they built is read from
		// inside it through EXTRA_INTENT.
		Intent share = shadowOf(dash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(dash.getString(R.string.settings_item_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
		settings.findViewById(R.id.settings_send_feedback).performClick();
		Intent mail = shadowOf(dash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {dash.getString(R.string.share_email_name)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		settings.findViewById(R.id.settings_help).performClick();
		popup().findViewById(R.id.settings_help_dashboard).performClick();
		Activity tutorial = AppHost.follow(dash);
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
		// The tutorial has four pages, so index 3 is the last one, whose indicator is checked.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutorial_indicator_4).getVisibility());
		// from help, Start only closes the tutorial instead of opening a second dashboard
		((View) pager.getAdapter().instantiateItem(pager, 3)).findViewById(R.id.tutorial_item_start).performClick();
		assertTrue(tutorial.isFinishing());
		assertNull(shadowOf(tutorial).getNextStartedActivity());
	}

	@Test
	public void dlnaSwitchIsStoredStopsTheMusicAndEmptiesThePanel() throws Exception {
		queue("One");
		Activity dash = AppHost.start(true);
		IMusicService music = ServiceUtil.getInstance(dash).getService();
		dash.findViewById(R.id.play_music_bar_play_btn).performClick();
		dash.findViewById(R.id.bottom_bar_setttings).performClick();
		popup().findViewById(R.id.list_a_button_more).performClick();
		// The "more" button in the settings popup turns the DLNA function on and stores it.
		assertTrue(AppConfig.getDlnaFunction(dash));
		// Switching DLNA also stops the song started above and clears the queue, which leaves the
		// play panel's add-song button showing.
		assertFalse(music.isPlaying());
		assertTrue(music.getPlaylist().isEmpty());
		assertEquals(View.VISIBLE, dash.findViewById(R.id.play_panel_add_song).getVisibility());
		dash.findViewById(R.id.play_panel_add_song).performClick();
		assertEquals(MusicMainActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void volumePopupSetsTheMusicStream() {
		Activity dash = AppHost.start(true);
		dash.findViewById(R.id.bottom_bar_eq).performClick();
		drag((SeekBar) popup().findViewById(R.id.bar_bds_volume_item), 40);
		// Dragging the volume popup's bar to 40 sets the music stream to 6.
		assertEquals(6, ((AudioManager) dash.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void speakerPopupListsPadAndRenderersAndSelects() {
		// The system property names the renderers, and DLNA is switched on before start, so the
		// speaker popup lists them.
		System.setProperty("nflc.dmr.names", "Living Room,Kitchen");
		AppConfig.setDlnaFunction(RuntimeEnvironment.getApplication(), true);
		Activity dash = AppHost.start(true);
		dash.findViewById(R.id.play_music_bar_speaker_btn).performClick();
		RadioGroup speakers = (RadioGroup) popup().findViewById(R.id.select_device_group);
		// Three rows: the tablet itself first, then the two renderers in the property's order, so
		// row 2 is Kitchen.
		assertEquals(3, speakers.getChildCount());
		assertEquals("My Pad", ((TextView) speakers.getChildAt(0)).getText());
		assertEquals("Kitchen", ((TextView) speakers.getChildAt(2)).getText());
		speakers.getChildAt(2).performClick();
		// Picking a renderer sends playback to it through IS_DMR and the selected device, and
		// picking the tablet row clears IS_DMR.
		assertTrue(AppConfig.IS_DMR);
		assertEquals("Kitchen", NflcUtil.getSelectedDmrDevice().deviceName());
		speakers.getChildAt(0).performClick();
		assertFalse(AppConfig.IS_DMR);
	}

	@Test
	public void playPanelPlaysScrollsAndOpensThePlayer() throws Exception {
		queue("One", "Two", "Three");
		Activity dash = AppHost.start(true);
		IMusicService music = ServiceUtil.getInstance(dash).getService();
		dash.findViewById(R.id.play_music_bar_play_btn).performClick();
		assertTrue(music.isPlaying());
		dash.findViewById(R.id.play_music_bar_pause_btn).performClick();
		assertFalse(music.isPlaying());

		// One turn of the wheel moves from the first song to the second, position 1, and keeps
		// playing.
		turnWheel(dash.findViewById(R.id.music_wheel_view));
		assertEquals(1, music.getCurrentPlayPos());
		assertTrue(music.isPlaying());
		assertEquals("Two", ((TextView) dash.findViewById(R.id.play_music_info_song)).getText());

		dash.findViewById(R.id.play_panel_music_info).performClick();
		assertEquals(MusicMainActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backGoesHome() {
		Activity dash = AppHost.start(true);
		dash.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back sends the user to the home screen with a home intent and leaves the dashboard
		// running.
		assertTrue(shadowOf(dash).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(dash.isFinishing());
	}
}
