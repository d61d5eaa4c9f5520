/*
 * Drives the phone music player through its queue page and saved playlists against a shared
 * library of three WAV songs. Each test opens a fresh player with the same library folder, starts
 * the whole library playing, then makes taps, drags, dialog clicks and back presses as a user
 * would. It checks the music service's queue and the visible list rows. Helpers from MusicRun wait
 * for the app's threads between steps.
 */
package com.quavorio.hkremote.media;

import static com.quavorio.hkremote.media.MusicRun.library;
import static com.quavorio.hkremote.media.MusicRun.openPlayer;
import static com.quavorio.hkremote.media.MusicRun.playAll;
import static com.quavorio.hkremote.media.MusicRun.rows;
import static com.quavorio.hkremote.media.MusicRun.settle;
import static com.quavorio.hkremote.media.MusicRun.tap;
import static com.quavorio.hkremote.media.MusicRun.text;
import static com.quavorio.hkremote.media.MusicRun.waitFor;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.MusicSongAdapter;
import com.quavorio.hkremote.common.music.playlist.PlaylistListView;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity;

/** J14, J15 on the phone: the queue page and saved playlists. */
@RunWith(RobolectricTestRunner.class)
public class MusicQueueTest {

	/**
	 * A class rule, so one folder lasts for both tests and the library written into it on the
	 * first open is reused by the second.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Null until player() first runs; after that it is the library root inside tmp.
	 */
	private static File music;

	/**
	 * Writes the library only on the first call. Each call opens a new phone player (tablet
	 * false), and openPlayer empties the queue before it does.
	 */
	private static MusicMainActivity player() throws Exception {
		return (MusicMainActivity) openPlayer(music != null ? music : (music = library(tmp.newFolder("music"))), false);
	}

	/**
	 * Song titles joined by commas with no leading comma; for example Evening then Morning gives
	 * "Evening,Morning", and an empty queue gives "".
	 */
	private static String titles(List<MusicData> songs) {
		StringBuilder s = new StringBuilder();
		for (MusicData song : songs) {
			s.append(s.length() > 0 ? "," : "").append(song.title);
		}
		return s.toString();
	}

