/*
 * Builds a settings section header: it inflates a title row with no parent, sets the given text in
 * a semibold typeface, and returns the row through getView so a caller can add it to its own
 * layout.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.TypefaceUtil;

public class SectionTitleItemView {

	private Context mContext = null;
	private View mView = null;

	private TextView mTitleNameTextView;

	public SectionTitleItemView(Context context, String title) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.bds4_settings_section_title_item, null);

		initView();
		initParam(title);
		initListener();
	}

	private void initView() {
		mTitleNameTextView = (TextView) mView.findViewById(R.id.text_title_name);
	}

	private void initParam(String title) {
		Typeface typefaceMedium = TypefaceUtil.getTypeface(mContext, "Roboto-Semibold.ttf");
		mTitleNameTextView.setTypeface(typefaceMedium);
		mTitleNameTextView.setText(title);
	}

	/**
	 * A null listener still makes the row clickable, so taps on the header are consumed and do
	 * nothing.
	 */
	private void initListener() {
		mView.setOnClickListener(null);
	}

	public View getView() {
		return mView;
	}

}
