package com.quavorio.hkremote.common.music.playlist;

import android.os.Handler;

import com.quavorio.hkremote.common.music.service.MusicData;

import java.util.List;

/**
 * Wraps a PlaylistManager.Result so that every callback is delivered through the Handler, on the
 * thread of its Looper, rather than on the playlist worker thread that produced it. Arguments are
 * forwarded unchanged.
 */
public class PlaylistUiCallback<T extends PlaylistManager.Result> extends PlaylistManager.Result {
	private final Handler mHandler;
	private final T mWrappee;

	public PlaylistUiCallback(Handler handler, T result) {
		mHandler = handler;
		mWrappee = result;
	}

	public T getWrappee() {
		return mWrappee;
	}

	/**
	 * With a null handler the callback runs synchronously on the caller's thread. Otherwise it is
	 * posted, and posted callbacks run in posting order.
	 */
	private void run(Runnable runnable) {
		if (mHandler == null) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	@Override
	public void getPlaylistsCallback(final List<PlaylistData> playlists) {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.getPlaylistsCallback(playlists);
			}
		});
	}

	@Override
	public void deletePlaylistCallback() {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.deletePlaylistCallback();
			}
		});
	}

	@Override
	public void getMusicsByCurrentPlaylistCallback() {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.getMusicsByCurrentPlaylistCallback();
			}
		});
	}

	@Override
	public void modifyPlaylistCallback(final PlaylistData meta) {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.modifyPlaylistCallback(meta);
			}
		});
	}

	@Override
	public void addMusicToPlaylistCallback(final int playlistId) {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.addMusicToPlaylistCallback(playlistId);
			}
		});
	}

	@Override
	public void getMusicsByPlaylistIdCallback(final List<MusicData> musicDatas, final int playlistId) {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.getMusicsByPlaylistIdCallback(musicDatas, playlistId);
			}
		});
	}
}
