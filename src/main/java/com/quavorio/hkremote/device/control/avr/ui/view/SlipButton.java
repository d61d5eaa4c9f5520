package com.quavorio.hkremote.device.control.avr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off slide switch, drawn as a rounded track with a round knob: knob left and grey track is
 * off, knob right and blue track is on. A tap flips it; a drag moves the knob and the side it is
 * let go on decides. The listener hears each change of state.
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		public void OnChanged(boolean state);
	}

	private static final int COLOR_ON = Color.rgb(0x1E, 0x88, 0xE5);
	private static final int COLOR_OFF = Color.rgb(0x75, 0x75, 0x75);

	private boolean mIsOn = false;
	private boolean mIsDragging = false;
	/**
	 * Knob centre x while dragging.
	 */
	private float mKnobX;
	private float mDownX;
	private OnChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mTrack = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wrap content is 56 x 28 dp.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	private float knobRadius() {
		return Math.min(getHeight(), getWidth()) / 2f;
	}

	private float knobMinX() {
		return knobRadius();
	}

	private float knobMaxX() {
		return getWidth() - knobRadius();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = knobRadius();
		float knobX = mIsDragging ? mKnobX : (mIsOn ? knobMaxX() : knobMinX());
		boolean showOn = mIsDragging ? knobX > getWidth() / 2f : mIsOn;

		mTrack.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(showOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);

		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, getHeight() / 2f, radius * 0.85f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mIsDragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsDragging || Math.abs(event.getX() - mDownX) > knobRadius() / 2) {
				mIsDragging = true;
				mKnobX = Math.max(knobMinX(), Math.min(knobMaxX(), event.getX()));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				mIsDragging = false;
				setState(mKnobX > getWidth() / 2f);
			} else {
				setState(!mIsOn);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			invalidate();
			return true;
		}
		return true;
	}

	private void setState(boolean on) {
		boolean changed = on != mIsOn;
		mIsOn = on;
		invalidate();
		if (changed && mListener != null) {
			mListener.OnChanged(on);
		}
	}
}
