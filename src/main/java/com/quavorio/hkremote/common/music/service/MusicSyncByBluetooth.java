/*
 * Sets up what playback needs from the system audio stack: the AudioManager, a ComponentName
 * pointing at MediaButtonIntentReceiver, a fallback bitmap decoded from the app icon, and, on API
 * level 8 and above, an AudioFocusHelper. The constructor prepares all of these, and
 * tryToGetAudioFocus later forwards focus requests to that helper when one exists.
 */
package com.quavorio.hkremote.common.music.service;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.receiver.MediaButtonIntentReceiver;

public class MusicSyncByBluetooth{

	private Context mContext;
	public ComponentName mMediaButtonReceiverComponent;
	public AudioManager mAudioManager;
	public Bitmap mDummyAlbumArt;
	private MusicSyncByBluetoothListener mListener;
	private AudioFocusHelper mAudioFocusHelper;
	
	public interface MusicSyncByBluetoothListener{
		public abstract void onPositionChange(long time);
	}
	public MusicSyncByBluetooth(Context context,MusicSyncByBluetoothListener listener){
		mContext = context;
		mListener = listener;
		// The bitmap is decoded once per instance here and kept in a public field so other code
		// can reuse it without decoding again.
		mDummyAlbumArt = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mMediaButtonReceiverComponent = new ComponentName(mContext, MediaButtonIntentReceiver.class);
        // Below API level 8 no helper is created, so mAudioFocusHelper stays null.
        if(Build.VERSION.SDK_INT>=8){
        	mAudioFocusHelper = new AudioFocusHelper(context,null);
        }
	}
	
	public void tryToGetAudioFocus() {
		// When the helper was never created, the request is skipped without error.
		if(mAudioFocusHelper!=null)	mAudioFocusHelper.requestFocus();
	}
	public void setPosition(long position){};
	public void setPlaybackPlayingState(){};
	public void setPlaybackPauseState(){};
	public void setAblumtTitileDuration(String title,String album,long dur){};
}
