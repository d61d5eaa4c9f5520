/*
 * Shows the main menu layout as a dialog pinned to the bottom of the screen, stretched to the full
 * display width and using its own window animation. The click listener for the menu layout comes
 * from setCloseListener and is copied onto the layout when onCreate runs.
 */
package com.quavorio.hkremote.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;

public class MenuDialog extends Dialog {

	private Context mContext;
	private LinearLayout mMenuCloseLayout;
	private View.OnClickListener mClickListener;
	
	public MenuDialog(Context context) {
		this(context, R.style.menuDialog);
	}

	public MenuDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	
	/**
	 * Call this before the dialog is first shown. onCreate copies the listener onto the layout
	 * once, so a later call only changes this field.
	 */
	public void setCloseListener(View.OnClickListener listener) {
		this.mClickListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_layout);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		Window window = getWindow();
		Display d = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimationStyle);
		// Uses the default display's width in pixels, so the bottom-anchored window spans the full
		// width of the screen.
		wl.width = d.getWidth();
		onWindowAttributesChanged(wl);
		getWindow().setAttributes(wl);
		initView();
		initListener();
	}

	private void initListener() {
	}

	private void initView() {
		mMenuCloseLayout = (LinearLayout) findViewById(R.id.main_menu_layout);
		mMenuCloseLayout.setOnClickListener(mClickListener);
	}
	
}
