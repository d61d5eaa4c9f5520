package com.quavorio.hkremote.device.control.bds3.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quavorio.hkremote.device.control.bds3.ui.listener.LongHoldButtonListener;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LongPressButtonViewTest {

	@Test
	public void holdRepeatsWithOwnIdAndReleaseIsNoClick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LongPressButtonView button = new LongPressButtonView(activity, null);
		button.setId(42);
		activity.setContentView(button);
		final ArrayList<Integer> holds = new ArrayList<Integer>();
		final boolean[] clicked = { false };
		button.setLongHoldListener(new LongHoldButtonListener() {
			@Override
			public void onLongHold(int id) {
				holds.add(id);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked[0] = true;
			}
		});
		button.setDuration(200);
		shadowOf(Looper.getMainLooper()).idle();

		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// first hold at the long-press timeout, then one every 200 ms
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 450));
		assertEquals(3, holds.size());
		assertEquals(42, (int) holds.get(0));

		long up = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(3, holds.size());
		assertFalse(clicked[0]);
	}
}
