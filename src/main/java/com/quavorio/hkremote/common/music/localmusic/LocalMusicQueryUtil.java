/*
 * Loads the device's local audio library from Android's MediaStore into static caches and delivers
 * the results to registered listeners. Each public get* and search call posts a Runnable to a
 * handler bound to the looper that MusicWorker supplies. That Runnable queries the content
 * resolver and fills the static lists and maps. It then sends a message whose what code picks the
 * Result callback every listener receives, so the work and the callbacks run one after another on
 * that looper. One pass of getSongs fills the song list and the id-keyed maps for songs, artists,
 * albums and genres, and the per-category calls trigger it lazily when their map is empty. The
 * search*, count and scanner helpers query on the caller's thread and leave the caches alone.
 */
package com.quavorio.hkremote.common.music.localmusic;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.data.AlbumData;
import com.quavorio.hkremote.common.music.data.ArtistData;
import com.quavorio.hkremote.common.music.data.GenreData;
import com.quavorio.hkremote.common.music.search.BaseSearchResult;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.common.music.util.MusicWorker;
import com.quavorio.hkremote.config.HarmanLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A lazily created single instance. The caches are static, so every caller shares one library
 * snapshot until clearAll rebuilds it.
 */
@SuppressWarnings("unused")
public class LocalMusicQueryUtil
{
	private static final String TAG = "LocalMusicQueryUtil";
	/**
	 * Set by the first getInstance call and kept for the life of the process.
	 */
	private static LocalMusicQueryUtil sInstance = null;
	/**
	 * Supplies the ContentResolver for every query, and resources for nothing else here.
	 */
	private Context mContext;
	/********************************************************************************************/
	/**
	 * HANDLER TYPE 0-INDEX MUSIC; 1-DETAIL MUSIC; 2-INDEX ARTIST; 3-SUB_MUSIC
	 * ARTIST; 4-INDEX ALBUM; 5-SUB_MUSIC ALBUM;
	 **/
	private final int HANDLER_MUSIC_QUERY = 0;
	/**
	 * Message what codes for MusicDataHandler. For the detail and sub-music codes, arg1 carries
	 * the song, artist, album or genre id narrowed to int.
	 */
	private final int HANDLER_MUSIC_DETAIL_QUERY = 1;
	private final int HANDLER_ARTIST_QUERY = 2;
	private final int HANDLER_ARTIST_SUB_MUSIC_QUERY = 3;
	private final int HANDLER_ALBUM_QUERY = 4;
	private final int HANDLER_ALBUM_SUB_MUSIC_QUERY = 5;
	private final int HANDLER_GENRE_QUERY = 6;
	private final int HANDLER_GENRE_SUB_MUSIC_QUERY = 7;
	/**
	 * Code 8 dispatches mSearchResults. Code 9 dispatches the split map that searchMusic builds,
	 * and code 10 is sent when the search filter is empty.
	 */
	private final int HANDLER_SEARCH_QUERY = 8;
	private final int HANDLER_SEARCH_RESULT = 9;
	private final int HANDLER_SEARCH_RESULT_NODATA = 10;

	/**
	 * Runs both the posted query Runnables and the result messages, so a result message always
	 * follows the work posted before it.
	 */
	private MusicDataHandler musicDataHandler;
	private MusicWorker musicWorker;
	/********************************************************************************************/
	public static List<MusicData> mMusicList;
	/**
	 * Artist rows come from the artists table, not from mMusicList, so an artist listed here may
	 * have no entry in mArtistMap.
	 */
	public static List<ArtistData> mArtistList;
	public static List<AlbumData> mAlbumList;
	public static List<GenreData> mGenreList;
	private static List<BaseSearchResult> mSearchResults;

	/**
	 * Keyed by song_id. When a duplicate id appears, the first row read stays in the map.
	 */
	public static Map<Long, MusicData> mMusicMap;
	/**
	 * The shown code only clears and recreates this map; it never fills it.
	 */
	public static Map<Long, String> mCoverMap;
	/**
	 * Maps artist_id to that artist's songs, in the title order of the song query.
	 */
	public static Map<Long, List<MusicData>> mArtistMap;
	public static Map<Long, List<MusicData>> mAlbumMap;
	/**
	 * Songs whose genre_id is -1 get no entry, so a genre with only such songs is absent.
	 */
	public static Map<Long, List<MusicData>> mGenreMap;

