/*
 * Builds one song row for the search results and queues the song when it is tapped. invalidate
 * inflates the row and routes clicks on its add button to onClick, and getView does the same for
 * the whole row. The add button appends the song to the PlaylistManager queue and starts playback
 * only when the player's list was empty. A tap elsewhere on the row inserts the song right after
 * the current one and calls play. Both paths then push the queue to the shared player service,
 * refresh the tablet activity's views and turn shuffle off.
 */
package com.quavorio.hkremote.common.music.search;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

public class SongSearchResult extends BaseSearchResult{
    private static final String TAG = "SongSearchResult";
    private static SongSearchResult mSearchResult;
    private BaseActivity mParent;
    private TextView mMusicTxtTitle;
    private TextView mMusicArtistAndAlbum;
    private ImageButton mMusicAddSongToPlaylist;
    private LinearLayout mMusicSongLayout;
    private View mSongView;

    public SongSearchResult(Context context){
        super(context);
        if (Constant.DEBUG) HarmanLog.d(TAG, "SongSearchResult()");
        // The context must be a BaseActivity; sIsScreenLarge picks the tablet or phone
        // MusicMainActivity class for the cast, and any other context class throws a
        // ClassCastException.
        BaseActivity parent;
        if (((BaseActivity)context).sIsScreenLarge)
            parent = (MusicMainActivity)context;
        else
            parent = (com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)context;
        mParent = parent;
    }

    @Override
    public void onClick(View v) {
        if (Constant.DEBUG) HarmanLog.d(TAG, "onClick()");
        // Only the add button is matched here; any other view, which in practice is the whole row,
        // takes the else branch.
        if (mMusicAddSongToPlaylist == v) {
            // Slides the row left by twice its width over 500 ms, so that it leaves the screen
            // before fading back in.
            TranslateAnimation a = new TranslateAnimation(0, -mMusicSongLayout.getWidth() * 2, 0, 0);
            a.setDuration(500);
            mMusicSongLayout.startAnimation(a);

            final ImageView add_all = (ImageView)v;
            add_all.setImageResource(R.drawable.button_add_song_white);

            // After the 500 ms slide, the row fades back in and the button's icon is restored.
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.animator.alpha);
                    mMusicSongLayout.startAnimation(anim);
                    add_all.setImageResource(R.drawable.button_add_song_s1);
                }
            }, 500);
            // The song is looked up again by its id, cast to int, and appended to the end of the
            // queue at once rather than after the delay.
            PlaylistManager.getInstance(mContext).addMusicData(
                    LocalMusicQueryUtil.getInstance(mContext).searchMusicBySongId( (int) (mMusicData.song_id)));

            // adjust Queue
            try {
                if (MusicLibraryFragment.sService != null) {
                    // Playback starts only if the service had no list; otherwise the new queue
                    // replaces the old one without calling play.
                    if (MusicLibraryFragment.sService.getPlaylist().size() == 0) {
                        MusicLibraryFragment.sService.setPlaylist(
                                PlaylistManager.getInstance(mContext).getQueueList());
                        MusicLibraryFragment.sService.play();
                    } else {
                        MusicLibraryFragment.sService.setPlaylist(
                                PlaylistManager.getInstance(mContext).getQueueList());
                    }
                }
                // Only the tablet activity has views to refresh here; the phone activity is
                // updated through setShuffleButton.
                if (mParent.sIsScreenLarge){
                    ((com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity)mParent).refreshPlaylist();
                    ((com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity)mParent).refreshPlaying();
                }

                setShuffleButton();
            } catch (RemoteException e) {
                e.printStackTrace();
            }


        } else { // add single song item
            TranslateAnimation a = new TranslateAnimation(0, -mMusicSongLayout.getWidth() * 2,0,0);
            a.setDuration(500);
            mMusicSongLayout.startAnimation(a);
            // In this branch the whole queue update runs inside the delayed task, after the slide
            // animation finishes.
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.animator.alpha);
                    mMusicSongLayout.startAnimation(anim);

                    try {
                        // adjust Queue
                        if (MusicLibraryFragment.sService != null) {
                            // For example, current position 2 in a queue of 5 inserts the song at
                            // index 3 and sets the position to 3 before play is called. A position
                            // of 5 or more appends the song instead.
                            if (MusicLibraryFragment.sService.getCurrentPlayPos()  < PlaylistManager
                                    .getInstance(mContext).getQueueList().size()) {
                                PlaylistManager.getInstance(mContext).addMusicData(
                                        MusicLibraryFragment.sService.getCurrentPlayPos() + 1,
                                        mMusicData);
                                MusicLibraryFragment.sService.setCurrentPlayPosition(
                                        MusicLibraryFragment.sService.getCurrentPlayPos() + 1);
                            } else {
                                PlaylistManager.getInstance(mContext).addMusicData(mMusicData);
                            }
                            // The service receives the whole updated queue, and play is called
                            // whether or not something was already playing.
                            MusicLibraryFragment.sService.setPlaylist(
                                    PlaylistManager.getInstance(mContext).getQueueList());
                            MusicLibraryFragment.sService.play();
                        }
                        if (mParent.sIsScreenLarge){
                            ((com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity)mParent).refreshPlaylist();
                            ((com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity)mParent).refreshPlaying();
                        }

                        setShuffleButton();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        }}

    @Override
    protected View initView() {
        return mSongView;
    }

    @Override
    public void invalidate(MusicData musicData) {
        mMusicData = musicData;
        // Each call inflates a new row, which initView then returns to getView.
        mSongView = getLayoutInflater().inflate(R.layout.music_common_list_item, null);
        mMusicSongLayout = (LinearLayout)mSongView.findViewById(R.id.music_song_layout);

        TextView musicCategoryType = (TextView)mSongView.findViewById(R.id.music_category_type);
        if (mIsFirstView) {
            musicCategoryType.setVisibility(View.VISIBLE);
            String[] strings = mContext.getResources().getStringArray(R.array.music_local_category);
            // Index 0 of the category names labels the song group, and the header appears only on
            // the first row.
            musicCategoryType.setText(strings[0]);
        } else {
            musicCategoryType.setVisibility(View.GONE);
        }
        mMusicTxtTitle = (TextView)mSongView.findViewById(R.id.music_txt_title);

        mMusicTxtTitle.setText(""+mMusicData.title);
        mMusicArtistAndAlbum = (TextView)mSongView.findViewById(R.id.music_txt_artist_and_album);
        mMusicArtistAndAlbum.setText(mMusicData.artist + " - " + mMusicData.album);
        mMusicAddSongToPlaylist = (ImageButton)mSongView.findViewById(R.id.music_add_song_to_playlist);
        mMusicAddSongToPlaylist.setOnClickListener(this);
    }

    /**
     * Turns shuffle off and updates the shuffle button for the current
     * device type.
     * 
     * @throws RemoteException
     */
    private void setShuffleButton() throws RemoteException {
        if (MusicLibraryFragment.sService != null) {
            MusicLibraryFragment.sService.setShuffleMode(0);
        }
        if (mParent.sIsScreenLarge){
            // On tablets the change is only announced by a broadcast, so a receiver for this
            // action must update the button. On phones the playlist fragment is called directly.
            Intent intent = new Intent("com.android.music.ui.shufflenormal");
            mContext.sendBroadcast(intent);
        } else {
            ((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)mParent).mPlaylistFragment.setShuffleButtonImage();
        }
    }

}
