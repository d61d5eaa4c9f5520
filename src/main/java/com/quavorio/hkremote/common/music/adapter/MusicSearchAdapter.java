/*
 * Feeds a list whose first row is a fixed search view and whose later rows are the views each
 * BaseSearchResult builds itself, so list position n shows result n minus 1.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavorio.hkremote.common.music.search.BaseSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 所有的搜索结果列表适配器类
 *
 */
public class MusicSearchAdapter extends BaseAdapter {
	protected static final String TAG = "MusicSearchAdapter";

	private List<BaseSearchResult> mSearchResults = null;

	public View mSearchView = null;

	public MusicSearchAdapter(List<BaseSearchResult> list, View searchView) {
		mSearchResults = list;
		mSearchView = searchView;
	}

	/**
	 * Empties the previous list in place, so any other holder of it sees it cleared, then keeps
	 * the given list; the list view is not notified here.
	 */
	public void setSearchResults(List<BaseSearchResult> list) {
		if (mSearchResults != null) {
			mSearchResults.clear();
		}
		mSearchResults = new ArrayList<BaseSearchResult>();
		mSearchResults = list;
	}

	@Override
	public int getCount() {
		if (mSearchResults != null) {
			// One extra row for the search view, so a null list still yields that single row.
			return mSearchResults.size() + 1;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mSearchResults != null && position > 0) {
			return mSearchResults.get(position - 1);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (position == 0) { // 处理搜索区域
			v =  mSearchView;
		} else { // 处理其它搜索结果
			BaseSearchResult res = mSearchResults.get(position - 1);
			v = res.getView();
		}
		return v;
	}
}
