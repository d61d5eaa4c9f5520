package com.quavorio.hkremote.device.setupwifi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the Wi-Fi setup screens, named in their layouts.
 */
public class SetupwifiViewpager extends ViewPager {

	public SetupwifiViewpager(Context context) {
		super(context);
	}

	public SetupwifiViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
