/*
 * Loads album cover images for MusicData items: a cached or saved copy is returned at once, and
 * otherwise the artwork is decoded on a background thread and handed to an ImageCallback on the
 * handler's thread. loadDrawable first looks in one of two soft-reference caches, picked by
 * constantType (0 for coverPadCache, 1 for coverCache) and keyed by path. It then looks for a file
 * under "/HKRemote" named by Util.getImageName2, and only then starts loadAlbumIMG, which fetches,
 * saves and caches the image. One instance is kept with the first Context it is given, and the
 * file helpers cast that Context to Activity. Both caches are only read or written inside
 * synchronized (this).
 */
package com.quavorio.hkremote.common.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.common.music.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

public class AsynCoverLoader {

	/**
	 * Set once by getInstance; any Context passed on later calls is ignored.
	 */
	private static AsynCoverLoader sInstance = null;

	private Context mContext;
	private Bitmap mBitmap;
	/**
	 * Values are soft references, so the collector may clear them; a cleared entry keeps its key,
	 * so containsKey succeeds, get returns null and the lookup falls through to loading.
	 */
	private HashMap<String, SoftReference<Drawable[]>> coverCache = new HashMap<String, SoftReference<Drawable[]>>();
	private HashMap<String, SoftReference<Drawable[]>> coverPadCache = new HashMap<String, SoftReference<Drawable[]>>();

	class DownloadImageTask extends AsyncTask<Object, Integer, Long> {
		@Override
		protected Long doInBackground(Object... params) {
			MusicData musicData = (MusicData) params[0];
			int constantType = (Integer) params[1];
			Handler handler = (Handler) params[2];
			Vector<Object> coverVector = loadAlbumIMG(musicData, constantType);
			Message myMessage = handler.obtainMessage(0, coverVector);
			handler.sendMessage(myMessage);
			return (new Long("1"));
		}
	}