	/**
	 * One touch at the list's horizontal centre, one pixel below the row's top edge so that it
	 * lands inside that row rather than on the divider above it.
	 */
	private static void touch(View v, int action, View row) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, v.getWidth() / 2, row.getTop() + 1, 0));
	}

	@Test
	public void queuePageTapsDragsSelectsAndRemoves() throws Exception {
		MusicMainActivity player = player();
		// Leaves the three library songs queued and playing from the first.
		final IMusicService service = playAll(player);
		player.mTabPager.setCurrentItem(1);
		settle();
		PlaylistListView queue = (PlaylistListView) player.findViewById(R.id.music_playlist_list);
		// Rows come in the queue's order with a count footer last; the untagged file shows its
		// file name "two".
		assertEquals(Arrays.asList("Evening|Bob B - Blue", "Morning|Ann - First", "two|Ann - First", "3 songs"), rows(queue));

		// Position 2 is the untagged song, so the wait holds only once the service has switched to
		// it and is playing.
		tap(queue, 2);
		waitFor(() -> "two".equals(service.getMusicData().title) && service.isPlaying());

		// The long click is what starts a drag; the down event before it gives the list the row
		// where the finger is.
		touch(queue, MotionEvent.ACTION_DOWN, queue.getChildAt(2));
		queue.getOnItemLongClickListener().onItemLongClick(queue, queue.getChildAt(2), 2, 2);
		// Moves the finger to the first row and lifts it there, so the dragged song takes the
		// first position.
		touch(queue, MotionEvent.ACTION_MOVE, queue.getChildAt(0));
		touch(queue, MotionEvent.ACTION_UP, queue.getChildAt(0));
		settle();
		assertEquals("two,Evening,Morning", titles(service.getPlaylist()));
		// The playing song moved with the drag from position 2 to 0, so the current position
		// follows it.
		assertEquals(0, service.getCurrentPlayPos());

		player.findViewById(R.id.music_button_edit).performClick();
		settle();
		// After the drag, row 1 holds Evening, so that is the song ticked for removal.
		queue.getChildAt(1).findViewById(R.id.music_checkbox).performClick();
		player.findViewById(R.id.music_remove).performClick();
		// Removal only happens once the confirm dialog's OK is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
		settle();
		assertEquals("two,Morning", titles(service.getPlaylist()));
		assertEquals(Arrays.asList("two|Ann - First", "Morning|Ann - First", "2 songs"), rows(queue));

		player.findViewById(R.id.music_button_edit).performClick();
		player.findViewById(R.id.music_select_all).performClick();
		player.findViewById(R.id.music_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
		settle();
		assertEquals(0, service.getPlaylist().size());
		// Removing every song also stops playback.
		assertEquals(false, service.isPlaying());
	}

	/**
	 * Saves the current queue under name through the name dialog. If a playlist of that name
	 * exists, a further merge or replace dialog follows, which the caller must answer.
	 */
	private static void saveQueueAs(MusicMainActivity player, String name) throws Exception {
		player.findViewById(R.id.music_button_save).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.et_bds_dialog_d_name)).setText(name);
		save.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
		settle();
	}

	/** The library's Playlists page, then the songs of its playlist row. */
	private static List<String> playlist(MusicMainActivity player, int row) throws Exception {
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		ListView library = (ListView) player.findViewById(R.id.music_library_list);
		player.findViewById(R.id.music_back).performClick();
		player.findViewById(R.id.music_back).performClick();
		waitFor(() -> library.isShown());
		tap(library, 4);
		waitFor(() -> list.isShown() && "Playlists".equals(text(player, R.id.music_category_name)));
		if (row < 0) {
			return rows(list);
		}
		tap(list, row);
		waitFor(() -> list.getAdapter() instanceof MusicSongAdapter);
		return rows(list);
	}

	@Test
	public void queueSavedAsPlaylistMergedReplacedOpenedQueuedAndDeleted() throws Exception {
		MusicMainActivity player = player();
		final IMusicService service = playAll(player);
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		saveQueueAs(player, "Mix");
		// The inner waitFor inside playlist() makes each retry repeat the whole navigation until
		// the single "Mix" row shows.
		waitFor(() -> playlist(player, -1).equals(Arrays.asList("Mix")));
		// A count of 3 means the saved playlist holds the three queued songs.
		waitFor(() -> playlist(player, 0) != null && list.getCount() == 3);

		saveQueueAs(player, "Mix");
		// Merge appends the queue to the existing playlist, keeping duplicates, so 3 songs become
		// 6.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_e_merge).performClick();
		waitFor(() -> playlist(player, 0) != null && list.getCount() == 6);
		saveQueueAs(player, "Mix");
		// Replace brings the playlist back to just the current queue's 3 songs.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_e_replace).performClick();
		waitFor(() -> playlist(player, 0) != null && list.getCount() == 3);
		// The first row also carries the "Add all" text, so the list count equals the song count.
		assertEquals(Arrays.asList("Add all|Evening|Bob B - Blue", "Morning|Ann - First", "two|Ann - First"), rows(list));

		list.getChildAt(0).findViewById(R.id.music_add_all).performClick();
		// The queue already holds the three songs from playAll, so adding all again asks merge or
		// replace; merge gives 6.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_e_merge).performClick();
		waitFor(() -> service.getPlaylist().size() == 6);

		playlist(player, -1);
		player.findViewById(R.id.playlist_edit).performClick();
		settle();
		// Deletes the only playlist once OK is confirmed, leaving the Playlists page with no rows.
		list.getChildAt(0).findViewById(R.id.playlist_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
		waitFor(() -> playlist(player, -1).isEmpty());
	}
}
