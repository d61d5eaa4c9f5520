/*
 * Draws one bitmap that drifts across the view in 3-pixel steps, one step every 30 ms. A
 * self-posting Handler message advances the position and invalidates the view, then posts itself
 * again. setBitmap starts the loop, attaching restarts it when a bitmap is set, and detaching
 * stops it. When a move reaches the check for its direction, the step is undone, another direction
 * is picked at random and the move is tried again.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class FloatView extends View {

	private Bitmap mBitmap;
	/**
	 * View size, updated in onLayout and used by the right and bottom end checks.
	 */
	private int mWith;
	private int mHeight;

	private int mBitmapX;
	private int mBitmapY;

	private int mBitmapWith;
	private int mBitmapHeight;

	private static final int DRICTION_UP = 0;
	private int DRICTION_DOWN = 1;
	private int DRICTION_LEFT = 2;
	private int DRICTION_RIGHT = 3;

	private int mDriction = DRICTION_RIGHT;

	/**
	 * Pixels moved per tick; at one tick per 30 ms that is about 100 pixels per second.
	 */
	private static final int STEP = 3;

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Random rand = new Random();

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view's own width and height are stored as the bounds for the end checks.
		mWith = right - left;
		mHeight = bottom - top;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mBitmap != null) {
			// Clearing pending messages first keeps a reattach from running two refresh loops.
			mRefreshHandler.removeMessages(0);
			mRefreshHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mRefreshHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;

		mBitmapHeight = bitmap.getHeight();
		mBitmapWith = bitmap.getWidth();

		// The bitmap starts at (-100, -100), above and to the left of the view's top-left corner.
		mBitmapX = -100;
		mBitmapY = -100;

		mRefreshHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mBitmapX, mBitmapY, p);
		}
	}

	/**
	 * Starting right from x = -100, x goes -97, -94 and so on up to 2 after 34 steps. Since 2 is
	 * at least 0, endOfLeft is true, x goes back to -1, a new direction is drawn and the step is
	 * retried.
	 */
	private void generateXY() {
		if (mDriction == DRICTION_RIGHT) {
			mBitmapX = mBitmapX + STEP;
			if (endOfLeft()) {
				mBitmapX = mBitmapX - STEP;
				generateDriction();
				generateXY();
			}
		} else if (mDriction == DRICTION_LEFT) {
			mBitmapX = mBitmapX - STEP;
			if (endOfRight()) {
				mBitmapX = mBitmapX + STEP;
				generateDriction();
				generateXY();
			}
		} else if (mDriction == DRICTION_UP) {
			mBitmapY = mBitmapY - STEP;
			if (endOfBottom()) {
				mBitmapY = mBitmapY + STEP;
				generateDriction();
				generateXY();
			}
		} else if (mDriction == DRICTION_DOWN) {
			mBitmapY = mBitmapY + STEP;
			if (endOfTop()) {
				mBitmapY = mBitmapY - STEP;
				generateDriction();
				generateXY();
			}
		}
	}

	/**
	 * nextInt(4) gives 0 to 3, and the loop redraws until the value differs from the current
	 * direction, so every call changes direction.
	 */
	private synchronized void generateDriction() {
		int driction = rand.nextInt(4) % 4;
		while (driction == mDriction) {
			driction = rand.nextInt(4) % 4;
		}
		mDriction = driction;
	}

	private boolean endOfLeft() {
		return mBitmapX >= 0 ? true : false;
	}

	/**
	 * True while the bitmap's right edge is within the view width.
	 */
	private boolean endOfRight() {
		return (mBitmapX + mBitmapWith) <= mWith ? true : false;
	}

	private boolean endOfTop() {
		return mBitmapY >= 0 ? true : false;
	}

	private boolean endOfBottom() {
		return (mBitmapY + mBitmapHeight) <= mHeight ? true : false;
	}

	private Handler mRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each message advances the position once and redraws, then queues the next message 30
			// ms later.
			generateXY();
			invalidate();
			mRefreshHandler.sendEmptyMessageDelayed(0, 30);
		}
	};
}
