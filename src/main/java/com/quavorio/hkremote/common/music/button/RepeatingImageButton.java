package com.quavorio.hkremote.common.music.button;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * An ImageButton that, while held, calls its RepeatListener every interval ms: first with
 * repeatcount 0, then 1, 2, ..., and once more with -1 when it is let go. A plain tap stays an
 * ordinary click; a hold does not click.
 */
public class RepeatingImageButton extends ImageButton {

	private long mStartTime;
	private int mRepeatCount;
	private RepeatListener mListener;
	private long mInterval = 500;
	private boolean mRepeating;

	public interface RepeatListener {
		/**
		 * @param v the button
		 * @param duration ms since the button was first held
		 * @param repeatcount 0, 1, 2, ... while held, -1 on release
		 */
		void onRepeat(View v, long duration, int repeatcount);
	}

	public RepeatingImageButton(Context context) {
		this(context, null);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener listener, long interval) {
		mListener = listener;
		mInterval = interval;
	}

	/**
	 * Ends a hold at once, without the release call; the caller has already acted on it.
	 */
	public void stopLongClick() {
		removeCallbacks(mRepeater);
		mRepeating = false;
		mStartTime = 0;
	}

	@Override
	public boolean performLongClick() {
		if (mListener == null) {
			return super.performLongClick();
		}
		mStartTime = SystemClock.elapsedRealtime();
		mRepeatCount = 0;
		mRepeating = true;
		post(mRepeater);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStartTime != 0) {
			release();
			// the press is over; the button must not also count it as a click
			setPressed(false);
			cancelLongPress();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mStartTime != 0) {
			release();
			setPressed(false);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void release() {
		removeCallbacks(mRepeater);
		boolean repeating = mRepeating;
		mRepeating = false;
		if (repeating && mListener != null) {
			mListener.onRepeat(this, SystemClock.elapsedRealtime() - mStartTime, -1);
		}
		mStartTime = 0;
	}

	private final Runnable mRepeater = new Runnable() {
		@Override
		public void run() {
			if (!mRepeating) {
				return;
			}
			mListener.onRepeat(RepeatingImageButton.this, SystemClock.elapsedRealtime() - mStartTime, mRepeatCount++);
			if (mRepeating && isPressed()) {
				postDelayed(this, mInterval);
			}
		}
	};
}
