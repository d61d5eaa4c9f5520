package com.quavorio.hkremote.common.music.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleCClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleC;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleD;

import java.util.List;

/**
 * Asks for the name under which the queue is saved as a playlist. OK and Cancel go to the
 * PlaylistDialogListener, which saves and dismisses; an empty queue is not saved, an error
 * dialog says so instead and the listener gets Cancel.
 */
public class CreatePlaylistDialog extends DialogStyleD implements DialogStyleDClickListener {

	public interface PlaylistDialogListener {
		void onOKClick(String title, String playlistName);

		void onCancelClick(String title, String playlistName);
	}

	private Context mContext;
	private IMusicService mService;
	private PlaylistDialogListener mListener;

	public CreatePlaylistDialog(Context context, IMusicService service) {
		super(context, true);
		init(context, service);
	}

	/**
	 * name fills the field, as when the dialog is restored with what the user had typed.
	 */
	public CreatePlaylistDialog(Context context, IMusicService service, String name) {
		super(context, name, true);
		init(context, service);
	}

	private void init(Context context, IMusicService service) {
		mContext = context;
		mService = service;
		setCanceledOnTouchOutside(false);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setDialogStyleDClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setValue(mContext.getString(R.string.save), "");
	}

	public void setListener(PlaylistDialogListener listener) {
		mListener = listener;
	}

	/**
	 * The name typed so far.
	 */
	public String getEditName() {
		return getDeviceName();
	}

	@Override
	public void onOKClick(String title, String name) {
		if (isQueueEmpty()) {
			showEmptyQueueError();
			onCancelClick(title, name);
			return;
		}
		if (mListener != null) {
			mListener.onOKClick(title, name);
		} else {
			dismiss();
		}
	}

	@Override
	public void onCancelClick(String title, String name) {
		if (mListener != null) {
			mListener.onCancelClick(title, name);
		} else {
			dismiss();
		}
	}

	/**
	 * The queue the service plays; the one PlaylistManager keeps while the service is not bound.
	 */
	private boolean isQueueEmpty() {
		List<MusicData> queue = null;
		try {
			if (mService != null) {
				queue = mService.getPlaylist();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (queue == null) {
			queue = PlaylistManager.getInstance(mContext).getQueueList();
		}
		return queue.isEmpty();
	}

	private void showEmptyQueueError() {
		final DialogStyleC errorDialog = new DialogStyleC(mContext);
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.show();
		errorDialog.setValue(mContext.getString(R.string.save_error_title), mContext.getString(R.string.save_error_message));
		errorDialog.setDialogStyleCClickListener(new DialogStyleCClickListener() {
			@Override
			public void onOKClick(String title, String value) {
				errorDialog.dismiss();
			}
		});
	}
}
