/*
 * Serves a caller-built list of row views to a ListView. convertView is ignored and each view is
 * returned as is, so every position keeps its own view. The list is kept by reference, so setData
 * appends into the caller's list.
 */
package com.quavorio.hkremote.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<View> mListViews;
	
	public SettingListAdapter(Context context, List<View> listViews) {
		mContext = context;
		mListViews = listViews;
	}
	
	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object getItem(int position) {
		return mListViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The size check returns null only when the list is empty.
		return mListViews.size() > 0 ? mListViews.get(position) : null;
	}
	
	public void setData(View view) {
		mListViews.add(view);
	}

}
