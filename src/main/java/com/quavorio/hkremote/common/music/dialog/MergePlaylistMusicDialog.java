package com.quavorio.hkremote.common.music.dialog;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleEClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleE;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;

/**
 * Asked when the songs of a saved playlist are added while the queue holds songs already.
 * Merge adds them as the song list would without the question: mode 0 at the end of the queue,
 * mode 1 right after the current song, which then plays. Replace makes them the whole queue and
 * plays the first. Shuffle is turned off either way.
 */
public class MergePlaylistMusicDialog extends DialogStyleE implements DialogStyleEClickListener {

	private BaseActivity mParent;
	private int mMode;
	private List<MusicData> mSongs;

	/**
	 * The context must be one of the two MusicMainActivity classes.
	 */
	public MergePlaylistMusicDialog(Context context, int mode, List<MusicData> songs) {
		super(context);
		mParent = (BaseActivity) context;
		mMode = mode;
		mSongs = songs;
		setCanceledOnTouchOutside(false);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setDialogStyleEClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = mParent.getString(R.string.music_total, mSongs.size());
		// there is no name to give: the field stays hidden, and holds the title so the buttons act
		setValue(title, title);
		findViewById(R.id.et_bds_dialog_e_name).setVisibility(View.GONE);
	}

	@Override
	public void onMergeClick(String title, String message) {
		dismiss();
		PlaylistManager manager = PlaylistManager.getInstance(mParent);
		IMusicService service = MusicLibraryFragment.sService;
		int queueSize = manager.getQueueList().size();
		int current = -1;
		try {
			if (service != null) {
				current = service.getCurrentPlayPos();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		boolean insert = mMode == 1 && queueSize > 0 && current >= 0 && current < queueSize;
		if (insert) {
			// from the last song back, so they end up in list order after the current one
			for (int i = mSongs.size() - 1; i >= 0; i--) {
				manager.addMusicData(current + 1, mSongs.get(i));
			}
		} else {
			for (MusicData data : mSongs) {
				manager.addMusicData(data);
			}
		}
		pushQueue(insert ? current + 1 : -1);
	}

	@Override
	public void onReplaceClick(String title, String message) {
		dismiss();
		PlaylistManager manager = PlaylistManager.getInstance(mParent);
		manager.queueClear();
		for (MusicData data : mSongs) {
			manager.addMusicData(data);
		}
		pushQueue(0);
	}

	@Override
	public void onCancelClick(String title, String message) {
		dismiss();
	}

	/**
	 * Gives the queue to the service and plays the song at playPos; with playPos -1 the current
	 * song goes on, unless the service had nothing, then the first song plays.
	 */
	private void pushQueue(final int playPos) {
		if (mParent.sIsScreenLarge) {
			((MusicMainActivity) mParent).refreshPlaylist();
			((MusicMainActivity) mParent).refreshPlaying();
		}
		final IMusicService service = MusicLibraryFragment.sService;
		if (service == null) {
			return;
		}
		try {
			service.setShuffleMode(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (mParent.sIsScreenLarge) {
			mParent.sendBroadcast(new Intent("com.android.music.ui.shufflenormal"));
		} else {
			((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment.setShuffleButtonImage();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					boolean wasEmpty = service.getPlaylist().size() == 0;
					service.setPlaylist(PlaylistManager.getInstance(mParent).getQueueList());
					if (playPos >= 0 || wasEmpty) {
						service.setCurrentPlayPosition(playPos >= 0 ? playPos : 0);
						service.setResourceMusicPath(service.getMusicData().path);
						service.play();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
