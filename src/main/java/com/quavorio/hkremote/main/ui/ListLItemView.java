/*
 * Builds a list row that shows a speaker image, given as a drawable resource id, next to a share
 * button. A tap on the row or on the share button only writes a log line; the row's line includes
 * the tag passed to the constructor.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;

public class ListLItemView {
	private static final String TAG = ListLItemView.class.getSimpleName();
	
	
	private View mView;
	private ImageButton mShareImageButton;
	private ImageView mSpeakImageView;
	
	public ListLItemView(Context context, int speakRid, final int tag) {
		mView = LayoutInflater.from(context).inflate(R.layout.bds4_settings_list_l_item, null);
		initView();
		initParam(speakRid);
		initListener(tag);
	}

	private void initView() {
		mShareImageButton = (ImageButton) mView.findViewById(R.id.imageButton_share);
		mSpeakImageView = (ImageView) mView.findViewById(R.id.imageView_speaker);
	}
	
	private void initParam(int speakRid) {
		// The id is applied as the view's background, not its image source, so the drawable is
		// stretched to fill the view's bounds.
		mSpeakImageView.setBackgroundResource(speakRid);
	}
	
	private void initListener(final int tag) {
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HarmanLog.e(TAG, " view onclick ..........." + tag);
			}
		});
		
		mShareImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HarmanLog.e(TAG, "share ...........");
			}
		});
	}
	
	public View getView() {
		return mView;
	}
}
