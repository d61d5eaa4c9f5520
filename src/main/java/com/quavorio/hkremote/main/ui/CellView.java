/*
 * Horizontal cell holding a device image, a name and a surrounding panel, inflated from a tablet
 * or phone layout chosen by WelcomeActivity.sIsScreenLarge. Callers swap the image background,
 * start a frame animation on it with setConnectingAnimation and end it with removeAnimation, and
 * set the panel background.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.main.WelcomeActivity;

public class CellView extends LinearLayout {
	private Context mContext;
	private TextView nameTextView;
	private ImageView deviceView;
	private LinearLayout ringSoundLayout;
	private AnimationDrawable animation;

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CellView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view;
		if (WelcomeActivity.sIsScreenLarge) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.pad_main_cell, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.main_cell,
					null);
		}
		ringSoundLayout = (LinearLayout) view
				.findViewById(R.id.main_cell_panle);
		deviceView = (ImageView) view.findViewById(R.id.main_cell_view);
		nameTextView = (TextView) view.findViewById(R.id.main_cell_name);
		// The cell sets its own layout params: centered vertically with a left margin of 39 raw
		// pixels, not dip.
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = 39;
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(params);
		addView(view);
	}

	public void setName(String str) {
		nameTextView.setText(str);
	}

	public void setConnectingAnimation(int resId) {
		deviceView.setBackgroundResource(resId);
		// resId must be an animation-list drawable; any other type makes this cast throw
		// ClassCastException.
		animation = (AnimationDrawable) deviceView.getBackground();
		animation.start();
	}

	public void setTransferAnimation(Animation animation) {
	}
	
	public void setSoundConnectingAnimation() {
	}

	public void setSoundTransferAnimation() {
	}

	/**
	 * Stops the frame animation and cancels any view Animation, then resId replaces the
	 * background. The animation field keeps the last drawable, so a later call stops that same
	 * drawable again.
	 */
	public void removeAnimation(int resId) {
		if (animation != null) {
			animation.stop();
			if (deviceView.getAnimation() != null) {
				deviceView.getAnimation().cancel();
			}
		}
		deviceView.clearAnimation();
		deviceView.setBackgroundResource(resId);
	}

	public void setBackground(int resId) {
		deviceView.setBackgroundResource(resId);
	}

	/**
	 * Both sound background setters apply resId to the same panel; the caller's choice of resource
	 * is what marks connected or not.
	 */
	public void setSoundConnectedBackground(int resId) {
		ringSoundLayout.setBackgroundResource(resId);
	}

	public void setSoundUnConnectedBackground(int resId) {
		ringSoundLayout.setBackgroundResource(resId);
	}

}
