package com.quavorio.hkremote.common.music.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.playlist.PlaylistDbOperator;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleEClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleE;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

/**
 * Shown when the queue is saved under the name of a playlist that exists already (the name and
 * id the playlist fragment stored on the activity). Merge adds the queue to that playlist,
 * Replace makes the playlist hold only the queue; a name changed in the field saves under that
 * name, creating the playlist when there is none.
 */
public class MergePlaylistDialog extends DialogStyleE implements DialogStyleEClickListener {

	private BaseActivity mParent;

	/**
	 * The context must be one of the two MusicMainActivity classes.
	 */
	public MergePlaylistDialog(Context context) {
		super(context);
		mParent = (BaseActivity) context;
		setCanceledOnTouchOutside(false);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setDialogStyleEClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setValue(mParent.getString(R.string.save), mParent.mAddPlaylistname);
	}

	@Override
	public void onMergeClick(String title, String name) {
		save(name, false);
	}

	@Override
	public void onReplaceClick(String title, String name) {
		save(name, true);
	}

	@Override
	public void onCancelClick(String title, String name) {
		dismiss();
		resetSaveButton();
	}

	private void save(final String name, final boolean replace) {
		dismiss();
		new Thread() {
			@Override
			public void run() {
				PlaylistManager manager = PlaylistManager.getInstance(mParent);
				int playlistId = name.equals(mParent.mAddPlaylistname) ? mParent.mAddPlaylistId
						: manager.checkPlaylistIdByPlaylistName(name);
				if (playlistId < 0) {
					manager.createNewPlaylist(name);
					playlistId = manager.checkPlaylistIdByPlaylistName(name);
				} else if (replace) {
					// done here, not through the manager's worker, so it is over before the add
					new PlaylistDbOperator(mParent).deleteMusicsByPlaylistIds(new int[] { playlistId });
				}
				manager.addMusicToPlaylist(playlistId);
				mParent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetSaveButton();
					}
				});
			}
		}.start();
	}

	private void resetSaveButton() {
		if (mParent.sIsScreenLarge) {
			((MusicMainActivity) mParent).mPlaylistFragment.mMusicButtonSave
					.setImageResource(R.drawable.button_save_disable_s1);
		} else {
			((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment.mMusicButtonSave
					.setImageResource(R.drawable.button_save_disable_s1);
		}
	}
}
