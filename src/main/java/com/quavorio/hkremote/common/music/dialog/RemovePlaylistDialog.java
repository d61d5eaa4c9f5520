/*
 * Callers hand the dialog its adapter and then the playlist id and row through the setters before
 * showing it; OK closes the dialog, deletes by id through PlaylistManager, and only then drops the
 * adapter row and refreshes the list. Cancel only closes it.
 */
package com.quavorio.hkremote.common.music.dialog;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.MusicCategoryAdapter;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleB;

/**
 * Confirmation dialog for deleting a saved playlist. OK deletes it from the database and takes
 * its row out of the playlist list.
 */
public class RemovePlaylistDialog extends DialogStyleB implements DialogStyleBClickListener {

	private Activity mParent;
	private MusicCategoryAdapter<?> mAdapter;
	/**
	 * -1 stands for no playlist set; OK then just closes the dialog without deleting anything.
	 */
	private int mPlaylistId = -1;
	private int mPosition = -1;

	public RemovePlaylistDialog(Activity activity) {
		super(activity);
		mParent = activity;
		setCanceledOnTouchOutside(false);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setDialogStyleBClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setValue(mParent.getString(R.string.remove_confirm));
	}

	public void setAdapter(MusicCategoryAdapter<?> adapter) {
		mAdapter = adapter;
	}

	/**
	 * The playlist to delete and its row in the adapter.
	 */
	public void setPlaylistIdAndPosition(int playlistId, int position) {
		mPlaylistId = playlistId;
		mPosition = position;
	}

	@Override
	public void onOKClick(String value) {
		dismiss();
		if (mPlaylistId < 0) {
			return;
		}
		PlaylistManager.getInstance(mParent).deletePlaylist(new int[] { mPlaylistId });
		// The row is removed only when the adapter and its data exist and the stored position lies
		// inside the data; for example, position 3 with three rows is skipped, though the playlist
		// itself is still deleted.
		if (mAdapter != null && mAdapter.categoryDatas != null && mPosition >= 0
				&& mPosition < mAdapter.categoryDatas.size()) {
			mAdapter.categoryDatas.remove(mPosition);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancelClick(String value) {
		dismiss();
	}
}
