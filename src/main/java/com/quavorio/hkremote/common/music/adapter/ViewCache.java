/*
 * Holds one list row's root view and looks up its child views by id on first request, keeping each
 * result so later calls skip findViewById. The getters cover ids from more than one row layout, so
 * an adapter calls only those its own layout contains. It also carries two values for the row, an
 * untyped music object and a category item id. Adapters store it as the row's tag when they
 * inflate the row and take it back from the tag when the row is recycled.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;

public class ViewCache {
	/**
	 * Root of the row; every lookup searches only below this view, so one cache belongs to exactly
	 * one row view.
	 */
	private View view;
	private ImageView library_icon;
	private TextView library_name;
	private TextView category;
	private ImageView music_blank_area;
	private ImageView music_playing_status;
	private ImageView music_library_arrow;

	private ImageView album_cover;
	private TextView artist_and_album;
	private TextView music_total;
	private ImageButton add_song_to_playlist;

	private ImageView song_cover;
	private ImageView go_to_detail;
	private TextView song_first_letter;
	private TextView song_title;
	private ImageView music_add_all;
	private TextView music_txt_add_all;
	private ImageButton checkBox;
	private LinearLayout music_playlist_layout;
	private RelativeLayout music_add_all_layout;

	private LinearLayout music_catergory_layout;
	private LinearLayout music_song_layout;

	private ImageView playlist_remove;
	private ImageView playlist_menu;
	private ImageView music_playlist_dms;

	/**
	 * Untyped item attached by an adapter; callers cast it back to whatever type they stored.
	 */
	private Object music;
	/**
	 * Numeric id an adapter can attach to the row; it stays 0 until set.
	 */
	private long category_item_id;
	

	public Object getMusic() {
		return music;
	}

	public void setMusic(Object music) {
		this.music = music;
	}

	public long getCategoryItemId() {
		return category_item_id;
	}

	public void setCategoryItemId(long category_item_id) {
		this.category_item_id = category_item_id;
	}

	/**
	 * Expects the inflated row root; MusicSongAdapter passes the view inflated from
	 * music_common_list_item.
	 */
	public ViewCache(View view) {
		this.view = view;
	}

	/**
	 * Pattern used by every getter: the first call runs findViewById and keeps the result. If the
	 * id is absent from the row's layout the result stays null, the lookup repeats on each call
	 * and the caller receives null.
	 */
	public ImageView getLibraryIcon() {
		if (library_icon == null) {
			library_icon = (ImageView) view
					.findViewById(R.id.music_library_icon);
		}
		return library_icon;
	}

	public ImageView getMusicPlayingStatus() {
		if (music_playing_status == null) {
			music_playing_status = (ImageView) view
					.findViewById(R.id.music_playing_status);
		}
		return music_playing_status;
	}

	public ImageView getMusicBlankArea() {
		if (music_blank_area == null) {
			music_blank_area = (ImageView) view
					.findViewById(R.id.music_blank_area);
		}
		return music_blank_area;
	}

	public ImageView getMusicLibraryArrow() {
		if (music_library_arrow == null) {
			music_library_arrow = (ImageView) view
					.findViewById(R.id.music_library_arrow);
		}
		return music_library_arrow;
	}

	public TextView getLibraryName() {
		if (library_name == null) {
			library_name = (TextView) view.findViewById(R.id.music_library_name);
		}
		return library_name;
	}

	public TextView getCategory() {
		if (category == null) {
			category = (TextView) view.findViewById(R.id.music_category_title);
		}
		return category;
	}

	public ImageView getSongCover() {
		if (song_cover == null) {
			song_cover = (ImageView) view.findViewById(R.id.music_song_cover);
		}
		return song_cover;
	}

	public ImageView getGotoDetail() {
		if (go_to_detail == null) {
			go_to_detail = (ImageView) view.findViewById(R.id.music_go_to_detail);
		}
		return go_to_detail;
	}
	
	/**
	 * MusicSongAdapter shows or hides this view to mark the first song of each letter run.
	 */
	public TextView getSongFirstLetter() {
		if (song_first_letter == null) {
			song_first_letter = (TextView) view.findViewById(R.id.music_letter);
		}
		return song_first_letter;
	}

	public TextView getSongTitle() {
		if (song_title == null) {
			song_title = (TextView) view.findViewById(R.id.music_txt_title);
		}
		return song_title;
	}

	public TextView getMusicTxtAddAll() {
		if (music_txt_add_all == null) {
			music_txt_add_all = (TextView) view.findViewById(R.id.music_txt_add_all);
		}
		return music_txt_add_all;
	}

	/**
	 * MusicSongAdapter makes this strip visible only on row 0 and hides it on every other row.
	 */
	public RelativeLayout getMusicAddAllLayout() {
		if (music_add_all_layout == null) {
			music_add_all_layout = (RelativeLayout) view.findViewById(R.id.music_add_all_layout);
		}
		return music_add_all_layout;
	}

	public ImageView getAlbumCover() {
		if (album_cover == null) {
			album_cover = (ImageView) view.findViewById(R.id.music_category_cover);
		}
		return album_cover;
	}

	public TextView getArtistAndAlbum() {
		if (artist_and_album == null) {
			artist_and_album = (TextView) view.findViewById(R.id.music_txt_artist_and_album);
		}
		return artist_and_album;
	}
	
	public TextView getMusicTotal() {
		if (music_total == null) {
			music_total = (TextView) view.findViewById(R.id.music_total);
		}
		return music_total;
	}

	/**
	 * Button that queues a single song; MusicSongAdapter sets a new listener on it at every bind.
	 */
	public ImageButton getAddSongToPlaylist() {
		if (add_song_to_playlist == null) {
			add_song_to_playlist = (ImageButton) view
					.findViewById(R.id.music_add_song_to_playlist);
		}
		return add_song_to_playlist;
	}

	public ImageView getPlaylistRemove() {
		if (playlist_remove == null) {
			playlist_remove = (ImageView) view.findViewById(R.id.playlist_remove);
		}
		return playlist_remove;
	}

	public ImageView getMusicPlaylistDms() {
		if (music_playlist_dms == null) {
			music_playlist_dms = (ImageView) view.findViewById(R.id.music_playlist_dms);
		}
		return music_playlist_dms;
	}

	public ImageView getPlaylistMenu() {
		if (playlist_menu == null) {
			playlist_menu = (ImageView) view.findViewById(R.id.music_playlist_menu);
		}
		return playlist_menu;
	}

	/**
	 * Typed as ImageButton rather than a check box, so any checked state has to be tracked by the
	 * caller and shown through its image.
	 */
	public ImageButton getCheckBox() {
		if (checkBox == null) {
			checkBox = (ImageButton) view.findViewById(R.id.music_checkbox);
		}
		return checkBox;
	}

	public ImageView getMusicAddAll() {
		if (music_add_all == null) {
			music_add_all = (ImageView) view.findViewById(R.id.music_add_all);
		}
		return music_add_all;
	}

	public LinearLayout getMusicPlaylistLayout() {
		if (music_playlist_layout == null) {
			music_playlist_layout = (LinearLayout) view.findViewById(R.id.music_playlist_layout);
		}
		return music_playlist_layout;
	}

	public LinearLayout getMusicCategroyLayout() {
		if (music_catergory_layout == null) {
			music_catergory_layout = (LinearLayout) view.findViewById(R.id.music_catergory_layout);
		}
		return music_catergory_layout;
	}

	/**
	 * Row body that MusicSongAdapter slides out when the row's add button is tapped.
	 */
	public LinearLayout getMusicSongLayout() {
		if (music_song_layout == null) {
			music_song_layout = (LinearLayout) view.findViewById(R.id.music_song_layout);
		}
		return music_song_layout;
	}
	
}
