/*
 * Builds one tutorial page from an inflated layout: a top image, a title, optional content text
 * and an optional start button. The constructor binds views and fonts, hides content and start,
 * then wires the start click. Callers fill the page with setVal, may pass the caller tag with
 * setFrom, and add getView() to the pager.
 */
package com.quavorio.hkremote.main.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.TutorialUtil;
import com.quavorio.hkremote.main.WelcomeActivity;

public class TutorialPageItemView {
	private Activity mContext;
	private View mView;
	private ImageView mTopImageView;
	private TextView mTitleTextView;
	private TextView mContentTextView;
	private TextView mStarTextView;
	private LinearLayout mStartLayout;
	private RelativeLayout mTopImgLayout;
	private String mPackage;

	/**
	 * Order matters: initParam and initListener touch views that initView looks up.
	 */
	public TutorialPageItemView(Activity context) {
		mContext = context;
		initView();
		initParam();
		initListener();
	}
	
	public void setFrom(String from) {
		mPackage = from;
	}
	
	public View getView() {
		return mView;
	}
	
	/**
	 * Visibility only goes from hidden to shown here, so a second setVal call cannot hide content
	 * or start again. Example: content null or "  " leaves the content text GONE.
	 */
	public void setVal(int resource , String title , String content , boolean start) {
		mTopImageView.setBackgroundResource(resource);
		mTitleTextView.setText(title);
		if (content != null && !content.trim().equals("")) {
			mContentTextView.setText(content);
			mContentTextView.setVisibility(TextView.VISIBLE);
		}
		if (start) {
			mStartLayout.setVisibility(TextView.VISIBLE);
		}
	}
	
	public void setTopImgLeft() {
		mTopImgLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}
	
	private void initView() {
		// Inflated with no parent, so the container that receives the view decides its layout
		// parameters.
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds_tutorial_page_item, null);
		mTopImageView = (ImageView) mView.findViewById(R.id.tutorial_top_img);
		mTopImgLayout = (RelativeLayout) mView.findViewById(R.id.tutorial_top_layout);
		mTitleTextView = (TextView) mView.findViewById(R.id.tutorial_item_title);
		mContentTextView = (TextView) mView.findViewById(R.id.tutorial_item_content);
		mStarTextView = (TextView) mView.findViewById(R.id.tutorial_item_start_text);
		mStartLayout = (LinearLayout) mView.findViewById(R.id.tutorial_item_start);
		mTitleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold.ttf"));
		mContentTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf"));
		mStarTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf"));
	}
	
	private void initParam() {
		mContentTextView.setVisibility(TextView.GONE);
		mStartLayout.setVisibility(LinearLayout.GONE);
	}
	
	private void initListener() {
		mStartLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no caller tag the tutorial is recorded through TutorialUtil and
				// WelcomeActivity opens; with a tag the activity only finishes.
				if (mPackage == null || mPackage.length() == 0) {
					TutorialUtil.getInstance(mContext).updateMainTutorial();
					mContext.startActivity(new Intent(mContext, WelcomeActivity.class));
				}
				mContext.finish();
			}
		});
	}
}
