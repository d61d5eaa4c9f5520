package com.quavorio.hkremote.device.control.bds3.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Endless pager adapter: position p shows view p % size, so the pager can start in the middle and
 * be paged either way. The list may hold the same view more than once; a view is removed only
 * by the position that last added it.
 */
public class LimitlessPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<View> mViews;
	/**
	 * The position each attached view was last instantiated for.
	 */
	private HashMap<View, Integer> mPositions = new HashMap<View, Integer>();

	public LimitlessPagerAdapter(Context context, ArrayList<View> views) {
		mContext = context;
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position % mViews.size());
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		mPositions.put(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		Integer shown = mPositions.get(view);
		if (shown != null && shown == position) {
			container.removeView(view);
			mPositions.remove(view);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
