/*
 * Configures the shared play-control screen for the Bluetooth source. initParam hides the repeat,
 * shuffle, share and now-playing controls, sets the Bluetooth artwork and registers the fragment.
 * The two update methods fill the text lines from the inherited musicData; here the seek buttons
 * stay, and the back button is shown while connected.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.util.Log;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;

public class HomePadBluetoothPlayControlFragment extends HomePadPlayControlBaseFragment {
	
	@Override
	protected void initParam() {
		mNowPlayerTextView.setVisibility(View.INVISIBLE);
		mBigShareImageButton.setVisibility(View.GONE);
		mNameShareImageButton.setVisibility(View.GONE);
		
		mPlaybackRepeatAllEnable.setVisibility(View.GONE);
		mPlaybackShuffleEnable.setVisibility(View.GONE);
		
		mRepeatImageButton.setVisibility(View.INVISIBLE);
		mShuffleImageButton.setVisibility(View.INVISIBLE);
		
		mBigImageView.setBackgroundResource(R.drawable.bds_source_big_bluetooth);
		setListener(this);
		 if(musicData != null){
			 updateMetaData(musicData);
		 }
	}
	
	@Override
	public void updateMetaData(MusicData data) {
		 if(data != null){
			mNameTextView.setText(data.title);
			// Shown as artist, a dash, then album, for example "A-B".
			mContentTextView.setText(data.artist + "-" + data.album);
		 }else{
			mNameTextView.setText("");
			mContentTextView.setText("");
		 }
	}
	
	@Override
	public void updateConnect(boolean isConnect) {
		Log.e("", "isConnect===" + isConnect);
		if(isConnect){
			mBackImageButton.setVisibility(View.VISIBLE);
			if(musicData != null){
				 updateMetaData(musicData);
			 }else{
				 mNameTextView.setText("");
				 mContentTextView.setText("");
			 }
		}else{
			// Disconnecting hides back, shows No connection and drops the cached metadata, so a
			// reconnect starts with blank lines.
			mBackImageButton.setVisibility(View.INVISIBLE);
			mNameTextView.setText("No connection");
			mContentTextView.setText("");
			musicData = null;
		}
	}
}
