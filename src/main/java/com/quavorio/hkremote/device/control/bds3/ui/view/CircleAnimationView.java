/*
 * Draws a ring image rotated to a given angle about a given center, and only while its public
 * isVisibility flag is true. The image is decoded once from a raw resource and scaled to newWidth
 * by newHeight, 350 by 350 by default. CircleLayout sets the center, size, angle and visibility,
 * then calls invalidate; onDraw then translates to the center, rotates, and draws the bitmap
 * centred there.
 */
package com.quavorio.hkremote.device.control.bds3.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.quavorio.hkremote.R;

import java.io.IOException;
import java.io.InputStream;

public class CircleAnimationView extends View {
	private Context mContext;
	private Paint mPaint = new Paint();
	private Bitmap mBitmap;
	/**
	 * Center in view pixels about which the ring is drawn and turned; mBitmapWidth and
	 * mBitmapHeight track the current bitmap's size.
	 */
	private int mBitmapWidth, mBitmapHeight, cx = 181, cy = 181;
	private float rotationAngleValue = 90;
	/**
	 * Enables bitmap filtering and anti-aliasing so the rotated bitmap is drawn smoothly.
	 */
	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private int newWidth = 350;
	private int newHeight = 350;
	/**
	 * Toggled directly by CircleLayout; while it is false, onDraw draws nothing.
	 */
	public boolean isVisibility = false;

	public CircleAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		InputStream is = mContext.getResources().openRawResource(R.drawable.bds3_press_circle_bottom);
		try {
			mBitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		// Scales the decoded image at once, so before any setNewBitmapSize call the bitmap is
		// already 350 by 350.
		updateBitmapSize();
	}
	
	public void bitmapRecycle() {
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
			System.gc();
		}
	}
	
	/**
	 * Rescales the current bitmap to the stored size; setNewBitmapSize only stores the numbers, so
	 * this must follow it for a new size to show.
	 */
	public void updateBitmapSize() {
		mBitmap = revisionImageSize(mBitmap, mBitmapWidth, mBitmapHeight);
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
	}

	private Bitmap revisionImageSize(Bitmap bitmap, int width, int height) {
		// Example: a 700 by 700 image with newWidth 350 gives a scale of 0.5 on each axis and a
		// 350 by 350 result.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(0);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return resizeBitmap;
	}

	public void setAngleValue(float value) {
		rotationAngleValue = value;
	}

	public void setCenterXY(int x, int y) {
		cx = x;
		cy = y;
	}

	public void setNewBitmapSize(int newWidth, int newHeight) {
		this.newWidth = newWidth;
		this.newHeight = newHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isVisibility) {
			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			drawPictures(canvas, 0);
		}
	}

	private void drawPictures(Canvas canvas, int arg) {
		canvas.setDrawFilter(pfd);
		canvas.translate(cx, cy);
		canvas.save();
		canvas.rotate(rotationAngleValue);
		// Drawing at minus half the size puts the bitmap's center on the rotated origin, so the
		// ring spins about (cx, cy).
		canvas.drawBitmap(mBitmap, -mBitmapWidth / 2, -mBitmapHeight / 2, mPaint);
		canvas.save();
		canvas.restore();
	}
}
