/*
 * Feeds a fixed list of views to a ViewPager: instantiateItem attaches a position's view and
 * returns it as the page key, which isViewFromObject matches by identity and destroyItem detaches.
 */
package com.quavorio.hkremote.main.tutorial;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the tutorial's prebuilt views, one page per view in list order.
 */
public class TutorialPageAdapter extends PagerAdapter {

	private List<View> mPageViews;

	public TutorialPageAdapter(List<View> pageViews) {
		mPageViews = pageViews;
	}

	@Override
	public int getCount() {
		return mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPageViews.get(position);
		// A view still attached is not added twice; addView throws for a view that already has a
		// parent.
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
