/*
 * Tab bar that shows one of three panels (source, keyboard or radio) in a single container below
 * it. The three panels are built once in init and re-added on each tap. currentSwitch remembers
 * the selected tab, and isHideView decides whether the next tap on it shows or collapses the
 * container. On small screens a second tap on the same tab collapses the container and reveals
 * container_space. On large screens taps only show, and the source panel is open from the start.
 */
package com.quavorio.hkremote.device.control.hk3700.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.main.WelcomeActivity;

public class HK3700SwitchView extends LinearLayout {
	private ImageView keyfunction_source, keyfunction_keyboard, keyfunction_radio, container_space, topline;
	private LinearLayout container;
	private HK3700SourceView sourceView;
	private HK3700KeyboardView keyboardView;
	private HK3700RadioView radioView;
	/**
	 * Tab ids compared against currentSwitch. currentSwitch starts at 0, so the source tab counts
	 * as selected before any tap.
	 */
	private static int KEYFUNCTION_SOURCE = 0;
	private static int KEYFUNCTION_KEYBOARD = 1;
	private static int KEYFUNCTION_RADIO = 2;

	/**
	 * True when the next tap on the current tab should collapse the container; it is only ever set
	 * true on small screens.
	 */
	private boolean isHideView = false;
	private int currentSwitch = 0;
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.keyfunction_source:
				// Moving to a different tab clears isHideView, so the first tap on a new tab
				// always shows its panel. Example on a small screen: tapping source, source,
				// keyboard shows source, collapses it, then shows keyboard.
				if (currentSwitch != KEYFUNCTION_SOURCE) {
					isHideView = false;
					currentSwitch = KEYFUNCTION_SOURCE;
				}
				// Emptying first keeps one panel in the container and lets a panel shown before be
				// added again, which fails while it still has this parent.
				container.removeAllViews();
				if (!isHideView) {
					topline.setBackgroundResource(R.drawable.source_topline);
					topline.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = container.getLayoutParams();
					params.height = LayoutParams.WRAP_CONTENT;
					container.addView(sourceView);
					container_space.setVisibility(View.GONE);
					if (!WelcomeActivity.sIsScreenLarge) {
						isHideView = true;
					}
				} else {
					topline.setVisibility(View.GONE);
					// Collapses the container to zero height; isHideView returns to false so the
					// next tap shows the panel again.
					container.getLayoutParams().height = AppConfig.dip2px(mContext, 0);
					container.removeAllViews();
					isHideView = false;
					if (!WelcomeActivity.sIsScreenLarge) {
						container_space.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Same show/collapse logic as the source tab, using the keyboard panel and its top
			// line drawable.
			case R.id.keyfunction_keyboard:
				if (currentSwitch != KEYFUNCTION_KEYBOARD) {
					isHideView = false;
					currentSwitch = KEYFUNCTION_KEYBOARD;
				}
				container.removeAllViews();
				if (!isHideView) {
					topline.setBackgroundResource(R.drawable.keyboard_topline);
					topline.setVisibility(View.VISIBLE);
					container.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					container.addView(keyboardView);
					container_space.setVisibility(View.GONE);
					if (!WelcomeActivity.sIsScreenLarge) {
						isHideView = true;
					}
				} else {
					topline.setVisibility(View.GONE);
					container.getLayoutParams().height = AppConfig.dip2px(mContext, 0);
					container.removeAllViews();
					isHideView = false;
					if (!WelcomeActivity.sIsScreenLarge) {
						container_space.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Same logic again, for the radio panel.
			case R.id.keyfunction_radio:
				if (currentSwitch != KEYFUNCTION_RADIO) {
					isHideView = false;
					currentSwitch = KEYFUNCTION_RADIO;
				}
				container.removeAllViews();
				if (!isHideView) {
					topline.setBackgroundResource(R.drawable.radio_topline);
					topline.setVisibility(View.VISIBLE);
					container.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					container.addView(radioView);
					container_space.setVisibility(View.GONE);
					if (!WelcomeActivity.sIsScreenLarge) {
						isHideView = true;
					}
				} else {
					topline.setVisibility(View.GONE);
					container.getLayoutParams().height = AppConfig.dip2px(mContext, 0);
					container.removeAllViews();
					isHideView = false;
					if (!WelcomeActivity.sIsScreenLarge) {
						container_space.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};
	private Context mContext;

	public HK3700SwitchView(Context context) {
		super(context);
		init(context);
	}

	public HK3700SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		View baseView = LayoutInflater.from(context).inflate(R.layout.hk3700_switch, null);
		// The layout is inflated without a parent, so its root's own layout params are dropped;
		// full width and wrapped height are supplied here instead.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(baseView, params);
		keyfunction_source = (ImageView) baseView.findViewById(R.id.keyfunction_source);
		keyfunction_keyboard = (ImageView) baseView.findViewById(R.id.keyfunction_keyboard);
		keyfunction_radio = (ImageView) baseView.findViewById(R.id.keyfunction_radio);
		container_space = (ImageView) baseView.findViewById(R.id.container_space);
		topline = (ImageView) baseView.findViewById(R.id.topline);
		topline.setVisibility(View.GONE);
		container = (LinearLayout) baseView.findViewById(R.id.container);

		keyfunction_source.setOnClickListener(mOnClickListener);
		keyfunction_keyboard.setOnClickListener(mOnClickListener);
		keyfunction_radio.setOnClickListener(mOnClickListener);
		// Each panel is built once and reused on every tap, so the same instance comes back after
		// being hidden.
		sourceView = new HK3700SourceView(mContext);
		keyboardView = new HK3700KeyboardView(mContext);
		radioView = new HK3700RadioView(mContext);

		// Large screens start with the source panel open, matching the starting value of
		// currentSwitch.
		if (WelcomeActivity.sIsScreenLarge) {
			container_space.setVisibility(View.GONE);
			topline.setBackgroundResource(R.drawable.source_topline);
			topline.setVisibility(View.VISIBLE);
			container.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			container.addView(sourceView);
		}

	}
}
