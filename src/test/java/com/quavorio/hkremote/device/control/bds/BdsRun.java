package com.quavorio.hkremote.device.control.bds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import com.quavorio.hkremote.AppHost;
import com.quavorio.hkremote.R;

import speaker.BdsSpeaker;

/** A user's way through a BDS speaker's screens (reached with SpeakerRun), against the stand-in speaker, on phone or tablet. */
public class BdsRun {

	/** The screen that from (or the app) starts within a few seconds, built and resumed. */
	public static Activity next(Activity from) {
		until(5000, () -> starts(from));
		return AppHost.follow(from);
	}

	/** The screen that from (or the app) starts within a few seconds, not started; null if none. */
	public static Intent started(Activity from) {
		until(3000, () -> starts(from));
		Intent i = shadowOf(from).getNextStartedActivity();
		return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static boolean starts(Activity from) {
		return shadowOf(from).peekNextStartedActivity() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Closes top, and below comes back to the front, as Android does. */
	public static void back(Activity top, Activity below) {
		top.finish();
		new Instrumentation().callActivityOnResume(below);
	}

	/** Lets the app run (its threads in real time) until done holds or ms of its time pass. */
	public static boolean until(long ms, BooleanSupplier done) {
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
			pass(50);
		}
		return done.getAsBoolean();
	}

	public static void pass(long ms) {
		for (long t = 0; t < ms; t += 50) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Whether the speaker hears the command (as its heard() lists it) within a few seconds. */
	public static boolean heard(BdsSpeaker s, String command) {
		return until(4000, () -> s.heard().contains(command));
	}

	/** Whether the view under root shows text within a few seconds. */
	public static boolean shows(View root, String text) {
		return until(4000, () -> find(root, text) != null);
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Drags the seek bar inside bar (a volume bar of the screens) to value and lets go. */
	public static void slide(View bar, int value) {
		SeekBar seek = (SeekBar) bar.findViewById(R.id.bar_bds_volume_item);
		SeekBar.OnSeekBarChangeListener l = shadowOf(seek).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(seek);
		seek.setProgress(value);
		l.onStopTrackingTouch(seek);
	}

	/** Presses v for ms, then lifts the finger. */
	public static void hold(View v, long ms) {
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pass(ms);
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A one-finger touch on target from (x, y) to (x + dx, y + dy), quick: a tap when it does not move. */
	public static void stroke(Consumer<MotionEvent> target, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		target.accept(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) {
			target.accept(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		target.accept(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		pass(300);
	}

	/** Taps the text as a user does: its clickable holder, or its item in a list or grid (scrolled to). */
	public static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			scrollTo(root, text);
			v = find(root, text);
		}
		if (v == null) {
			throw new AssertionError("no " + text + " shown");
		}
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int at = list.getPositionForView(v);
			list.performItemClick(v, at, list.getItemIdAtPosition(at));
		} else {
			v.performClick();
		}
	}

	private static void scrollTo(View v, String text) {
		if (v instanceof AdapterView && v.isShown()) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getCount(); i++) {
				if (has(list.getAdapter().getView(i, null, list), text)) {
					list.setSelection(i);
					pass(100);
					return;
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			scrollTo(((ViewGroup) v).getChildAt(i), text);
		}
	}

	private static boolean has(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The shown text view under v whose text is text, or null. */
	public static View find(View v, String text) {
		if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = find(((ViewGroup) v).getChildAt(i), text);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	/** The drawable resource name that v's background (or image) was made from. */
	public static String art(View v, boolean image) {
		android.graphics.drawable.Drawable d = image ? ((android.widget.ImageView) v).getDrawable() : v.getBackground();
		return v.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
	}
}
