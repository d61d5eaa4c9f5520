/*
 * Exposes a LinearLayout's bottom margin as a getter and setter; with no view, reads return 0 and
 * writes are ignored.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.widget.LinearLayout;

public class MyViewWrapper {

	private LinearLayout mView;

	public MyViewWrapper(LinearLayout view) {
		this.mView = view;
	}

	public int getBottomMargin() {
		if(mView != null){
			return ((LinearLayout.LayoutParams) mView.getLayoutParams()).bottomMargin;
		}else{
			return 0;
		}
	}

	public void setBottomMargin(int bottomMargin) {
		if(mView == null){
			return;
		}
		((LinearLayout.LayoutParams) mView.getLayoutParams()).bottomMargin = bottomMargin;
		// Editing the params field alone does not trigger a relayout.
		mView.requestLayout();
	}
}
