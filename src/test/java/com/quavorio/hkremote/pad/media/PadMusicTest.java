/*
 * Runs the tablet's music jobs in MusicMainActivity, where the library, the queue and now-playing
 * panes are all on screen. player() opens it on a library of test songs built once in a class-wide
 * temporary folder. MusicRun's helpers read list rows and text and wait for states. Each test
 * works through the panes as a user does: playing and sharing the queue, editing and saving it as
 * a playlist, and browsing a paged media server. The last test also plays on a picked renderer and
 * follows Wi-Fi going off and on. After each test the media servers are cleared.
 */
package com.quavorio.hkremote.pad.media;

import static com.quavorio.hkremote.media.MusicRun.library;
import static com.quavorio.hkremote.media.MusicRun.openPlayer;
import static com.quavorio.hkremote.media.MusicRun.playAll;
import static com.quavorio.hkremote.media.MusicRun.rows;
import static com.quavorio.hkremote.media.MusicRun.settle;
import static com.quavorio.hkremote.media.MusicRun.tap;
import static com.quavorio.hkremote.media.MusicRun.text;
import static com.quavorio.hkremote.media.MusicRun.waitFor;
import static com.quavorio.hkremote.media.MusicRun.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ListView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.media.MusicDlnaTest;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;
import com.talbeza.android.nflc.nflcObject;

/** The music jobs on the tablet, where the library, the queue and the now-playing panes show side by side. */
@RunWith(RobolectricTestRunner.class)
public class PadMusicTest {

