/*
 * Renders one row per element of categoryDatas and reads each element according to type: 1 artist,
 * 2 album, 3 playlist, 4 genre, and any other value a browsed nflcObject that is either a folder
 * or an audio item. Album rows get a cover either from cached artwork or, when the album has no
 * art, from its track in LocalMusicQueryUtil.mAlbumMap through ImageDownloader, which may deliver
 * the image later through a callback. Playlist rows open RemovePlaylistDialog with this adapter
 * and the row position. Audio rows carry an add button that builds a MusicData and appends it to
 * PlaylistManager. The button then animates the row and pushes the queue to
 * MusicLibraryFragment.sService on a background thread, starting playback when the service
 * playlist was empty.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.talbeza.android.nflc.nflcObject;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.data.AlbumData;
import com.quavorio.hkremote.common.music.data.ArtistData;
import com.quavorio.hkremote.common.music.data.GenreData;
import com.quavorio.hkremote.common.music.dialog.RemovePlaylistDialog;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.hkremote.common.music.playlist.PlaylistData;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.WelcomeActivity;

import java.util.List;

public class MusicCategoryAdapter<T> extends BaseAdapter {
	/**
	 * Public and held by reference, so outside code can change the rows; a null list gives zero
	 * rows.
	 */
	public List<T> categoryDatas;
	/**
	 * Fixed for the adapter's life, so every element must match the cast that getView picks for
	 * it, or a ClassCastException is thrown.
	 */
	private int type;
	private Activity activity;
	private LayoutInflater layoutInflater;
	private ImageDownloader mDownloader;
	/**
	 * Non-null only when the activity is the MusicMainActivity for the current screen size;
	 * setShuffleButton uses it on phones.
	 */
	private BaseActivity mParent;

	public MusicCategoryAdapter(Context context, List<T> categoryDatas, int type) {
		this.activity = (Activity) context;
		this.categoryDatas = categoryDatas;
		this.type = type;

		// The context must be a BaseActivity, or the cast throws; a null context skips setup and
		// leaves layoutInflater null.
		BaseActivity baseActivity = (BaseActivity) activity;
		if (baseActivity != null) {
			try {
				if (WelcomeActivity.sIsScreenLarge) {
					if (activity instanceof com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity) {
						mParent = (com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity) activity;
					}
				} else {
					if (activity instanceof com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) {
						mParent = (com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) activity;
					}
				}
				// mParent is the activity itself, so both branches use the same inflater; an
				// exception inside the try is only printed and leaves layoutInflater null.
				if (mParent == null) {
					layoutInflater = activity.getLayoutInflater();
				} else {
					layoutInflater = mParent.getLayoutInflater();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getCategoryType() {
		return type;
	}

	@Override
	public int getCount() {
		if (categoryDatas != null) {
			return categoryDatas.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (categoryDatas != null) {
			return categoryDatas.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewCache viewCache;

		// Recycled views always carry the ViewCache set here, but visibilities set by earlier rows
		// persist and each branch must reset the ones it relies on.
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.music_category_list_item, null);
			viewCache = new ViewCache(view);
			view.setTag(viewCache);
		} else {
			view = convertView;
			viewCache = (ViewCache) view.getTag();
		}

		// Checked after a view is inflated, so with a null list no row is produced.
		if (categoryDatas == null) {
			return null;
		}

		TextView category = viewCache.getCategory();

		switch (type) {
		case 1:
			ArtistData artistData = (ArtistData) categoryDatas.get(position);
			viewCache.setCategoryItemId(artistData.artist_id);
			category.setText(artistData.artist);
			break;
		case 2:
			final AlbumData album = (AlbumData) categoryDatas.get(position);
			viewCache.setCategoryItemId(album.album_id);
			final ImageView albumCover = viewCache.getAlbumCover();
			albumCover.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) albumCover.getLayoutParams();
			// Sets the cover to 50 by 53 dp, converted to pixels for this display.
			param.height = AppConfig.dip2px(activity, 50);
			param.width = AppConfig.dip2px(activity, 53);
			albumCover.setLayoutParams(param);
			// Albums without album art of their own take their cover from their tracks in mAlbumMap.
			if (album.album_art == null || album.album_art.length() == 0) {
				// Fills mAlbumMap through a song query the first time it is needed, keyed by
				// album_id.
				if (LocalMusicQueryUtil.mAlbumMap.size() == 0) {
					LocalMusicQueryUtil.getInstance(activity).getSongs();
				}
				if (LocalMusicQueryUtil.mAlbumMap != null && LocalMusicQueryUtil.mAlbumMap.containsKey(album.album_id)) {
					List<MusicData> datas = LocalMusicQueryUtil.mAlbumMap.get(album.album_id);
					// Only single-track albums get a per-track cover; an album with several tracks
					// shows the default cover.
					if (datas.size() == 1) {
						final MusicData data = datas.get(0);
						albumCover.setTag(data.path);
						if (mDownloader == null) {
							mDownloader = new ImageDownloader();
						}
						albumCover.setTag(data.album_art);
						// A returned bitmap is shown at once; otherwise the genre cover stands in
						// until onDownloadSucc supplies an image for a row whose tag is unchanged.
						Bitmap albumCoverImage = mDownloader.imageDownload(data, albumCover, "/HKRemote", activity,
								new OnImageDownload() {
									@Override
									public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
										// A row recycled for another album meanwhile keeps its cover.
										if (bitmap != null && albumCover.getTag() == data.album_art) {
											albumCover.setImageBitmap(bitmap);
										}
									}
								});
						if (albumCoverImage != null) {
							albumCover.setImageBitmap(albumCoverImage);
						} else {
							// Uses the first resource of the array that getCoverFromGenre returns
							// for this genre.
							int genreCover = MusicUtils.getCoverFromGenre(data.genre, 1)[0];
							albumCover.setImageResource(genreCover);
						}
					} else {
						albumCover.setImageDrawable(LocalMusicQueryUtil.getInstance(activity).getDefaultAlbumCover(
								activity));
					}
				} else {
					albumCover.setImageDrawable(LocalMusicQueryUtil.getInstance(activity).getDefaultAlbumCover(
							activity));
				}

			} else {
				// Albums with their own art use cached artwork for album_id, with the default
				// cover as fallback.
				albumCover.setImageDrawable(MusicUtils.getCachedArtwork(activity, album.album_id,
						LocalMusicQueryUtil.getInstance(activity).getDefaultAlbumCover(activity)));
			}
			category.setText(album.album);
			break;
		case 3:
			final PlaylistData playlist = (PlaylistData) categoryDatas.get(position);
			viewCache.setCategoryItemId(playlist.playlist_id);
			category.setText(playlist.playlist);
			ImageView playlistRemove = viewCache.getPlaylistRemove();
			ImageView gotoDetail = viewCache.getGotoDetail();
			// The static edit flag is read only while drawing, so the list must be redrawn after
			// it changes to swap the remove and detail icons.
			if (MusicLibraryFragment.mIsPlaylistEdit) {
				playlistRemove.setVisibility(View.VISIBLE);
				gotoDetail.setVisibility(View.GONE);
			} else {
				gotoDetail.setVisibility(View.VISIBLE);
				playlistRemove.setVisibility(View.GONE);
			}
			playlistRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RemovePlaylistDialog clearAllPlaylistDialog = new RemovePlaylistDialog(activity);
					clearAllPlaylistDialog.setAdapter(MusicCategoryAdapter.this);
					// The playlist id is narrowed to int, and the row position is passed so that
					// the dialog can act on this row.
					clearAllPlaylistDialog.setPlaylistIdAndPosition((int) (playlist.playlist_id), position);
					clearAllPlaylistDialog.show();
				}
			});
			break;
		case 4:
			final GenreData genreData = (GenreData) categoryDatas.get(position);
			viewCache.setCategoryItemId(genreData.genre_id);
			// Concatenating an empty string turns any genre value into text, including a null,
			// which shows as "null".
			category.setText(genreData.genre + "");
			HarmanLog.i("ryan", "genreData.genre=" + genreData.genre);
			break;
		default:
			// Any type other than 1 to 4 treats the elements as browsed nflcObjects.
			final nflcObject object = (nflcObject) categoryDatas.get(position);
			final ImageView dmsAlbumCover = viewCache.getAlbumCover();
			dmsAlbumCover.setVisibility(View.VISIBLE);
			// Folders show the folder icon and the detail arrow and hide the artist line and the
			// add button.
			if (object.isContainer()) {
				dmsAlbumCover.setVisibility(View.VISIBLE);
				dmsAlbumCover.setImageResource(R.drawable.list_library_dms_folder);
				viewCache.getArtistAndAlbum().setVisibility(View.GONE);
				viewCache.getAddSongToPlaylist().setVisibility(View.GONE);
				viewCache.getGotoDetail().setVisibility(View.VISIBLE);
			} else if (object.isMusicTrack() || object.isAudioItem()) {
				dmsAlbumCover.setVisibility(View.GONE);
				viewCache.getAddSongToPlaylist().setVisibility(View.VISIBLE);
				final LinearLayout musicCategoryLayout = viewCache.getMusicCategroyLayout();
				final ImageButton addSongToPlaylist = viewCache.getAddSongToPlaylist();
				addSongToPlaylist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						MusicData data = new MusicData();
						data.title = object.propTitle();
						data.artist = object.propArtist();
						data.album = object.propAlbum();
						data.display_name = object.propTitle();
						data.album_art = object.propAlbumArtURI();
						data.mime_type = object.propResMimeType();

						// Duration is given as "h:m:s" (fraction separated by '.'); otherwise fall back to the numeric value
						String duration = object.propResDuration();
						duration = duration.replace(".", ":");
						String aDuration[] = duration.split(":");
						if (aDuration.length >= 3) {
							int hour = 0;
							int min = 0;
							int sec = 0;
							try {
								hour = Integer.parseInt(aDuration[0]);
								min = Integer.parseInt(aDuration[1]);
								sec = Integer.parseInt(aDuration[2]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// For "0:03:25.000", the split gives [0, 03, 25, 000], so 3*60000 +
							// 25*1000 = 205000 ms; if a part fails to parse, it and every later
							// part count as 0, so "1:xx:10" gives 3600000 ms.
							data.duration = hour * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000;
						} else {
							// The whole-number duration is taken as seconds and scaled to
							// milliseconds.
							data.duration = object.propResDurationAsInt();
							data.duration = data.duration * 1000;
							HarmanLog.i("smile", "....data.duration=" + data.duration);
						}

						data.path = object.propResURI();
						data.genre = object.propGenre();
						// Marks the entry as a DMS item rather than a local file.
						data.isDms = 1;
						try {
							// Slides the row left by twice its width over 500 ms and whitens the
							// button; after 500 ms the row fades back and the button image is
							// restored.
							TranslateAnimation mHiddenAction = new TranslateAnimation(0, -musicCategoryLayout
									.getWidth() * 2, 0, 0);
							mHiddenAction.setDuration(500);
							musicCategoryLayout.startAnimation(mHiddenAction);
							addSongToPlaylist.setImageResource(R.drawable.button_add_song_white);
							v.postDelayed(new Runnable() {
								@Override
								public void run() {
									musicCategoryLayout.startAnimation(AnimationUtils.loadAnimation(activity,
											R.animator.alpha));
									addSongToPlaylist.setImageResource(R.drawable.button_add_song_s1);
								}
							}, 500);
							// The song joins PlaylistManager before the screens refresh and before
							// the queue is sent to the service, so both read the updated list.
							PlaylistManager.getInstance(activity).addMusicData(data);
							BaseActivity baseActivity = (BaseActivity) activity;
							// On large screens the activity is cast to the tablet
							// MusicMainActivity to refresh its playlist and now-playing panes.
							if (baseActivity.sIsScreenLarge) {
								((com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity) activity)
										.refreshPlaylist();
								((com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity) activity)
										.refreshPlaying();
							}
							if (MusicLibraryFragment.sService != null) {
								// Shuffle is reset to mode 0 before the queue is replaced.
								setShuffleButton();

								// The remote calls run off the UI thread: an empty service
								// playlist gets the queue and starts playing, while a non-empty
								// one only has its queue replaced and keeps playing.
								new Thread() {
									public void run() {
										try {
											if (MusicLibraryFragment.sService.getPlaylist().size() == 0) {
												MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(
														activity).getQueueList());
												MusicLibraryFragment.sService.play();
											} else {
												MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(
														activity).getQueueList());
											}
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								}.start();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				viewCache.getGotoDetail().setVisibility(View.GONE);
				TextView artistAndAlbum = viewCache.getArtistAndAlbum();
				artistAndAlbum.setVisibility(View.VISIBLE);
				artistAndAlbum.setText(object.propArtist() + " - " + object.propAlbum());
			}
			category.setText(object.propTitle());
			break;
		}
		return view;
	}

	/**
	 * Needs sService to be non-null, which the caller checks. After setting shuffle mode 0,
	 * tablets are updated through a broadcast, while phones update the playlist fragment's button
	 * directly through mParent.
	 */
	private void setShuffleButton() {
		try {
			MusicLibraryFragment.sService.setShuffleMode(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (((BaseActivity) activity).sIsScreenLarge) {
			Intent shuffleIntent = new Intent("com.android.music.ui.shufflenormal");
			activity.sendBroadcast(shuffleIntent);
		} else if (mParent != null) {
			((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment
					.setShuffleButtonImage();
		}
	}
}
