/*
 * Confirmation dialog for removing music from the playlist queue. On OK it tells the playlist
 * fragment of the hosting music main activity to remove the music, and to leave edit mode if that
 * mode is on. The host can be the large-screen activity or the other one. The constructor picks
 * the activity class from the screen-size flag, and onOKClick casts again by the same flag, so
 * both places must agree.
 */
package com.quavorio.hkremote.common.music.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleB;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

public class RemovePlaylistMusicDialog extends DialogStyleB implements DialogStyleBClickListener {
	private BaseActivity mParent;
	/**
	 * The context must be the music main activity that matches sIsScreenLarge; any other context
	 * fails the cast with a ClassCastException.
	 */
	public RemovePlaylistMusicDialog(Context context) {
		
    	super(context);
		if(((BaseActivity)context).sIsScreenLarge){
			mParent = (MusicMainActivity)context;
		}else{
			mParent = (com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)context;
		}
		
		// Touching outside does not dismiss the dialog, so it closes only through its OK or Cancel
		// buttons.
		setCanceledOnTouchOutside(false);
		// While the dialog is showing, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The dialog listens to its own buttons, which routes them to onCancelClick and onOKClick
		// below.
		setDialogStyleBClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set Dialog properties
		setValue(mParent.getString(R.string.remove_confirm));
	}
	
	@Override
	public void onCancelClick(String value) {
		dismiss();
		
	}
	@Override
	public void onOKClick(String value) {
		dismiss();
		// Removal always happens; edit mode is cancelled only when the shared Constant.mEditMode
		// flag is set.
		if(mParent.sIsScreenLarge){
			((MusicMainActivity)mParent).mPlaylistFragment.removeMusicFromQueue();
			if(Constant.mEditMode) {
				((MusicMainActivity)mParent).mPlaylistFragment.cancelEditMode();
			}
		}else{
			((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)mParent).mPlaylistFragment.removeMusicFromQueue();
			if(Constant.mEditMode) {
				((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)mParent).mPlaylistFragment.cancelEditMode();
			}
		}
		
	}
}