	/**
	 * Null until getSongs first runs and sets it to Media.TITLE. searchMusicBySongId passes
	 * whatever value it holds at that moment.
	 */
	private String mSortOrder;
	/**
	 * Shared across instances and calls once decoded. It is built from the resources of the first
	 * context that asks.
	 */
	private static BitmapDrawable mDefaultAlbumIcon;
	/**
	 * Scratch reference for a newly created bucket list. Each list, once put into a map, is owned
	 * by that map.
	 */
	private List<MusicData> temp_list;
	/**
	 * Holds the keys "artist", "album" and "audio" after a search with rows. The
	 * HANDLER_SEARCH_RESULT case reads all three keys.
	 */
	private static Map<String, List<MusicData>> mSearchResultsMap2;
	/**
	 * A set, so registering the same listener object twice keeps one entry. Every access locks on
	 * the set itself.
	 */
	private final HashSet<Result> mListeners = new HashSet<Result>();

	static {
		// Ensures every cache collection is non-null from class load, before any instance exists.
		initList();
	}

	/**
	 * The methods have empty bodies, so a subclass overrides only the callbacks it needs. Every
	 * registered listener receives every broadcast, including results that another caller
	 * requested.
	 */
	public abstract static class Result {

		public void getSongsCallback(List<MusicData> list) {
		};

		public void getMusicBySongIdCallback(MusicData data) {
		};

		public void getArtistsCallback(List<ArtistData> list) {
		};

		/**
		 * categoryId is the message's int arg1, and list is null when the map has no bucket for
		 * that id.
		 */
		public void getMusicsForCategoryCallback(List<MusicData> list,
				long categoryId) {
		};

		public void getAlbumsCallback(List<AlbumData> list) {
		};

		public void getGenresCallback(List<GenreData> list) {
		};

		public void searchMusicUICallback(List<BaseSearchResult> searchResults) {
		};

		/**
		 * The map holds the artist, album and audio lists under those exact keys.
		 */
		public void searchMusicResultUICallback(
				Map<String, List<MusicData>> map) {
		};

		/**
		 * Sent only when searchMusic receives a null or empty filter.
		 */
		public void
				searchMusicResultNoDataUICallback() {
		};
	}

	/********************************************************************************************/
	@SuppressLint("HandlerLeak")
	private class MusicDataHandler extends Handler {

