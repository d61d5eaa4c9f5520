/*
 * Adapts the shared play-control fragment to an iPod source. initParam hides the now-playing
 * label, the share, repeat and shuffle controls, shows the iPod artwork and registers the fragment
 * through setListener. The name label only ever shows "iPod" or "No connection", and no track
 * details are displayed.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.util.Log;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;

public class HomePadiPodPlayControlFragment extends HomePadPlayControlBaseFragment {

    @Override
    protected void initParam() {
        mNowPlayerTextView.setVisibility(View.INVISIBLE);
        mBigShareImageButton.setVisibility(View.GONE);
        mNameShareImageButton.setVisibility(View.GONE);
        mRepeatImageButton.setVisibility(View.INVISIBLE);
        mShuffleImageButton.setVisibility(View.INVISIBLE);

        mBigImageView.setBackgroundResource(R.drawable.bds_source_big_ipod);


        setListener(this);
        // musicData is inherited. When it is null, the labels keep their layout text until
        // updateMetaData or updateConnect runs.
        if (musicData != null) {
            updateMetaData(musicData);
        }
    }

    @Override
    public void updateMetaData(MusicData musicData) {
        if (musicData == null) {

            mNameTextView.setText("No connection");
            mContentTextView.setText("");
        } else {
            mNameTextView.setText("iPod");
            mContentTextView.setText("");
        }
    }

    @Override
    public void updateConnect(boolean isConnected) {
        Log.e("", "isConnect===" + isConnected);
        if (isConnected) {
            // The back button is hidden in both branches, so only the label text depends on the
            // connection flag.
            mBackImageButton.setVisibility(View.INVISIBLE);
            mNameTextView.setText("iPod");
            mContentTextView.setText("");

        } else {
            mBackImageButton.setVisibility(View.INVISIBLE);
            mNameTextView.setText("No connection");
            mContentTextView.setText("");
        }
    }


}
