/*
 * Plays songs from a library folder built once per class through the player's controls and checks
 * the music service behind MusicLibraryFragment.sService. It covers the queue after a tap and Add
 * all, pause, skip, seek and scan, repeat and shuffle modes, the now-playing texts and art, and
 * the share intent. Most tests start from MusicRun.playAll, after which Evening is the song
 * playing. They move the main looper's clock through its shadow so song positions and endings
 * happen without real waiting.
 */
package com.quavorio.hkremote.media;

import static com.quavorio.hkremote.media.MusicRun.library;
import static com.quavorio.hkremote.media.MusicRun.openPlayer;
import static com.quavorio.hkremote.media.MusicRun.playAll;
import static com.quavorio.hkremote.media.MusicRun.settle;
import static com.quavorio.hkremote.media.MusicRun.tap;
import static com.quavorio.hkremote.media.MusicRun.text;
import static com.quavorio.hkremote.media.MusicRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity;

/** J13, J18 on the phone: adding songs and playing them, the transport, the now-playing page, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File music;

	private static MusicMainActivity player() throws Exception {
		// Builds the library on the first call; the class-wide temporary folder keeps it for later
		// tests.
		return (MusicMainActivity) openPlayer(music != null ? music : (music = library(tmp.newFolder("music"))), false);
	}

	private static List<String> titles(IMusicService service) throws Exception {
		List<String> titles = new ArrayList<String>();
		for (MusicData song : service.getPlaylist()) {
			titles.add(song.title);
		}
		return titles;
	}

	@Test
	public void aSongTappedPlaysAndAddAllQueuesTheRestAfterIt() throws Exception {
		MusicMainActivity player = player();
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		tap((ListView) player.findViewById(R.id.music_library_list), 1);
		// Library row 1 is Songs; its three rows are Evening joined with the Add all header, then
		// Morning and two.
		waitFor(() -> list.isShown() && list.getCount() == 3);
		tap(list, 1);
		final IMusicService service = MusicLibraryFragment.sService;
		waitFor(() -> service.isPlaying());
		assertEquals("Morning", service.getMusicData().title);

		list.getChildAt(0).findViewById(R.id.music_add_all_layout).performClick();
		// Add all appends the three listed songs after Morning and starts the first of them,
		// giving Morning, Evening, Morning, two with position 1 playing.
		waitFor(() -> service.getPlaylist().size() == 4 && service.isPlaying() && service.getCurrentPlayPos() == 1);
		assertEquals(Arrays.asList("Morning", "Evening", "Morning", "two"), titles(service));
		assertEquals("Evening", service.getMusicData().title);
	}

	@Test
	public void transportPausesSkipsSeeksAndScans() throws Exception {
		MusicMainActivity player = player();
		final IMusicService service = playAll(player);
		player.mTabPager.setCurrentItem(0);
		// Pause and play take effect on the service at once, with no wait.
		player.findViewById(R.id.music_playbackPause).performClick();
		assertFalse(service.isPlaying());
		player.findViewById(R.id.music_playbackPause).performClick();
		assertTrue(service.isPlaying());

		player.findViewById(R.id.music_playbackForward).performClick();
		// From Evening, forward gives Morning and backward returns to Evening.
		waitFor(() -> "Morning".equals(service.getMusicData().title) && service.isPlaying());
		player.findViewById(R.id.music_playBackBackward).performClick();
		waitFor(() -> "Evening".equals(service.getMusicData().title) && service.isPlaying());

		SeekBar bar = (SeekBar) player.findViewById(R.id.music_play_bar);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		// Evening lasts 0:50, so progress 200 landing at 10000 ms means it stands for a fifth of
		// the song.
		seek.onProgressChanged(bar, 200, true);
		seek.onStopTrackingTouch(bar);
		settle();
		assertEquals(10000, service.position(), 500);

		View forward = player.findViewById(R.id.music_playbackForward);
		// Forward is held pressed with a long click, then released after 2 s, and it scans from
		// about 10 s to about 30 s: 20 s of song in 2 s of clock.
		forward.setPressed(true);
		forward.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		forward.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
		assertEquals(30000, service.position(), 1000);

		// at its end the next song plays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		// 30 s plus the 21 s idled passes Evening's 50 s, so the queue moves on to Morning.
		waitFor(() -> "Morning".equals(service.getMusicData().title) && service.isPlaying());
	}

	@Test
	public void repeatAllWrapsTheQueueRepeatCyclesAndShuffleMovesThePlayingSongFirst() throws Exception {
		MusicMainActivity player = player();
		final IMusicService service = playAll(player);
		View repeat = player.findViewById(R.id.music_playbackRepeatAll);
		repeat.performClick();
		assertEquals(Constant.REPEAT_ALL, service.getRepeatMode());
		// Under repeat all, forward from position 0 steps to 1, 2 and back to 0, so the three-song
		// queue wraps.
		for (final int pos : new int[] { 1, 2, 0 }) {
			player.findViewById(R.id.music_playbackForward).performClick();
			waitFor(() -> service.getCurrentPlayPos() == pos && service.isPlaying());
		}
		// Each click moves the mode on: all, then current, then none.
		repeat.performClick();
		assertEquals(Constant.REPEAT_CURRENT, service.getRepeatMode());
		repeat.performClick();
		assertEquals(Constant.REPEAT_NONE, service.getRepeatMode());

		player.findViewById(R.id.music_playbackForward).performClick();
		waitFor(() -> service.getCurrentPlayPos() == 1);
		player.findViewById(R.id.music_playBackShuffle).performClick();
		assertEquals(1, service.getShuffleMode());
		// Shuffle moves the playing song, Morning at position 1, to position 0, while the queue
		// keeps all three titles.
		assertEquals(0, service.getCurrentPlayPos());
		assertEquals("Morning", service.getMusicData().title);
		assertTrue(titles(service).containsAll(Arrays.asList("Evening", "Morning", "two")));
	}

	@Test
	public void nowPlayingShowsTheSongItsTimesAndAlbumArt() throws Exception {
		MusicMainActivity player = player();
		playAll(player);
		player.mTabPager.setCurrentItem(0);
		// Idling 5 s sets the current time to 0:05 against Evening's 0:50.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle();
		assertEquals("Evening", text(player, R.id.music_txt_song));
		assertEquals("Bob B - Blue", text(player, R.id.music_txt_artistandalbum));
		assertEquals("0:05", text(player, R.id.music_currenttime));
		assertEquals("0:50", text(player, R.id.music_totaltime));
		ImageView art = (ImageView) player.findViewById(R.id.music_cover);
		// For Evening the cover is the genre_cover_jazz resource rather than a bitmap.
		assertEquals(R.drawable.genre_cover_jazz, shadowOf(art.getBackground()).getCreatedFromResId());

		// Morning's album folder has a 7x5 picture
		player.findViewById(R.id.music_playbackForward).performClick();
		// The 7 pixel width ties the bitmap to Morning's picture rather than to any earlier cover.
		waitFor(() -> "Morning".equals(text(player, R.id.music_txt_song)) && art.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) art.getBackground()).getBitmap().getWidth() == 7);
	}

	@Test
	public void shareSendsTheSongAndArtistPlaying() throws Exception {
		MusicMainActivity player = player();
		playAll(player);
		player.findViewById(R.id.music_share).performClick();
		// Share starts a chooser, whose EXTRA_INTENT carries the ACTION_SEND intent with the text
		// checked.
		Intent chooser = shadowOf(player).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Evening"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Bob B"));
	}
}
