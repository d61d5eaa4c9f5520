/*
 * Wraps PlaylistDbOperator in a single shared instance that runs most database work on a worker
 * thread and reports results to registered Result listeners. Queries, deletes and renames are
 * posted as Runnables to a Handler on the worker's Looper. When the database step finishes, the
 * Runnable sends a message to that same Handler, which calls every listener while holding the
 * listener-set lock, so the callbacks also run on the worker thread. Creating a playlist, adding
 * songs and looking up an id by name call the operator directly on the caller's thread. An
 * in-memory queue of MusicData (mQueueList) collects songs that addMusicToPlaylist later writes to
 * a playlist.
 */
package com.quavorio.hkremote.common.music.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.common.music.util.MusicWorker;
import com.quavorio.hkremote.config.HarmanLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class PlaylistManager {

    private static final String TAG = "PlaylistManager";
    private PlaylistDbOperator playlistDbOperator;

    /**
     * Replaced on the worker thread by getPlaylists and read by the handler when it notifies
     * listeners; it becomes null when the database has no playlists.
     */
    public List<PlaylistData> mPlaylistList = new ArrayList<>();

    /**
     * Set by the handler from the message payload just before listeners receive it, so it holds
     * the result of the most recent per-playlist song query, or null for an empty playlist.
     */
    public List<MusicData> musicDatasForPlayList;
    /**
     * A set, so registering the same callback twice still notifies it only once; every access is
     * guarded by synchronizing on the set itself.
     */
    private final HashSet<Result> mListeners = new HashSet<>();

    private MusicWorker playlistWorker;
    private PlaylistHandler playlistHandler;
    /**
     * The message what codes that PlaylistHandler switches on.
     */
    private final int HANDLER_PLAYLIST_QUERY = 0;
    private final int HANDLER_PLAYLIST_SUB_MUSIC_QUERY = 1;
    private final int HANDLER_ADD_NEW_PLAYLIST = 2;
    private final int HANDLER_DEL_PLAYLIST = 3;
    private final int HANDLER_MODIFY_PLAYLIST = 4;
    private final int HANDLER_CURRENT_PLAYLIST_SUB_MUSIC_QUERY = 5;

    private static PlaylistManager sInstance = null;

    private List<MusicData> mQueueList = new ArrayList<>();

    private PlaylistManager(Context context) {
        playlistDbOperator = new PlaylistDbOperator(context);

        playlistWorker = new MusicWorker("playlist work");
        playlistHandler = new PlaylistHandler(playlistWorker.getLooper());
    }

    /**
     * Builds the instance with the first Context passed in; later calls return that instance and
     * ignore their argument.
     */
    public static PlaylistManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlaylistManager(context);
        }
        return sInstance;
    }

    public void addResultCallback(Result callback) {
        synchronized (mListeners) {
            mListeners.add(callback);
        }
    }

    public void removeResultCallback(Result callback) {
        synchronized (mListeners) {
            mListeners.remove(callback);
        }
    }

    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs;
     * all of them are called on the worker thread.
     */
    public abstract static class Result {
        public void getPlaylistsCallback(List<PlaylistData> playlists) {
        }

        public void deletePlaylistCallback() {
        }

        public void getMusicsByCurrentPlaylistCallback() {
        }

        public void modifyPlaylistCallback(PlaylistData meta) {
        }

        public void addMusicToPlaylistCallback(int playlistId) {
        }

        public void getMusicsByPlaylistIdCallback(List<MusicData> musicDatas, int playlistId) {
        }
    }

    public void getPlaylists() {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "getPlaylistMusic()");

        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the query throws SQLException, no message is sent, so listeners get no
                    // callback for this request.
                    mPlaylistList = playlistDbOperator.queryPlaylistList();
                    // The message goes to the same Looper that runs this Runnable, so it is
                    // handled only after the Runnable returns and the field is already set.
                    playlistHandler.sendEmptyMessage(HANDLER_PLAYLIST_QUERY);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int checkPlaylistIdByPlaylistName(String playlistName) {
        return playlistDbOperator.checkPlaylistIdByPlaylistName(playlistName);
    }

    public void getMusicsByPlaylistId(final int playlistId) {
        if (Constant.DEBUG) HarmanLog.d(TAG, "getPlaylistMusic()");
        run(new Runnable() {
            @Override
            public void run() {
                // Carried in the message and stored in the shared field when it is dispatched. arg1
                // carries the id back to listeners, and the list is null for an empty playlist.
                List<MusicData> musicDatas = playlistDbOperator.queryMusicsByPlaylistId(playlistId);
                playlistHandler.obtainMessage(HANDLER_PLAYLIST_SUB_MUSIC_QUERY, playlistId, 0, musicDatas).sendToTarget();

            }
        });
    }

    /**
     * Runs on the caller's thread and writes the current queue as it stands; if the queue is null,
     * the operator returns without writing.
     */
    public void addMusicToPlaylist(final int playlistId) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "addMusicToPlaylist()");
        playlistDbOperator.addMusicToPlaylist(playlistId, mQueueList);
    }

    /**
     * Runs synchronously on the caller's thread, and no message or listener callback follows.
     */
    public void createNewPlaylist(final String name) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "createNewPlaylist()");
        playlistDbOperator.addNewPlaylist(name);
    }

    public void deletePlaylist(final int[] pids) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "deletePlaylist()");
        run(new Runnable() {
            @Override
            public void run() {
                playlistDbOperator.deletePlaylist(pids);
                playlistHandler.sendEmptyMessage(HANDLER_DEL_PLAYLIST);
            }
        });

    }

    public void deleteMusicByPlaylistId(final int[] pids) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "deletePlaylist()");
        run(new Runnable() {
            @Override
            public void run() {
                // Listeners receive deletePlaylistCallback here too, even though only the song
                // rows are removed.
                playlistDbOperator.deleteMusicsByPlaylistIds(pids);
                playlistHandler.sendEmptyMessage(HANDLER_DEL_PLAYLIST);
            }
        });
    }

    public void modifyPlaylist(final PlaylistData playlistData) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "deletePlaylist()");
        run(new Runnable() {
            @Override
            public void run() {
                // The null check happens inside the posted Runnable, so a null argument still
                // posts a task, which then does nothing.
                if (playlistData == null) {
                    return;
                } else {
                    playlistDbOperator.modifyPlaylist(playlistData);
                    // The same PlaylistData object that was written is handed to every listener.
                    playlistHandler.obtainMessage(HANDLER_MODIFY_PLAYLIST, playlistData).sendToTarget();
                }

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private class PlaylistHandler extends Handler {
        PlaylistHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PLAYLIST_QUERY:
                    synchronized (mListeners) {
                        for (Iterator<Result> iter = mListeners.iterator(); iter
                                .hasNext(); ) {
                            Result listener = iter.next();
                            listener.getPlaylistsCallback(mPlaylistList);
                        }
                    }
                    break;
                case HANDLER_CURRENT_PLAYLIST_SUB_MUSIC_QUERY:
                    synchronized (mListeners) {
                        for (Iterator<Result> iter = mListeners.iterator(); iter
                                .hasNext(); ) {
                            Result listener = iter.next();
                            listener.getMusicsByCurrentPlaylistCallback();
                        }
                    }
                    break;
                case HANDLER_PLAYLIST_SUB_MUSIC_QUERY:
                    musicDatasForPlayList = (List<MusicData>) msg.obj;
                    synchronized (mListeners) {
                        for (Iterator<Result> iter = mListeners.iterator(); iter
                                .hasNext(); ) {
                            Result listener = iter.next();
                            listener.getMusicsByPlaylistIdCallback(musicDatasForPlayList, msg.arg1);
                        }
                    }
                    break;
                case HANDLER_ADD_NEW_PLAYLIST:
                    synchronized (mListeners) {
                        for (Iterator<Result> iter = mListeners.iterator(); iter
                                .hasNext(); ) {
                            Result listener = iter.next();
                            listener.addMusicToPlaylistCallback(msg.arg1);
                        }
                    }
                    break;
                case HANDLER_DEL_PLAYLIST:
                    synchronized (mListeners) {
                        for (Iterator<Result> iter = mListeners.iterator(); iter
                                .hasNext(); ) {
                            Result listener = iter.next();
                            listener.deletePlaylistCallback();
                        }
                    }
                    break;
                case HANDLER_MODIFY_PLAYLIST:
                    synchronized (mListeners) {
                        for (Iterator<Result> iter = mListeners.iterator(); iter
                                .hasNext(); ) {
                            Result listener = iter.next();
                            listener.modifyPlaylistCallback((PlaylistData) msg.obj);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Queues the task on the worker Looper, where tasks run one at a time in the order they were
     * posted.
     */
    private void run(Runnable runnable) {
        playlistHandler.post(runnable);
    }

    public List<MusicData> getQueueList() {
        if (mQueueList == null) {
            mQueueList = new ArrayList<>();
        }
        return mQueueList;
    }

    /**
     * The clear also empties any list reference handed out earlier by getQueueList, addMusicData
     * or passed to setQueueList; the field then points at a fresh list.
     */
    public void queueClear() {
        if (mQueueList != null) {
            mQueueList.clear();
        }
        mQueueList = new ArrayList<>();
    }

    public List<MusicData> addMusicData(final MusicData musicData) {
        if (mQueueList == null) {
            mQueueList = new ArrayList<>();
        }
        // Stores a new MusicData built from the argument rather than the argument itself, and
        // returns the live queue list.
        MusicData mData = new MusicData(musicData);
        mQueueList.add(mData);
        return mQueueList;
    }

    public List<MusicData> addMusicData(int pos, final MusicData musicData) {
        if (mQueueList == null) mQueueList = new ArrayList<>();
        MusicData mData = new MusicData(musicData);
        // List.add(int, E) throws IndexOutOfBoundsException when pos is outside 0..size.
        mQueueList.add(pos, mData);
        return mQueueList;
    }

    /**
     * Stores the given reference as is, so later queue operations modify the caller's list; a null
     * value is replaced with a new list on the next getQueueList or addMusicData call.
     */
    public void setQueueList(List<MusicData> mQueueList) {
        this.mQueueList = mQueueList;
    }

}