	public static AsynCoverLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AsynCoverLoader(context);
		}

		return sInstance;
	}

	private AsynCoverLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns drawables only on a cache or disk hit. A null result means a callback will follow
	 * only when the item is not DMS (isDms != 1) and has a non-empty image name. When the name is
	 * empty, or a DMS item has no saved file, nothing is loaded.
	 */
	public Drawable[] loadDrawable(final MusicData musicData,
			final ImageCallback imageCallback, final int constantType) {
		
		Drawable[] drawables = null;
		synchronized (this) {
		if (musicData.isDms != 1) {
			if (constantType == 0
					&& coverPadCache.containsKey(musicData.path)) {
				SoftReference<Drawable[]> softReference = coverPadCache
						.get(musicData.path);
				drawables = softReference.get();
				if (drawables != null) {
					return drawables;
				}
			} else if (constantType == 1
					&& coverCache.containsKey(musicData.path)) {
				SoftReference<Drawable[]> softReference = coverCache
						.get(musicData.path);
				drawables = softReference.get();
				if (drawables != null) {
					return drawables;
				}
			}
		}
		}

		// Built with no Looper argument, so it binds to the calling thread's Looper, and
		// handleMessage (and so the callback) runs on that thread; the caller must therefore have
		// a Looper.
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message message) {
				Vector<Object> coverVector = (Vector<Object>) message.obj;
				// Can be null when no artwork was found; the callback then gets null drawables.
				Drawable[] drawables = (Drawable[]) coverVector.get(0);
				MusicData vMusicData = (MusicData) coverVector.get(1);
				if (vMusicData != null) {
					imageCallback.imageLoaded(drawables, vMusicData);
				}
			}
		};

		// check whether the cover has already stored in the sd card
		String imageName = Util.getInstance().getImageName2(musicData.path);

		if (!TextUtils.isEmpty(imageName)) {
			// Decoded at half width and height, since getBitmapFromFile sets inSampleSize to 2.
			Bitmap bitmap = getBitmapFromFile((Activity) mContext, imageName,
					"/HKRemote");
			if (bitmap != null) {
				return new Drawable[] { new BitmapDrawable(bitmap) };
			} else if (musicData.isDms != 1) {

				// load the picture using a sub thread
				new Thread() {
					@Override
					public void run() {
						Vector<Object> coverVector = loadAlbumIMG(musicData,
								constantType);
						Message myMessage = handler.obtainMessage(0,
								coverVector);
						handler.sendMessage(myMessage);
					}
				}.start();
			}

		}

		return null;
	}

	/**
	 *  load the cover
	 */
	@SuppressWarnings("unchecked")
	private Vector<Object> loadAlbumIMG(MusicData musicData, int constantType) {
		
		// Walks the same steps for both kinds of item: get a bitmap, wrap it, cache it, then
		// return it in a vector.
		int[] coverAndResId = MusicUtils.getCoverFromGenre(musicData.genre,
				constantType);
		BitmapDrawable bmpDraw = (BitmapDrawable) ((this.mContext).getResources().getDrawable(coverAndResId[0]));
	
		Bitmap bitmap = null;
		String imageName = Util.getInstance().getImageName2(musicData.path);
		Drawable[] drawables = null;
		Vector<Object> vector = new Vector<Object>();
		// Local item: artwork is looked up by song and album id, and on success it is written to
		// disk so that loadDrawable can read it next time.
		if (musicData.isDms != 1) {
			// load the picture from the path specified
			bitmap = MusicUtils.getArtwork(mContext, musicData.song_id,
					musicData.album_id);

			if (bitmap != null) {

				// persist the cover
				if (!TextUtils.isEmpty(imageName)) {
					boolean storeResult = setBitmapToFile(
							"/HKRemote", (Activity) (this.mContext),
							imageName, bitmap);
					if (!storeResult) {
						// A failed write removes the file, so a partly written image is not
						// decoded later.
						removeBitmapFromFile("/HKRemote",
								(Activity) (this.mContext), imageName);
					}
				}

			} else {
				// Second try with album id -1L; a bitmap found this way is not saved to disk.
				bitmap = MusicUtils.getArtwork(mContext, musicData.song_id, -1L);

			}

		} else if (musicData.isDms == 1) {
			// DMS item: the image is downloaded from album_art. Any exception is printed and
			// leaves bitmap null.
			HttpURLConnection conn = null;
			try {
				URL m_url = new URL(musicData.album_art);
				conn = (HttpURLConnection) m_url
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				// Wrapped so that skip calls made while decoding go on until the full count is
				// skipped.
				try (InputStream bis = new PatchInputStream(is)) {
					bitmap = BitmapFactory.decodeStream(bis);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

		}
		if (bitmap != null) {
			drawables = new Drawable[] { new BitmapDrawable(bitmap) };
		}

		// A null drawables array is cached too; its SoftReference returns null, so a later lookup
		// misses and loads again. DMS entries are keyed by album_art, not path.
		synchronized (this) {
		if (musicData.isDms !=1) {
			if (constantType == 0) {
				coverPadCache.put(musicData.path, new SoftReference<Drawable[]>(
						drawables));
			} else if (constantType == 1) {
				coverCache.put(musicData.path, new SoftReference<Drawable[]>(
						drawables));
			}
		} else if (musicData.isDms == 1) {
			if (constantType == 0) {
				coverPadCache.put(musicData.album_art,
						new SoftReference<Drawable[]>(drawables));
			} else if (constantType == 1) {
				coverCache.put(musicData.album_art,
						new SoftReference<Drawable[]>(drawables));
			}
		}
		}

		// Order matters: handleMessage reads index 0 as the drawables and index 1 as the
		// MusicData.
		vector.add(drawables);
		vector.add(musicData);

		return vector;
	}

	// store the bitmap in a file on the sd card or in the package path
	private boolean setBitmapToFile(String fileName, Activity activity,
			String file, Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			String fileDir;

			if (Util.getInstance().hasSDCard()) {
				fileDir = Util.getInstance().getExtPath()
						+ (fileName == null || !fileName.startsWith("/") ? ("/" + fileName)
								: fileName);
			} else {
				fileDir = Util.getInstance().getPackagePath(activity)
						+ (fileName == null || !fileName.startsWith("/") ? ("/" + fileName)
								: fileName);
			}
			File f = new File(fileDir, file);


			// Creates the directory only when the target file is missing, before createNewFile
			// needs it.
			if (!f.exists()) {
				File tempF = new File(fileDir + "/");
				tempF.mkdirs();
			}

			f.createNewFile();
			// With or without an SD card the bytes go to f, where getBitmapFromFile reads them.
			fos = new FileOutputStream(f);

			// The format comes from the name: PNG if it contains ".png" or ".PNG", otherwise JPEG;
			// both are given quality 90.
			if (file != null && (file.contains(".png") || file.contains(".PNG")))
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			else
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

			fos.flush();
			if (fos != null) {
				fos.close();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			return false;
		}

	}

	// remove the album cover file
	private void removeBitmapFromFile(String fileName, Activity activity,
			String file) {
		try {
			String fileDir = "";
			if (Util.getInstance().hasSDCard()) {
				fileDir = Util.getInstance().getExtPath()
						+ (fileName == null || !fileName.startsWith("/") ? ("/" + fileName)
								: fileName);
			} else {
				fileDir = Util.getInstance().getPackagePath(activity)
						+ (fileName == null || !fileName.startsWith("/") ? ("/" + fileName)
								: fileName);
			}
			File f = new File(fileDir, file);

			if (f != null) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// get the album cover file from the sd card
	private Bitmap getBitmapFromFile(Activity activity, String file,
			String fileName) {

		Bitmap bitmap = null;

		if (file != null) {
			try {
				String fileDir;

				if (Util.getInstance().hasSDCard()) {
					fileDir = Util.getInstance().getExtPath()
							+ (fileName == null || !fileName.startsWith("/") ? ("/" + fileName)
									: fileName);
				} else{
					fileDir = Util.getInstance().getPackagePath(activity)
							+ (fileName == null || !fileName.startsWith("/") ? ("/" + fileName)
									: fileName);
				}

				File f = new File(fileDir, file);

				if (f.exists()) {
					BitmapFactory.Options opts;
					opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					try (FileInputStream fis = new FileInputStream(f)) {
						bitmap = BitmapFactory.decodeStream(fis, null, opts);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return bitmap;
	}

	/**
	 * Once the caches are cleared, the next loadDrawable call for any path goes to disk or to a
	 * new load.
	 */
	public void clean() {

		// 回收和释放手动加载artwork时产生的Bitmap对象
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}

		// 释放加载图片时产生的软引用缓存
		synchronized (this) {
		if (coverCache != null){
			coverCache.clear();
		}
		if (coverPadCache != null){
			coverPadCache.clear();
		}
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable[] imageDrawable, MusicData musicData);
	}

	class PatchInputStream extends FilterInputStream {

		PatchInputStream(InputStream in) {
			super(in);

		}

		@Override
		public long skip(long n) throws IOException {
			long m = 0L;
			while (m < n) {
				long _m = in.skip(n - m);
				if (_m == 0L)
					break;
				m += _m;
			}
			return m;
		}
	}

}
