/*
 * Inflates a title row for the source list and writes the given text into its single text view;
 * initView must run before initParam, which writes into the view that initView finds.
 */
package com.quavorio.hkremote.device.control.bds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavorio.hkremote.R;

public class SourceListTitleItemView {

	private View mView;
	private TextView mTitleNameTextView;

	public SourceListTitleItemView(Context context, String title) {
		this.mView = LayoutInflater.from(context).inflate(R.layout.bds_source_list_title_item, null);
		initView();
		initParam(title);
	}

	public View getView() {
		return mView;
	}

	private void initView() {
		mTitleNameTextView = (TextView) mView.findViewById(R.id.text_bds_source_list_title);
	}

	private void initParam(String title) {
		mTitleNameTextView.setText(title);
	}

}
