/*
 * Shows a four-page swipeable tutorial in portrait with no title bar. onCreate reads the optional
 * "from" extra, initView binds the pager and the four indicator images, and initParam builds the
 * pages, attaches TutorialPageAdapter and a listener that keeps exactly one indicator visible for
 * the selected page. The "from" value reaches only the last page, whose start button ends the
 * tutorial.
 */
package com.quavorio.hkremote.main.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quavorio.hkremote.R;

import java.util.ArrayList;

public class TutorialActivity extends Activity {
	private ViewPager mTutorialPager;
	private ArrayList<View> mPageViews;
	private ImageView mIndicatorImageView1 , mIndicatorImageView2 , mIndicatorImageView3, mIndicatorImageView4;
	private ImageView[] mImageViews;
	private String mFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since the framework rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.bds_tutorial_main);
		
		mPageViews = new ArrayList<View>();
		Intent intent = getIntent();
		// Null when the starting intent carries no "from" extra; the last page treats null and
		// empty alike.
		mFrom = intent.getStringExtra("from");
		initView();
		// initParam relies on mTutorialPager, so initView has to run first.
		initParam();
	}
	
	private void initView() {
		mTutorialPager = (ViewPager) findViewById(R.id.tutorial_pager);
		mIndicatorImageView1 = (ImageView) findViewById(R.id.tutorial_indicator_1);
		mIndicatorImageView2 = (ImageView) findViewById(R.id.tutorial_indicator_2);
		mIndicatorImageView3 = (ImageView) findViewById(R.id.tutorial_indicator_3);
		mIndicatorImageView4 = (ImageView) findViewById(R.id.tutorial_indicator_4);
		// Only the first indicator starts visible because the pager opens on page 0.
		mIndicatorImageView1.setVisibility(ImageView.VISIBLE);
		mIndicatorImageView2.setVisibility(ImageView.INVISIBLE);
		mIndicatorImageView3.setVisibility(ImageView.INVISIBLE);
		mIndicatorImageView4.setVisibility(ImageView.INVISIBLE);
		mImageViews = new ImageView[3];
		mImageViews[0] = mIndicatorImageView1;
		mImageViews[1] = mIndicatorImageView3;
		mImageViews[2] = mIndicatorImageView4;
		// Index i of this four-entry array is the indicator for pager position i, which
		// onPageSelected depends on, so its length must match the page count.
		mImageViews = new ImageView[4];
		mImageViews[0] = mIndicatorImageView1;
		mImageViews[1] = mIndicatorImageView2;
		mImageViews[2] = mIndicatorImageView3;
		mImageViews[3] = mIndicatorImageView4;
	}
	
	private void initParam() {
		loadPageView();
		mTutorialPager.setAdapter(new TutorialPageAdapter(mPageViews));
		mTutorialPager.setOnPageChangeListener(new TutorialPageChangeListener());
	}
	
	private void loadPageView() {
		TutorialPageItemView view_1 = new TutorialPageItemView(TutorialActivity.this);
		TutorialPageItemView view_2 = new TutorialPageItemView(TutorialActivity.this);
		TutorialPageItemView view_3 = new TutorialPageItemView(TutorialActivity.this);
		TutorialPageItemView view_4 = new TutorialPageItemView(TutorialActivity.this);
		view_1.setVal(R.drawable.tutorial_image_1, getResources().getString(R.string.welcome) , null , false);
		// Only the welcome page aligns its top image left; the other pages keep the layout's own
		// gravity.
		view_1.setTopImgLeft();
		view_2.setVal(R.drawable.tutorial_image_2, getResources().getString(R.string.device_control) , getResources().getString(R.string.easily_control) , false);
		view_3.setVal(R.drawable.tutorial_image_3, getResources().getString(R.string.music_streaming) , getResources().getString(R.string.wirelessly_play) , false);
		// Only the last page passes start=true, so it alone shows the start button and it alone
		// needs mFrom.
		view_4.setVal(R.drawable.tutorial_image_4, getResources().getString(R.string.jukebox_lik) , getResources().getString(R.string.effortlessly) , true);
		view_4.setFrom(mFrom);
		mPageViews.add(view_1.getView());
		mPageViews.add(view_2.getView());
		mPageViews.add(view_3.getView());
		mPageViews.add(view_4.getView());
	}
	
	class TutorialPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: selecting position 2 makes mImageViews[2], the third indicator, visible and
			// hides the other three.
			for (int i = 0; i < mImageViews.length; i++) {
				if (i == arg0) {
					mImageViews[i].setVisibility(ImageView.VISIBLE);
				} else {
					mImageViews[i].setVisibility(ImageView.INVISIBLE);
				}
			}
		}
		
	}
}
