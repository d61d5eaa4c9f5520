/*
 * Draws a round bass and volume control on a transparent SurfaceView placed above other content,
 * and turns drags on its ring into values from 0 to 100. A render thread started in surfaceCreated
 * repeatedly draws the background ring, the two rotated indicator bitmaps, and either the current
 * number or the center EQ image, until surfaceDestroyed stops it. Each touch becomes a clockwise
 * angle around the center. A press near the indicator ring picks bass or volume by sector, and a
 * drag moves that indicator within its 80-degree arc. Values go to the listener every 100 ms while
 * pressed and once more on release. Values set from outside or by the animation callback move the
 * same angle fields, and a handler message brings the EQ image back two seconds after the last
 * change.
 */
package com.quavorio.hkremote.pad.device.soundtube.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.soundtube.listener.SoundtubeAnimationListener;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.pad.device.soundtube.listener.SoundtubePadCenterRingListener;

/**
 * The constructor registers this class as the holder callback, so drawing starts only once the
 * surface exists; refreshUI is the animation listener entry point.
 */
public class SoundtubePadCenterRingView extends SurfaceView implements
		SoundtubeAnimationListener, SurfaceHolder.Callback {
	private static final String TAG = "SoundtubePadCenterRingView";
	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	// some paint objects
	private Paint[] paints = new Paint[5];

	// center point
    private int mCenterX;
    private int mCenterY;
    /**
     * Negative half-width of the scaled background, used as the draw offset after translating to
     * the center so that the bitmap's middle lands on the center.
     */
    private int mCenterRingRadius;
    /**
     * Also negative: the indicator bitmap's top-left corner is drawn at (r, r) before rotation.
     * For a 360 px view with a 330 px background it is -165 + (180 - 165) + 15 = -135.
     */
    private int mIndicatorRadius;
	// ring angle
	private final float mBassAngle = 5; // = 360 - 355
	/**
	 * Volume rests at -95 and moves counter-clockwise to -175, while bass moves clockwise from 5
	 * to 85, so each control spans 80 degrees for values 0 to 100.
	 */
	private final float mVolumeAngle = -95;
	private float mCurrentBassAngle = 5; // = 360 - 355
	private float mCurrentVoluemAngle = -95;
	/**
	 * Value shown in the center, taken from whichever control changed last.
	 */
	private int mCurrentVal;
	private int mCurrentBassVal;
	private int mCurrentVolumeVal;
	/**
	 * True while the current press started on the indicator ring; while it is set, the EQ restore
	 * message leaves the number showing.
	 */
	private boolean isMove = false;
	private int moveVal = 0;
	private final static int MOVE_NULL = 0;
	private final static int MOVE_BASS = 1;
	private final static int MOVE_VOLUME = 2;
	/**
	 * Selects which control resultRefreshUI reports: false for bass, true for volume. It keeps its
	 * last value when a press lands outside both sectors.
	 */
	private boolean isMoveBassOrVolume = false;
	/**
	 * Half the pixel width of the center text, subtracted from the center x so the number is
	 * centered.
	 */
	private int fontWhite = 0;
	/**
	 * When true, the center shows the EQ image instead of the number and the white ring.
	 */
	private boolean isVisibleEQ = true;
	/**
	 * Set when a press lands inside the center image box; the click fires only on release, and the
	 * flag is then cleared.
	 */
	private boolean isEQClick = false;
	// draw bitmap
	private Bitmap mBGBitmap;
	private Bitmap mBassBitmap;
	private Bitmap mVolumeBitmap;
	private Bitmap mSoundtubeEQBitmap;
	private Bitmap mRingWhiteBitmap;
	
	private SoundtubePadCenterRingListener mRingListener;
	
	/**
	 * MOVE_BASS serves as the restore message for both controls: when it arrives, it shows the EQ
	 * image again unless a ring drag is in progress.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MOVE_BASS:
				if (!isMove) {
					isVisibleEQ = true;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The first value set for each control only syncs the indicator position; later values briefly
	 * show the number.
	 */
	private boolean isFirstEnterBass = true;
	private boolean isFirstEnterVolume = true;
	private SurfaceHolder mSurfaceHolder;  
    private UpdateUIThread mUpdateUIThread;  
    /**
     * While true, the runnable reposts itself every 100 ms, so the listener receives live values
     * during a drag; clearing it ends the loop on the next run.
     */
    private boolean isResult;
    
    private Handler mUIHandler = new Handler();
	private Runnable mUIUpdateRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (isResult) {
				HarmanLog.e(TAG, "---1--------------resultRefreshUI------------------>");
				resultRefreshUI();
				mUIHandler.postDelayed(mUIUpdateRunnable, 100);
			}
		}
	};
    
	public SoundtubePadCenterRingView(Context context) {
		this(context, null);
	}

	public SoundtubePadCenterRingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Bitmaps and paints must exist before the first measure, because setViewSize scales the
	 * bitmaps and initFontWidth measures text with paints[4]. The transparent format and top Z
	 * order let the ring show over the window behind it.
	 */
	public SoundtubePadCenterRingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap();
		init();
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
	}

	/**
	 * Each call scales from the bitmaps' current sizes to the targets, so repeated measures leave
	 * the same sizes. The background is inset by 30 dp and both indicators become 45 dp squares.
	 * It ends with setMeasuredDimension, which onMeasure relies on.
	 */
	public void setViewSize(int w, int h) {
		mBGBitmap = revisionImageSize(mBGBitmap, mBGBitmap.getWidth(),
				mBGBitmap.getHeight(), w - AppConfig.dip2px(getContext(), 30),
				h - AppConfig.dip2px(getContext(), 30));

		mBassBitmap = revisionImageSize(mBassBitmap, mBassBitmap.getWidth(),
				mBassBitmap.getHeight(), AppConfig.dip2px(getContext(), 45), AppConfig.dip2px(getContext(), 45));

		mVolumeBitmap = revisionImageSize(mVolumeBitmap,
				mVolumeBitmap.getWidth(), mVolumeBitmap.getHeight(), AppConfig.dip2px(getContext(), 45), AppConfig.dip2px(getContext(), 45));
		mCenterX = w / 2;
		mCenterY = h / 2;
		mCenterRingRadius = - mBGBitmap.getWidth() / 2;
		mIndicatorRadius = mCenterRingRadius + ((mCenterX - mBGBitmap.getWidth() / 2)) + 15;
		setMeasuredDimension(w, h);
	}

	public void setListener(SoundtubePadCenterRingListener ringerListener) {
		mRingListener = ringerListener;
	}
	
	/**
	 * Maps 0..100 to 5..85 degrees at 0.8 degrees per unit, so 50 gives 45. The pending restore
	 * message is removed before a new one is sent, so the two seconds count from the latest
	 * change.
	 */
	public void setBassValue(int val) {
		mCurrentBassAngle = bassAngle() + (val * 0.80f);
		initFontWidth(val);
		mCurrentBassVal = val;
		if (!isFirstEnterBass) {
			mHandler.removeMessages(MOVE_BASS);			
			isVisibleEQ = false;
			mHandler.sendEmptyMessageDelayed(MOVE_BASS, 2000);
		}
		isFirstEnterBass = false;
	}

	/**
	 * Mirrors setBassValue in the counter-clockwise direction: 50 gives -95 - 40 = -135. Both
	 * setters share the same restore message.
	 */
	public void setVolumeValue(int val) {
		mCurrentVoluemAngle = volumeAngle() - (val * 0.80f);
		initFontWidth(val);
		mCurrentVolumeVal = val;
		if (!isFirstEnterVolume) {
			mHandler.removeMessages(MOVE_BASS);			
			isVisibleEQ = false;
			mHandler.sendEmptyMessageDelayed(MOVE_BASS, 2000);
		}
		isFirstEnterVolume = false;
		HarmanLog.e("ryan02", "-----------------setVolumeValue--------->" + val);
	}
	
	private void initFontWidth(int val) {
		mCurrentVal = val;
		fontWhite = (int) paints[4].measureText("" + mCurrentVal) / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always takes a fixed square size.
		if (WelcomeActivity.sIsNexusPad) {
			setViewSize(AppConfig.dip2px(getContext(), 330), AppConfig.dip2px(getContext(), 330));
		} else {
			setViewSize(AppConfig.dip2px(getContext(), 360), AppConfig.dip2px(getContext(), 360));
		}
	}

	/**
	 * Called only from the render thread. Each element is drawn after translating to the center,
	 * so rotating the canvas swings an indicator around the center; at 0 degrees its top-left
	 * corner lies on the center-to-top-left diagonal.
	 */
	protected void onDrawView(Canvas canvas) {
		
		// draw inside circle
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(0);
		canvas.drawBitmap(mBGBitmap, mCenterRingRadius, mCenterRingRadius, paints[0]);
		canvas.restore();
		
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mCurrentBassAngle);
		canvas.drawBitmap(mBassBitmap, mIndicatorRadius, mIndicatorRadius, paints[0]);
		canvas.restore();
		
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mCurrentVoluemAngle);
		canvas.drawBitmap(mVolumeBitmap, mIndicatorRadius, mIndicatorRadius, paints[0]);
		canvas.restore();
		
		if (!isVisibleEQ) {
			// draw current value
			canvas.save();

			// Values of 100 or more are drawn as the digits 1, 0, 0 one at a time with hand-set
			// offsets, whatever the actual value is.
			if (mCurrentVal < 100) {
				canvas.drawText(mCurrentVal + "", mCenterX - fontWhite, mCenterY + 14, paints[4]);
			} else {
				canvas.drawText(1 + "", mCenterX - fontWhite, mCenterY + 14, paints[4]);
				canvas.drawText(0 + "", mCenterX - fontWhite + (int)paints[4].measureText("0") - 2, mCenterY + 14, paints[4]);
				canvas.drawText(0 + "", mCenterX - fontWhite + (int)paints[4].measureText("0")*2, mCenterY + 14, paints[4]);
			}
			canvas.restore();
			
			// draw inside White Ring bg
			canvas.save();
			canvas.translate(mCenterX, mCenterY);
			canvas.rotate(0);
			canvas.drawBitmap(mRingWhiteBitmap, -mRingWhiteBitmap.getWidth() / 2, -mRingWhiteBitmap.getHeight() / 2, paints[0]);
		} else {
			// draw center SoundtubeEQ
			canvas.save();
			canvas.translate(mCenterX, mCenterY);
			canvas.rotate(0);
				canvas.drawBitmap(mSoundtubeEQBitmap, -mSoundtubeEQBitmap.getWidth() / 2, -mSoundtubeEQBitmap.getHeight() / 2, paints[0]);
		}
		// Closes the save still open from whichever branch ran; the first save in the number
		// branch was already closed by its own restore.
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Order matters here: isMove must be set before isMoveBassORVolume reads it, and
			// moveVal must be set before moveAngle uses it.
			isMove = checkValuablePointXY(x, y);
			moveVal = isMoveBassORVolume(x, y);
			moveAngle(x, y, moveVal);
			isEQClick = checkCenterSoundtubeEQ(x, y);
			// Starts the 100 ms report loop; any pending post is removed first so that only one
			// loop runs.
			isResult = true;
			mUIHandler.removeCallbacks(mUIUpdateRunnable);
			mUIHandler.postDelayed(mUIUpdateRunnable, 100);
			break;
		case MotionEvent.ACTION_MOVE:
			moveAngle(x, y, moveVal);
			break;
		case MotionEvent.ACTION_UP:
			// Release applies the last position, stops the loop, fires a pending EQ click and
			// sends one final report. The EQ image returns after two seconds unless this press was
			// an EQ click.
			moveAngle(x, y, moveVal);
			isResult = false;
			isMove = false;
			onCenterSoundtubeEQClick();
			resultRefreshUI();
			if (!isVisibleEQ && !isEQClick) {
				mHandler.sendEmptyMessageDelayed(MOVE_BASS, 2000);
			}
			break;
		// Cancel drops the EQ click without firing it and sends no final report.
		case MotionEvent.ACTION_CANCEL:
			isResult = false;
			isMove = false;
			isEQClick = false;
			if (!isVisibleEQ) {
				mHandler.sendEmptyMessageDelayed(MOVE_BASS, 2000);
			}
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Only swaps the bitmap; unlike the ring bitmaps it is not rescaled, and the center hit box
	 * follows its new size.
	 */
	public void setSoundtubeEQ(boolean isSoundtubeOn) {
		if (isSoundtubeOn) {
			HarmanLog.e("ryan02", "---1--------------setSoundtubeEQ------------------>" + isSoundtubeOn);
			mSoundtubeEQBitmap = decodeRawBitmap(R.drawable.soundtube48_eq);
		} else {
			HarmanLog.e("ryan02", "---1--------------setSoundtubeEQ------------------>" + isSoundtubeOn);
			mSoundtubeEQBitmap = decodeRawBitmap(R.drawable.soundtube48_mute_off);
		}
	}

	/**
	 * Both indicators decode the same image and differ only in their rotation.
	 */
	private void initBitmap() {
		// bitmap object
		mBassBitmap = decodeRawBitmap(R.drawable.volume_indicator_s1);
		mVolumeBitmap = decodeRawBitmap(R.drawable.volume_indicator_s1);
		mBGBitmap = decodeRawBitmap(R.drawable.soundtube_center_ring_ipad);
		mSoundtubeEQBitmap = decodeRawBitmap(R.drawable.soundtube48_mute_off);
		mRingWhiteBitmap = decodeRawBitmap(R.drawable.soundtube48_ring_white_s1);
	}

	/**
	 * The stream is closed even if decoding throws; a failure to close is only printed.
	 */
	private Bitmap decodeRawBitmap(int resId) {
		InputStream is = getContext().getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * paints[0] draws every bitmap and paints[4] draws the center number at 35 px; text width
	 * measurements depend on paints[4].
	 */
	private void init() {
		// 边框画笔
		paints[0] = new Paint();
		paints[0].setStyle(Paint.Style.STROKE);
		paints[0].setAntiAlias(true);
		paints[0].setColor(Color.GRAY);
		paints[0].setStrokeWidth(10);

		// 选中区域画笔
		paints[1] = new Paint();
		paints[1].setStyle(Paint.Style.STROKE);
		paints[1].setAntiAlias(true);
		paints[1].setColor(Color.rgb(50, 109, 183));
		paints[1].setStrokeWidth(6);

		// 选中点画笔
		paints[2] = new Paint();
		paints[2].setStyle(Paint.Style.STROKE);
		paints[2].setAntiAlias(true);
		paints[2].setColor(Color.YELLOW);
		paints[2].setStrokeWidth(1);

		// 文字画笔
		paints[3] = new Paint();
		paints[3].setStyle(Paint.Style.STROKE);
		paints[3].setAntiAlias(true);
		paints[3].setColor(Color.WHITE);
		paints[3].setStrokeWidth(1);
		
		// center White font
		paints[4] = new Paint();
		paints[4].setTypeface(Typeface.DEFAULT);
		paints[4].setAntiAlias(true);
		paints[4].setColor(Color.WHITE);
		paints[4].setTextSize(35);
	}

	// --------------------------------------------------------------------
	private void moveAngle(float x, float y,int moveType) {
		double angle = initMoveAnagle(x, y);

		switch (moveType) {
		case MOVE_BASS:
			HarmanLog.e(TAG, "---1--------------MOVE_BASS------------------>" + angle);
			moveBass(angle);
			break;
		case MOVE_VOLUME:
			HarmanLog.e(TAG, "---1--------------MOVE_VOLUME------------------>" + angle);
			moveVolume(angle);
			break;
		default:
			break;
		}
	}

	/**
	 * Sectors are in turnAngle degrees: bass covers (0, 100) or above 350, and volume covers (170,
	 * 280). The gaps and off-ring presses give MOVE_NULL. Picking a sector hides the EQ image at
	 * once.
	 */
	private int isMoveBassORVolume(float x, float y) {
		if (isMove) {
			double nowAngle = turnAngle(0, 0, mCenterX, mCenterY, x, y);
			if ((nowAngle > 0 && nowAngle < 100)
					|| (nowAngle > 350)) {
				// click bass
				HarmanLog.e(TAG, "---1--------------isMoveBassORVolume------------------>");
				isVisibleEQ = false;
				HarmanLog.e("ryan02", "------3------isVisibleEQ--------->" + isVisibleEQ);
				isMoveBassOrVolume = false;
				return MOVE_BASS;
			} else if ((nowAngle > 170 && nowAngle < 280)) {
				// click volume
				HarmanLog.e(TAG, "---2--------------isMoveBassORVolume------------------>");
				isVisibleEQ = false;
				HarmanLog.e("ryan02", "------4------isVisibleEQ--------->" + isVisibleEQ);
				isMoveBassOrVolume = true;
				return MOVE_VOLUME;
			}
		}
		return MOVE_NULL;
	}

	private double initMoveAnagle(float x, float y) {
		double nowAngle = turnAngle(0, 0, mCenterX, mCenterY, x, y);
		return nowAngle;
	}

	/**
	 * Angles at or below 5, or at 225 and above, pin to 5 (value 0); angles from 85 up to 225 pin
	 * to 85 (value 100). For example, 45 gives (45 - 5) / 80 * 100 = 50, and 150 gives 100.
	 */
	private void moveBass(double angle) {
		if (((angle <= bassAngle())) || (angle >= 225)) {
			mCurrentBassAngle = bassAngle();
		} else if (angle >= 85 && angle < 300) {
			mCurrentBassAngle = 85;
		} else {
			mCurrentBassAngle = (float) angle;
		}
		int val = (int) (((mCurrentBassAngle - bassAngle()) / 80) * 100);
		initFontWidth(val);
		mCurrentBassVal = val;
	}

	private void moveVolume(double angle) {
		// The dead arc is split at its middle, 45: from 265 round to 45 pins to -95 (value 0),
		// from 45 to 185 pins to -175 (value 100). Between 185 and 265, the angle is stored as
		// angle - 360.
		if (angle >= 265 || angle <= 45) {
			mCurrentVoluemAngle = volumeAngle();
		} else if (angle <= 185) {
			mCurrentVoluemAngle = -175;
		} else {
			mCurrentVoluemAngle = (float) (angle - 360);
		}
		// The value grows as the angle falls: -135 gives (135 - 95) / 80 * 100 = 50, and -175
		// gives 100.
		int val = (int) (((-mCurrentVoluemAngle - (-volumeAngle())) / 80) * 100);
		initFontWidth(val);
		mCurrentVolumeVal = val;
	}

	/**
	 * Reports whichever control was selected last, even after a press that missed the ring, and
	 * calls onMoreAngle when that value is 0.
	 */
	private void resultRefreshUI() {
		if (mRingListener != null && !isMoveBassOrVolume) {
			mRingListener.getBassValue(mCurrentBassVal);
			HarmanLog.e(TAG, "---1--------------resultRefreshUI------------mCurrentBassVal------>" + mCurrentBassVal);
			if (mCurrentBassVal == 0) {
				mRingListener.onMoreAngle();
			}
		}
		if (mRingListener != null && isMoveBassOrVolume) {
			mRingListener.getVolumeValue(mCurrentVolumeVal);
			HarmanLog.e(TAG, "---1--------------resultRefreshUI------------mCurrentVolumeVal------>" + mCurrentVolumeVal);
			if (mCurrentVolumeVal == 0) {
				mRingListener.onMoreAngle();
			}
		}
	}

	/**
	 * Returns the clockwise angle in [0, 360), with y pointing down, from the center-to-origin
	 * direction to the center-to-touch direction. For a square view the reference is the top-left
	 * diagonal, so straight up is 45, right is 135, down is 225 and left is 315.
	 */
	private static double turnAngle(float oldP0_X, float oldP0_Y, float oldP1_X, float oldP1_Y,
			float newP0_X, float newP0_Y) {
		double oldPositionAngle = Math.atan2(oldP0_Y - oldP1_Y, oldP0_X - oldP1_X) * 180 / Math.PI;
		double newPositionAngle = Math.atan2(newP0_Y - oldP1_Y, newP0_X - oldP1_X) * 180 / Math.PI;
		double dDifference = newPositionAngle - oldPositionAngle;
		// The raw difference lies in [-360, 360]; adding 360 and then taking the remainder folds
		// it into [0, 360).
		dDifference += 360;
		dDifference %= 360;
		return dDifference;
	}

	/**
	 * Accepts distances from the center strictly between -mIndicatorRadius - 50 and
	 * -mIndicatorRadius + 50, which is 85 to 185 px for -135; the > -50 test holds for any
	 * absolute value.
	 */
	private boolean checkValuablePointXY(float x, float y) {
		float differenceVal = (float) (-mIndicatorRadius - (Math.sqrt((mCenterX - x)
				* (mCenterX - x) + (mCenterY - y) * (mCenterY - y))));
		if (Math.abs(differenceVal) > -50 && Math.abs(differenceVal) < 50) {
			return true;
		}
		return false;
	}

	private boolean checkCenterSoundtubeEQ(float x, float y) {
		// The hit box is the centre ± half the EQ bitmap size in pixels. Rx/Ry bound x, and Xx/Xy
		// bound y.
		int Rx = mCenterX - mSoundtubeEQBitmap.getWidth()/2 + 0;
		int Ry = mCenterX + mSoundtubeEQBitmap.getWidth()/2 - 0;
		int Xx = mCenterY - mSoundtubeEQBitmap.getHeight()/2 + 0;
		int Xy = mCenterY + mSoundtubeEQBitmap.getHeight()/2 - 0;
		if (x >= Rx && x <= Ry && y >= Xx && y <= Xy) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Clears the flag whether or not a listener exists, so one press cannot fire the click twice.
	 */
	private void onCenterSoundtubeEQClick() {
		if (isEQClick && mRingListener != null) {
			mRingListener.onSoundtubeEQClick();
		}
		isEQClick = false;
	}

	/**
	 * The scale factors map the given size onto the target, so 300 px to 330 px gives 1.1;
	 * filtering is turned on for the resize.
	 */
	private Bitmap revisionImageSize(Bitmap bitmap, int oldWidth,
			int oldHeight, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / (float) oldWidth,
				(float) newHeight / (float) oldHeight);
		matrix.postRotate(0);
		return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix,
				true);
	}

	private float volumeAngle() {
		return mVolumeAngle;
	}
	private float bassAngle() {
		return mBassAngle;
	}
	/**
	 * Angles arrive in turnAngle degrees: 5..85 moves bass, 185..265 is stored as angle - 360 for
	 * volume, and anything else is ignored. The stored values are not recomputed, so the listener
	 * is not told.
	 */
	@Override
	public void refreshUI(double angle) {
		if (angle >= 5 && angle <= 85) {
			mCurrentBassAngle = (float) angle;
		} else if (angle >= 185 && angle <= 265) {
			mCurrentVoluemAngle = (float) (angle - 360);
		}
		invalidate();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh thread is made for each new surface, because a finished Thread cannot be started
		// again.
		mUpdateUIThread = new UpdateUIThread(mSurfaceHolder);  
        mUpdateUIThread.isRun = true;  
        mUpdateUIThread.start();  
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		HarmanLog.e("ryan02", "-----------surfaceDestroyed-------->");
		// Stops the loop and waits for the thread, so no frame is drawn after the surface is gone;
		// an interrupt is flagged again rather than swallowed.
		mUpdateUIThread.isRun = false;  
		try {
			mUpdateUIThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	class UpdateUIThread extends Thread {  
        
        private SurfaceHolder surfaceHolder;  
        public volatile boolean isRun;  
          
        public UpdateUIThread(SurfaceHolder surfaceHolder) {  
            this.surfaceHolder = surfaceHolder;  
            isRun = true;  
        }    
          
        public void run() {  
            // Redraws without sleeping between frames, reading the view's fields as they stand at
            // that moment.
            while(isRun) {  
                Canvas c = null;  
                try {  
                    synchronized(surfaceHolder) {  
                        c = mSurfaceHolder.lockCanvas();  
                        // The surface is transparent, so each frame is first cleared to fully
                        // transparent pixels to remove the previous frame.
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  
                        c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG  
                            | Paint.FILTER_BITMAP_FLAG));  
                        // redraw custom view  
                        onDrawView(c);
                    }  
                } catch (Exception e) {  
                    e.printStackTrace();  
                } finally {  
                    // Posts only a canvas that was actually locked; if lockCanvas returns null,
                    // the exception from drawing is printed and the loop tries again.
                    if(c != null) {  
                        mSurfaceHolder.unlockCanvasAndPost(c);  
                    }  
                }          
            }  
        }  
    } 
}
