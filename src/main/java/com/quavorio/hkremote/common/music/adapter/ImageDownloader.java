package com.quavorio.hkremote.common.music.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.common.music.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the cover of a track: a media-server track (isDms 1) by HTTP from its album_art URL, a
 * local track from the media store (its album, else the song). Covers are kept in memory and in
 * files under the folder the caller names, keyed by the URL for server tracks and by the path for
 * local ones.
 */
public class ImageDownloader {

	private static final HashMap<String, SoftReference<Bitmap>> sMemoryCache = new HashMap<String, SoftReference<Bitmap>>();
	private static final HashSet<String> sLoading = new HashSet<String>();
	private static final ExecutorService sLoader = Executors.newFixedThreadPool(2);
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private String mDir = "/HKRemote";
	private Activity mActivity;

	/**
	 * Returns the cover at once when it is cached, else null; the cover is then loaded in the
	 * background and, if there is one, handed to listener on the main thread together with the
	 * track's album_art (the tag callers put on imageView) and imageView.
	 */
	public Bitmap imageDownload(final MusicData data, final ImageView imageView, String dir, Activity activity,
			final OnImageDownload listener) {
		if (data == null) {
			return null;
		}
		mDir = dir;
		mActivity = activity;
		final String key = keyOf(data);
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Bitmap cached = fromMemory(key);
		if (cached != null) {
			return cached;
		}
		final File file = cacheFile(key);
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				toMemory(key, bitmap);
				return bitmap;
			}
		}
		synchronized (sLoading) {
			if (!sLoading.add(key)) {
				return null;
			}
		}
		sLoader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(data);
				synchronized (sLoading) {
					sLoading.remove(key);
				}
				if (bitmap == null) {
					return;
				}
				toMemory(key, bitmap);
				writeFile(file, bitmap);
				if (listener != null) {
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onDownloadSucc(bitmap, data.album_art, imageView);
						}
					});
				}
			}
		});
		return null;
	}

	/**
	 * Keeps a cover under url, in memory and in the folder of the last imageDownload call.
	 */
	public void saveImageCaches(String url, Bitmap bitmap) {
		if (TextUtils.isEmpty(url) || bitmap == null) {
			return;
		}
		toMemory(url, bitmap);
		File file = cacheFile(url);
		if (file != null && !file.exists()) {
			writeFile(file, bitmap);
		}
	}

	private static String keyOf(MusicData data) {
		return data.isDms == 1 ? data.album_art : data.path;
	}

	private Bitmap load(MusicData data) {
		if (data.isDms != 1) {
			Bitmap bitmap = MusicUtils.getArtwork(mActivity, data.song_id, data.album_id);
			if (bitmap == null) {
				bitmap = MusicUtils.getArtwork(mActivity, data.song_id, -1);
			}
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(data.album_art).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static Bitmap fromMemory(String key) {
		synchronized (sMemoryCache) {
			SoftReference<Bitmap> ref = sMemoryCache.get(key);
			return ref == null ? null : ref.get();
		}
	}

	private static void toMemory(String key, Bitmap bitmap) {
		synchronized (sMemoryCache) {
			sMemoryCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * The cache file of key, on external storage when there is some, else in the app's files;
	 * null before any Activity was given.
	 */
	private File cacheFile(String key) {
		if (mActivity == null) {
			return null;
		}
		Util util = Util.getInstance();
		String base = util.hasSDCard() ? util.getExtPath() : util.getPackagePath(mActivity);
		String dir = mDir == null ? "" : (mDir.startsWith("/") ? mDir : "/" + mDir);
		return new File(base + dir, util.getImageName2(key));
	}

	private static void writeFile(File file, Bitmap bitmap) {
		if (file == null) {
			return;
		}
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// the cover stays in memory only
		}
	}
}
