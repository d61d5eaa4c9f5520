/*
 * Configures the shared play-control screen for the AirPlay source. initParam hides the repeat,
 * shuffle, share, back, seek and now-playing controls, sets the AirPlay artwork and registers the
 * fragment through setListener. updateMetaData and updateConnect then fill the name and content
 * lines from the inherited musicData.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.util.Log;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;

public class HomePadAirplayPlayControlFragment extends HomePadPlayControlBaseFragment {
	@Override
	protected void initParam() {
		mPlaybackRepeatAllEnable.setVisibility(View.GONE);
		mPlaybackShuffleEnable.setVisibility(View.GONE);
		mBackImageButton.setVisibility(View.INVISIBLE);
		mNowPlayerTextView.setVisibility(View.INVISIBLE);
		mBigShareImageButton.setVisibility(View.GONE);
		mNameShareImageButton.setVisibility(View.GONE);
		
		mBdsRcPlaybackBackward.setVisibility(View.GONE);
		mBdsRcPlaybackForward.setVisibility(View.GONE);
		
		mRepeatImageButton.setVisibility(View.INVISIBLE);
		mShuffleImageButton.setVisibility(View.INVISIBLE);
		
		mBigImageView.setBackgroundResource(R.drawable.bds_source_big_airplay);
		setListener(this);
		 // Shows metadata that was cached before the views were set up; with none cached, the text
		 // lines keep what the layout holds.
		 if(musicData != null){
			 updateMetaData(musicData);
		 }
	}
	
	@Override
	public void updateMetaData(MusicData data) {
		if(data != null){
			mNameTextView.setText(data.title);
			// Joins artist and album with a dash, so artist "A" and album "B" show as "A-B".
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
			mBackImageButton.setVisibility(View.INVISIBLE);
			if(musicData != null){
				updateMetaData(musicData);
			}else{
				mNameTextView.setText("");
				mContentTextView.setText("");
			}
		}else{
			mBackImageButton.setVisibility(View.INVISIBLE);
			mNameTextView.setText("No connection");
			mContentTextView.setText("");
			// Clearing musicData means a later reconnect shows empty lines until new metadata is
			// stored.
			musicData = null;
		}
	}
}
