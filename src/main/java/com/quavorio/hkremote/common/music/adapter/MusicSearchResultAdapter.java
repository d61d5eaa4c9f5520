/*
 * Backs one list that shows local music search results in three sections, artists, albums and
 * songs, below a search box row supplied by the caller. The constructor copies the "artist",
 * "album" and "audio" lists out of the result map. getCount, getItem, isEnabled and getView all
 * map a list position onto those lists with the same offsets, so changing a section's size or
 * order means changing the arithmetic in each of them. Tapping an artist or album starts a
 * LocalMusicQueryUtil query for its songs. Tapping a song or its add button puts it into the
 * PlaylistManager queue, pushes that queue to the shared playback service on a background task,
 * and then resets shuffle through setShuffleButton.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows are laid out as: position 0 search view, 1 artist header, then artists, album header,
 * albums, song header, songs. With 2 artists, 1 album and 3 songs, getCount gives 2+1+3+4 = 10:
 * artists at 2–3, album header at 4, album at 5, song header at 6 and songs at 7–9.
 */
public class MusicSearchResultAdapter extends BaseAdapter {

	protected static final String TAG = "MusicSearchResultAdapter";
	/**
	 * The three section lists are filled once in the constructor by addAll, so later changes to
	 * the lists inside searchResultsMap do not reach the adapter.
	 */
	private List<MusicData> artistLists = new ArrayList<MusicData>();
	private List<MusicData> albumLists = new ArrayList<MusicData>();
	private List<MusicData> audioLists = new ArrayList<MusicData>();
	private Context mContext;
	private Map<String, List<MusicData>> searchResultsMap;
	/**
	 * This exact View object is returned as row 0; it is never inflated or recycled by the
	 * adapter.
	 */
	public View mSearchView = null;
	private LayoutInflater layoutInflater;
	private AsynCoverLoader asynCoverLoader;
	/**
	 * The hosting activity, typed as BaseActivity; its sIsScreenLarge flag decides which of the
	 * two MusicMainActivity classes it is cast back to in the callbacks and in setShuffleButton.
	 */
	private BaseActivity mParent;

	public MusicSearchResultAdapter(Map<String, List<MusicData>> searchResultsMap,
			Context context, View searchView) {
		this.searchResultsMap = searchResultsMap;
		this.mContext = context;
		this.mSearchView = searchView;
		layoutInflater = LayoutInflater.from(context);
		asynCoverLoader = AsynCoverLoader.getInstance(context);
		// A missing or empty key leaves that section empty, and getView then collapses its header
		// to a zero-height row.
		if (searchResultsMap.containsKey("artist")&&searchResultsMap.get("artist").size()>0){
			artistLists.addAll(searchResultsMap.get("artist"));
		}
		if (searchResultsMap.containsKey("album")&&searchResultsMap.get("album").size()>0){
			albumLists.addAll(searchResultsMap.get("album"));
		}
		if (searchResultsMap.containsKey("audio")&&searchResultsMap.get("audio").size()>0){
			audioLists.addAll(searchResultsMap.get("audio"));
		}
		// The context must be a BaseActivity and, depending on sIsScreenLarge, the matching
		// MusicMainActivity class; any other context throws ClassCastException here.
		if (((BaseActivity)context).sIsScreenLarge){
			mParent = (MusicMainActivity)context;
		} else {
			mParent = (com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)context;
		}
	}

	@Override
	public int getCount() {
		// The four extra rows are the search view and the three section headers, which are counted
		// even when a section is empty.
		return artistLists.size()+albumLists.size()+audioLists.size()+ 4;
	}

