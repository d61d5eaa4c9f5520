/*
 * Shows a four-page swipeable tutorial with one indicator image per page. onCreate reads the
 * current orientation, picks the portrait or landscape image set, builds the page views into
 * mPageViews and hands them to a TutorialPageAdapter. The page change listener records the
 * selected page in mSelectPage and shows only that page's indicator. When a configuration change
 * is delivered to the activity, the pages are rebuilt for the new orientation and the pager
 * returns to mSelectPage. The "from" intent extra is passed only to the last page.
 */
package com.quavorio.hkremote.pad.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.main.tutorial.TutorialPageAdapter;
import com.quavorio.hkremote.main.tutorial.TutorialPageItemView;

import java.util.ArrayList;

public class TutorialPadActivity extends Activity {
	private ViewPager mTutorialPager;
	private ArrayList<View> mPageViews;
	private ImageView mIndicatorImageView1, mIndicatorImageView2,
			mIndicatorImageView3, mIndicatorImageView4;
	private ImageView[] mImageViews;
	/**
	 * Value of the "from" intent extra, or null if it is absent; only the last page item receives
	 * it.
	 */
	private String mFrom;

	/**
	 * Index of the last selected page, kept so that a rebuilt pager can return to it; it starts at
	 * the first page.
	 */
	private int mSelectPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pad_bds_tutorial_main);
		mPageViews = new ArrayList<View>();
		mFrom = getIntent().getStringExtra("from");
		initView();
		// Only portrait and landscape are handled; for any other orientation value no adapter or
		// listener is set and the pager stays empty.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initParam();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandscapeParam();
		}
	}

	private void initView() {
		mTutorialPager = (ViewPager) findViewById(R.id.tutorial_pager);
		mIndicatorImageView1 = (ImageView) findViewById(R.id.tutorial_indicator_1);
		mIndicatorImageView2 = (ImageView) findViewById(R.id.tutorial_indicator_2);
		mIndicatorImageView3 = (ImageView) findViewById(R.id.tutorial_indicator_3);
		mIndicatorImageView4 = (ImageView) findViewById(R.id.tutorial_indicator_4);

		// Indicator state starts at page 0 to match the pager's initial item, and initView resets
		// it again on each rebuild.
		mIndicatorImageView1.setVisibility(View.VISIBLE);
		mIndicatorImageView2.setVisibility(View.INVISIBLE);
		mIndicatorImageView3.setVisibility(View.INVISIBLE);
		mIndicatorImageView4.setVisibility(View.INVISIBLE);

		mImageViews = new ImageView[] { mIndicatorImageView1,
				mIndicatorImageView3, mIndicatorImageView4 };

		// Index i of this array is the indicator for page i, so its order and length must follow
		// the four pages added in the load methods.
		mImageViews = new ImageView[] { mIndicatorImageView1,
				mIndicatorImageView2, mIndicatorImageView3,
				mIndicatorImageView4 };
	}

	private void initParam() {
		loadPageView();
		// mPageViews must be filled before the adapter is built, and a fresh listener is attached
		// each time the pages are rebuilt.
		mTutorialPager.setAdapter(new TutorialPageAdapter(mPageViews));
		mTutorialPager.setOnPageChangeListener(new TutorialPageChangeListener());
	}

	private void initLandscapeParam() {
		landscapeLoadPageView();
		mTutorialPager.setAdapter(new TutorialPageAdapter(mPageViews));
		mTutorialPager.setOnPageChangeListener(new TutorialPageChangeListener());
	}

	private void loadPageView() {
		TutorialPageItemView item1 = new TutorialPageItemView(
				TutorialPadActivity.this);
		TutorialPageItemView item2 = new TutorialPageItemView(
				TutorialPadActivity.this);
		TutorialPageItemView item3 = new TutorialPageItemView(
				TutorialPadActivity.this);
		TutorialPageItemView item4 = new TutorialPageItemView(
				TutorialPadActivity.this);

		// Only the welcome page passes null as its second text, and only the last page passes true
		// as the final argument.
		item1.setVal(R.drawable.tutorial_image_1_portrait, getResources()
				.getString(R.string.welcome), null, false);
		item2.setVal(R.drawable.tutorial_image_2_portrait, getResources()
				.getString(R.string.device_control),
				getResources().getString(R.string.easily_control), false);
		item3.setVal(R.drawable.tutorial_image_3_portrait, getResources()
				.getString(R.string.music_streaming),
				getResources().getString(R.string.wirelessly_play), false);
		item4.setVal(R.drawable.tutorial_image_4_portrait, getResources()
				.getString(R.string.jukebox_lik),
				getResources().getString(R.string.effortlessly), true);

		item4.setFrom(mFrom);

		// Pages are appended, so mPageViews must be empty before a load; onConfigurationChanged
		// replaces it with a new list for that reason.
		mPageViews.add(item1.getView());
		mPageViews.add(item2.getView());
		mPageViews.add(item3.getView());
		mPageViews.add(item4.getView());
	}

	private void landscapeLoadPageView() {
		TutorialPageItemView item1 = new TutorialPageItemView(
				TutorialPadActivity.this);
		TutorialPageItemView item2 = new TutorialPageItemView(
				TutorialPadActivity.this);
		TutorialPageItemView item3 = new TutorialPageItemView(
				TutorialPadActivity.this);
		TutorialPageItemView item4 = new TutorialPageItemView(
				TutorialPadActivity.this);

		// The texts and flags match the portrait pages; only the drawables are the landscape ones.
		item1.setVal(R.drawable.tutorial_image_1_landscape, getResources()
				.getString(R.string.welcome), null, false);
		item2.setVal(R.drawable.tutorial_image_2_landscape, getResources()
				.getString(R.string.device_control),
				getResources().getString(R.string.easily_control), false);
		item3.setVal(R.drawable.tutorial_image_3_landscape, getResources()
				.getString(R.string.music_streaming),
				getResources().getString(R.string.wirelessly_play), false);
		item4.setVal(R.drawable.tutorial_image_4_landscape, getResources()
				.getString(R.string.jukebox_lik),
				getResources().getString(R.string.effortlessly), true);

		item4.setFrom(mFrom);

		mPageViews.add(item1.getView());
		mPageViews.add(item2.getView());
		mPageViews.add(item3.getView());
		mPageViews.add(item4.getView());
	}

	class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Recorded so that onConfigurationChanged can restore this page after a rebuild.
			mSelectPage = position;
			// Exactly one indicator is shown, the one whose index equals position; position 2
			// makes the third visible and hides the other three. A position beyond the array would
			// leave every indicator hidden.
			for (int i = 0; i < mImageViews.length; i++) {
				if (i == position) {
					mImageViews[i].setVisibility(View.VISIBLE);
				} else {
					mImageViews[i].setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A new list is needed because the load methods append; reusing the old list would give
		// the adapter eight pages.
		mPageViews = new ArrayList<View>();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initView();
			initLandscapeParam();
			// Moves back to the page the listener recorded before the rebuild, instead of starting
			// again at the first page.
			mTutorialPager.setCurrentItem(mSelectPage);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			initView();
			initParam();
			mTutorialPager.setCurrentItem(mSelectPage);
		}
		super.onConfigurationChanged(newConfig);
	}
}
