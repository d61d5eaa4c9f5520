package com.quavorio.hkremote.main.ui.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are inflated from a layout and show the item's text in a TextView: the
 * one with the given id, or the item's root when the id is 0 and the root is a TextView. With
 * neither, no text is shown. Subclasses give the count and the texts.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int mItemResourceId;
	private int mItemTextResourceId;
	private DataSetObservable mDataSetObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItemResourceId = itemResource;
		mItemTextResourceId = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * A cached view is reused as it is; an index outside the items gives null.
	 */
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			view = mInflater.inflate(mItemResourceId, parent, false);
		}
		TextView textView = null;
		if (mItemTextResourceId != 0) {
			textView = (TextView) view.findViewById(mItemTextResourceId);
		} else if (view instanceof TextView) {
			textView = (TextView) view;
		}
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return cachedView != null ? cachedView : new View(mContext);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}
}
