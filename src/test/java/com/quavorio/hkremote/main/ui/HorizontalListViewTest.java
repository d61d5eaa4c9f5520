package com.quavorio.hkremote.main.ui;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest {

	private static void touch(View view, int action, long time, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 40, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapClicksItemAndCellWhileDragScrollsWithoutClick() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> clicks = new ArrayList<String>();
		HorizontalListView list = new HorizontalListView(activity, null);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 5;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				View cell = new View(activity);
				cell.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
				cell.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clicks.add("cell " + position);
					}
				});
				return cell;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicks.add("item " + position);
			}
		});
		RelativeLayout root = new RelativeLayout(activity);
		root.addView(list, new RelativeLayout.LayoutParams(250, 80));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();

		touch(list, MotionEvent.ACTION_DOWN, 0, 150);
		touch(list, MotionEvent.ACTION_UP, 50, 150);
		assertEquals(Arrays.asList("item 1", "cell 1"), clicks);

		touch(list, MotionEvent.ACTION_DOWN, 1000, 200);
		touch(list, MotionEvent.ACTION_MOVE, 1100, 150);
		touch(list, MotionEvent.ACTION_MOVE, 1200, 50);
		touch(list, MotionEvent.ACTION_MOVE, 1900, 50);
		touch(list, MotionEvent.ACTION_UP, 2000, 50);
		assertEquals(100, list.getScrollX());
		assertEquals(2, clicks.size());
	}
}
