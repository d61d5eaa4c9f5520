/*
 * Backs a song list whose rows show title, artist and album, an optional letter header, and
 * buttons that put songs into the shared play queue kept by PlaylistManager. Row 0 also carries an
 * add-all strip that either opens a merge dialog or, after a short slide animation, copies the
 * whole list into the queue. After each queue change the adapter turns shuffle off, refreshes the
 * large-screen activity, and on a new thread pushes the queue to the remote playback service held
 * in MusicLibraryFragment.sService, starting playback when the service had nothing queued. Queue
 * edits run on the UI thread; only the service calls move to a background thread.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dialog.MergePlaylistMusicDialog;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.common.music.util.LocaleUtils;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;

public class MusicSongAdapter extends BaseAdapter {

    protected static final String TAG = "MusicSongAdapter";

    /**
     * Rows being shown; replaced only by refreshAdapter, and read again when the delayed add-all
     * runnables fire, so a swap within their 500 ms delay changes which songs get queued. The same
     * list is handed to MergePlaylistMusicDialog.
     */
    private List<MusicData> musicDatas;
    /**
     * When true, getView shows a letter header above the first song of each run of titles sharing
     * a letter; on by default.
     */
    private boolean isAlpha = true;
    private Context context;
    /**
     * Set only when the context is the MusicMainActivity variant that matches the screen size;
     * used to refresh the playlist views and, on small screens, the shuffle button.
     */
    private BaseActivity mParent;
    private LayoutInflater layoutInflater;
    /**
     * One dialog shared by both add-all controls, so a second tap while it is showing closes it
     * instead of opening another.
     */
    private MergePlaylistMusicDialog musicDialog;
    /**
     * Value 1 with a non-empty queue makes the add-all controls open the merge dialog; any other
     * value, including the default 0, queues the songs directly.
     */
    private int PLAYLIST_MODE;

    /**
     * The context must be a BaseActivity, since it is cast without a check; its sIsScreenLarge
     * flag decides whether the pad or the phone MusicMainActivity type is accepted as parent.
     */
    public MusicSongAdapter(Context context, List<MusicData> musicDatas) {
        this.context = context;
        this.musicDatas = musicDatas;
        if (((BaseActivity) this.context).sIsScreenLarge) {
            if (this.context instanceof MusicMainActivity)
                mParent = (MusicMainActivity) this.context;
        } else {
            if (this.context instanceof com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)
                mParent = (com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) this.context;
        }
        // When mParent is set it is the same object as context, so either branch yields that
        // activity's inflater.
        if (mParent == null) {
            layoutInflater = ((BaseActivity) this.context).getLayoutInflater();
        } else {
            layoutInflater = mParent.getLayoutInflater();
        }
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void refreshAdapter(List<MusicData> musicDatas) {
        this.musicDatas = musicDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing.
        if (musicDatas != null) {
            return musicDatas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (musicDatas != null) {
            return musicDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with a song across
        // refreshAdapter.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        // Recycles rows: a new row gets a ViewCache stored as its tag, and a reused row takes its
        // cache back, so child lookups happen once per row view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.music_common_list_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        // No null check here; with a null list getCount returns 0 and getView is not asked for
        // rows.
        final MusicData musicData = musicDatas.get(position);
        final RelativeLayout music_add_all_layout = viewCache
                .getMusicAddAllLayout();
        final ImageView add_all = viewCache.getMusicAddAll();
        // Only the first row shows the add-all strip; the else branch hides it again because a
        // recycled row may still be visible from position 0. Listeners are attached anew on every
        // bind so they capture this row's views.
        if (position == 0) {
            music_add_all_layout.setVisibility(View.VISIBLE);
            add_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // With merge mode on and songs already queued the user chooses how to combine
                    // them; the button passes 0 and the strip passes 1 as the dialog's second
                    // argument.
                    if (PLAYLIST_MODE == 1 && PlaylistManager.getInstance(context).getQueueList().size() > 0) {   
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.dismiss();
                        } else {
                            if(((BaseActivity) context).sIsScreenLarge) {
                                musicDialog = new MergePlaylistMusicDialog(
                                        context, 0,musicDatas);
                            } else {
                                musicDialog = new MergePlaylistMusicDialog(
                                        context, 0,musicDatas);
                            }
                            musicDialog.show();
                        }
                    } else {
                        // Slides the strip two of its widths to the left over 500 ms; the queueing
                        // work waits the same 500 ms in postDelayed so it begins as the slide
                        // ends.
                        TranslateAnimation ta = new TranslateAnimation(0, -music_add_all_layout.getWidth()* 2, 0, 0);
                        ta.setDuration(500);
                        music_add_all_layout.startAnimation(ta);                           
                        add_all.setImageResource(R.drawable.button_add_song_white);
                            view.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.alpha));
                                    add_all.setImageResource(R.drawable.button_add_song_s1);
                                    // Passes every song, in list order, to the queue on the UI
                                    // thread.
                                    for (MusicData data : musicDatas) {
                                        PlaylistManager.getInstance(context).addMusicData(data);
                                    }
                                    // The cast holds because mParent is only set to the pad
                                    // MusicMainActivity when the screen is large.
                                    if (mParent != null && mParent.sIsScreenLarge) {
                                        ((MusicMainActivity) mParent).refreshPlaylist();
                                        ((MusicMainActivity) mParent).refreshPlaying();
                                    }

                                    // Adding songs turns shuffle off in the service and resets the
                                    // shuffle control before the service receives the new queue.
                                    setShuffleButton();

                                    // Service calls are remote and can throw RemoteException, so
                                    // they run on a new thread; the queue was already built on the
                                    // UI thread before it starts.
                                    new Thread() {
                                        public void run() {
                                            try {
                                                if (MusicLibraryFragment.sService != null) {
                                                    // An empty service playlist means nothing was
                                                    // queued: the whole queue is sent, position 0 is
                                                    // chosen, its path set as the resource and play
                                                    // started. Otherwise only the queue is replaced and
                                                    // play is not called.
                                                    if (MusicLibraryFragment.sService.getPlaylist().size() == 0) {
                                                        MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
                                                        MusicLibraryFragment.sService.setCurrentPlayPosition(0);
                                                        MusicLibraryFragment.sService.setResourceMusicPath(MusicLibraryFragment.sService.getMusicData().path);
                                                        MusicLibraryFragment.sService.play();
                                                    } else {
                                                        MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
                                                    }
                                                }
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();  
                                }
                            }, 500);
                    }
                }
            });
            music_add_all_layout.setOnClickListener(new View.OnClickListener() {
            	
                @Override
                public void onClick(View view) {
                    if (PLAYLIST_MODE == 1 && PlaylistManager.getInstance(context).getQueueList().size() > 0) {
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.dismiss();
                        } else {
                            if(((BaseActivity) context).sIsScreenLarge) {
                                musicDialog = new MergePlaylistMusicDialog(
                                        context, 1,musicDatas);
                            } else {
                                musicDialog = new MergePlaylistMusicDialog(
                                        context, 1,musicDatas);
                            }
                            musicDialog.show();
                        }
                    } else {
                        // Highlights the strip while it slides; the delayed runnable sets the
                        // list44 background again at its end, even after a RemoteException.
                        music_add_all_layout.setBackgroundResource(R.drawable.list44_selecter);
                        TranslateAnimation ta = new TranslateAnimation(0, -music_add_all_layout.getWidth()* 2, 0, 0);
                        ta.setDuration(500);
                        music_add_all_layout.startAnimation(ta);
                        view.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                music_add_all_layout
                                        .startAnimation(AnimationUtils
                                                .loadAnimation(context, R.animator.alpha));
                                try {
                                    if (MusicLibraryFragment.sService != null) {
                                        // oldplaylist is the queue length before this add and
                                        // chooses between appending and inserting after the
                                        // current song.
                                        int len = musicDatas.size();
                                        int oldplaylist = PlaylistManager
                                                .getInstance(context)
                                                .getQueueList().size();
                                        if (oldplaylist == 0) {
                                            for (int i = 0; i < len; i++) {
                                                MusicData data = musicDatas
                                                        .get(i);
                                                PlaylistManager.getInstance(
                                                        context)
                                                        .addMusicData(data);
                                            }

                                        } else {
                                            // Insert in reverse order right after the current song
                                            for (int i = 0; i < len; i++) {
                                                MusicData data = musicDatas
                                                        .get(len - i - 1);
                                                // The current position is read from the service on
                                                // each pass; when it is not below the old queue
                                                // length the song is appended instead.
                                                if (MusicLibraryFragment.sService
                                                        .getCurrentPlayPos() < oldplaylist) {
                                                    HarmanLog
                                                            .i("morgan",
                                                                    "PlaylistManager=当前线程"
                                                                            + Thread.currentThread());
                                                    PlaylistManager
                                                            .getInstance(context)
                                                            .addMusicData(
                                                                    MusicLibraryFragment.sService
                                                                            .getCurrentPlayPos() + 1,
                                                                    data);
                                                } else {
                                                    PlaylistManager.getInstance(
                                                            context)
                                                            .addMusicData(data);
                                                }
                                            }
                                        }
                                        if (mParent != null && mParent.sIsScreenLarge) {
                                            ((MusicMainActivity) mParent)
                                                    .refreshPlaylist();
                                            ((MusicMainActivity) mParent)
                                                    .refreshPlaying();
                                        }
                                        if (MusicLibraryFragment.sService != null) {

                                            setShuffleButton();

                                            new Thread() {
                                                public void run() {
                                                    try {
                                                        // With a queue already in the service, it gets the
                                                        // new queue and moves to current position plus one,
                                                        // which after the insertion above holds the first
                                                        // added song, so the added songs start playing at
                                                        // once.
                                                        if (MusicLibraryFragment.sService
                                                                .getPlaylist()
                                                                .size() == 0) {
                                                            MusicLibraryFragment.sService
                                                                    .setPlaylist(PlaylistManager
                                                                            .getInstance(
                                                                                    context)
                                                                            .getQueueList());
                                                            MusicLibraryFragment.sService
                                                                    .setCurrentPlayPosition(0);
                                                            MusicLibraryFragment.sService
                                                                    .setResourceMusicPath(MusicLibraryFragment.sService
                                                                            .getMusicData().path);
                                                            MusicLibraryFragment.sService
                                                                    .play();
                                                        } else {
                                                            MusicLibraryFragment.sService
                                                                    .setPlaylist(PlaylistManager
                                                                            .getInstance(
                                                                                    context)
                                                                            .getQueueList());
                                                            MusicLibraryFragment.sService
                                                                    .setCurrentPlayPosition(MusicLibraryFragment.sService
                                                                            .getCurrentPlayPos() + 1);
                                                            MusicLibraryFragment.sService
                                                                    .play();
                                                        }

                                                    } catch (RemoteException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }.start();
                                        }
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                music_add_all_layout
                                        .setBackgroundResource(R.drawable.list44);
                            }
                        }, 500);
                    }
                }
            });
        } else {
            music_add_all_layout.setVisibility(View.GONE);
        }
        // Each title becomes a sort key and then a letter; the header shows only when that letter
        // differs from the previous row's, marking the start of each letter run. The first row has
        // no previous row and is compared with an empty string.
        if (isAlpha) {
            String first = MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(musicData.title, 3));
            String before = "";
            if ((position - 1) >= 0) {
                MusicData m = musicDatas.get(position - 1);
                before = MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(m.title, 3));
            }
            TextView songFirstLetter = viewCache.getSongFirstLetter();
            if (!before.equals(first)) {
                songFirstLetter.setVisibility(View.VISIBLE);
                songFirstLetter.setText(first + "");
            } else {
                songFirstLetter.setVisibility(View.GONE);
            }
        }
        viewCache.getSongTitle().setText(musicData.title);
        viewCache.getArtistAndAlbum().setText(
                musicData.artist + " - " + musicData.album);
        final LinearLayout music_song_layout = viewCache.getMusicSongLayout();
        final ImageButton music_add_song_to_playlist = viewCache
                .getAddSongToPlaylist();

        // Per-song add: the row slides out over 600 ms and the button image is restored after 500
        // ms, while the song itself is queued at once rather than after the delay.
        music_add_song_to_playlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (Constant.DEBUG) {
                    HarmanLog.d(TAG, "onClick()");
                }
                TranslateAnimation ta = new TranslateAnimation(0,
                        -music_song_layout.getWidth() * 2, 0, 0);
                ta.setDuration(600);
                music_song_layout.startAnimation(ta);
                ((ImageButton) view)
                        .setImageResource(R.drawable.button_add_song_white);
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        music_song_layout.startAnimation(AnimationUtils
                                .loadAnimation(context, R.animator.alpha));
                        ((ImageButton) view)
                                .setImageResource(R.drawable.button_add_song_s1);
                    }
                }, 500);
                // Queued immediately on tap, before the animation ends, unlike the add-all paths.
                PlaylistManager.getInstance(context).addMusicData(musicData);
                if (mParent != null && mParent.sIsScreenLarge) {
                    ((MusicMainActivity) mParent).refreshPlaylist();
                    ((MusicMainActivity) mParent).refreshPlaying();
                }
                if (MusicLibraryFragment.sService != null) {

                    setShuffleButton();

                    new Thread() {
                        public void run() {
                            try {
                                // If the service had no playlist it gets the queue and play() is
                                // called without setting a position; otherwise the queue is
                                // replaced and playback is not touched.
                                if (MusicLibraryFragment.sService.getPlaylist()
                                        .size() == 0) {
                                    HarmanLog.i("morgan", "addsong");
                                    if (MusicLibraryFragment.sService != null) {
                                        MusicLibraryFragment.sService
                                                .setPlaylist(PlaylistManager
                                                        .getInstance(context)
                                                        .getQueueList());
                                        MusicLibraryFragment.sService.play();
                                    }
                                } else {
                                    if (MusicLibraryFragment.sService != null) {
                                        MusicLibraryFragment.sService
                                                .setPlaylist(PlaylistManager
                                                        .getInstance(context)
                                                        .getQueueList());
                                    }
                                    HarmanLog.i("morgan", "addsong");
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
        return convertView;
    }

    /**
     * Sets shuffle mode 0 in the service, then updates the shuffle control: on large screens by
     * broadcasting the shufflenormal action, on small screens by calling the phone activity's
     * playlist fragment. The control update runs even when the service is missing or the call
     * fails.
     */
    private void setShuffleButton() {
        try {
            if (MusicLibraryFragment.sService != null) {
                MusicLibraryFragment.sService.setShuffleMode(0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (((BaseActivity) context).sIsScreenLarge) {
            Intent intent = new Intent("com.android.music.ui.shufflenormal");
            context.sendBroadcast(intent);
        } else if (mParent != null) {
            ((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment.setShuffleButtonImage();
        }
    }

    /**
     * Read at tap time, not at bind time, so a change applies to rows already on screen.
     */
    public void setPLAYLIST_MODE(int pLAYLIST_MODE) {
        PLAYLIST_MODE = pLAYLIST_MODE;
    }

    /**
     * Takes effect on the next getView; when false, the header view of a recycled row keeps
     * whatever visibility it had.
     */
    public void setAlpha(boolean isAlpha) {
        this.isAlpha = isAlpha;
    }
}
