/*
 * Opens the music.db SQLite database and defines its two playlist tables. One table holds a row
 * per playlist; the map table holds a row per song in a playlist, linked by playlist_id. On any
 * upgrade, onUpgrade drops both tables and recreates them empty, so stored playlists do not
 * survive it.
 */
package com.quavorio.hkremote.common.music.playlist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.HarmanLog;

public class PlaylistDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "PlaylistDbHelper";
    private static final String dbName = "music.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which deletes
     * all saved playlists.
     */
    private static final int version = 3;
    public PlaylistDbHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        sql = "CREATE TABLE audio_playlists" +
                    "(playlist_id integer primary key autoincrement," +
                    "playlist_name varchar(20), " +
                    "is_current_playlist integer) ";
        if(Constant.DEBUG)
        	HarmanLog.d(TAG, "audio_playlists>>" + sql);
        db.execSQL(sql);
        // Each song row copies the song's metadata next to its playlist_id, so a playlist's songs
        // can be listed from this table alone; playlist_id carries no foreign-key constraint.
        sql = "CREATE TABLE audio_playlists_map(_id integer primary key autoincrement,"
                + "playlist_id integer,"
                + "music_id varchar(20),"
                + "music_name varchar(20),"
                + "music_artist_id integer,"
                + "music_artist varchar(20),"
                + "music_genre varchar(20),"
                + "music_duration integer,"
                + "music_album_id integer,"
                + "music_album varchar(20),"
                + "music_size integer,"
                + "music_path varcahr(20),"
                + "music_isDms integer,"
                + "music_album_art varchar(20))";
        if(Constant.DEBUG)
        	HarmanLog.d(TAG, "audio_playlists_map>>" + sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql;
        // Both tables are dropped before onCreate runs, because its CREATE TABLE statements would
        // fail if the tables still existed.
        sql = "DROP TABLE IF EXISTS audio_playlists";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS audio_playlists_map";
        db.execSQL(sql);
        onCreate(db);
    }
}
