/*
 * Holds the shared constants and some mutable global state for the music screens: broadcast and
 * command strings for the playback service, pager indices, repeat and shuffle values, genre names,
 * MediaStore URIs, cursor projections and drawable ids. Every member is static, so each value,
 * including the lists, the map and the flags, is shared by all code in the process. DEBUG, the
 * URIs, the column arrays and several flags are not final and can be changed at runtime.
 * MUSIC_COLS starts with the raw SQL expression "audio._id AS _id", which qualifies the id by the
 * table name audio, and then lists _id again plainly.
 */
package com.quavorio.hkremote.common.music.util;

import android.app.SearchManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.talbeza.android.nflc.nflcObject;
import com.quavorio.hkremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Common constants
 * 
 */
public class Constant {

    /* Debug flag */
    public static boolean DEBUG = true;

    public final static int PLAYBACKSERVICE_STATUS = 1;

    /* for music intent */
    public final static String MUSIC_SERVICE_PATH = "com.media.music.service.MusicService";
    /**
     * Broadcast action names for play state, metadata and queue changes; senders and receivers
     * must use these exact strings.
     */
    public final static String PLAYSTATE_CHANGED = "com.android.music.ui.playstatechanged";
    public final static String META_CHANGED = "com.android.music.ui.metachanged";
    public final static String QUEUE_CHANGED = "com.android.music.ui.queuechanged";
    public final static String CMDTOGGLEPAUSE = "";
    public static boolean mIsWiFiOff = true;

    public static final String DLNA_OPEN_FAIL_ACTION = "dlna_open_fail";
    public static final String DLNA_PLAY_FAIL_ACTION = "dlna_play_fail";

    public final static long TIME_DELAY = 800L;

    /**
     * Command actions for the music service; SERVICECMD uses its own prefix, and each action is
     * matched as a whole string.
     */
    public final static String SERVICECMD = "com.quavorio.android.music.ui.musicservicecommand";
    public final static String TOGGLEPAUSE_ACTION = "com.android.music.ui.musicservicecommand.togglepause";
    public final static String PAUSE_ACTION = "com.android.music.ui.musicservicecommand.pause";
    public final static String NEXT_ACTION = "com.android.music.ui.musicservicecommand.next";
    public final static String PREVIOUS_ACTION = "com.android.music.ui.musicservicecommand.previous";

    public final static String CMDNAME = "command";
    public final static String CMDPAUSE = "pause";
    public final static String CMDSTOP = "stop";
    public final static String CMDPREVIOUS = "previous";
    public final static String CMDNEXT = "next";

    public final static String SHUFFLE_NORMAL = "com.android.music.ui.shufflenormal";

    /**
     * Top-level pager positions: playback 0, playlist 1, library 2; the three *_TAG strings below
     * name the same tabs.
     */
    public final static int MUSIC_PLAYBACK_PAGER = 0;
    public final static int MUSIC_PLAYLIST_PAGER = 1;
    public final static int MUSIC_LIBRARY_PAGER = 2;
    public final static String MUSIC_PLAYING = "playing";

    /**
     * Library page indices: 0 to 6 are main pages and 7 to 11 sub-lists, so a sub page is its
     * parent plus 6 for artists (1+6=7), albums (2+6=8), playlists (3+6=9) and genres (4+6=10),
     * but DLNA's parent plus 5 (6+5=11).
     */
    public final static int MUSIC_LIBRARY_SONGS_PAGER = 0;
    public final static int MUSIC_LIBRARY_ARTISTS_PAGER = 1;
    public final static int MUSIC_LIBRARY_ALBUM_PAGER = 2;
    public final static int MUSIC_LIBRARY_PLAYLISTS_PAGER = 3;
    public final static int MUSIC_LIBRARY_GENRE_PAGER = 4;
    public final static int MUSIC_LIBRARY_SEARCH_PAGER = 5;
    public final static int MUSIC_LIBRARY_DLNA_PAGER = 6;
    public final static int MUSIC_LIBRARY_ARTISTS_SUB_MUSIC_PAGER = 7;
    public final static int MUSIC_LIBRARY_ALBUM_SUB_MUSIC_PAGER = 8;
    public final static int MUSIC_LIBRARY_PLAYLISTS_SUB_MUSIC_PAGER = 9;
    public final static int MUSIC_LIBRARY_GENRE_SUB_MUSIC_PAGER = 10;
    public final static int MUSIC_LIBRARY_DLNA_SUB_MUSIC_PAGER = 11;

