/*
 * Supplies an int array of image resource IDs to a list or grid, one ImageView per entry. The
 * first three positions get coloured backgrounds. Views are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.quavorio.hkremote.device.control.hk3700.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavorio.hkremote.R;

public class HK3700Adapter extends BaseAdapter {

	private int[] dataList;
	private Context mContext;

	/**
	 * The array reference is stored as given. getCount reads its length, so a null array fails on
	 * the first getCount call.
	 */
	public HK3700Adapter(int[] ts, Context context) {
		dataList = ts;
		mContext = context;
	}

	@Override
	public int getCount() {
		return this.dataList.length;
	}

	@Override
	public Object getItem(int position) {
		return this.dataList[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so an entry's ID changes if the array is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new ImageView is created only when no recycled view is passed in. A recycled view must
		// carry the ViewHolder tag set here, or the cast below fails.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new ImageView(mContext);
			holder.mImageView = (ImageView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only positions 0, 1 and 2 get a background colour. It is set on every bind, and
		// other positions have their background cleared.
		if (position == 0) {
			holder.mImageView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gold));
		} else if (position == 1) {
			holder.mImageView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gray));
		} else if (position == 2) {
			holder.mImageView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.abc_search_url_text_selected));
		} else {
			holder.mImageView.setBackgroundResource(0);
		}
		// Each entry is used directly as a drawable ID. For example, position 3 shows the fourth
		// ID in the array and has its background cleared.
		holder.mImageView.setImageResource(dataList[position]);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mImageView;
	}
}
