package com.quavorio.hkremote.common.music.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.quavorio.hkremote.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Time strings, album art from the media store, default covers by genre, and index letters.
 */
public class MusicUtils {

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/** Scaled album art by album id, shared by every list. */
	private static final HashMap<Long, Drawable> sArtCache = new HashMap<Long, Drawable>();

	/**
	 * Genre covers, each row: the names the genre is known by (compared in lower case) and its
	 * cover, used large on the now-playing page and small in lists. Hip hop comes first so that
	 * "Hip Hop/Rap" is not taken for another genre.
	 */
	private static final Object[][] GENRE_COVERS = {
			{ new String[] { Constant.GENRE_HIPHOPRAP, Constant.GENRE_HOP_RAP, Constant.GENRE_HIP, Constant.GENRE_HOP,
					Constant.GENRE_RAP }, R.drawable.genre_cover_hiphop },
			{ new String[] { Constant.GENRE_ELECTRONICA_DANCE, Constant.GENRE_ELECTRONICA, Constant.GENRE_DANCE },
					R.drawable.genre_cover_dance },
			{ new String[] { Constant.GENRE_RNB }, R.drawable.genre_cover_rnb },
			{ new String[] { Constant.GENRE_NEWAGE }, R.drawable.genre_cover_newage },
			{ new String[] { Constant.GENRE_CLASSICAL }, R.drawable.genre_cover_classical },
			{ new String[] { Constant.GENRE_COUNTRY }, R.drawable.genre_cover_country },
			{ new String[] { Constant.GENRE_JAZZ }, R.drawable.genre_cover_jazz },
			{ new String[] { Constant.GENRE_BLUES }, R.drawable.genre_cover_blues },
			{ new String[] { Constant.GENRE_FOLK }, R.drawable.genre_cover_folk },
			{ new String[] { Constant.GENRE_ROCK }, R.drawable.genre_cover_rock },
			{ new String[] { Constant.GENRE_POP }, R.drawable.genre_cover_pop },
			{ new String[] { Constant.GENRE_WORLD }, R.drawable.genre_cover_world },
	};

	/**
	 * Seconds as "m:ss", or "h:mm:ss" from one hour on: 75 gives "1:15", 3725 gives "1:02:05".
	 */
	public static String makeTimeString(Context context, long secs) {
		if (secs < 0) {
			secs = 0;
		}
		long hours = secs / 3600;
		long mins = secs / 60 % 60;
		long rest = secs % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, mins, rest);
		}
		return String.format(Locale.US, "%d:%02d", mins, rest);
	}

	/**
	 * The art the media store keeps for the album, or with albumId below 0 the art embedded in
	 * the song itself; null when there is none.
	 */
	public static Bitmap getArtwork(Context context, long songId, long albumId) {
		try {
			if (albumId >= 0) {
				InputStream in = context.getContentResolver().openInputStream(
						ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
				if (in == null) {
					return null;
				}
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			if (songId >= 0) {
				Uri uri = Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
				ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
				if (pfd == null) {
					return null;
				}
				try {
					return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
				} finally {
					pfd.close();
				}
			}
		} catch (Exception e) {
			// no art, or no media store
		}
		return null;
	}

	/**
	 * The album's art scaled to the size of defaultArtwork, kept for later calls; defaultArtwork
	 * itself when the album has none.
	 */
	public static Drawable getCachedArtwork(Context context, long albumId, BitmapDrawable defaultArtwork) {
		synchronized (sArtCache) {
			Drawable cached = sArtCache.get(albumId);
			if (cached != null) {
				return cached;
			}
		}
		Bitmap art = getArtwork(context, -1, albumId);
		if (art == null) {
			return defaultArtwork;
		}
		int width = defaultArtwork.getIntrinsicWidth();
		int height = defaultArtwork.getIntrinsicHeight();
		if (width > 0 && height > 0) {
			art = Bitmap.createScaledBitmap(art, width, height, true);
		}
		Drawable drawable = new BitmapDrawable(context.getResources(), art);
		synchronized (sArtCache) {
			sArtCache.put(albumId, drawable);
		}
		return drawable;
	}

	/**
	 * The default cover of a genre: for type 0 (now playing) { background, logo }, for type 1
	 * (list rows) { icon, logo }. Unknown and null genres get the plain default cover. Every
	 * resource is a bitmap, since callers read it as a BitmapDrawable.
	 */
	public static int[] getCoverFromGenre(String genre, int type) {
		if (genre != null) {
			String name = genre.trim().toLowerCase(Locale.US);
			for (Object[] row : GENRE_COVERS) {
				for (String part : (String[]) row[0]) {
					if (name.contains(part.toLowerCase(Locale.US))) {
						return new int[] { (Integer) row[1], R.drawable.albumart_logo_default };
					}
				}
			}
		}
		if (type == 0) {
			return new int[] { R.drawable.albumart_bg_pop, R.drawable.albumart_logo_default };
		}
		return new int[] { R.drawable.albumart_icon_default, R.drawable.albumart_logo_default };
	}

	/**
	 * The index letter of a sort key: its first letter in upper case, or "#" when it does not
	 * start with a letter from A to Z.
	 */
	public static String getAlpha(String sortKey) {
		if (sortKey == null || sortKey.trim().length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(sortKey.trim().charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}
}
