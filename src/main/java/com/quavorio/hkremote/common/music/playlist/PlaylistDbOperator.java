/*
 * Stores playlists and their songs in two SQLite tables: audio_playlists holds each playlist's id,
 * name and current flag, and audio_playlists_map holds one row of song metadata per song in a
 * playlist, keyed by playlist_id. Every method is synchronized and follows the same pattern: it
 * opens the database through the helper into the shared db field, runs one statement or query, and
 * closes the cursor and database in its finally block. Deleting playlists first removes their song
 * rows from the map table, then removes the playlist rows. Creating a playlist clears the current
 * flag on all rows before inserting the new one flagged as current.
 */
package com.quavorio.hkremote.common.music.playlist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.HarmanLog;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDbOperator {
    private static final String TAG = "PlaylistDbOperator";
    /**
     * Reassigned by every method and closed in that method's finally block, so it only refers to
     * an open database during a call; synchronized methods keep two calls on one instance from
     * sharing it at once.
     */
    private SQLiteDatabase db;
    private PlaylistDbHelper playlistDbHelper;

    public PlaylistDbOperator() {
    }

    /**
     * The database methods all go through this helper, so they need an instance built with this
     * constructor.
     */
    public PlaylistDbOperator(Context context) {
        playlistDbHelper = new PlaylistDbHelper(context);
    }

    /**
     * Inserts the named playlist with is_current_playlist = 1, and the generated playlist_id is
     * not returned; callers can look it up with checkPlaylistIdByPlaylistName.
     */
    public synchronized void addNewPlaylist(String playlistName) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "addPlaylist()");
        // Runs first and closes its own connection before this method reopens one, so the new row
        // is the only one left flagged as current; because the lock is reentrant, this nested
        // synchronized call does not block.
        cancelCurrentPlaylist();
        try {
            db = playlistDbHelper.getWritableDatabase();
            String sql = "insert into audio_playlists(playlist_name, is_current_playlist) values(?, ?)";
            if (Constant.DEBUG)
                HarmanLog.d(TAG, "addPlaylist---sql--" + sql);
            db.execSQL(sql,
                    new Object[]{playlistName, 1});
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void cancelCurrentPlaylist() {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "modifyPlaylist()");
        try {
            db = playlistDbHelper.getWritableDatabase();
            // Sets the current flag to 0 on every row where it is 1, so afterwards no playlist is
            // current.
            String sql = "update audio_playlists set is_current_playlist =? where is_current_playlist=?";
            if (Constant.DEBUG)
                HarmanLog.d(TAG, "modifyPlaylist---sql--" + sql);
            db.execSQL(sql,
                    new Object[]{0, 1});
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the id of the first row the cursor yields with the current flag set, or -1 when no
     * playlist is flagged.
     */
    public synchronized int queryCurrentPlaylist() {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "queryPlaylistList()");
        Cursor cursor = null;
        try {
            db = playlistDbHelper.getReadableDatabase();
            String sql = "select playlist_id from audio_playlists where is_current_playlist = 1";
            cursor = db.rawQuery(sql, null);
            if (cursor == null || cursor.getCount() == 0) {
                return -1;
            }
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("playlist_id"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }
    }

    /**
     * Writes the name, flag and id carried in meta as they are; setting the flag to 1 here does
     * not clear it on other rows.
     */
    public synchronized void modifyPlaylist(PlaylistData meta) {
        if (Constant.DEBUG) HarmanLog.d(TAG, "modifyPlaylist()");
        try {
            db = playlistDbHelper.getWritableDatabase();

            String sql = "update audio_playlists set playlist_name =?, is_current_playlist =? where playlist_id=?";
            if (Constant.DEBUG)
                HarmanLog.d(TAG, "modifyPlaylist---sql--" + sql);
            db.execSQL(sql,
                    new Object[]{meta.playlist, meta.is_current_playlist, meta.playlist_id});
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Builds a literal IN list from the ids, for example {3, 7, 9} gives "playlist_id IN (3,7,9)";
     * the ids are ints, so they are written into the SQL text rather than bound.
     */
    public synchronized void deletePlaylist(int[] playlistIdArray) {
        if (Constant.DEBUG) {
            HarmanLog.d(TAG, "deletePlaylist()");
        }
        Integer[] playlistId = new Integer[playlistIdArray.length];
        for (int i = 0; i < playlistIdArray.length; i++) {
            playlistId[i] = playlistIdArray[i];
        }
        // Removes the playlists' song rows from audio_playlists_map first, in its own open/close
        // cycle, so no map rows are left pointing at deleted playlists.
        deleteMusicsByPlaylistIds(playlistIdArray);
        try {
            db = playlistDbHelper.getWritableDatabase();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("playlist_id IN (");
            for (int i = 0; i < playlistIdArray.length; i++) {
                whereClause.append(playlistIdArray[i]);
                if (i < (playlistIdArray.length - 1)) {
                    whereClause.append(",");
                }
            }
            String sql = "delete from  audio_playlists where " + whereClause.append(")").toString();
            if (Constant.DEBUG)
                HarmanLog.d(TAG, "deletePlaylist---sql--" + sql);
            db.execSQL(sql);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void deleteAllPlaylist() {
        if (Constant.DEBUG) {
            HarmanLog.d(TAG, "deleteAllPlaylist()");
        }

        // Clears the whole song map table before emptying the playlist table, in the same order as
        // deletePlaylist.
        deleteAllPlaylistMusic();
        try {
            db = playlistDbHelper.getWritableDatabase();
            String sql = "delete from audio_playlists";
            if (Constant.DEBUG) HarmanLog.d(TAG, "deleteAllPlaylist---sql--" + sql);
            db.execSQL(sql);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns null rather than an empty list when the table has no rows; otherwise it returns one
     * PlaylistData per row, with id, name and current flag read by column name.
     */
    public synchronized List<PlaylistData> queryPlaylistList() {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "queryPlaylistList()");
        Cursor cursor = null;
        List<PlaylistData> playlistList = null;
        try {
            db = playlistDbHelper.getReadableDatabase();
            playlistList = new ArrayList<>();
            String sql = "select * from audio_playlists";
            if (Constant.DEBUG) {
                HarmanLog.d(TAG, "queryPlaylistList---sql--" + sql);
            }
            cursor = db.rawQuery(sql, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                final PlaylistData meta = new PlaylistData();
                meta.playlist_id = cursor.getInt(cursor.getColumnIndex("playlist_id"));
                meta.playlist = cursor.getString(cursor.getColumnIndex("playlist_name"));
                meta.is_current_playlist = cursor.getInt(cursor.getColumnIndex("is_current_playlist"));
                playlistList.add(meta);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return playlistList;
    }

    /**
     * The name is bound as a parameter; index 0 is playlist_id because it is the only selected
     * column, and -1 means no playlist has that name. When several rows share the name, the first
     * row the cursor returns wins.
     */
    public synchronized int checkPlaylistIdByPlaylistName(String playlistName) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "queryPlaylistList()");
        Cursor cursor = null;
        try {
            db = playlistDbHelper.getReadableDatabase();
            String sql = "select playlist_id from audio_playlists where playlist_name = ?";
            if (Constant.DEBUG) {
                HarmanLog.d(TAG, "queryPlaylistList---sql--" + sql);
            }
            cursor = db.rawQuery(sql, new String[]{playlistName});
            if (cursor == null || cursor.getCount() == 0) {
                return -1;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }
    }

    /**
     * Returns null when the playlist has no songs, unlike getMusicDataByPage, which returns an
     * empty list.
     */
    public synchronized List<MusicData> queryMusicsByPlaylistId(long playlistId) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "queryMusicByPlaylist()");
        List<MusicData> musicDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = playlistDbHelper.getReadableDatabase();
            String sql = "select * from audio_playlists_map where playlist_id = ?";
            if (Constant.DEBUG) {
                HarmanLog.d(TAG, "queryMusicByPlaylist---sql--" + sql);
            }
            cursor = db.rawQuery(sql, new String[]{String.valueOf(playlistId)});
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                final MusicData musicData = new MusicData();
                // The playlist id comes from the argument, not from a column read.
                musicData.playlist = playlistId;
                musicData.song_id = cursor.getLong(cursor.getColumnIndex("music_id"));
                musicData.title = cursor.getString(cursor.getColumnIndex("music_name"));
                musicData.artist = cursor.getString(cursor.getColumnIndex("music_artist"));
                musicData.duration = cursor.getLong(cursor.getColumnIndex("music_duration"));
                musicData.album = cursor.getString(cursor.getColumnIndex("music_album"));
                musicData.size = cursor.getInt(cursor.getColumnIndex("music_size"));
                musicData.path = cursor.getString(cursor.getColumnIndex("music_path"));
                musicData.artist_id = cursor.getInt(cursor.getColumnIndex("music_artist_id"));
                musicData.album_id = cursor.getInt(cursor.getColumnIndex("music_album_id"));
                musicData.genre = cursor.getString(cursor.getColumnIndex("music_genre"));
                musicData.isDms = cursor.getInt(cursor.getColumnIndex("music_isDms"));
                musicData.album_art = cursor.getString(cursor.getColumnIndex("music_album_art"));
                musicDatas.add(musicData);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return musicDatas;
    }

    /**
     * Treats startindex as a 1-based page number. For example, startindex 3 with pagesize 20 binds
     * limit 20 offset 40, which returns rows 41 to 60 of that playlist; a page past the end yields
     * an empty list.
     */
    public synchronized List<MusicData> getMusicDataByPage(long playlistId, int startindex, int pagesize) {
        List<MusicData> arrayList = new ArrayList<>();
        Cursor query = null;
        try {
            db = playlistDbHelper.getReadableDatabase();
            query = db.rawQuery("select * from audio_playlists_map"
                            + " where playlist_id = ?"
                            + " limit ? offset ?",
                    new String[]{String.valueOf(playlistId), pagesize + "", (startindex - 1) * pagesize + ""});
            while (query.moveToNext()) {
                final MusicData musicinfo = new MusicData();
                musicinfo.playlist = playlistId;
                musicinfo.song_id = query
                        .getLong(query.getColumnIndex("music_id"));
                musicinfo.title = query
                        .getString(query.getColumnIndex("music_name"));
                musicinfo.artist = query
                        .getString(query.getColumnIndex("music_artist"));
                musicinfo.duration = query
                        .getLong(query.getColumnIndex("music_duration"));
                musicinfo.album = query
                        .getString(query.getColumnIndex("music_album"));
                musicinfo.size = query
                        .getInt(query.getColumnIndex("music_size"));
                musicinfo.path = query
                        .getString(query.getColumnIndex("music_path"));
                musicinfo.artist_id = query
                        .getInt(query.getColumnIndex("music_artist_id"));
                musicinfo.album_id = query
                        .getInt(query.getColumnIndex("music_album_id"));
                musicinfo.genre = query
                        .getString(query.getColumnIndex("music_genre"));
                musicinfo.isDms = query
                        .getInt(query.getColumnIndex("music_isDms"));
                musicinfo.album_art = query.getString(query.getColumnIndex("music_album_art"));
                arrayList.add(musicinfo);

            }
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return arrayList;
    }

    /**
     * Deletes only song rows, using the same literal IN list as deletePlaylist; the playlist rows
     * themselves stay.
     */
    public synchronized void deleteMusicsByPlaylistIds(int[] playlistId) {
        if (Constant.DEBUG) {
            HarmanLog.d(TAG, "deleteMusicByPlaylistIds()");
        }

        try {
            db = playlistDbHelper.getWritableDatabase();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("playlist_id IN (");
            for (int i = 0; i < playlistId.length; i++) {
                whereClause.append(playlistId[i]);
                if (i < (playlistId.length - 1)) {
                    whereClause.append(",");
                }
            }
            String sql = "delete from audio_playlists_map where " + whereClause.append(")").toString();
            if (Constant.DEBUG) {
                HarmanLog.d(TAG, "--sql--" + sql);
            }
            db.execSQL(sql);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void deleteAllPlaylistMusic() {
        if (Constant.DEBUG) {
            HarmanLog.d(TAG, "deleteAllPlaylistMusic()");
        }

        try {
            db = playlistDbHelper.getWritableDatabase();
            String sql = "delete from audio_playlists_map";
            db.execSQL(sql);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Inserts one map row per song, each in its own execSQL call. A null list returns without
     * opening the database; an empty list opens and closes it without inserting anything.
     */
    public synchronized void addMusicToPlaylist(long playlistId, List<MusicData> metas) {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "addMusicToPlaylist()");

        if (metas == null)
            return;
        try {
            db = playlistDbHelper.getWritableDatabase();
            for (int i = 0; i < metas.size(); i++) {
                final MusicData meta = metas.get(i);
                String sql = "insert into audio_playlists_map(playlist_id"
                        + ", music_id, music_name, "
                        + "music_artist_id, music_artist, "
                        + "music_genre, music_duration, "
                        + "music_album_id, music_album, "
                        + "music_size, music_path,"
                        + "music_isDms,music_album_art)"
                        + " values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                if (Constant.DEBUG) {
                    HarmanLog.d(TAG, "--sql--" + sql);
                }
                // Overwrites the playlist field on the caller's MusicData objects, so the list
                // passed in now carries the target id.
                meta.playlist = playlistId;
                // The values are listed in the same order as the column list above, so artist_id
                // goes into music_artist_id, and so on.
                db.execSQL(sql,
                        new Object[]{meta.playlist, meta.song_id, meta.title, meta.artist_id, meta.artist,
                                meta.genre, meta.duration, meta.album_id, meta.album, meta.size, meta.path, meta.isDms, meta.album_art});
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