    public final static String PLAYBACK_TAG = "tab-pager-playback";
    public final static String PLAYLIST_TAG = "tab-pager-playlist";
    public final static String LIBRARY_TAG = "tab-pager-library";

    /** Repeat and shuffle modes */
    public final static int REPEAT_NONE = 0;
    /**
     * Repeat values 0 to 2 and shuffle values 0 to 1 are separate ranges that overlap numerically:
     * REPEAT_NONE and SHUFFLE_OFF both equal 0.
     */
    public final static int REPEAT_CURRENT = 1;
    public final static int REPEAT_ALL = 2;
    public final static int SHUFFLE_OFF = 0;
    public final static int SHUFFLE_ON = 1;

    public final static int NOW = 1;
    public final static int NEXT = 2;
    public final static int LAST = 3;

    public final static int TYPE_LOCAL = 0;
    public final static int TYPE_DMS = 1;

    public final static String MUSIC_DATA = "music_data";

    /** Music Genre */
    public final static String GENRE_BLUES = "blues";
    /**
     * Genre names keep the mixed case they are written with; a case-sensitive comparison such as
     * String.equals treats "rock" and "Rock" as different.
     */
    public final static String GENRE_CLASSICAL = "Classical";
    public final static String GENRE_COUNTRY = "Country";
    public final static String GENRE_DANCE = "Dance";
    public final static String GENRE_FOLK = "folk";
    public final static String GENRE_HIP = "hip";
    public final static String GENRE_HOP = "hop";
    public final static String GENRE_HIPHOPRAP = "Hip Hop/Rap";
    public final static String GENRE_JAZZ = "Jazz";
    public final static String GENRE_NEWAGE = "New Age";
    public final static String GENRE_POP = "Pop";
    public final static String GENRE_RAP = "rap";
    public final static String GENRE_RNB = "R&B";
    public final static String GENRE_ROCK = "rock";
    public final static String GENRE_WORLD = "world";
    public final static String GENRE_ELECTRONICA = "Electronica";

    public final static String GENRE_ELECTRONICA_DANCE = "electronica/dance";
    public final static String GENRE_HOP_RAP = "hop/rap";
    /** For drag n drop modes */
    public static boolean mEditMode = false;
    /**
     * Static flags, so one change affects every screen reading them until something resets it.
     */
    public static boolean mDragMode = false;

    /**
     * Shared list of integer positions; as a static ArrayList it does no locking and is visible to
     * every user in the process.
     */
    public static List<Integer> mPlayListPos = new ArrayList<Integer>();

    /** Common URI */
    public static Uri MUSIC_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * MediaStore external content URIs for tracks, artists, albums and genres; none is final, so
     * any caller can reassign them.
     */
    public static Uri ARTIST_URI = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
    public static Uri ALBUM_URI = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    public static Uri GENRE_URI = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;

    /**
     * Process-wide map from string keys to nflcObject values; HashMap does no locking, and a put
     * with an existing key replaces the old value.
     */
    public static HashMap<String, nflcObject> mHashMap = new HashMap<String, nflcObject>();

    /** Cursor cols */
    public static String[] MUSIC_COLS = new String[] {
            "audio." + MediaStore.Audio.Media._ID + " AS " + MediaStore.Audio.Media._ID, MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID
    };

    /**
     * Projections for artist, album and genre cursors; the trailing comma in each initializer adds
     * no element.
     */
    public static String[] ARTIST_COLS = new String[] {
            MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
            MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
    };

    public static String[] ALBUM_COLS = new String[] {
            MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART,
    };

    public static String[] GENRE_COLS = new String[] {
            MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME,
    };

    /**
     * Six drawable ids in the order songs, artist, album, playlist, genre, DLNA; users index into
     * it, so reordering changes which icon each position gets.
     */
    public static int[] LIBRARY_LOCAL_RIDS = {
            R.drawable.list_library_songs_s1, R.drawable.list_library_artist_s1, R.drawable.list_library_album_s1,
            R.drawable.list_library_playlist_s1, R.drawable.list_library_genre, R.drawable.list_library_dlna_s1

    };

    /**
     * Column set for a search-suggestion cursor using SearchManager's suggestion column names,
     * with _id first and the MIME type second.
     */
    public static String[] SEARCH_RESULT_COLS = new String[] {
            BaseColumns._ID, MediaStore.Audio.Media.MIME_TYPE, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_QUERY, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_TEXT_2,
    };

    /** Constants used by Soundbar */
    public final static String INIT_SOUNDBAR_ACTION = "android.init";
    public static final int PUSH_ACTION = 0x1234;
}
