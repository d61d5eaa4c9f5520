/*
 * Stand-in for Android's media store (the platform's media provider, authority "media"), which
 * Robolectric does not have. At its creation it reads the audio files (.mp3, .wav) under the folder
 * named by the system property hkremote.music.dir into an in-memory SQLite database, and answers
 * SQL queries on it the way the platform's provider did for apps of target SDK 19 (raw projections
 * such as "audio._id AS _id" or "count(0)" included):
 *   external/audio/media[/#]              songs (_id, _data, _display_name, _size, mime_type, title,
 *                                         duration, artist_id, artist, album_id, album, is_music...)
 *   external/audio/media/#/genres         the genres of a song
 *   external/audio/artists, albums, genres, genres/#/members
 *   external/audio/search/search_suggest_query/<text>   artists, albums and songs whose name holds
 *                                         the text (mime_type "artist", "album" or the song's)
 *   external/audio/albumart/#, external/audio/media/#/albumart   the album's picture (openFile)
 * A song's title, artist, album and genre come from its tags (ID3 in MP3 and WAV, RIFF INFO in
 * WAV); lacking them, the title is the file name and the album and artist are the folder holding
 * the file and the folder above it (below the music folder), else "<unknown>". Its duration comes
 * from the WAV header or the MP3 frames; an album's picture is a .jpg/.png in its folder (cover,
 * folder or front first). With no folder set the store is empty.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

	public static final String DIR = "hkremote.music.dir";
	public static final String UNKNOWN = "<unknown>";

	private static final int SONGS = 1, SONG = 2, SONG_GENRES = 3, ARTISTS = 4, ALBUMS = 5, GENRES = 6, MEMBERS = 7,
			SEARCH = 8, ALBUM_ART = 9, SONG_ART = 10;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "*/audio/media", SONGS);
		MATCHER.addURI("media", "*/audio/media/#", SONG);
		MATCHER.addURI("media", "*/audio/media/#/genres", SONG_GENRES);
		MATCHER.addURI("media", "*/audio/media/#/albumart", SONG_ART);
		MATCHER.addURI("media", "*/audio/artists", ARTISTS);
		MATCHER.addURI("media", "*/audio/albums", ALBUMS);
		MATCHER.addURI("media", "*/audio/genres", GENRES);
		MATCHER.addURI("media", "*/audio/genres/#/members", MEMBERS);
		MATCHER.addURI("media", "*/audio/search/search_suggest_query", SEARCH);
		MATCHER.addURI("media", "*/audio/search/search_suggest_query/*", SEARCH);
		MATCHER.addURI("media", "*/audio/albumart/#", ALBUM_ART);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
				+ " mime_type TEXT, title TEXT, title_key TEXT, duration INTEGER, artist_id INTEGER, artist TEXT,"
				+ " artist_key TEXT, album_id INTEGER, album TEXT, album_key TEXT, is_music INTEGER)");
		db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT, artist_key TEXT,"
				+ " number_of_albums INTEGER, number_of_tracks INTEGER)");
		db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_key TEXT, artist TEXT,"
				+ " album_art TEXT, numsongs INTEGER)");
		db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE audio_genres_map (audio_id INTEGER, genre_id INTEGER)");
		db.execSQL("CREATE VIEW search AS"
				+ " SELECT _id, 'artist' AS mime_type, artist AS suggest_text_1, artist AS suggest_intent_query, NULL AS"
				+ " suggest_intent_data, number_of_tracks || ' songs' AS suggest_text_2, artist AS match, 1 AS grp FROM artists"
				+ " UNION ALL SELECT _id, 'album', album, album, NULL, artist, album, 2 FROM albums"
				+ " UNION ALL SELECT _id, mime_type, title, title, _data, artist || ' - ' || album, title, 3 FROM audio");
		String dir = System.getProperty(DIR);
		if (dir != null) {
			for (Song song : songs(new File(dir))) {
				insert(song);
			}
		}
		return true;
	}

	/** The songs under dir, sorted by path, each with its tags and duration. */
	public static List<Song> songs(File dir) {
		List<File> files = new ArrayList<File>();
		collect(dir, files);
		List<Song> songs = new ArrayList<Song>();
		for (File f : files) {
			songs.add(new Song(dir, f));
		}
		return songs;
	}

	private static void collect(File dir, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File f : children) {
			String name = f.getName().toLowerCase(Locale.US);
			if (f.isDirectory()) {
				collect(f, out);
			} else if (name.endsWith(".mp3") || name.endsWith(".wav")) {
				out.add(f);
			}
		}
	}

	private void insert(Song s) {
		long artistId = idOf("artists", "artist", s.artist);
		if (artistId < 0) {
			ContentValues v = new ContentValues();
			v.put("artist", s.artist);
			v.put("artist_key", key(s.artist));
			artistId = db.insert("artists", null, v);
		}
		Cursor c = db.rawQuery("SELECT _id FROM albums WHERE album = ? AND artist = ?", new String[] { s.album, s.artist });
		long albumId = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		if (albumId < 0) {
			ContentValues v = new ContentValues();
			v.put("album", s.album);
			v.put("album_key", key(s.album));
			v.put("artist", s.artist);
			v.put("album_art", art(s.file.getParentFile()));
			albumId = db.insert("albums", null, v);
		}
		ContentValues v = new ContentValues();
		v.put("_data", s.file.getAbsolutePath());
		v.put("_display_name", s.file.getName());
		v.put("_size", s.file.length());
		v.put("mime_type", s.file.getName().toLowerCase(Locale.US).endsWith(".wav") ? "audio/x-wav" : "audio/mpeg");
		v.put("title", s.title);
		v.put("title_key", key(s.title));
		v.put("duration", s.duration);
		v.put("artist_id", artistId);
		v.put("artist", s.artist);
		v.put("artist_key", key(s.artist));
		v.put("album_id", albumId);
		v.put("album", s.album);
		v.put("album_key", key(s.album));
		v.put("is_music", 1);
		long id = db.insert("audio", null, v);
		if (s.genre != null) {
			long genreId = idOf("genres", "name", s.genre);
			if (genreId < 0) {
				ContentValues g = new ContentValues();
				g.put("name", s.genre);
				genreId = db.insert("genres", null, g);
			}
			db.execSQL("INSERT INTO audio_genres_map VALUES (?, ?)", new Object[] { id, genreId });
		}
		db.execSQL("UPDATE artists SET number_of_tracks = (SELECT count(*) FROM audio WHERE artist_id = _id),"
				+ " number_of_albums = (SELECT count(DISTINCT album_id) FROM audio WHERE artist_id = _id) WHERE _id = ?",
				new Object[] { artistId });
		db.execSQL("UPDATE albums SET numsongs = (SELECT count(*) FROM audio WHERE album_id = _id) WHERE _id = ?",
				new Object[] { albumId });
	}

	private long idOf(String table, String column, String value) {
		Cursor c = db.query(table, new String[] { "_id" }, column + " = ?", new String[] { value }, null, null, null);
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return id;
	}

	private static String key(String name) {
		return name.trim().toLowerCase(Locale.US);
	}

	/** The picture of a folder: cover, folder or front first, else the first .jpg/.png; null if none. */
	private static String art(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		File found = null;
		for (File f : files) {
			String name = f.getName().toLowerCase(Locale.US);
			if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				if (name.startsWith("cover") || name.startsWith("folder") || name.startsWith("front")) {
					return f.getAbsolutePath();
				}
				found = found == null ? f : found;
			}
		}
		return found == null ? null : found.getAbsolutePath();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		String id = path.size() > 3 ? path.get(3) : null;
		switch (MATCHER.match(uri)) {
		case SONGS:
			return query(uri, "audio", projection, selection, selectionArgs, sortOrder, null, null);
		case SONG:
			return query(uri, "audio", projection, selection, selectionArgs, sortOrder, "audio._id = ?", id);
		case SONG_GENRES:
			return query(uri, "genres JOIN audio_genres_map ON genres._id = genre_id", projection, selection,
					selectionArgs, sortOrder, "audio_id = ?", id);
		case ARTISTS:
			return query(uri, "artists", projection, selection, selectionArgs, sortOrder, null, null);
		case ALBUMS:
			return query(uri, "albums", projection, selection, selectionArgs, sortOrder, null, null);
		case GENRES:
			return query(uri, "genres", projection, selection, selectionArgs, sortOrder, null, null);
		case MEMBERS:
			return query(uri, "audio JOIN audio_genres_map ON audio._id = audio_id", projection, selection,
					selectionArgs, sortOrder, "genre_id = ?", id);
		case SEARCH:
			String text = path.size() > 4 ? path.get(4) : "";
			return query(uri, "search", projection, selection, selectionArgs, sortOrder == null ? "grp, match" : sortOrder,
					"match LIKE ?", "%" + text + "%");
		default:
			return null;
		}
	}

	/** A query on table, narrowed by where (one value, arg) besides the caller's selection. */
	private Cursor query(Uri uri, String table, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, String where, String arg) {
		List<String> args = new ArrayList<String>();
		if (where != null) {
			args.add(arg);
			selection = selection == null ? where : where + " AND (" + selection + ")";
		}
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table);
		return qb.query(db, projection, selection, args.toArray(new String[0]), null, null, sortOrder,
				uri.getQueryParameter("limit"));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int match = MATCHER.match(uri);
		String id = uri.getPathSegments().get(3);
		String sql = match == ALBUM_ART ? "SELECT album_art FROM albums WHERE _id = ?"
				: match == SONG_ART ? "SELECT album_art FROM albums JOIN audio ON albums._id = album_id WHERE audio._id = ?" : null;
		String art = null;
		if (sql != null) {
			Cursor c = db.rawQuery(sql, new String[] { id });
			art = c.moveToFirst() ? c.getString(0) : null;
			c.close();
		}
		if (art == null) {
			throw new FileNotFoundException("no album art for " + uri);
		}
		return ParcelFileDescriptor.open(new File(art), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/** One audio file: its tags, or what its name and folders give, and its duration in ms. */
	public static class Song {
		public final File file;
		public String title, artist, album, genre;
		public long duration;

		Song(File root, File file) {
			this.file = file;
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				if (file.getName().toLowerCase(Locale.US).endsWith(".wav")) {
					readWav(in);
				} else {
					readMp3(in);
				}
			} catch (IOException e) {
				// no tags, unknown duration
			}
			if (title == null) {
				title = file.getName().replaceFirst("\\.[^.]*$", "");
			}
			File albumDir = file.getParentFile();
			boolean inFolder = !albumDir.equals(root);
			if (album == null) {
				album = inFolder ? albumDir.getName() : UNKNOWN;
			}
			if (artist == null) {
				artist = inFolder && !albumDir.getParentFile().equals(root) ? albumDir.getParentFile().getName() : UNKNOWN;
			}
		}

		/** RIFF chunks: "fmt " (byte rate), "data" (length), LIST/INFO and "id3 " (tags). */
		private void readWav(RandomAccessFile in) throws IOException {
			long byteRate = 0, dataLength = 0;
			in.seek(12);
			while (in.getFilePointer() + 8 <= in.length()) {
				String id = ascii(in, 4);
				long size = le32(in);
				long next = in.getFilePointer() + size + (size & 1);
				if (id.equals("fmt ")) {
					in.skipBytes(8);
					byteRate = le32(in);
				} else if (id.equals("data")) {
					dataLength = Math.min(size, in.length() - in.getFilePointer());
				} else if (id.equals("LIST") && ascii(in, 4).equals("INFO")) {
					while (in.getFilePointer() + 8 <= next) {
						String tag = ascii(in, 4);
						int length = (int) le32(in);
						byte[] b = new byte[length];
						in.readFully(b);
						if ((length & 1) == 1) {
							in.skipBytes(1);
						}
						String value = new String(b, Charset.forName("ISO-8859-1")).replaceAll("\u0000.*", "").trim();
						put(tag.equals("INAM") ? "TIT2" : tag.equals("IART") ? "TPE1" : tag.equals("IPRD") ? "TALB"
								: tag.equals("IGNR") ? "TCON" : tag, value);
					}
				} else if (id.equalsIgnoreCase("id3 ")) {
					readId3(in);
				}
				in.seek(next);
			}
			duration = byteRate > 0 ? dataLength * 1000 / byteRate : 0;
		}

		private static final int[] BITRATES_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
		private static final int[] BITRATES_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
		private static final int[] RATES = { 44100, 48000, 32000 };

		/** ID3v2 at the start, ID3v1 at the end, the length from the first MPEG layer III frame. */
		private void readMp3(RandomAccessFile in) throws IOException {
			long audio = 0;
			if (ascii(in, 3).equals("ID3")) {
				in.seek(0);
				audio = readId3(in);
			}
			if (in.length() >= 128 && title == null) {
				in.seek(in.length() - 128);
				if (ascii(in, 3).equals("TAG")) {
					put("TIT2", ascii(in, 30).trim());
					put("TPE1", ascii(in, 30).trim());
					put("TALB", ascii(in, 30).trim());
				}
			}
			in.seek(audio);
			byte[] b = new byte[(int) Math.min(in.length() - audio, 64 * 1024)];
			in.readFully(b);
			for (int i = 0; i + 4 <= b.length; i++) {
				int h = (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
				int version = h >> 19 & 3, layer = h >> 17 & 3, bitrate = h >> 12 & 15, rate = h >> 10 & 3;
				if ((h & 0xffe00000) != 0xffe00000 || version == 1 || layer != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
					continue;
				}
				boolean v1 = version == 3;
				int sampleRate = RATES[rate] >> (v1 ? 0 : version == 2 ? 1 : 2);
				int samples = v1 ? 1152 : 576;
				int xing = i + 4 + (v1 ? ((h >> 6 & 3) == 3 ? 17 : 32) : ((h >> 6 & 3) == 3 ? 9 : 17));
				String tag = xing + 12 <= b.length ? new String(b, xing, 4, Charset.forName("ISO-8859-1")) : "";
				if ((tag.equals("Xing") || tag.equals("Info")) && (b[xing + 7] & 1) != 0) {
					long frames = (b[xing + 8] & 0xffL) << 24 | (b[xing + 9] & 0xff) << 16 | (b[xing + 10] & 0xff) << 8
							| (b[xing + 11] & 0xff);
					duration = frames * samples * 1000 / sampleRate;
				} else {
					int kbps = (v1 ? BITRATES_V1 : BITRATES_V2)[bitrate];
					duration = (in.length() - audio - i) * 8 / kbps;
				}
				return;
			}
		}

		/** An ID3v2 tag at the file pointer; returns where it ends. */
		private long readId3(RandomAccessFile in) throws IOException {
			long start = in.getFilePointer();
			in.skipBytes(3);
			int major = in.read();
			in.skipBytes(2);
			long end = start + 10 + syncsafe(in.readInt());
			int idLength = major == 2 ? 3 : 4;
			while (in.getFilePointer() + idLength * 2 <= end) {
				String id = ascii(in, idLength);
				if (id.length() < idLength) {
					break;
				}
				int size = major == 2 ? in.read() << 16 | in.read() << 8 | in.read()
						: major == 4 ? syncsafe(in.readInt()) : in.readInt();
				if (major > 2) {
					in.skipBytes(2);
				}
				if (size <= 0 || in.getFilePointer() + size > end) {
					break;
				}
				byte[] b = new byte[size];
				in.readFully(b);
				if (id.startsWith("T") && size > 1) {
					String charset = b[0] == 1 ? "UTF-16" : b[0] == 2 ? "UTF-16BE" : b[0] == 3 ? "UTF-8" : "ISO-8859-1";
					put(id, new String(b, 1, size - 1, Charset.forName(charset)).replaceAll("\u0000.*", "").trim());
				}
			}
			return end;
		}

		private void put(String frame, String value) {
			if (value.length() == 0) {
				return;
			}
			if (frame.equals("TIT2") || frame.equals("TT2")) {
				title = value;
			} else if (frame.equals("TPE1") || frame.equals("TP1")) {
				artist = value;
			} else if (frame.equals("TALB") || frame.equals("TAL")) {
				album = value;
			} else if (frame.equals("TCON") || frame.equals("TCO")) {
				genre = value.replaceFirst("^\\(\\d+\\)(?=.)", "");
			}
		}

		private static int syncsafe(int v) {
			return (v & 0x7f000000) >> 3 | (v & 0x7f0000) >> 2 | (v & 0x7f00) >> 1 | (v & 0x7f);
		}

		private static long le32(RandomAccessFile in) throws IOException {
			return Integer.reverseBytes(in.readInt()) & 0xffffffffL;
		}

		private static String ascii(RandomAccessFile in, int n) throws IOException {
			byte[] b = new byte[n];
			in.readFully(b);
			return new String(b, Charset.forName("ISO-8859-1")).replaceAll("\u0000.*", "");
		}
	}
}
