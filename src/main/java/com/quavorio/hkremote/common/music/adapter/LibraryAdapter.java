/*
 * Builds the rows of a music library list. Row 0 is a search view when local songs exist, or a "no
 * music" header when there are none. Next come the local category names or one tips entry, and
 * then one row per device in nflcDeviceList. The constructor counts local songs once through
 * LocalMusicQueryUtil and chooses library_names from AppConfig.SHOW_DMS and that count.
 * clearLocal, resetLocal and setDmsServer later swap library_names. getCount removes null or
 * unnamed devices before counting, so the device indices used in getView match the pruned list.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;

import java.util.ArrayList;

public class LibraryAdapter extends BaseAdapter {
	private ArrayList<nflcDevice> nflcDeviceList = new ArrayList<nflcDevice>();
	private String[] library_names;
	private LayoutInflater layoutInflater;
	private Activity activity;

	private View searchView = null;
	/**
	 * Set only in the constructor, so resetLocal and setDmsServer keep using the song count from
	 * when the adapter was built.
	 */
	long mTotalSong = 0;

	public LibraryAdapter(Context context, View searchView) {
		activity = (Activity) context;
		this.searchView = searchView;
		layoutInflater = activity.getLayoutInflater();
		mTotalSong = LocalMusicQueryUtil.getInstance(context).getCountSongs();
		// With SHOW_DMS on and songs present, no local category rows are listed; the tips entry
		// appears only when there are no songs.
		if (AppConfig.SHOW_DMS) {
			if (mTotalSong == 0) {
				library_names = new String[1];
				library_names[0] = activity.getResources().getString(R.string.go_google_play_tips);
			} else {
				library_names = new String[0];
			}
		} else {
			if (mTotalSong == 0) {
				library_names = new String[1];
				library_names[0] = activity.getResources().getString(R.string.go_google_play_tips);
			} else {
				// getView indexes LIBRARY_LOCAL_RIDS with the same position as this array, so the
				// icon array must be at least as long.
				library_names = activity.getResources().getStringArray(R.array.music_local_category);
			}
		}
	}

	/**
	 * Only the local rows go; the header row and the device rows stay.
	 */
	public void clearLocal() {
		library_names = new String[0];
		notifyDataSetChanged();
	}

	/**
	 * Unlike the constructor, this ignores SHOW_DMS and restores the categories whenever songs
	 * were counted.
	 */
	public void resetLocal() {
		if (mTotalSong == 0) {
			library_names = new String[1];
			library_names[0] = activity.getResources().getString(R.string.go_google_play_tips);
		} else {
			library_names = activity.getResources().getStringArray(R.array.music_local_category);
		}
		notifyDataSetChanged();
	}

	/**
	 * Calls no notifyDataSetChanged, so the caller must refresh the list. With SHOW_DMS on, the
	 * caller's list is kept by reference, and the caller sees the entries that getCount removes.
	 */
	public void setDmsServer(ArrayList<nflcDevice> nflcDeviceList) {
		if (AppConfig.SHOW_DMS) {
			this.nflcDeviceList = nflcDeviceList;
		} else {
			nflcDeviceList = new ArrayList<nflcDevice>();
		}
		if (AppConfig.SHOW_DMS) {
			library_names = new String[0];
		} else {
			if (mTotalSong == 0) {
				library_names = new String[1];
				library_names[0] = activity.getResources().getString(R.string.go_google_play_tips);
			} else {
				library_names = activity.getResources().getStringArray(R.array.music_local_category);
			}
		}
	}

	@Override
	public int getCount() {
		// A null or unnamed device is removed and i steps back so the element that shifted into
		// its slot is checked too; for [null, A], index 0 is removed, i becomes -1 and then 0, and
		// A is checked.
		for (int i = 0; i < nflcDeviceList.size(); i++) {
			nflcDevice nflcdevice = nflcDeviceList.get(i);
			if (nflcdevice == null) {
				nflcDeviceList.remove(i);
				i--;
				this.notifyDataSetChanged();
			} else if (TextUtils.isEmpty(nflcdevice.deviceName())) {
				nflcDeviceList.remove(i);
				i--;
				this.notifyDataSetChanged();
			}
		}
		// The extra 1 is row 0; for example, 3 category names, the header and 2 devices give 6
		// rows.
		return library_names.length + 1 + nflcDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewCache viewCache;
		int size = library_names.length;

		if (position == 0) {
			if (mTotalSong > 0) {
				if (searchView != null) {
					// The same searchView instance is returned on every call, and its edit box is
					// given focus each time.
					view = searchView;
					((EditText) searchView.findViewById(R.id.music_edit_search)).requestFocus();
					HarmanLog.i("getCategory", "gone  position=" + position + " mTotalSong:" + mTotalSong);
				} else {
					view = new TextView(activity);
				}
			} else {
				// This view gets no tag, so the tag check below never recycles it into another
				// position.
				view = layoutInflater.inflate(R.layout.music_library_list_item, null);
				viewCache = new ViewCache(view);
				viewCache.getCategory().setVisibility(View.VISIBLE);
				HarmanLog.i("getCategory", "getCategory:visible  position=" + position + " mTotalSong:" + mTotalSong);
				viewCache.getCategory().setText(activity.getString(R.string.music_loacl));
				viewCache.getLibraryName().setText(activity.getString(R.string.no_music));
				viewCache.getMusicLibraryArrow().setVisibility(View.GONE);
			}
			return view;
		}
		// Only tagged views are reused, which keeps the row-0 search view and header out of the
		// other rows.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			viewCache = (ViewCache) view.getTag();
		} else {
			view = layoutInflater.inflate(R.layout.music_library_list_item, null);
			viewCache = new ViewCache(view);
			view.setTag(viewCache);
		}
		// Shifts past row 0 so that position indexes library_names and then the devices.
		position = position - 1;
		TextView category = viewCache.getCategory();
		ImageView libraryIcon = viewCache.getLibraryIcon();
		TextView libraryName = viewCache.getLibraryName();
		String libraryNameStr = "";
		int icon_id;

		// Device rows: with size 3, list position 4 becomes position 3 and shows the first device
		// under the server header; position 4 shows the second device with no header.
		if (position >= size) {
			if (position == size) {
				category.setVisibility(View.VISIBLE);
				category.setText(activity.getString(R.string.music_server));
			} else {
				category.setVisibility(View.GONE);
			}
			HarmanLog.i("getCategory", "getCategory:gone:" + position);
			// Every device row uses the last icon in LIBRARY_LOCAL_RIDS.
			icon_id = Constant.LIBRARY_LOCAL_RIDS[Constant.LIBRARY_LOCAL_RIDS.length - 1];
			libraryNameStr = nflcDeviceList.get(position - size).deviceName();
			libraryIcon.setImageResource(icon_id);
			libraryName.setText(libraryNameStr);
		} else {
			if (mTotalSong > 0) {
				icon_id = Constant.LIBRARY_LOCAL_RIDS[position];
				libraryNameStr = library_names[position];
				if (0 == position) {
					category.setVisibility(View.VISIBLE);
					category.setText(activity.getString(R.string.music_loacl));
				} else {
					category.setVisibility(View.GONE);
				}
				libraryIcon.setImageResource(icon_id);
				libraryName.setText(libraryNameStr);
			} else {
				// With no songs the single entry shows only the empty tips; the icon and header
				// keep whatever a recycled view last held.
				libraryName.setText(R.string.library_empty_tips);
			}
		}
		viewCache.getMusicLibraryArrow().setVisibility(View.VISIBLE);
		return view;
	}
}
