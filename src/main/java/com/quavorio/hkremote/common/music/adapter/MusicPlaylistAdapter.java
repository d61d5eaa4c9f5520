/*
 * Binds a list of MusicData entries to playlist rows, each showing title, artist and album, a
 * cover image, a DMS marker, a now-playing state and, in edit mode, a checkbox. getView reads the
 * current play position and playing state from the IMusicService given to setService, and reads
 * edit mode and the selected positions from static fields of Constant, which the checkbox listener
 * also writes. Cover art comes from an ImageDownloader created on first use, and a finished
 * download is matched back to its row by the URL tag inside the PlaylistListView. refreshAdapter
 * and setWifiOff both trigger a redraw.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.playlist.PlaylistListView;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;

public class MusicPlaylistAdapter extends ArrayAdapter<MusicData> {
	protected static final String TAG = "MusicSongAdapter";

	private LayoutInflater layoutInflater;
	/**
	 * Read by getCount, getItem and getView and replaced by refreshAdapter; when null, getCount
	 * reports zero rows.
	 */
	private List<MusicData> musicDatas;

	private ImageDownloader mDownloader;

	private Activity activity;
	/**
	 * Stays null until setService is called, and until then getView draws every row as not
	 * playing.
	 */
	private IMusicService sService;
	private PlaylistListView mPlaylistView;
	/**
	 * Starts true; true selects the coloured DMS icon and false the grey one.
	 */
	private boolean isWifiOff = true;
	private Context context;

	public MusicPlaylistAdapter(Context context, List<MusicData> musicDatas,
			PlaylistListView playlistLayout) {
		super(context, R.layout.music_playlist_item, musicDatas);
		// The context must be an Activity or this cast throws ClassCastException; the checkbox
		// callback later also casts it to BaseActivity and to one of two MusicMainActivity
		// classes.
		activity = (Activity) context;
		this.context = context;
		layoutInflater = activity.getLayoutInflater();
		this.musicDatas = musicDatas;
		this.mPlaylistView = playlistLayout;
	}

	public void setService(IMusicService service) {
		sService = service;
	}

	/**
	 * Swaps in the new list, where null gives an empty list, and asks attached views to redraw.
	 */
	public void refreshAdapter(List<MusicData> datas) {
		musicDatas = datas;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		if (musicDatas != null) {
			return musicDatas.size();
		} else {
			return 0;
		}
	}

	@Override
	public MusicData getItem(int position) {
		if (musicDatas != null) {
			// Indexes the list directly, so a position outside 0 to size minus 1 throws
			// IndexOutOfBoundsException.
			return musicDatas.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder mHolder;
		// Child views are looked up only when no recycled row is passed in; a recycled row brings
		// its ViewHolder back through its tag.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.music_playlist_item, null);
			ViewCache viewCache = new ViewCache(v);

			mHolder = new ViewHolder();
			mHolder.music_blank_area = viewCache.getMusicBlankArea();
			mHolder.checkbox = viewCache.getCheckBox();
			mHolder.music_playing_status = viewCache.getMusicPlayingStatus();
			mHolder.song_title = viewCache.getSongTitle();
			mHolder.music_playlist_layout = viewCache
					.getMusicPlaylistLayout();
			mHolder.music_playlist_dms = viewCache.getMusicPlaylistDms();
			mHolder.song_cover = viewCache.getSongCover();
			mHolder.artist_album = viewCache.getArtistAndAlbum();

			// Measures the new row with no size limit and stores its height as both the normal and
			// the expanded item height in static PlaylistListView fields, so the most recently
			// inflated row sets both values.
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			PlaylistListView.mItemHeightNormal = v.getMeasuredHeight();
			PlaylistListView.mItemHeightExpanded = v.getMeasuredHeight();

			// Tag the view with its holder
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}

		if (isWifiOff) {
			mHolder.music_playlist_dms.setImageResource(R.drawable.list_music_queue_dms);
		} else {
			mHolder.music_playlist_dms.setImageResource(R.drawable.list_musicqueue_dms_grey);
		}
		// Only the first row keeps the blank area's space, because INVISIBLE still takes room,
		// which adds a gap above the list; every other row removes it with GONE.
		if (position == 0) {
			mHolder.music_blank_area.setVisibility(View.INVISIBLE);
		} else {
			mHolder.music_blank_area.setVisibility(View.GONE);
		}

		// Reads the list directly rather than through getItem, so musicDatas must not be null by
		// the time a row is drawn.
		MusicData songData = musicDatas.get(position);
		try {
			// The current-position row shows the pause icon while playing and the now-playing icon
			// while paused. A RemoteException from any of these calls leaves this row's now-playing
			// state as it was; the DMS and checkbox updates below still run.
			if (sService != null && sService.getCurrentPlayPos() == position && sService.isPlaying()) {
				HarmanLog.i("ryan", "1.sService.isPlaying()=" + sService.isPlaying());
				mHolder.music_playlist_layout
						.setBackgroundResource(R.drawable.list_music_queue_nowplaying_selecter);
				mHolder.music_playing_status.setVisibility(View.VISIBLE);
				mHolder.music_playing_status.setImageResource(R.drawable.list_nowpause);
				mHolder.song_title.setTextColor(Color.BLACK);
			} else if (sService != null && sService.getCurrentPlayPos() == position && !sService.isPlaying()) {
				HarmanLog.i("ryan", "2.sService.isPlaying()=" + sService.isPlaying());
				mHolder.music_playlist_layout
						.setBackgroundResource(R.drawable.list_music_queue_nowplaying_selecter);
				mHolder.music_playing_status.setVisibility(View.VISIBLE);
				mHolder.music_playing_status.setImageResource(R.drawable.list_nowplaying);
				mHolder.song_title.setTextColor(Color.BLACK);
			} else {
				// Rows that are not current reset background, icon, text colour and cover, because
				// a recycled view may still carry the now-playing look.
				mHolder.music_playlist_layout.setBackgroundColor(0);
				mHolder.music_playing_status.setVisibility(View.GONE);
				mHolder.song_title.setTextColor(Color.WHITE);
				mHolder.song_cover.setImageResource(R.drawable.albumart_icon_default);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

			// The DMS marker appears only when isDms equals 1 and edit mode is off.
			if (songData.isDms == 1) {
				mHolder.music_playlist_dms.setVisibility(View.VISIBLE);
				if (Constant.mEditMode) {
					mHolder.music_playlist_dms.setVisibility(View.GONE);
				}
			} else {
				mHolder.music_playlist_dms.setVisibility(View.GONE);
			}

			if (Constant.mEditMode) {
				mHolder.checkbox.setVisibility(View.VISIBLE);
				mHolder.checkbox.setTag(position);
				final ViewHolder checkHolder = mHolder;
				mHolder.checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles this position in the shared selection; the Integer cast selects
						// the remove overload that takes an object, so on a List the value 3 is
						// removed rather than the element at index 3.
						if (Constant.mPlayListPos.contains(position)) {
							Constant.mPlayListPos.remove((Integer) position);
						} else {
							Constant.mPlayListPos.add(position);
						}
						checkHolder.checkbox.setImageResource(Constant.mPlayListPos
								.contains(position) ? R.drawable.list_check_enable
								: R.drawable.list_check_disable);
						// After 500 ms, compares the selection count with the row count; with 5
						// rows and 5 selected the select-all button reads unselect, otherwise
						// select all, and sIsScreenLarge decides which MusicMainActivity class
						// holds that button.
						checkHolder.checkbox.postDelayed(new Runnable() {

							@Override
							public void run() {
								int length = musicDatas.size();
								if (Constant.mPlayListPos.size() == length) {
									if (((BaseActivity) context).sIsScreenLarge) {
										((MusicMainActivity) context).mPlaylistFragment.mMusicSelectAll.setText(context
												.getString(R.string.unselect));
									} else {
										((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) context).mPlaylistFragment.mMusicSelectAll.setText(context
												.getString(R.string.unselect));
									}
								} else {
									if (((BaseActivity) context).sIsScreenLarge) {
										((MusicMainActivity) context).mPlaylistFragment.mMusicSelectAll.setText(context
												.getString(R.string.select_all));
									} else {
										((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) context).mPlaylistFragment.mMusicSelectAll.setText(context
												.getString(R.string.select_all));
									}
								}
							}
						}, 500);
					}
				});

				// Set on every bind so a recycled row shows this position's selection state, not
				// the previous one's.
				mHolder.checkbox.setImageResource(Constant.mPlayListPos
						.contains(position) ? R.drawable.list_check_enable
						: R.drawable.list_check_disable);
			} else {
				mHolder.checkbox.setVisibility(View.GONE);
			}

		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}

		// Tags the cover with its album art URL so the callback below can find the row still
		// showing this song; a late download whose URL no longer tags any row is not drawn, though
		// it is still cached.
		mHolder.song_cover.setTag(songData.album_art);
		Bitmap bm = mDownloader.imageDownload(songData, mHolder.song_cover,
				"/HKRemote", activity, new OnImageDownload() {

					@Override
					public void onDownloadSucc(Bitmap data, String url,
							ImageView imageView) {
						ImageView mImageView = (ImageView) mPlaylistView
								.findViewWithTag(url);
						if (mImageView != null && data != null) {
							mImageView.setImageBitmap(data);
							// Clearing the tag keeps a later callback for the same URL from
							// finding this view again.
							mImageView.setTag("");
						}
						// 下载完成后写缓存
						mDownloader.saveImageCaches(url, data);
					}
				});

		if (bm != null) {
			mHolder.song_cover.setImageBitmap(bm);
		} else {
			// When no bitmap is available right away, shows a genre-based placeholder, using the
			// first id MusicUtils returns.
			int[] imageId = MusicUtils.getCoverFromGenre(songData.genre, 1);
			mHolder.song_cover.setImageResource(imageId[0]);
		}

		mHolder.song_title.setText(songData.title);
		mHolder.artist_album.setText(songData.artist + " - " + songData.album);

		return v;
	}

	// Holds the child views of a playlist row
	static class ViewHolder {
		ImageView music_blank_area;
		ImageButton checkbox;
		ImageView music_playing_status;
		TextView song_title;
		LinearLayout music_playlist_layout;
		ImageView music_playlist_dms;
		ImageView song_cover;
		TextView artist_album;
	}

	/**
	 * Redraws all rows so their DMS icons switch colour.
	 */
	public void setWifiOff(boolean isWifiOff) {
		this.isWifiOff = isWifiOff;
		notifyDataSetChanged();
	}
}
