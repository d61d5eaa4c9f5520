/*
 * Dialog in the menuDialog style whose content, back_layout, is set when the dialog is first
 * created.
 */
package com.quavorio.hkremote.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quavorio.hkremote.R;

public class BackDialog  extends Dialog{

	public BackDialog(Context context) {
		super(context, R.style.menuDialog);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_layout);
	}
	
}
