package com.quavorio.hkremote.pad.device.avr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalViewPagerTest {

	/** Slow swipe from y0 to y1, then time for the page to settle. */
	private static void swipe(VerticalViewPager pager, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
					100, y0 + (y1 - y0) * i / 10, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, y1, 0));
		// Frames drive the settling scroll (computeScroll runs while the parent draws).
		View root = pager.getRootView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	@Test
	public void swipeUpSelectsNextPageAndDownThePrevious() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VerticalViewPager pager = new VerticalViewPager(activity, null);
		pager.setAdapter(new MyPagerAdapter(activity));
		pager.setCurrentItem(50000);
		final ArrayList<Integer> selected = new ArrayList<Integer>();
		pager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				selected.add(position);
			}

			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		activity.setContentView(pager);
		shadowOf(Looper.getMainLooper()).idle();
		int h = pager.getHeight();

		swipe(pager, h - 20, 20);
		assertEquals(50001 * h, pager.getScrollY());
		swipe(pager, 20, h - 20);
		assertEquals(2, selected.size());
		assertEquals(50001, (int) selected.get(0));
		assertEquals(50000, (int) selected.get(1));
		assertEquals(50000 * h, pager.getScrollY());
	}
}
