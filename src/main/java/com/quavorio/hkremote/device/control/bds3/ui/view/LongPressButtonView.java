package com.quavorio.hkremote.device.control.bds3.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

import com.quavorio.hkremote.device.control.bds3.ui.listener.LongHoldButtonListener;

/**
 * Image button that repeats while held. A tap is an ordinary click. Once the button has been held
 * for the long-press timeout, onLongHold(getId()) is called at once and then every mDuration ms
 * until the finger lifts or leaves; the release after a hold is not a click.
 */
public class LongPressButtonView extends ImageButton {

	/**
	 * Repeat interval in ms while held; CircleLayout sets 200 for up and down.
	 */
	private int mDuration = 500;
	private LongHoldButtonListener mLongHoldListener;
	private boolean mIsHolding = false;

	private Runnable mRepeater = new Runnable() {
		@Override
		public void run() {
			mIsHolding = true;
			if (mLongHoldListener != null) {
				mLongHoldListener.onLongHold(getId());
			}
			postDelayed(this, mDuration);
		}
	};

	public LongPressButtonView(Context context) {
		super(context);
	}

	public LongPressButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLongHoldListener(LongHoldButtonListener listener) {
		mLongHoldListener = listener;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsHolding = false;
			removeCallbacks(mRepeater);
			postDelayed(mRepeater, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getX() < 0 || event.getY() < 0 || event.getX() >= getWidth()
					|| event.getY() >= getHeight()) {
				removeCallbacks(mRepeater);
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mRepeater);
			if (mIsHolding) {
				// A hold already sent its commands: end the touch as cancelled so no click follows.
				mIsHolding = false;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mRepeater);
			mIsHolding = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mRepeater);
		super.onDetachedFromWindow();
	}
}