	@Override
	public Object getItem(int position) {
		// The search row and the headers return their position boxed as an Integer rather than a
		// MusicData, so callers must check the type.
		if (position==0 || position==1){
			return position;
		} else if (position <= artistLists.size()+1){
			return artistLists.get(position - 2);
		} else if (position == artistLists.size()+2) {
			return position;
		} else if (position >= artistLists.size()+1 && position <= (artistLists.size()+2)+albumLists.size()){
			// Album positions start at artists+3, so with 2 artists position 5 maps to album index
			// 0.
			return albumLists.get(position-3-artistLists.size());
		} else if (position == artistLists.size()+albumLists.size()+3) {
			return position;
		} else{
			// With 2 artists and 1 album, position 7 maps to song index 7-(2+1+4) = 0.
			return audioLists.get(position-(artistLists.size()+albumLists.size()+4));
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The three header rows are reported disabled so the list does not treat them as clickable
		// items; position 0 stays enabled so the search box remains usable.
		if (position==1 || position==(artistLists.size()+2) || position==(artistLists.size()+albumLists.size()+3)){ 
			return false;
		}else{
			return super.isEnabled(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null ;
		// Focus is requested again each time the list rebuilds row 0.
		if (position==0){
			EditText edittext = (EditText)mSearchView.findViewById(R.id.music_edit_search);
			edittext.requestFocus();
			rowView = mSearchView;
		} else if (position==1) {
			// Header rows are new TextViews on every call and are never recycled; an empty section
			// keeps its row but with zero height and GONE, so it takes no space.
			TextView view = new TextView(mContext.getApplicationContext());
			if (artistLists.size() > 0) {
				// Index 1 of music_local_category labels artists; the album header uses index 2
				// and the song header index 0.
				view.setText(mContext.getResources().getStringArray(R.array.music_local_category)[1]);
				view.setBackgroundResource(R.drawable.list_section_title_s1);
				view.setPadding(AppConfig.dip2px(mContext, 18), 0, 0, 0);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setVisibility(View.VISIBLE);
			}else{
				view.setHeight(0);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setPadding(0, 0, 0, 0);
				view.setVisibility(View.GONE);
			}
			rowView = view ;
		} else if (position<=(artistLists.size()+1)){
			rowView = convertView;
			final ViewHolder viewHolder;
			// Only a convertView that is a LinearLayout carrying a tag is reused; a header
			// TextView or the search view handed back by the recycler fails this test, and a fresh
			// row is inflated.
			if (rowView == null || rowView.getTag() == null || !(rowView instanceof LinearLayout)) {
				rowView = View.inflate(mContext, R.layout.music_category_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.music_category_type = (TextView) rowView.findViewById(R.id.music_category_type);
				viewHolder.music_catergory_layout = (LinearLayout) rowView.findViewById(R.id.music_catergory_layout);
				viewHolder.music_category_cover = (ImageView) rowView.findViewById(R.id.music_category_cover);
				viewHolder.music_category_title = (TextView) rowView.findViewById(R.id.music_category_title);
				viewHolder.music_txt_artist_and_album = (TextView) rowView.findViewById(R.id.music_txt_artist_and_album);
				viewHolder.music_go_to_detail = (ImageView) rowView.findViewById(R.id.music_go_to_detail);
				viewHolder.music_add_song_to_playlist = (ImageButton) rowView.findViewById(R.id.music_add_song_to_playlist);
				viewHolder.playlist_remove = (ImageView) rowView.findViewById(R.id.playlist_remove);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}

			final MusicData artistdata = artistLists.get(position-2);
			viewHolder.music_category_title.setText("" + artistdata.artist);
			// Artist, album and song rows share one layout and recycle into each other, so every
			// branch sets the visibility of each child it uses; a row last bound as a song would
			// otherwise keep its add button.
			viewHolder.music_go_to_detail.setVisibility(View.VISIBLE);
			viewHolder.music_add_song_to_playlist.setVisibility(View.GONE);
			viewHolder.music_category_cover.setVisibility(View.GONE);
			viewHolder.music_txt_artist_and_album.setVisibility(View.GONE);
			// The listener is replaced on every bind so it captures the artist at this position,
			// not the row's previous one.
			viewHolder.music_catergory_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MusicLibraryFragment.mCurrentPager=5; //new page
					MusicLibraryFragment.mCategoryTitle.setText(""+artistdata.artist);
					LocalMusicQueryUtil.getInstance(mContext).getMusicsForArtist(artistdata.artist_id);
				}
			});
		} else if (position==(artistLists.size()+2)){
			TextView view = new TextView(mContext.getApplicationContext());
			if (albumLists.size() > 0) {
				view.setText(mContext.getResources().getStringArray(R.array.music_local_category)[2]);
				view.setBackgroundResource(R.drawable.list_section_title_s1);
				view.setPadding(AppConfig.dip2px(mContext, 18), 0, 0, 0);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				view.setGravity(Gravity.CENTER_VERTICAL);
			}else{
				view.setHeight(0);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setPadding(0, 0, 0, 0);
				view.setVisibility(View.GONE);
			}
			rowView = view ;
		} else if (position>(artistLists.size()+2) && position<=(artistLists.size()+2)+albumLists.size()){
			rowView = convertView;
			final ViewHolder viewHolder;
			if (rowView == null || rowView.getTag() == null || !(rowView instanceof LinearLayout)) {
				rowView = View.inflate(mContext, R.layout.music_category_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.music_category_cover = (ImageView) rowView.findViewById(R.id.music_category_cover);
				viewHolder.music_catergory_layout = (LinearLayout) rowView.findViewById(R.id.music_catergory_layout);
				viewHolder.music_category_title = (TextView) rowView.findViewById(R.id.music_category_title);
				viewHolder.music_txt_artist_and_album = (TextView) rowView.findViewById(R.id.music_txt_artist_and_album);
				viewHolder.music_go_to_detail = (ImageView) rowView.findViewById(R.id.music_go_to_detail);
				viewHolder.music_add_song_to_playlist = (ImageButton) rowView.findViewById(R.id.music_add_song_to_playlist);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}

			final MusicData albumdata = albumLists.get(position-3-artistLists.size());
			viewHolder.music_category_cover.setVisibility(View.VISIBLE);
			// The cast requires the cover's layout params to be RelativeLayout.LayoutParams; the
			// size is forced to 53x50 dp here because artist and song rows hide the cover.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.music_category_cover.getLayoutParams();
			params.height = AppConfig.dip2px(mContext, 50);
			params.width = AppConfig.dip2px(mContext, 53);
			viewHolder.music_category_cover.setLayoutParams(params);
			// Tagging the ImageView with this album lets the async callback check by identity that
			// the row has not been rebound to another album before setting the image.
			viewHolder.music_category_cover.setTag(albumdata);
			Drawable[] drawables = asynCoverLoader.loadDrawable(albumdata, new AsynCoverLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable[] drawables, final MusicData mediaPath) {
					if (drawables != null && drawables.length > 0) {
						// Covers are also not applied for entries whose isDms equals 1.
						if (mediaPath.isDms!=1 && viewHolder.music_category_cover.getTag() == albumdata)
						{
							viewHolder.music_category_cover.setImageDrawable(drawables[0]);
						}
					}
				}
			},1);
			// When loadDrawable returns drawables at once they are shown directly; otherwise a
			// genre-based placeholder is set now, and the callback above can replace it later.
			if (drawables != null && drawables.length > 0) {
				viewHolder.music_category_cover.setImageDrawable(drawables[0]);
			} else {
				// getSongs is called before the static album map is read whenever that map is null
				// or empty.
				if (LocalMusicQueryUtil.mAlbumMap==null||LocalMusicQueryUtil.mAlbumMap.size()==0){
					LocalMusicQueryUtil.getInstance(mContext).getSongs();
				}
				// An album with exactly one entry in mAlbumMap takes that entry's genre; any other
				// count falls back to the genre on the search result. Only element 0 of the array
				// from getCoverFromGenre is used.
				if (LocalMusicQueryUtil.mAlbumMap.get(albumdata.album_id) !=null && LocalMusicQueryUtil.mAlbumMap.get(albumdata.album_id).size()==1){
					final int[] id = MusicUtils.getCoverFromGenre(LocalMusicQueryUtil.mAlbumMap.get(albumdata.album_id).get(0).genre,1);
					viewHolder.music_category_cover.setImageResource(id[0]);
				} else	{
					final int [] id = MusicUtils.getCoverFromGenre(albumdata.genre,1);
					viewHolder.music_category_cover.setImageResource(id[0]);
				}
			}
			viewHolder.music_category_title.setText("" + albumdata.album);
			viewHolder.music_add_song_to_playlist.setVisibility(View.GONE);
			viewHolder.music_go_to_detail.setVisibility(View.GONE);
			viewHolder.music_txt_artist_and_album.setVisibility(View.GONE);
			viewHolder.music_catergory_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MusicLibraryFragment.mCurrentPager=5; //new page
					MusicLibraryFragment.mCategoryTitle.setText(""+albumdata.album);
					LocalMusicQueryUtil.getInstance(mContext).getMusicsForAlbum(albumdata.album_id);
				}
			});
		} else if (position==(artistLists.size()+albumLists.size()+3)){
			TextView view = new TextView(mContext.getApplicationContext());
			if (audioLists.size() > 0) {
				view.setText(mContext.getResources().getStringArray(R.array.music_local_category)[0]);
				view.setBackgroundResource(R.drawable.list_section_title_s1);
				view.setPadding(AppConfig.dip2px(mContext, 18), 0, 0, 0);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				view.setGravity(Gravity.CENTER_VERTICAL);
			}else{
				view.setHeight(0);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setPadding(0, 0, 0, 0);
				view.setVisibility(View.GONE);
			}
			rowView = view ;
		} else {
			rowView = convertView;
			final ViewHolder mHolder;
			if (rowView == null || rowView.getTag() == null || !(rowView instanceof LinearLayout)) {
				rowView = View.inflate(mContext, R.layout.music_category_list_item, null);
				mHolder = new ViewHolder();
				mHolder.music_category_type = (TextView) rowView.findViewById(R.id.music_category_type);
				mHolder.music_category_cover = (ImageView) rowView.findViewById(R.id.music_category_cover);
				mHolder.music_catergory_layout = (LinearLayout) rowView.findViewById(R.id.music_catergory_layout);
				mHolder.music_category_title = (TextView) rowView.findViewById(R.id.music_category_title);
				mHolder.music_txt_artist_and_album = (TextView) rowView.findViewById(R.id.music_txt_artist_and_album);
				mHolder.music_go_to_detail = (ImageView) rowView.findViewById(R.id.music_go_to_detail);
				mHolder.music_add_song_to_playlist = (ImageButton) rowView.findViewById(R.id.music_add_song_to_playlist);
				mHolder.playlist_remove = (ImageView) rowView.findViewById(R.id.playlist_remove);
				rowView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) rowView.getTag();
			}

			final MusicData audiodata = audioLists.get(position-(artistLists.size()+albumLists.size()+4));
			// Song rows show the detail line and the add button and hide the cover and arrow, the
			// reverse of what artist and album rows set.
			mHolder.music_txt_artist_and_album.setVisibility(View.VISIBLE);
			mHolder.music_category_title.setText("" + audiodata.title);
			mHolder.music_category_cover.setVisibility(View.GONE);
			mHolder.music_go_to_detail.setVisibility(View.GONE);
			mHolder.music_add_song_to_playlist.setVisibility(View.VISIBLE);
			mHolder.music_txt_artist_and_album.setText(audiodata.detail);

			mHolder.music_catergory_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Slides the row left by its own width over 500 ms; the postDelayed below
					// waits the same 500 ms, so the queue change happens when the slide ends.
					TranslateAnimation trans = new TranslateAnimation(0,-mHolder.music_catergory_layout.getWidth(),0,0);
					trans.setDuration(500);

					mHolder.music_catergory_layout.startAnimation(trans);
					v.postDelayed(new Runnable(){
						@Override
						public void run() {
							Animation animation = AnimationUtils.loadAnimation(mContext, R.animator.alpha);
							mHolder.music_catergory_layout.startAnimation(animation);
							try {
								if (MusicLibraryFragment.sService !=null) {
									// When the service's current position lies inside the queue,
									// the song is inserted right after it and the position is
									// moved onto it before play is called. For example, position 2
									// in a 5-item queue puts the song at 3 and sets the position
									// to 3. If the lookup by song id returns null, nothing is
									// inserted, but the playlist is still pushed and played.
									if (MusicLibraryFragment.sService.getCurrentPlayPos()<PlaylistManager.getInstance(mContext).getQueueList().size())
									{
										MusicData data = LocalMusicQueryUtil.getInstance(mContext).searchMusicBySongId((int)audiodata.song_id);
										if (data!=null)
										{
											PlaylistManager.getInstance(mContext).addMusicData(MusicLibraryFragment.sService.getCurrentPlayPos()+1,data);
											MusicLibraryFragment.sService.setCurrentPlayPosition(MusicLibraryFragment.sService.getCurrentPlayPos()+1);
										}
									} else
									{
										// This path appends audiodata itself, not a copy looked up
										// by song id.
										PlaylistManager.getInstance(mContext).addMusicData(audiodata);
									}
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							// Hand the queue to the service as its playlist and play it, then refresh the playlist and now-playing views
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									// The remote calls run on the background thread, and the whole
									// queue replaces the service playlist each time.
									try {
										if (MusicLibraryFragment.sService !=null) {
											MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
											MusicLibraryFragment.sService.play();
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									return null;
								}

								protected void onPostExecute(Void result) {
									// onPostExecute runs on the UI thread; only the large-screen
									// activity is refreshed here, and the small-screen one is
									// updated only through setShuffleButton.
									if (mParent.sIsScreenLarge)
									{
										((MusicMainActivity)mParent).refreshPlaylist();
										((MusicMainActivity)mParent).refreshPlaying();
									}

									// Adding a song from the search results sets shuffle mode 0 on
									// the service.
									setShuffleButton();
									super.onPostExecute(result);
								}
							}.execute();
						}
					}, 500);

				}
			});

			mHolder.music_add_song_to_playlist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TranslateAnimation trans = new TranslateAnimation(0,-mHolder.music_catergory_layout.getWidth(),0,0);
					trans.setDuration(500);

					mHolder.music_catergory_layout.startAnimation(trans);
					final ImageView add_all = (ImageView) v;
					// The icon shows the white variant during the 500 ms slide and goes back to
					// the s1 variant when the delayed runnable fires.
					add_all.setImageResource(R.drawable.button_add_song_white);
					v.postDelayed(new Runnable(){
						@Override
						public void run() {
							Animation animation = AnimationUtils.loadAnimation(mContext, R.animator.alpha);
							mHolder.music_catergory_layout.startAnimation(animation);
							add_all.setImageResource(R.drawable.button_add_song_s1);
							// Only a song found again by its id is appended; a failed lookup adds
							// nothing, yet the queue is still pushed to the service.
							MusicData data = LocalMusicQueryUtil.getInstance(mContext).searchMusicBySongId((int)audiodata.song_id);
							if (data!=null)
							{
								PlaylistManager.getInstance(mContext).addMusicData(data);
							}
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									try {
										if (MusicLibraryFragment.sService !=null) {
											// play is called only when the service's playlist was
											// empty; otherwise the playlist is just replaced.
											if (MusicLibraryFragment.sService.getPlaylist().size()==0)
											{
												MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
												MusicLibraryFragment.sService.play();
											} else {
												MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
											}

										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									return null;
								}

								protected void onPostExecute(Void result) {
									if (mParent.sIsScreenLarge)
									{
										((MusicMainActivity)mParent).refreshPlaylist();
										((MusicMainActivity)mParent).refreshPlaying();
									}

									setShuffleButton();
									super.onPostExecute(result);
								}
							}.execute();
						}
					}, 500);
				}
			});
		}
		return rowView;
	}

	/**
	 * Caches the child views of one inflated music_category_list_item so rebinding skips
	 * findViewById. Stored as the row's tag, it is also what marks a row as reusable in getView.
	 */
	public class ViewHolder {
		TextView music_category_type;
		ImageView music_category_cover;
		LinearLayout music_catergory_layout;
		TextView music_category_title;
		TextView music_txt_artist_and_album;
		ImageButton music_add_song_to_playlist;
		ImageView music_go_to_detail;
		ImageView playlist_remove;
	}

	/**
	 * Sets the service's shuffle mode to 0 when a service exists, then updates the shuffle button.
	 * The large-screen UI is told through a broadcast with a fixed action, and the small-screen
	 * activity through a direct call on its playlist fragment. A RemoteException is printed, and
	 * the UI update still runs.
	 */
	private void setShuffleButton(){
		try{
			if (MusicLibraryFragment.sService != null) {
				MusicLibraryFragment.sService.setShuffleMode(0);
			}
		}catch (RemoteException e){
			e.printStackTrace();
		}
		if(mParent.sIsScreenLarge){
			Intent i = new Intent("com.android.music.ui.shufflenormal");
			mContext.sendBroadcast(i);
		}else{
			((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mParent)
					.mPlaylistFragment.setShuffleButtonImage();
		}
	}

}
