package com.quavorio.hkremote.main.ui.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quavorio.hkremote.main.ui.wheel.adapter.AbstractWheelTextAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	private static void touch(View view, int action, long time, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dragSettlesOnNewItemAndTapClicksParent() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> events = new ArrayList<String>();
		WheelView wheel = new WheelView(activity, null);
		wheel.setVisibleItems(3);
		wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, android.R.layout.simple_list_item_1,
				android.R.id.text1) {
			public int getItemsCount() {
				return 10;
			}

			protected CharSequence getItemText(int index) {
				return "song " + index;
			}
		});
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				events.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("started");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("finished at " + w.getCurrentItem());
			}
		});
		FrameLayout panel = new FrameLayout(activity);
		panel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				events.add("panel click");
			}
		});
		panel.addView(wheel, new FrameLayout.LayoutParams(200, 300));
		activity.setContentView(panel);
		shadowOf(Looper.getMainLooper()).idle();

		// one item is 100 px high: dragging up by 200 px brings item 2 to the middle
		touch(wheel, MotionEvent.ACTION_DOWN, 0, 150);
		touch(wheel, MotionEvent.ACTION_MOVE, 100, 120);
		touch(wheel, MotionEvent.ACTION_MOVE, 200, -80);
		touch(wheel, MotionEvent.ACTION_MOVE, 900, -80);
		touch(wheel, MotionEvent.ACTION_UP, 1000, -80);
		assertEquals(Arrays.asList("started", "0>2", "finished at 2"), events);

		touch(wheel, MotionEvent.ACTION_DOWN, 2000, 150);
		touch(wheel, MotionEvent.ACTION_UP, 2050, 150);
		assertEquals("panel click", events.get(events.size() - 1));
		assertEquals(2, wheel.getCurrentItem());
	}
}