		/**
		 * The looper decides which thread runs both the queued queries and the listener callbacks.
		 */
		MusicDataHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Each case holds the mListeners lock while it iterates, so add and remove calls from
		 * other threads wait until the broadcast ends.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MUSIC_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						result.getSongsCallback(mMusicList);
					}
				}
				break;
			case HANDLER_MUSIC_DETAIL_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						// The song id travels in arg1 and is widened back to long for the map
						// lookup. An id that getSongs did not cache yields a null callback
						// argument.
						result.getMusicBySongIdCallback(mMusicMap
								.get((long) msg.arg1));
					}
				}
				break;
			case HANDLER_ARTIST_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						result.getArtistsCallback(mArtistList);
					}
				}
				break;
			case HANDLER_ARTIST_SUB_MUSIC_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						// The artist id was cast to int by getMusicsForArtist. It is widened back
						// here, and an unknown id yields null.
						result.getMusicsForCategoryCallback(
								mArtistMap.get((long) msg.arg1), msg.arg1);
					}
				}
				break;
			case HANDLER_ALBUM_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						result.getAlbumsCallback(mAlbumList);
					}
				}
				break;
			case HANDLER_ALBUM_SUB_MUSIC_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						result.getMusicsForCategoryCallback(
								mAlbumMap.get((long) msg.arg1), msg.arg1);
					}
				}
				break;
			case HANDLER_GENRE_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						result.getGenresCallback(mGenreList);
					}
				}
				break;
			case HANDLER_GENRE_SUB_MUSIC_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						result.getMusicsForCategoryCallback(
								mGenreMap.get((long) msg.arg1), msg.arg1);
					}
				}
				break;
			case HANDLER_SEARCH_QUERY:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						result.searchMusicUICallback(mSearchResults);
					}
				}
				break;
			case HANDLER_SEARCH_RESULT:
				synchronized (mListeners) {
					// searchMusic puts all three keys before it sends this message, so each get()
					// below finds a list.
					for (Result result : mListeners) {
						HarmanLog.i("ryan", "size="
								+ mSearchResultsMap2.get("artist").size()
								+ ",2.size="
								+ mSearchResultsMap2.get("album").size()
								+ ",3.size="
								+ mSearchResultsMap2.get("audio").size());
						result.searchMusicResultUICallback(mSearchResultsMap2);
					}
				}
				break;
			case HANDLER_SEARCH_RESULT_NODATA:
				synchronized (mListeners) {
					for (Iterator<Result> i = mListeners.iterator(); i
							.hasNext();) {
						Result result = i.next();
						result.searchMusicResultNoDataUICallback();
					}
				}
				break;
			}

		}
	}/********************************************************************************************/
	/**
	 * The worker and its handler are created before any query can be posted, because run() posts
	 * straight to musicDataHandler.
	 */
	private LocalMusicQueryUtil(Context context) {
		musicWorker = new MusicWorker("music work");
		musicDataHandler = new MusicDataHandler(musicWorker.getLooper());
		this.mContext = context;
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static LocalMusicQueryUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocalMusicQueryUtil(context);
		}
		return sInstance;
	}

	/**
	 * Listeners added after a result message was handled do not receive that earlier result.
	 */
	public void addResultCallback(Result cb) {
		synchronized (mListeners) {
			mListeners.add(cb);
		}
	}

	public void removeResultCallback(Result cb) {
		synchronized (mListeners) {
			mListeners.remove(cb);
		}
	}

	/**
	 * Replaces the worker and handler, so later run() calls post to the new looper. Each
	 * collection is emptied in place, so lists that listeners kept from earlier callbacks become
	 * empty too; initList then swaps in fresh objects.
	 */
	public void clearAll() {
		if (musicWorker != null) {
			musicWorker.quit();
		}
		musicWorker = new MusicWorker("music work");
		musicDataHandler = new MusicDataHandler(musicWorker.getLooper());

		if (mMusicList != null) {
			mMusicList.clear();
		}

		if (mArtistList != null) {
			mArtistList.clear();
		}

		if (mAlbumList != null) {
			mAlbumList.clear();
		}

		if (mGenreList != null) {
			mGenreList.clear();
		}

		if (mMusicMap != null) {
			mMusicMap.clear();
		}

		if (mArtistMap != null) {
			mArtistMap.clear();
		}

		if (mAlbumMap != null) {
			mAlbumMap.clear();
		}

		if (mGenreMap != null) {
			mGenreMap.clear();
		}

		if (mCoverMap != null) {
			mCoverMap.clear();
		}

		if (mSearchResults != null) {
			mSearchResults.clear();
		}

		if (mSearchResultsMap2 != null) {
			mSearchResultsMap2.clear();
		}

		initList();
	}

	/**
	 * Assigns new empty collections and drops references to the old ones without clearing them.
	 */
	public static void initList() {
		mMusicList = new ArrayList<MusicData>();
		mArtistList = new ArrayList<ArtistData>();
		mAlbumList = new ArrayList<AlbumData>();
		mGenreList = new ArrayList<GenreData>();

		mMusicMap = new HashMap<Long, MusicData>();
		mArtistMap = new HashMap<Long, List<MusicData>>();
		mAlbumMap = new HashMap<Long, List<MusicData>>();
		mGenreMap = new HashMap<Long, List<MusicData>>();
		mCoverMap = new HashMap<Long, String>();

		mSearchResults = new ArrayList<BaseSearchResult>();
		mSearchResultsMap2 = new HashMap<String, List<MusicData>>();
	}

	/**
	 * Literal 0 in the Runnable is HANDLER_MUSIC_QUERY, so listeners receive mMusicList after the
	 * load.
	 */
	public void getSongsAndHandlerPost() {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getSongs()");
		run(new Runnable() {

			@Override
			public void run() {
				getSongs();
				musicDataHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Acts as a load-once cache keyed on mMusicList being empty. It runs on the calling thread and
	 * fills the list and all four maps from a single cursor pass.
	 */
	public void getSongs() {
		if (mMusicList.size() == 0) {
			Cursor cursor = null;
			try {
				mSortOrder = Media.TITLE;
				// Excludes rows with an empty title and rows not flagged as music.
				StringBuilder where = new StringBuilder();
				where.append(Media.TITLE + " != ''");
				where.append(" AND " + Media.IS_MUSIC + "=1");
				cursor = query(Constant.MUSIC_URI, Constant.MUSIC_COLS,
						where.toString(), null, mSortOrder);
				// A null or empty cursor leaves every cache empty, so the next call queries again.
				if (cursor != null && cursor.getCount() != 0) {
					int count = cursor.getCount();
					cursor.moveToFirst();
					for (int i = 0; i < count; i++) {
						// Each row also costs one genre query, made inside getDataFromCursor.
						MusicData data = getDataFromCursor(cursor);
						mMusicList.add(data);

						if (!mMusicMap.containsKey(data.song_id)) {
							mMusicMap.put(data.song_id, data);
						}

						// Buckets by artist. For example, songs A and B with artist 5 and song C
						// with artist 7 give {5:[A,B], 7:[C]}, each bucket in title order.
						if (mArtistMap.containsKey(data.artist_id)) {
							mArtistMap.get(data.artist_id).add(data);
						} else {
							temp_list = new ArrayList<MusicData>();
							temp_list.add(data);
							mArtistMap.put(data.artist_id, temp_list);
						}

						if (mAlbumMap.containsKey(data.album_id)) {
							mAlbumMap.get(data.album_id).add(data);
						} else {
							temp_list = new ArrayList<MusicData>();
							temp_list.add(data);
							mAlbumMap.put(data.album_id, temp_list);
						}

						// Songs without a genre stay in the artist and album buckets but join no
						// genre bucket.
						if (data.genre_id != -1) {
							if (mGenreMap.containsKey(data.genre_id)) {
								mGenreMap.get(data.genre_id).add(data);
							} else {
								temp_list = new ArrayList<MusicData>();
								temp_list.add(data);
								mGenreMap.put(data.genre_id, temp_list);
							}
						}
						cursor.moveToNext();
					}
				} else {
					return;
				}
			} catch (Exception e) {
				// An exception ends the loop, but rows already added remain. mMusicList is then
				// non-empty, so later calls do not reload.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * The id goes in arg1; the handler looks it up in mMusicMap after the Runnable ensures the
	 * cache is loaded.
	 */
	public void getMusicBySongId(final int songId) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getMusicBySongId(), songId--" + songId);
		run(new Runnable() {

			@Override
			public void run() {
				if (mMusicMap.size() == 0) {
					getSongs();
				}
				musicDataHandler.obtainMessage(HANDLER_MUSIC_DETAIL_QUERY,
						songId, 0).sendToTarget();
			}
		});
	}

	/**
	 * Queries the provider directly on the calling thread, bypassing the cache. It returns null
	 * when no row has that _id.
	 */
	public MusicData searchMusicBySongId(int songId) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "searchMusicBySongId(), songId--" + songId);
		MusicData data = null;
		Cursor cursor = null;
		try {
			cursor = query(Constant.MUSIC_URI, Constant.MUSIC_COLS, Media._ID
					+ " = " + songId, null, mSortOrder);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				data = getDataFromCursor(cursor);
				return data;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Loads the artist table once, ordered by ARTIST_KEY. The message is sent even when loading
	 * fails or yields nothing, so listeners then get an empty list.
	 */
	public void getArtists() {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getArtists()");
		run(new Runnable() {

			@Override
			public void run() {
				if (mArtistList.size() == 0) {
					Cursor cursor = null;
					try {
						cursor = query(Constant.ARTIST_URI,
								Constant.ARTIST_COLS, null, null,
								Audio.Artists.ARTIST_KEY);
						if (cursor != null && cursor.getCount() != 0) {
							int count = cursor.getCount();
							cursor.moveToFirst();
							for (int i = 0; i < count; i++) {
								ArtistData data = new ArtistData();
								// The id is read with getInt and widened into artist_id.
								data.artist_id = cursor.getInt(cursor
										.getColumnIndex(BaseColumns._ID));
								data.artist = cursor.getString(cursor
										.getColumnIndex(Audio.Artists.ARTIST));
								mArtistList.add(data);
								cursor.moveToNext();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				musicDataHandler.obtainMessage(HANDLER_ARTIST_QUERY)
						.sendToTarget();
			}
		});
	}

	/**
	 * The long id is narrowed to int to fit in arg1, and the handler widens it back for the
	 * mArtistMap lookup.
	 */
	public void getMusicsForArtist(final long artistId) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getMusicsForArtist(), artistId--" + artistId);
		run(new Runnable() {

			@Override
			public void run() {
				if (mArtistMap.size() == 0) {
					getSongs();
				}
				musicDataHandler.obtainMessage(HANDLER_ARTIST_SUB_MUSIC_QUERY,
						(int) artistId, 0).sendToTarget();
			}
		});
	}

	/**
	 * Synchronous and uncached, with no sort order. It returns null when no rows match and the
	 * rows read so far when an exception interrupts the loop.
	 */
	public List<MusicData> searchMusicsForArtist(long artistId) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "searchMusicsForAlbum(), albumId--" + artistId);
		List<MusicData> list = new ArrayList<MusicData>();
		Cursor cursor = null;
		try {
			cursor = query(Constant.MUSIC_URI, Constant.MUSIC_COLS,
					Media.ARTIST_ID + " = " + artistId, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					list.add(getDataFromCursor(cursor));
					cursor.moveToNext();
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Loads the album table once, in provider order, then always notifies listeners with the
	 * current mAlbumList.
	 */
	public void getAlbums() {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getAlbums()");
		run(new Runnable() {

			@Override
			public void run() {
				if (mAlbumList.size() == 0) {
					Cursor cursor = null;
					try {
						cursor = query(Constant.ALBUM_URI,
								Constant.ALBUM_COLS, null, null, null);
						if (cursor != null && cursor.getCount() != 0) {
							int count = cursor.getCount();
							cursor.moveToFirst();
							for (int i = 0; i < count; i++) {
								AlbumData data = new AlbumData();
								data.album_id = cursor.getInt(cursor
										.getColumnIndex(BaseColumns._ID));
								data.album = cursor.getString(cursor
										.getColumnIndex(Audio.Albums.ALBUM));
								// Album art is copied as the provider's string and may be null for
								// albums without art.
								data.album_art = cursor.getString(cursor
										.getColumnIndex(Audio.Albums.ALBUM_ART));
								mAlbumList.add(data);
								cursor.moveToNext();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				musicDataHandler.obtainMessage(HANDLER_ALBUM_QUERY)
						.sendToTarget();
			}
		});
	}

	/**
	 * Like getMusicsForArtist, but it uses mAlbumMap and the album code.
	 */
	public void getMusicsForAlbum(final long albumId) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getMusicsForAlbum(), albumId--" + albumId);
		run(new Runnable() {

			@Override
			public void run() {
				if (mAlbumMap.size() == 0) {
					getSongs();
				}
				musicDataHandler.obtainMessage(HANDLER_ALBUM_SUB_MUSIC_QUERY,
						(int) albumId, 0).sendToTarget();
			}
		});
	}

	/**
	 * Same contract as searchMusicsForArtist, but it filters on ALBUM_ID.
	 */
	public List<MusicData> searchMusicsForAlbum(long albumId) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "searchMusicsForAlbum(), albumId--" + albumId);
		List<MusicData> list = new ArrayList<MusicData>();
		Cursor cursor = null;
		try {
			cursor = query(Constant.MUSIC_URI, Constant.MUSIC_COLS,
					Media.ALBUM_ID + " = " + albumId, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					list.add(getDataFromCursor(cursor));
					cursor.moveToNext();
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns whether the genre has at least one cached song. It loads the song cache first when
	 * the genre map is empty.
	 */
	private boolean hasGenreSongs(final long genre_id) {
		if (mGenreMap.size() == 0) {
			getSongs();
		}
		// Song genre ids come from getGenre, which keeps only the first genre per song. A genre
		// whose songs all list another genre first therefore tests false here.
		if (mGenreMap.get(genre_id) == null) {
			HarmanLog.i("smile", "mGenreMap.get(genre_id) == null");
			return false;
		}

		return true;
	}

	/**
	 * Keeps only genres that have cached songs. The first such check calls getSongs on this thread
	 * when mGenreMap is empty.
	 */
	public void getGenres() {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getGenres()");
		run(new Runnable() {

			@Override
			public void run() {
				if (mGenreList.size() == 0) {
					Cursor cursor = null;
					try {
						cursor = query(Constant.GENRE_URI,
								Constant.GENRE_COLS, null, null, null);
						if (cursor != null && cursor.getCount() != 0) {
							int count = cursor.getCount();
							cursor.moveToFirst();
							for (int i = 0; i < count; i++) {
								GenreData data = new GenreData();
								data.genre_id = cursor.getInt(cursor
										.getColumnIndex(BaseColumns._ID));
								data.genre = cursor.getString(cursor
										.getColumnIndex(Audio.Genres.NAME));
								if (hasGenreSongs(data.genre_id)) {
									mGenreList.add(data);
								}
								cursor.moveToNext();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}

				}
				musicDataHandler.obtainMessage(HANDLER_GENRE_QUERY)
						.sendToTarget();
			}
		});
	}

	/**
	 * The genre id is narrowed to int for arg1 and widened back for the mGenreMap lookup.
	 */
	public void getMusicsForGenre(final long genreid) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getMusicsForGenre(), genreid--" + genreid);
		run(new Runnable() {

			@Override
			public void run() {
				if (mGenreMap.size() == 0) {
					getSongs();
				}
				musicDataHandler.obtainMessage(HANDLER_GENRE_SUB_MUSIC_QUERY,
						(int) genreid, 0).sendToTarget();
			}
		});
	}

	/**
	 * Synchronous. The count(0) projection makes the provider return one row holding the number of
	 * rows with IS_MUSIC=1. It does not apply the empty-title filter, so it can exceed the size of
	 * mMusicList.
	 */
	public long getCountSongs() {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getCountSongs()");
		Cursor cursor = null;
		try {
			String[] ccols = new String[] { "count(" + "0" + ")" };// 使用sql语句查询个数
			cursor = query(
					Media.EXTERNAL_CONTENT_URI,
					ccols,// 指定要返回的列名
					Media.IS_MUSIC + "=1",// 只统计音乐文件
					null, null);

			if (cursor != null) {
				// The cursor starts before the first row, so one moveToNext lands on the single
				// count row.
				cursor.moveToNext();
				return cursor.getLong(0);
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * While MediaStore's scanner is running, its URI returns one row holding the volume being
	 * scanned. The method returns true only when that volume is "external".
	 */
	public boolean isMediaScannerScanning(Context context) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "isMediaScannerScanning()");
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = query(MediaStore.getMediaScannerUri(),
					new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null,
					null, null);
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				result = "external".equals(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * When limit is positive, it is appended as a "limit" query parameter; for example, 20 adds
	 * ?limit=20, and 0 or a negative value adds nothing. It returns null when there is no resolver
	 * or the provider throws UnsupportedOperationException, and other exceptions reach the caller.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, int limit) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "query() uri " + uri);
		try {
			ContentResolver resolver = mContext.getContentResolver();
			if (resolver == null) {
				return null;
			}
			if (limit > 0) {
				uri = uri.buildUpon().appendQueryParameter("limit", "" + limit)
						.build();
			}
			return resolver.query(uri, projection, selection, selectionArgs,
					sortOrder);
		} catch (UnsupportedOperationException ex) {
			return null;
		}

	}

	/**
	 * Convenience overload with no row limit.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return query(uri, projection, selection, selectionArgs, sortOrder, 0);
	}

	/********************************************************************************************/
	public MusicData getDataFromCursor(Cursor cursor) {
		// Reads the row the caller has already positioned the cursor on. It depends on the
		// projection containing each column read, and returns null only for a null or empty
		// cursor.
		if (cursor != null && cursor.getCount() != 0) {
			MusicData data = new MusicData();
			data.song_id = cursor.getInt(cursor.getColumnIndex(Media._ID));
			data.path = cursor.getString(cursor.getColumnIndex(Media.DATA));
			data.display_name = cursor.getString(cursor
					.getColumnIndex(Media.DISPLAY_NAME));
			data.size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
			data.duration = cursor.getLong(cursor
					.getColumnIndex(Media.DURATION));
			data.title = cursor.getString(cursor.getColumnIndex(Media.TITLE));

			data.artist = cursor.getString(cursor
					.getColumnIndex(Media.ARTIST));
			data.artist_id = cursor.getLong(cursor
					.getColumnIndex(Media.ARTIST_ID));
			data.album = cursor.getString(cursor
					.getColumnIndex(Media.ALBUM));
			data.album_id = cursor.getLong(cursor
					.getColumnIndex(Media.ALBUM_ID));

			// When the song has no genre row, genre_id and genre keep their MusicData defaults.
			GenreData genreData = getGenre(data.song_id);
			if (genreData != null) {
				data.genre_id = genreData.genre_id;
				data.genre = genreData.genre;
			}
			return data;
		}
		return null;
	}

	/**
	 * Builds the per-song genres URI from the audio id. Only the first returned row is used, so a
	 * song in several genres maps to one of them, and null means no genre or a failed query.
	 */
	public GenreData getGenre(long audioId) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getGenre() audioId " + audioId);
		Cursor cursor = null;
		GenreData data = null;
		String projection[] = new String[] { "_id", "name" };
		String uriStr = "content://media/external/audio/media/" + audioId
				+ "/genres";
		if (Constant.DEBUG)
			HarmanLog.d(TAG,
					MediaStore.Audio.Genres.Members.getContentUri(
							"external", audioId).toString());
		if (Constant.DEBUG)
			HarmanLog.d(TAG, " genreUri " + uriStr);
		try {
			cursor = mContext.getContentResolver().query(Uri.parse(uriStr),
					projection, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				data = new GenreData();
				// Indexes 0 and 1 follow the projection order, _id then name.
				data.genre_id = cursor.getInt(0);
				data.genre = cursor.getString(1);
				return data;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return data;
	}

	public boolean isIncludeMusicCover(long album_id) {
		return false;
	}

	/********************************************************************************************
	 * 以下为搜索功能 使用url方式查找
	 ********************************************************************************************/
	public void searchMusic(String filter) {
		// A null filter is treated as empty. An empty filter sends HANDLER_SEARCH_RESULT_NODATA
		// without any query, and any other filter is queried and split into artist, album and
		// audio lists.
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "searchMusic()");
		final String filterStr = filter != null ? filter : "";
		run(new Runnable() {
			@Override
			public void run() {
				// Clears the old list in place before the reference is replaced, so listeners
				// holding the previous list see it empty.
				if (mSearchResults != null) {
					mSearchResults.clear();
				}
				if ("".equals(filterStr)) {
					HarmanLog.i("ryan", "1---------.filterStr=" + filterStr);
					musicDataHandler.obtainMessage(HANDLER_SEARCH_RESULT_NODATA)
							.sendToTarget();
				} else {
					Cursor cursor = null;
					try {
						mSearchResults = new ArrayList<BaseSearchResult>();
						// Uri.encode keeps the whole filter in one path segment; for example, "a
						// b" becomes "a%20b".
						Uri uri = Uri
								.parse("content://media/external/audio/search/search_suggest_query/"
										+ Uri.encode(filterStr));
						cursor = query(uri, Constant.SEARCH_RESULT_COLS,
								null, null, null);// 执行查找query函数
						if (cursor != null) {
							try {
								List<MusicData> artist_list = new ArrayList<MusicData>();
								List<MusicData> album_list = new ArrayList<MusicData>();
								List<MusicData> audio_list = new ArrayList<MusicData>();

								// The old lists are cleared before the new ones are filled, so
								// listeners that still hold the earlier map see it empty.
								if (mSearchResultsMap2 != null
										&& mSearchResultsMap2.size() > 0) {
									mSearchResultsMap2.clear();
								}

								while (cursor.moveToNext()) {// 移动到查找的下一个内容
									MusicData data = getSearchResultDataFromCursor(cursor);
									if (data == null) {
										return;
									}
									// Rows with no mime type fall into the audio list through the
									// startsWith check below.
									if (data.mime_type == null) {
										data.mime_type = "audio/";
									}
									// For artist and album rows, the row's _id is that artist's or
									// album's id, so it is copied into the matching id field.
									if (data.mime_type.equals("artist")) {
										data.artist_id = data.song_id;
										artist_list.add(data);
									} else if (data.mime_type.equals("album")) {
										data.album_id = data.song_id;
										album_list.add(data);
									} else if (data.mime_type.startsWith("audio/")) {
										audio_list.add(data);
									}
								}
								// All three keys are set even when a list is empty, which the
								// HANDLER_SEARCH_RESULT case relies on.
								mSearchResultsMap2.put("artist", artist_list);
								mSearchResultsMap2.put("album", album_list);
								mSearchResultsMap2.put("audio", audio_list);
								musicDataHandler
										.obtainMessage(HANDLER_SEARCH_RESULT)
										.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
	}

	public MusicData getSearchResultDataFromCursor(Cursor cursor) {
		// Maps a search-suggestion row into MusicData. song_id holds the row's _id, which for
		// artist and album rows is the id of that artist or album; searchMusic relies on this.
		if (cursor != null && cursor.getCount() != 0) {
			MusicData data = new MusicData();
			data.title = cursor
					.getString(cursor
							.getColumnIndex("suggest_text_1"));// 歌曲名：该列对应的数据为标题
			data.song_id = cursor.getInt(cursor
					.getColumnIndex(Media._ID));
			data.artist = cursor.getString(cursor
					.getColumnIndex("suggest_text_1"));// 演唱者：该列对应的数据为标题
			data.album = cursor.getString(cursor
					.getColumnIndex("suggest_text_1"));// 专辑：该列对应的数据为标题
			data.mime_type = cursor.getString(cursor
					.getColumnIndex("mime_type"));
			data.path = cursor
					.getString(cursor
							.getColumnIndex("suggest_intent_data"));
			// suggest_text_2 is the suggestion's second line, and it is kept as the detail text.
			data.detail = cursor.getString(cursor
					.getColumnIndex("suggest_text_2"));
			// 类型
			GenreData genreData = getGenre(data.song_id);
			if (genreData != null) {
				data.genre_id = genreData.genre_id;
				data.genre = genreData.genre;
			}

			return data;
		}
		return null;
	}

	/**
	 * Decodes the default art on the first call only and caches it statically. Filtering and
	 * dithering are turned off on the drawable.
	 */
	public BitmapDrawable getDefaultAlbumCover(Context context) {
		Resources res = context.getResources();
		if (mDefaultAlbumIcon == null) {
			Bitmap b = BitmapFactory.decodeResource(res,
					R.drawable.albumart_icon_default);
			mDefaultAlbumIcon = new BitmapDrawable(res, b);
			mDefaultAlbumIcon.setFilterBitmap(false);
			mDefaultAlbumIcon.setDither(false);
		}
		return mDefaultAlbumIcon;
	}

	/**
	 * Posts to whichever handler is current. After clearAll, new work goes to the replacement
	 * looper.
	 */
	private void run(Runnable runnable) {
		musicDataHandler.post(runnable);
	}
}