	/**
	 * One folder serves the whole class, so the song library written into it is shared by every
	 * test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File music;

	private static MusicMainActivity player() throws Exception {
		return player(false);
	}

	private static MusicMainActivity player(boolean dlna) throws Exception {
		// The library is built on the first call and reused after that. TemporaryFolder.newFolder
		// fails on a name that already exists, so a second "music" folder can't be made.
		return (MusicMainActivity) openPlayer(music != null ? music : (music = library(tmp.newFolder("music"))), true, dlna);
	}

	@After
	public void clear() {
		// Clears the media servers a test set up, so the next test's library doesn't list them.
		MusicDlnaTest.clearServers();
	}

	@Test
	public void addAllFillsTheQueuePaneAndTheTransportPlaysItNowPlayingAndShared() throws Exception {
		MusicMainActivity player = player();
		final IMusicService service = playAll(player);
		// Three songs sorted by title, each row being title and then artist and album, plus a last
		// row with the count.
		assertEquals(Arrays.asList("Evening|Bob B - Blue", "Morning|Ann - First", "two|Ann - First", "3 songs"),
				rows((ListView) player.findViewById(R.id.music_playlist_list)));
		assertEquals("Evening|Bob B|Blue", text(player, R.id.music_txt_song) + "|" + text(player, R.id.music_txt_artist) + "|"
				+ text(player, R.id.music_txt_album));
		assertEquals("0:50", text(player, R.id.music_totaltime));

		player.findViewById(R.id.music_playbackPause).performClick();
		assertFalse(service.isPlaying());
		// A second tap on pause resumes, so forward starts from a playing state.
		player.findViewById(R.id.music_playbackPause).performClick();
		player.findViewById(R.id.music_playbackForward).performClick();
		waitFor(() -> "Morning".equals(text(player, R.id.music_txt_song)) && service.isPlaying());
		player.findViewById(R.id.music_playBackBackward).performClick();
		waitFor(() -> "Evening".equals(text(player, R.id.music_txt_song)));
		player.findViewById(R.id.music_playbackRepeatAll).performClick();
		// One tap each sets repeat-all (mode 2) and turns shuffle on (mode 1).
		assertEquals(2, service.getRepeatMode());
		player.findViewById(R.id.music_playBackShuffle).performClick();
		assertEquals(1, service.getShuffleMode());

		player.findViewById(R.id.music_share).performClick();
		Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I'm listening to Evening by Bob B.", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void queuePaneTapsRemovesAndSavesAPlaylistTheLibraryLists() throws Exception {
		MusicMainActivity player = player();
		final IMusicService service = playAll(player);
		ListView queue = (ListView) player.findViewById(R.id.music_playlist_list);
		// Row 2 of the queue is "two", the third song.
		tap(queue, 2);
		waitFor(() -> "two".equals(service.getMusicData().title) && service.isPlaying());

		player.findViewById(R.id.music_button_edit).performClick();
		settle();
		// Checks the first row, "Evening", for removal. The removal waits on the confirm dialog's
		// OK.
		queue.getChildAt(0).findViewById(R.id.music_checkbox).performClick();
		player.findViewById(R.id.music_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
		settle();
		assertEquals(Arrays.asList("Morning|Ann - First", "two|Ann - First", "2 songs"), rows(queue));
		// Removing another song leaves the playing song current.
		assertEquals("two", service.getMusicData().title);

		player.findViewById(R.id.music_button_save).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.et_bds_dialog_d_name)).setText("Pad");
		save.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
		settle();
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		player.findViewById(R.id.music_back).performClick();
		// Row 4 of the library pane opens the Playlists category, where the saved "Pad" must be
		// the only playlist.
		tap((ListView) player.findViewById(R.id.music_library_list), 4);
		waitFor(() -> list.isShown() && "Playlists".equals(text(player, R.id.music_category_name)));
		assertEquals(Arrays.asList("Pad"), rows(list));
	}

	@Test
	public void serverPagesPlayOnTheRendererPickedAndFollowWifi() throws Exception {
		File servers = tmp.newFolder("servers");
		for (int i = 0; i < 4; i++) {
			wav(new File(servers, "Den/s" + i + ".wav"), 30);
		}
		System.setProperty("nflc.dms.dir", servers.getPath());
		System.setProperty("nflc.dmr.names", "Kitchen");
		// With a page size of 3, the four songs on server Den don't fit, so the category list
		// first shows a footer to load more.
		System.setProperty("nflc.dms.page", "3");
		MusicMainActivity player = player(true);
		final ListView library = (ListView) player.findViewById(R.id.music_library_list);
		assertEquals(Arrays.asList("", "Media Servers|Den"), rows(library));
		tap(library, 1);
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		waitFor(() -> list.isShown() && list.getFooterViewsCount() == 1);
		tap(list, list.getCount() - 1);
		// After the footer is tapped, all songs load and the footer goes away.
		waitFor(() -> list.getCount() == 5 && list.getFooterViewsCount() == 0);
		tap(list, 4);
		final IMusicService service = MusicLibraryFragment.sService;
		// Row 4 of the loaded list plays s3, the last song.
		waitFor(() -> service.isPlaying() && "s3".equals(service.getMusicData().title));

		service.seek(12000);
		settle();
		player.findViewById(R.id.music_playBackSpeakers).performClick();
		RadioGroup speakers = (RadioGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_device_group);
		assertEquals("Kitchen", ((RadioButton) speakers.getChildAt(1)).getText().toString());
		long picked = System.currentTimeMillis();
		speakers.getChildAt(1).performClick();
		// Waits until the renderer's object exists and playback goes on from at least the 12 s
		// seek.
		waitFor(() -> NflcUtil.getObject() != null && service.isPlaying() && service.position() >= 12000);
		// on from where the song was: from its start the renderer would take 12 s to get there
		assertTrue(System.currentTimeMillis() - picked < 12000);
		assertEquals(nflcObject.playState.STATE_PLAYING, NflcUtil.getObject().playGetState());

		MusicDlnaTest.wifi(false);
		waitFor(() -> library.isShown() && !service.isPlaying());
		// With Wi-Fi off, the server row disappears and playback stops. Turning it back on brings
		// the server row back.
		assertEquals(Arrays.asList(""), rows(library));
		MusicDlnaTest.wifi(true);
		waitFor(() -> rows(library).size() == 2);
	}
}
