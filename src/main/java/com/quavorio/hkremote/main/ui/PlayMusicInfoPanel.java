/*
 * Shows the current track's song, album and artist text inside a relative layout. It inflates a
 * large-screen or a regular layout depending on a static flag. Both constructors run init, so the
 * setters can be used however the panel is created.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.main.WelcomeActivity;

public class PlayMusicInfoPanel extends RelativeLayout {

    private Context mContext;
    private TextView mSongNameTextView;
    private TextView mAlbumNameTextView;
    private TextView mArtistTextView;

    public PlayMusicInfoPanel(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PlayMusicInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        View view;
        if (WelcomeActivity.sIsScreenLarge) {
            view = LayoutInflater.from(mContext).inflate(R.layout.pad_music_play_info_panel, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.music_play_info_panel, null);
        }
        mSongNameTextView = (TextView) view.findViewById(R.id.play_music_info_song);
        mAlbumNameTextView = (TextView) view.findViewById(R.id.play_music_info_album);
        mArtistTextView = (TextView) view.findViewById(R.id.play_music_info_artist);
        // The view was inflated with a null parent, so its XML layout attributes are not applied.
        // Its size and position are set here instead: wrap-content in both directions and centred
        // vertically in this panel.
        LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(params);
        addView(view);
    }

    /**
     * The three setters write straight to their text views and can be called in any order after
     * construction.
     */
    public void setSongName(String songName) {
        mSongNameTextView.setText(songName);
    }

    public void setAlbumName(String albumName) {
        mAlbumNameTextView.setText(albumName);
    }

    public void setArtist(String artist) {
        mArtistTextView.setText(artist);
    }

}
