/*
 * Plays a two-song queue through the AIDL interface that MusicService.onBind returns. It checks
 * the play position, the track change, the notifications of the static MusicService.observable and
 * the broadcasts the service sent. ShadowMediaPlayer is first told each path's length (200 s and
 * 180 s), as Robolectric's player knows a source's length only from addMediaInfo.
 */
package com.quavorio.hkremote.common.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavorio.hkremote.common.music.util.Constant;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicServiceTest {

	@Test
	public void playsQueueOfTwoFilesThroughBinder() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
		// Only create() runs, without startCommand; the service is used solely through its binder.
		MusicService musicService = Robolectric.buildService(MusicService.class).create().get();
		IMusicService service = IMusicService.Stub.asInterface(musicService.onBind(new Intent(Constant.MUSIC_SERVICE_PATH)));
		final List<Object> codes = new ArrayList<Object>();
		Observer observer = new Observer() {
			@Override
			public void update(Observable o, Object data) {
				codes.add(data);
			}
		};
		// The observable is static, so the observer is removed in finally, or it would keep
		// collecting in later tests.
		MusicService.observable.addObserver(observer);
		try {
			assertTrue(service.getPlaylist().isEmpty());
			// With an empty queue the current position is -1.
			assertEquals(-1, service.getCurrentPlayPos());

			service.setPlaylist(Arrays.asList(song("/music/a.mp3"), song("/music/b.mp3")));
			service.play();
			assertTrue(service.isPlaying());
			assertEquals(0, service.getCurrentPlayPos());
			// Idling the main looper for 5 s advances Robolectric's clock, and the shadow player's
			// position with it, so at least 5000 ms of a's 200000 have played.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertTrue(service.position() >= 5000);

			service.next();
			assertEquals(1, service.getCurrentPlayPos());
			assertEquals("/music/b.mp3", service.getMusicData().path);
			assertTrue(service.isPlaying());
			// next() starts b from its beginning, so its position is back under 5000 ms.
			assertTrue(service.position() < 5000);

			service.pause();
			assertFalse(service.isPlaying());
			// Over play, next and pause the observable sent exactly two notifications, each with
			// the value 1.
			assertEquals(Arrays.<Object>asList(1, 1), codes);
		} finally {
			MusicService.observable.deleteObserver(observer);
		}

		List<String> songs = new ArrayList<String>();
		Intent last = null;
		// Robolectric records every broadcast the app sent; each META_CHANGED carries the song it
		// announces, and the last PLAYSTATE_CHANGED reflects the pause.
		for (Intent sent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			MusicData data = sent.getParcelableExtra(Constant.MUSIC_DATA);
			if (Constant.META_CHANGED.equals(sent.getAction())) {
				songs.add(data.path);
			} else if (Constant.PLAYSTATE_CHANGED.equals(sent.getAction())) {
				last = sent;
			}
		}
		assertEquals(Arrays.asList("/music/a.mp3", "/music/b.mp3"), songs);
		assertEquals("/music/b.mp3", ((MusicData) last.getParcelableExtra(Constant.MUSIC_DATA)).path);
		assertFalse(last.getBooleanExtra(Constant.MUSIC_PLAYING, true));
	}

	/**
	 * Only path and title are set, and the title repeats the path.
	 */
	private static MusicData song(String path) {
		MusicData data = new MusicData();
		data.path = path;
		data.title = path;
		return data;
	}
}
