package com.quavorio.hkremote.common.music.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A wait indicator: a dialog with only a spinning wheel on a transparent window, no title and no
 * text. Cancelling and dismissing behave as for any Dialog.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ProgressBar spinner = new ProgressBar(getContext());
		spinner.setIndeterminate(true);
		setContentView(spinner);
	}
}
