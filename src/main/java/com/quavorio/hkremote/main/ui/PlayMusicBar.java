/*
 * A bar of playback controls that inflates either a large-screen or a regular layout and gives the
 * host access to its play, pause, library and speaker controls through listener setters. Three
 * display methods switch it among play, pause and library states; each makes one of the play
 * button, pause button or library panel visible and hides the other two with GONE. isPlayShow
 * reports whether the play state is showing. init, which looks up all the views, is called from
 * the AttributeSet constructor, the one layout inflation uses.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.WelcomeActivity;

public class PlayMusicBar extends LinearLayout {

    private Context mContext;
    private ImageView mPlayImageView;
    private ImageView mPauseImageView;
    private ImageView mLibImageView;
    private ImageView mSpeakerImageView;
    private LinearLayout mLibraryLayout;
    private static String TAG = PlayMusicBar.class.getSimpleName();

    public PlayMusicBar(Context context) {
        super(context);
        mContext = context;
    }

    public PlayMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        View view;
        // sIsScreenLarge is a static flag read only at construction; changing it later does not
        // re-inflate a bar that already exists.
        if (WelcomeActivity.sIsScreenLarge) {
            view = LayoutInflater.from(mContext).inflate(R.layout.pad_music_play_bar, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.music_play_bar, null);
        }
        mPlayImageView = (ImageView) view.findViewById(R.id.play_music_bar_play_btn);
        mPauseImageView = (ImageView) view.findViewById(R.id.play_music_bar_pause_btn);
        mLibraryLayout = (LinearLayout) view.findViewById(R.id.play_music_bar_lib_panel);
        mLibImageView = (ImageView) view.findViewById(R.id.play_music_bar_lib_btn);
        mSpeakerImageView = (ImageView) view.findViewById(R.id.play_music_bar_speaker_btn);
        // The inflated tree is added as a single child, so the controls sit one level below this
        // layout.
        addView(view);
    }

    public void setPlayEnabled(boolean isEnable) {
        mPlayImageView.setEnabled(isEnable);
    }

    public void setPlayOnClickListener(OnClickListener listener) {
        mPlayImageView.setOnClickListener(listener);
    }

    public void setLibraryOnClickListener(OnClickListener listener) {
        mLibImageView.setOnClickListener(listener);
    }

    /**
     * Returns the speaker view itself rather than only accepting a listener, so callers can work
     * with that view directly.
     */
    public View getSpeaker() {
        return mSpeakerImageView;
    }

    public void setSpeakerOnClickListener(OnClickListener listener) {
        mSpeakerImageView.setOnClickListener(listener);
    }

    public void setPauseOnClickListener(OnClickListener listener) {
        mPauseImageView.setOnClickListener(listener);
    }

    public void setPlayDisplay() {
        HarmanLog.i(TAG, "setPlayDisplay");
        mPlayImageView.setVisibility(View.VISIBLE);
        mLibraryLayout.setVisibility(View.GONE);
        mPauseImageView.setVisibility(View.GONE);
    }

    public void setPauseDisplay() {
        HarmanLog.i(TAG, "setPauseDisplay()------");
        mPlayImageView.setVisibility(View.GONE);
        mLibraryLayout.setVisibility(View.GONE);
        mPauseImageView.setVisibility(View.VISIBLE);
        Log.i("gxm", "vis:" + (mPauseImageView.getVisibility() == View.VISIBLE));
    }

    /**
     * True only in the play state. After setLibraryDisPlay both buttons are GONE, so this returns
     * false, just as it does in the pause state.
     */
    public boolean isPlayShow() {
        return mPlayImageView.getVisibility() == View.VISIBLE && mPauseImageView.getVisibility() == View.GONE;
    }

    /**
     * The library state hides both play and pause, leaving only the library panel visible.
     */
    public void setLibraryDisPlay() {
        HarmanLog.i(TAG, "setLibraryDisPlay");
        mPlayImageView.setVisibility(View.GONE);
        mLibraryLayout.setVisibility(View.VISIBLE);
        mPauseImageView.setVisibility(View.GONE);
    }

}
