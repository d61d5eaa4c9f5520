/*
 * Exercises the music player against a media server served from files and a named renderer, both
 * set through the nflc.dms.dir, nflc.dmr.names and nflc.dms.page system properties. serverOpen
 * builds the files once per class, sets those properties, opens the player and drills into the
 * server Den. Each test starts there and often plays s0 through playS0; the @After hook clears the
 * properties so later tests see no server. The tests cover paging with More..., playing a server
 * folder's song, moving playback to the renderer while paused or mid-song, and the server
 * vanishing and returning with Wi-Fi.
 */
package com.quavorio.hkremote.media;

import static com.quavorio.hkremote.media.MusicRun.library;
import static com.quavorio.hkremote.media.MusicRun.openPlayer;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity;
import com.talbeza.android.nflc.nflcObject;

/** J16, J17, J19 on the phone: a media server's folders and pages, a renderer, Wi-Fi off and on. */
@RunWith(RobolectricTestRunner.class)
public class MusicDlnaTest {

	/**
	 * Kept for the whole class, so the files made by the first serverOpen call stay for every
	 * later test in it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File music, servers;

	/**
	 * The player with the DLNA switch on, the media server "Den" (folder Live of three songs, four
	 * songs s0-s3, three objects a page) and the renderer "Kitchen"; the server's list is shown.
	 */
	static MusicMainActivity serverOpen() throws Exception {
		// Files are written only on the first call; later calls reuse them and only reset the
		// properties.
		if (music == null) {
			music = library(tmp.newFolder("music"));
			servers = tmp.newFolder("servers");
			for (int i = 0; i < 4; i++) {
				// Four rounds give Den the songs s0 to s3 and its Live folder the songs t0 to t3.
				wav(new File(servers, "Den/s" + i + ".wav"), 30);
				wav(new File(servers, "Den/Live/t" + i + ".wav"), 30);
			}
		}
		System.setProperty("nflc.dms.dir", servers.getPath());
		System.setProperty("nflc.dmr.names", "Kitchen");
		// At three objects a page, Den's first page holds Live, s0 and s1; with the Add all and
		// More... rows that makes the five rows checked in the first test.
		System.setProperty("nflc.dms.page", "3");
		MusicMainActivity player = (MusicMainActivity) openPlayer(music, false, true);
		ListView library = (ListView) player.findViewById(R.id.music_library_list);
		// Row 1 is the only server; tapping it opens Den's list.
		assertEquals(Arrays.asList("", "Media Servers|Den"), rows(library));
		tap(library, 1);
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		waitFor(() -> list.isShown() && "Den".equals(text(player, R.id.music_category_name)));
		return player;
	}

	@After
	public void clear() {
		clearServers();
	}

	/** No media servers or renderers for what runs next. */
	public static void clearServers() {
		System.clearProperty("nflc.dms.dir");
		System.clearProperty("nflc.dmr.names");
		System.clearProperty("nflc.dms.page");
	}

	@Test
	public void serverFoldersBrowsePageByMoreAndTheirSongsPlay() throws Exception {
		MusicMainActivity player = serverOpen();
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		assertEquals(Arrays.asList("Add all", "Live", "s0| - ", "s1| - ", "More..."), rows(list));

		// The last row is More...; its position minus the first visible one gives its child index.
		int more = list.getCount() - 1;
		list.performItemClick(list.getChildAt(more - list.getFirstVisiblePosition()), more, more);
		// Six rows means the second page arrived (Add all, Live and s0 to s3), and the More...
		// footer is then gone.
		waitFor(() -> list.getCount() == 6);
		assertEquals(0, list.getFooterViewsCount());
		list.setSelection(5);
		assertEquals(Arrays.asList("s2| - ", "s3| - "), rows(list).subList(rows(list).size() - 2, rows(list).size()));

		tap(list, 1);
		waitFor(() -> "Live".equals(text(player, R.id.music_category_name)));
		// Row 2 of Live is t1, after the Add all row and t0.
		tap(list, 2);
		final IMusicService service = MusicLibraryFragment.sService;
		waitFor(() -> service.isPlaying());
		assertEquals("t1", service.getMusicData().title);
		assertEquals(1, service.getMusicData().isDms);

		// Back from Live returns to Den rather than to the library.
		player.findViewById(R.id.music_back).performClick();
		waitFor(() -> "Den".equals(text(player, R.id.music_category_name)));
	}

