/*
 * A circular image that the user drags around its center. Each move redraws the bitmap rotated by
 * the angle swept since touch-down, and successive rotation values are summed so that large enough
 * drags fire volume-up or volume-down callbacks on the registered listener. onDraw recomputes the
 * center on every frame and onTouchEvent measures angles from it, so touches before the first draw
 * use a center of 0,0. The bitmap comes from setImageDrawable(int) and must be set before the
 * first draw.
 */
package com.quavorio.hkremote.pad.device.avr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class RotateView extends ImageView {
	
	/**
	 * Turns on anti-aliasing and bitmap filtering so the edges of the rotated bitmap stay smooth.
	 */
	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);
	private Paint mPaint;
	private int mRotate = 0;
	private Bitmap mBitmap;
	private float x;
	private float y;
	private int mCenterX;
	private int mCenterY;
	private int mLastRotate;
	private RotateViewListener mListener;

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
	}
	
	private int mRid;
	private float dx;
	private float dy;
	private double lastDegree;
	private int mSumRotate;
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            dx = event.getX();
            dy = event.getY();
            
            // This is the angle at the center between the touch point and the top middle of the
            // view. It runs from 0 to 180 whichever side is touched.
            double degree = getBACDegree(mCenterX, mCenterY, dx, dy, mCenterX, 0);
            
            lastDegree = degree;
            break;
        case MotionEvent.ACTION_MOVE:
        	x = event.getX();
            y = event.getY();
            degree = getBACDegree(mCenterX, mCenterY, x, y, mCenterX, 0);
            // Points in the left half are mapped with 360 minus the angle. For example, touching
            // down at 30 degrees and moving to 50 gives 20 on the right but 360 - 50 - 30 = 280 on
            // the left.
            if (x < mCenterX) {
            	setRotateValue((int) (360 - degree - lastDegree));
			} else {
				setRotateValue((int) (degree - lastDegree));
			}
            
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // Zeroing on release also clears mLastRotate, so the first move of the next drag never
            // adds to the sum.
            setRotateValue(0);
            mSumRotate = 0;
            
            invalidate();
            break;
        }
        return true;

    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		mCenterX = getWidth() / 2; 
		mCenterY = getHeight() / 2; 
        canvas.setDrawFilter(pfd);
		canvas.translate(mCenterX, mCenterY);
		canvas.save(); 
		canvas.rotate(mRotate);
		canvas.drawBitmap(mBitmap, -getWidth() / 2, -getHeight() / 2, mPaint);
		canvas.save();
		canvas.restore();
	}
	
	public void setImageDrawable(int rid) {
		mRid = rid;
		mBitmap = BitmapFactory.decodeResource(getResources(), mRid);
	}
	
	public void setRotateValue(int value) {
		mRotate = value;
		Log.e("", "setRotateValue    " + value);
		// Only consecutive values of the same sign accumulate. Both branches add value and test
		// the same 1000 threshold, so which callback fires depends only on whether value rose or
		// fell since the previous call.
		if (mLastRotate * value > 0) {
			if (value > mLastRotate) {
				mSumRotate += value;
				if (mSumRotate > 1000) {
					sendVolumeUpCommand();
				}
			} else {
				mSumRotate += value;
				if (mSumRotate > 1000) {
					sendVolumeDownCommand();
				}
			}
		}
		mLastRotate = value;
	}
	
	public void setRotateListener(RotateViewListener listener) {
		mListener = listener;
	}
	
	private void sendVolumeDownCommand() {
		Log.e("", "sendVolumeUpCommand---2        " + mSumRotate);
		// Subtracting 3000 takes a sum of, say, 1010 down to -1990, so about another 3000 of
		// accumulated rotation is needed before the next callback.
		mSumRotate = mSumRotate - 3000;
		if (mListener != null) {
			mListener.onVolumeDown();
		}
	}
	
	public boolean isFristDraw = true;
	private void sendVolumeUpCommand() {
		Log.e("", "sendVolumeUpCommand---1        " + mSumRotate);
		mSumRotate = mSumRotate - 3000;
		if (mListener != null) {
			mListener.onVolumeUp();
		}
	}
	
    public static double getBACDegree(float ax, float ay, float bx, float by, float cx, float cy) {
        double A = Math.sqrt(Math.abs(ax - bx) * Math.abs(ax - bx)
                + Math.abs(ay - by) * Math.abs(ay - by));
        double B = Math.sqrt(Math.abs(bx - cx) * Math.abs(bx - cx)
                + Math.abs(by - cy) * Math.abs(by - cy));
        double C = Math.sqrt(Math.abs(ax - cx) * Math.abs(ax - cx)
                + Math.abs(ay - cy) * Math.abs(ay - cy));
        // The law of cosines gives the angle at point a, in degrees from 0 to 180. A touch exactly
        // at the center makes A zero and the ratio NaN, and arccos then returns 90.
        return arccos((A * A + C * C - B * B) / (2 * A * C));
    }

    // Bisection search for the angle in degrees whose cosine is x; 90 outside (-1, 1)
    private static double arccos(double x) {
        double high = 180;
        double low = 0;
        double degree = 90;
        if (x < 1.0 && x > -1.0) {
            do {
                if (Math.cos(degree * Math.PI / 180) >= x) {
                    low = degree;
                    degree = (degree + high) / 2;
                }
                if (Math.cos(degree * Math.PI / 180) <= x) {
                    high = degree;
                    degree = (low + degree) / 2;
                }
            } while (Math.abs(low - high) > 0.00001d);
        }
        return degree;
    }

}
