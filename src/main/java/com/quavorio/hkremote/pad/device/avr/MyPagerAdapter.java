/*
 * A pager adapter whose every page is a freshly built ImageView showing the same wheel drawable.
 * The view is added to the container when the pager asks for a page and removed when the pager
 * discards it, and the view itself serves as the page key.
 */
package com.quavorio.hkremote.pad.device.avr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavorio.hkremote.R;

import java.util.Random;

public class MyPagerAdapter extends PagerAdapter {

	
	private static final String TAG = "PagerAdapter";
	private Random mRandom = new Random();
	private Context mContext;

	public MyPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d(TAG, "instantiateItem:" + position);
		ImageView image = new ImageView(mContext);
		image.setBackgroundResource(R.drawable.hk_avr_control_button_wheel);
		image.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d(TAG, "destroyItem:" + position);
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Reporting the largest int as the page count means paging practically never reaches an
		// end.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The match is by identity because instantiateItem returns the view itself as its key.
		return view == object;
	}

}