	/** Plays the server's first song (s0) here, from the Den list. */
	private static IMusicService playS0(MusicMainActivity player) throws Exception {
		// Row 2 of Den's list is s0, after Add all and the Live folder.
		tap((ListView) player.findViewById(R.id.music_category_list), 2);
		final IMusicService service = MusicLibraryFragment.sService;
		waitFor(() -> service.isPlaying() && "s0".equals(service.getMusicData().title));
		return service;
	}

	@Test
	public void aRendererPickedWhilePausedPlaysTheServerSongFromPlay() throws Exception {
		MusicMainActivity player = serverOpen();
		final IMusicService service = playS0(player);
		player.mTabPager.setCurrentItem(0);
		player.findViewById(R.id.music_playbackPause).performClick();
		player.findViewById(R.id.music_playBackSpeakers).performClick();
		// Row 1 is Kitchen, the only renderer named in the property.
		RadioGroup speakers = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bds_speaker_dialog_group);
		assertEquals("Kitchen", ((RadioButton) speakers.getChildAt(1)).getText().toString());
		speakers.getChildAt(1).performClick();
		// Several settle rounds give any wrongly started playback time to show before checking
		// that picking the renderer while paused did not start it.
		for (int i = 0; i < 5; i++) {
			settle();
		}
		assertFalse(service.isPlaying());
		player.findViewById(R.id.music_playbackPause).performClick();
		// Play then starts on the renderer: NflcUtil holds its object and reports STATE_PLAYING.
		waitFor(() -> NflcUtil.getObject() != null && service.isPlaying());
		assertEquals(nflcObject.playState.STATE_PLAYING, NflcUtil.getObject().playGetState());

		player.findViewById(R.id.music_playbackPause).performClick();
		settle();
		assertFalse(service.isPlaying());
		assertEquals(nflcObject.playState.STATE_PAUSED, NflcUtil.getObject().playGetState());
	}

	@Test
	public void aRendererPickedMidSongPlaysOnFromThere() throws Exception {
		MusicMainActivity player = serverOpen();
		final IMusicService service = playS0(player);
		// Moves s0 to 12000 ms before the switch.
		service.seek(12000);
		player.mTabPager.setCurrentItem(0);
		player.findViewById(R.id.music_playBackSpeakers).performClick();
		RadioGroup speakers = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bds_speaker_dialog_group);
		long picked = System.currentTimeMillis();
		speakers.getChildAt(1).performClick();
		waitFor(() -> NflcUtil.getObject() != null && service.isPlaying() && service.position() >= 12000);
		// on from there: played from the start, the renderer would take 12 s to get there
		assertTrue(System.currentTimeMillis() - picked < 12000);
	}

	/** Wi-Fi connected or lost, as the system tells it. */
	public static void wifi(boolean on) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the shadow's Wi-Fi network info with a connected or disconnected one, then
		// sends the system's network-state broadcast so the app's receivers react; settle lets
		// them run.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED
				: DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on ? State.CONNECTED : State.DISCONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		settle();
	}

	@Test
	public void wifiOffDropsTheServerAndStopsItsSongAndWifiOnBringsTheServerBack() throws Exception {
		MusicMainActivity player = serverOpen();
		final IMusicService service = playS0(player);
		final ListView library = (ListView) player.findViewById(R.id.music_library_list);
		wifi(false);
		waitFor(() -> library.isShown() && !service.isPlaying());
		// With Wi-Fi off the player returns to the library, stops s0 and lists no server row.
		assertEquals(Arrays.asList(""), rows(library));

		wifi(true);
		// The server row reappears once Wi-Fi is back, so the wait is for two rows.
		waitFor(() -> rows(library).size() == 2);
		assertEquals(Arrays.asList("", "Media Servers|Den"), rows(library));
	}
}
