/*
 * Drives the phone dashboard's jobs through taps, key events and touch gestures under Robolectric:
 * settings rows, the DLNA switch, the volume screen, the play panel and its wheel, and leaving the
 * app. freshProcess clears the static service helper and the playlist queue before each test,
 * since both are static state that outlives one test's application. The helpers build the queue
 * with media info the shadow player knows, send timed touches, and read intents wrapped in
 * choosers; the tests read playing state back from the bound IMusicService.
 */
package com.quavorio.hkremote.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.device.bt.util.BTSearchService;
import com.quavorio.hkremote.main.tutorial.TutorialActivity;

/** The phone dashboard's jobs, run from the start as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

	@Before
	public void freshProcess() {
		// what a new process has: no binding kept from the previous test's app, an empty queue
		ServiceUtil.mServiceUtil = null;
		// Runs after the helper is reset, so the queue is cleared through the current application.
		PlaylistManager.getInstance(RuntimeEnvironment.getApplication()).queueClear();
	}

	/** Songs of these titles in the queue, 200 s each. */
	public static void queue(String... titles) {
		for (String title : titles) {
			MusicData song = new MusicData();
			song.title = title;
			song.path = "/music/" + title + ".mp3";
			// MediaInfo(200000, 0) is a 200 000 ms duration with no preparation delay, registered
			// under the same path the song carries so the shadow player can prepare it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), new ShadowMediaPlayer.MediaInfo(200000, 0));
			PlaylistManager.getInstance(RuntimeEnvironment.getApplication()).addMusicData(song);
		}
	}

	static void touch(View view, int action, long time, float y) {
		// Every event sits at x = 50 with downTime 0 and the given event time; idling the main
		// looper after each lets work the view posts run before the next event.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drags the dashboard's wheel up by one of its three visible items and lets go. */
	public static void turnWheel(View wheel) {
		// For a wheel 240 px high an item is 80 px, so the finger ends at y = 40, 110 px above
		// where it went down at 150, and rests there from 200 to 900 ms before lifting.
		float up = 120 - wheel.getHeight() / 3; // one of three visible items
		touch(wheel, MotionEvent.ACTION_DOWN, 0, 150);
		touch(wheel, MotionEvent.ACTION_MOVE, 100, 120);
		touch(wheel, MotionEvent.ACTION_MOVE, 200, up);
		touch(wheel, MotionEvent.ACTION_MOVE, 900, up);
		touch(wheel, MotionEvent.ACTION_UP, 1000, up);
	}

	/** A finger moves the seek bar to value and lets go. */
	public static void drag(SeekBar bar, int value) {
		// Calls the listener the shadow holds around setProgress, in the order a real drag gives:
		// start, the change, stop.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static Intent chosen(Activity from) {
		// Share and feedback start a chooser, so the intent that matters is the EXTRA_INTENT
		// inside the started one.
		return shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void settingsShareFeedbackVersionAndHelpTutorial() {
		Activity dash = AppHost.start(false);
		dash.findViewById(R.id.bottom_bar_setttings).performClick();
		Activity settings = AppHost.follow(dash);
		ListView rows = (ListView) settings.findViewById(R.id.settings_list);
		// Rows are built fresh through the adapter's getView, so any position can be read or
		// clicked without scrolling the list; row 4 holds the version text.
		assertEquals("Software version: 1.0(NFLC_V2.0.2)",
				((TextView) rows.getAdapter().getView(4, null, rows).findViewById(R.id.list_a_text_name)).getText());
		// Row 2 is share, row 3 feedback and row 1 help.
		rows.getAdapter().getView(2, null, rows).performClick();
		Intent share = chosen(settings);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(settings.getString(R.string.settings_item_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
		rows.getAdapter().getView(3, null, rows).performClick();
		assertArrayEquals(new String[] {settings.getString(R.string.share_email_name)},
				chosen(settings).getStringArrayExtra(Intent.EXTRA_EMAIL));

		rows.getAdapter().getView(1, null, rows).performClick();
		Activity help = AppHost.follow(settings);
		ListView helpRows = (ListView) help.findViewById(R.id.settings_help_list);
		helpRows.getAdapter().getView(0, null, helpRows).performClick();
		Activity tutorial = AppHost.follow(help);
		assertTrue(tutorial instanceof TutorialActivity);
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages; it shows the fourth indicator and hides the
		// first.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutorial_indicator_4).getVisibility());
		assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.tutorial_indicator_1).getVisibility());
		// from help, Start only closes the tutorial: the first-run path would open the start again
		((View) pager.getAdapter().instantiateItem(pager, 3)).findViewById(R.id.tutorial_item_start).performClick();
		// Start finishes the tutorial and starts nothing.
		assertTrue(tutorial.isFinishing());
		assertNull(shadowOf(tutorial).getNextStartedActivity());
	}

	@Test
	public void dlnaSwitchIsStoredAndStopsTheMusic() throws Exception {
		queue("One");
		Activity dash = AppHost.start(false);
		IMusicService music = ServiceUtil.getInstance(dash).getService();
		dash.findViewById(R.id.play_music_bar_play_btn).performClick();
		assertTrue(music.isPlaying());
		dash.findViewById(R.id.bottom_bar_setttings).performClick();
		Activity settings = AppHost.follow(dash);
		ListView rows = (ListView) settings.findViewById(R.id.settings_list);
		// Row 5's button turns DLNA on; that must stop playback and empty both the service's
		// playlist and the stored queue.
		rows.getAdapter().getView(5, null, rows).findViewById(R.id.list_a_button_more).performClick();
		assertTrue(AppConfig.getDlnaFunction(settings));
		assertFalse(music.isPlaying());
		assertTrue(music.getPlaylist().isEmpty());
		assertTrue(PlaylistManager.getInstance(settings).getQueueList().isEmpty());
	}

	@Test
	public void volumeScreenSetsAndMutesTheMusicStream() {
		Activity dash = AppHost.start(false);
		dash.findViewById(R.id.bottom_bar_eq).performClick();
		Activity volume = AppHost.follow(dash);
		AudioManager audio = (AudioManager) volume.getSystemService(Context.AUDIO_SERVICE);
		drag((SeekBar) volume.findViewById(R.id.bar_bds_volume_item), 80);
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC)); // 80 of 100 on a 0..15 stream
		// The icon toggles mute: the first click drops the stream to 0, the second restores the 12
		// it had.
		volume.findViewById(R.id.iv_bds_volume_item).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		volume.findViewById(R.id.iv_bds_volume_item).performClick();
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void playPanelPlaysPausesScrollsAndOpensThePlayer() throws Exception {
		queue("One", "Two", "Three");
		Activity dash = AppHost.start(false);
		IMusicService music = ServiceUtil.getInstance(dash).getService();
		dash.findViewById(R.id.play_music_bar_play_btn).performClick();
		assertTrue(music.isPlaying());
		assertEquals(View.VISIBLE, dash.findViewById(R.id.play_music_bar_pause_btn).getVisibility());
		dash.findViewById(R.id.play_music_bar_pause_btn).performClick();
		assertFalse(music.isPlaying());

		View wheel = dash.findViewById(R.id.music_wheel_view);
		turnWheel(wheel);
		// One wheel step moves to the next song, index 1 of three, and plays it even though
		// playback was paused.
		assertEquals(1, music.getCurrentPlayPos());
		assertTrue(music.isPlaying());
		assertEquals("Two", ((TextView) dash.findViewById(R.id.play_music_info_song)).getText());

		// A touch with no movement counts as a tap and opens the music player screen instead of
		// turning the wheel.
		touch(wheel, MotionEvent.ACTION_DOWN, 2000, 150);
		touch(wheel, MotionEvent.ACTION_UP, 2050, 150);
		assertEquals(com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity.class.getName(),
				shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyQueueShowsAddSongs() {
		Activity dash = AppHost.start(false);
		assertEquals(View.GONE, dash.findViewById(R.id.play_panel_music_flow).getVisibility());
		dash.findViewById(R.id.play_panel_add_song).performClick();
		assertEquals(com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity.class.getName(),
				shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backGoesHomeAndMenuCloseEndsTheApp() throws Exception {
		queue("One");
		Activity dash = AppHost.start(false);
		IMusicService music = ServiceUtil.getInstance(dash).getService();
		dash.findViewById(R.id.play_music_bar_play_btn).performClick();
		View window = dash.getWindow().getDecorView();
		// Back starts the home screen instead of finishing, so the dashboard is left running.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(dash).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(dash.isFinishing());

		// Menu down and up open the menu dialog; its close entry stops the music, empties the
		// playlist, stops BTSearchService and kills the app's process.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ShadowDialog.getLatestDialog().findViewById(R.id.main_menu_layout).performClick();
		assertFalse(music.isPlaying());
		assertTrue(music.getPlaylist().isEmpty());
		assertEquals(BTSearchService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
