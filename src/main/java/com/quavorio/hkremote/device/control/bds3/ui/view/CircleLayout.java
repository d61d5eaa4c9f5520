/*
 * A navigation pad made of an OK button and four arrow buttons inflated into this RelativeLayout,
 * plus a CircleAnimationView ring that follows the finger. Button clicks and arrow long holds are
 * forwarded to a CircleLayoutListener together with this layout's own id. dispatchTouchEvent sees
 * every touch first: it shows the ring on down, sets its angle from the finger on move, and hides
 * it on up or cancel, then passes the event on to the buttons. Setters convert dp values and push
 * the center and ring size into the animation view, and a separate method steps the background
 * through a fixed 15-step sequence of circle drawables.
 */
package com.quavorio.hkremote.device.control.bds3.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds3.ui.listener.CircleLayoutListener;
import com.quavorio.hkremote.device.control.bds3.ui.listener.LongHoldButtonListener;

public class CircleLayout extends RelativeLayout implements View.OnClickListener,
		LongHoldButtonListener {

	private CircleAnimationView mCircleAnimationView;
	private View mCircleRelativeLayout;
	private final int MOVE_LEFT = 0;
	private final int MOVE_RIGHT = 1;
	private final int MOVE_UP = 2;
	private final int MOVE_DOWN = 3;
	private LongPressButtonView mRemoteUPButton, mRemoteDownButton,
			mRemoteLeftButton, mRemoteRightButton;
	private ImageButton mRemoteOKButton;

	/**
	 * mDownX and mDownY hold where the current gesture started; x and y hold the latest event
	 * position in this layout's coordinates.
	 */
	private float mDownX, mDownY, x, y;
	/**
	 * True between a down and its up or cancel; background steps are skipped while it is set.
	 */
	private boolean mIsTouched = false;
	/**
	 * Written by every getMoveDirection call as start minus current position, so callers read them
	 * only after calling it.
	 */
	private float mDifferenceX, mDifferenceY;

	private int mOKImg, mUnOKImg, mUpImg, mDownImg, mLeftImg, mRightImg;
	private Context mContext;
	private CircleLayoutListener mCircleListener;
	private static Handler mHandler = new Handler();
	/**
	 * Static, so every CircleLayout shares one step counter for the background sequence.
	 */
	private static int mNumCircle = 1;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflation comes first because initView looks the children up in the inflated tree, and
		// initCircleCenterXYAndSize needs the mCircleAnimationView that initView finds.
		initLayout();
		initView();
		// The image ids are still 0 at this point; setSource stores real ids and applies them
		// again.
		initParam();
		// Field initializers run before this constructor body, so the defaults 181 and 350 reach
		// the animation view as raw pixels without passing through dip2px.
		initCircleCenterXYAndSize();
		initListener();
	}

	private void initLayout() {
		mCircleRelativeLayout = LayoutInflater.from(mContext).inflate(
				R.layout.bds3_control_circle_item, this);
	}

	public void setCircleListener(CircleLayoutListener circleListener) {
		mCircleListener = circleListener;
	}

	public void setSource(int okImg, int unOKImg, int upImg, int downImg,
			int leftImg, int rightImg) {
		mOKImg = okImg;
		mUnOKImg = unOKImg;
		mUpImg = upImg;
		mDownImg = downImg;
		mLeftImg = leftImg;
		mRightImg = rightImg;
		initParam();
	}
	
	public void CircleAnimationViewBitmapRecycle() {
		mCircleAnimationView.bitmapRecycle();
	}

	/**
	 * Takes values in dp, converts them to pixels and pushes them to the ring; the new center
	 * shows on the next redraw.
	 */
	public void setCenterXY(int drawCx, int drawCy) {
		cx = AppConfig.dip2px(mContext, drawCx);
		cy = AppConfig.dip2px(mContext, drawCy);
		initCircleCenterXYAndSize();
	}

	public void setNewBitmapSize(int width, int height) {
		newWidth = AppConfig.dip2px(mContext, width);
		newHeight = AppConfig.dip2px(mContext, height);
		initCircleCenterXYAndSize();
		// The size must reach the animation view before this call, which rescales its current
		// bitmap to that size.
		mCircleAnimationView.updateBitmapSize();
	}
	
	/**
	 * Only the up and down buttons receive the duration.
	 */
	public void setDuration(int duration) {
		mRemoteUPButton.setDuration(duration);
		mRemoteDownButton.setDuration(duration);
	}

	private void initView() {
		mCircleAnimationView = (CircleAnimationView) mCircleRelativeLayout
				.findViewById(R.id.navigation_img_aperture);
		mRemoteOKButton = (ImageButton) mCircleRelativeLayout
				.findViewById(R.id.navigation_btn_remote_ok);
		mRemoteUPButton = (LongPressButtonView) mCircleRelativeLayout
				.findViewById(R.id.navigation_btn_remote_up);
		mRemoteDownButton = (LongPressButtonView) mCircleRelativeLayout
				.findViewById(R.id.navigation_btn_remote_down);
		mRemoteLeftButton = (LongPressButtonView) mCircleRelativeLayout
				.findViewById(R.id.navigation_btn_remote_left);
		mRemoteRightButton = (LongPressButtonView) mCircleRelativeLayout
				.findViewById(R.id.navigation_btn_remote_right);
	}

	private void initParam() {
		mRemoteOKButton.setBackgroundResource(mOKImg);
		mRemoteUPButton.setImageResource(mUpImg);
		mRemoteDownButton.setImageResource(mDownImg);
		mRemoteLeftButton.setImageResource(mLeftImg);
		mRemoteRightButton.setImageResource(mRightImg);
	}

	/**
	 * Ring center and size in pixels: the defaults are used as given, and later values come from
	 * the dp setters.
	 */
	private int cx = 181, cy = 181, newWidth = 350, newHeight = 350;

	private void initCircleCenterXYAndSize() {
		mCircleAnimationView.setCenterXY(cx, cy);
		mCircleAnimationView.setNewBitmapSize(newWidth, newHeight);
	}

	/**
	 * Every button reports clicks to onClick, but only the four arrows report long holds, so OK
	 * has none.
	 */
	private void initListener() {
		mRemoteOKButton.setOnClickListener(this);
		mRemoteUPButton.setOnClickListener(this);
		mRemoteDownButton.setOnClickListener(this);
		mRemoteLeftButton.setOnClickListener(this);
		mRemoteRightButton.setOnClickListener(this);
		mRemoteLeftButton.setLongHoldListener(this);
		mRemoteRightButton.setLongHoldListener(this);
		mRemoteUPButton.setLongHoldListener(this);
		mRemoteDownButton.setLongHoldListener(this);
	}

	/**
	 * Every event is passed on to the children and then reported as consumed, so the ring tracks
	 * the finger even while a button handles the touch. ACTION_CANCEL clears mIsTouched and
	 * hides the ring, as an up does.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		HarmanLog.e("test", "----4---");
		x = event.getX();
		y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Origin for every later direction and distance check in this gesture.
			mDownX = x;
			mDownY = y;
			mIsTouched = true;
			actionDownClick();
			break;
		case MotionEvent.ACTION_MOVE:
			actionMove(mDownX, mDownY, x, y);
			break;
		case MotionEvent.ACTION_UP:
			mIsTouched = false;
			actionUPClick(mDownX, mDownY, x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsTouched = false;
			mCircleAnimationView.isVisibility = false;
			break;
		}
		// The ring is invalidated on every event, cancel included, so a hide takes effect straight
		// away.
		mCircleAnimationView.invalidate();
		super.dispatchTouchEvent(event);
		return true;
	}

	private void actionDownClick() {
		mCircleAnimationView.isVisibility = true;
	}

	/**
	 * Hides the ring when the finger lifts, after recomputing the direction from the whole
	 * gesture.
	 */
	private void actionUPClick(float downX, float downY, float x, float y) {
		int direction = getMoveDirection(downX, downY, x, y);
		mCircleAnimationView.isVisibility = false;
		switch (direction) {
		case MOVE_LEFT:
			@SuppressWarnings("unused")
			float differenceLeftX = Math.abs(mDifferenceX);
			break;
		case MOVE_RIGHT:
			@SuppressWarnings("unused")
			float differenceRightX = Math.abs(mDifferenceX);
			break;
		case MOVE_UP:
			@SuppressWarnings("unused")
			float differenceUpY = Math.abs(mDifferenceY);
			break;
		case MOVE_DOWN:
			@SuppressWarnings("unused")
			float differenceDownY = Math.abs(mDifferenceY);
			break;
		default:
			break;
		}
	}

	/**
	 * A move shows the ring once the finger is more than 20 pixels from the start along the
	 * dominant axis. For example, a start of (100,100) and a current point of (70,110) give dx 30,
	 * which is over 20, direction left and the ring shown. The angle is updated on every move
	 * either way.
	 */
	private void actionMove(float downX, float downY, float x, float y) {
		int direction = getMoveDirection(downX, downY, x, y);
		switch (direction) {
		case MOVE_LEFT:
			if (Math.abs(mDifferenceX) > 20) {
				mCircleAnimationView.isVisibility = true;
			}
			break;
		case MOVE_RIGHT:
			if (Math.abs(mDifferenceX) > 20) {
				mCircleAnimationView.isVisibility = true;
			}
			break;
		case MOVE_UP:
			if (Math.abs(mDifferenceY) > 20) {
				mCircleAnimationView.isVisibility = true;
			}
			break;
		case MOVE_DOWN:
			if (Math.abs(mDifferenceY) > 20) {
				mCircleAnimationView.isVisibility = true;
			}
			break;
		}
		updateCircleAngle(x, y);
	}

	private void updateCircleAngle(float x, float y) {
		// Takes the angle at the center between straight down, toward a point 100 px below, and
		// the finger, in the range 0 to 180; right of center it becomes 360 minus that. With
		// center (181,181), a finger at (81,181) gives 90, and one at (281,181) gives 90 and then
		// 270.
		float angle = (float) getBACDegree(cx, cy, x, y, cx, cy + 100);
		if (x > cx) {
			angle = 360 - angle;
		}
		mCircleAnimationView.setAngleValue(angle);
		invalidate();
	}

	/**
	 * Picks the axis with the larger displacement, horizontal on a tie. A positive X difference
	 * means the finger moved left and a positive Y difference means it moved up. For example,
	 * start (100,100) and now (100,140) give dy -40, which beats dx 0, so the result is MOVE_DOWN.
	 */
	private int getMoveDirection(float downX, float downY, float x, float y) {
		mDifferenceX = (downX - x);
		mDifferenceY = (downY - y);
		if (Math.abs(mDifferenceX) >= Math.abs(mDifferenceY)) {
			if (mDifferenceX > 0) {
				return MOVE_LEFT;
			} else {
				return MOVE_RIGHT;
			}
		} else {
			if (mDifferenceY > 0) {
				return MOVE_UP;
			} else {
				return MOVE_DOWN;
			}
		}
	}

	/**
	 * Forwards this layout's getId(), not the button's, so one listener can serve several pads
	 * told apart by id; setCircleListener must be called first because mCircleListener is used
	 * without a check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_btn_remote_ok:
			mCircleListener.onOKClick(getId());
			break;
		case R.id.navigation_btn_remote_up:
			mCircleListener.onUpClick(getId());
			break;
		case R.id.navigation_btn_remote_down:
			mCircleListener.onDownClick(getId());
			break;
		case R.id.navigation_btn_remote_left:
			mCircleListener.onLeftClick(getId());
			break;
		case R.id.navigation_btn_remote_right:
			mCircleListener.onRightClick(getId());
			break;
		default:
			break;
		}
	}

	/**
	 * The id is the held button's id, matched against the four arrow ids; any other id is ignored.
	 */
	@Override
	public void onLongHold(int id) {
		switch (id) {
		case R.id.navigation_btn_remote_up:
			mCircleListener.onUpLongHold(getId());
			break;
		case R.id.navigation_btn_remote_down:
			mCircleListener.onDownLongHold(getId());
			break;
		case R.id.navigation_btn_remote_left:
			mCircleListener.onLeftLongHold(getId());
			break;
		case R.id.navigation_btn_remote_right:
			mCircleListener.onRightLongHold(getId());
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the law of cosines to return the angle in degrees at B between BA and BC. If A equals
	 * B, then AB is 0 and cosB becomes 0/0, which is NaN, and arccos turns that into 90.
	 */
	public static double getBACDegree(float bx, float by, float aX, float aY,
			float cX, float cY) {
		double AB = Math
				.sqrt((Math.abs((bx - aX)) * Math.abs((bx - aX)))
						+ Math.abs((by - aY)) * (Math.abs((by - aY))));
		double BC = Math
				.sqrt((Math.abs((aX - cX)) * Math.abs((aX - cX)))
						+ Math.abs((aY - cY)) * (Math.abs((aY - cY))));
		double AC = Math
				.sqrt((Math.abs((bx - cX)) * Math.abs((bx - cX)))
						+ Math.abs((by - cY)) * (Math.abs((by - cY))));
		double cosB = (AB * AB + AC * AC - BC * BC) / (2 * AB * AC);
		double B = arccos(cosB);
		return B;
	}

	/**
	 * 指定余弦求角度
	 */
	private static double arccos(double r) {
		// Bisects in degrees over 0 to 180, where cosine falls as the angle grows: a cosine at or
		// above r means the angle is too small, so the lower bound rises, and the reverse also
		// holds. It stops once the bounds are within 0.00001; with r = 0.5 the steps pass through
		// 45, 56.25 and 61.875 and settle near 60.
		double jiaodu = 90;
		// bisection only for a cosine strictly inside (-1, 1); otherwise 90
		if (r < 1 && r > -1) {
			double jiaodu_up = 180;
			double jiaodu_down = 0;
			do {
				if (Math.cos((jiaodu * Math.PI) / 180) >= r) {
					jiaodu_down = jiaodu;
					jiaodu = (jiaodu + jiaodu_up) / 2;
				}
				if (Math.cos((jiaodu * Math.PI) / 180) <= r) {
					jiaodu_up = jiaodu;
					jiaodu = (jiaodu_down + jiaodu) / 2;
				}
			} while (Math.abs(jiaodu_down - jiaodu_up) > 0.00001);
		}
		return jiaodu;
	}

	/**
	 * Shows one step of the background sequence 6, 8, up to 20, then back down to 8 and 6, fifteen
	 * steps in all, and stores the following step in the shared mNumCircle, with 15 wrapping to 1.
	 * For example, mNum 8 shows circle_20 and stores 9. Values outside 1 to 15 change nothing, and
	 * nothing changes while a finger is down.
	 */
	public void setCircleRelativeLayoutBackgroundResource(int mNum) {
		if (mIsTouched) {
			return;
		}
		switch (mNum) {
		case 1:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_6);
			mNumCircle = 2;
			break;
		case 2:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_8);
			mNumCircle = 3;
			break;
		case 3:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_10);
			mNumCircle = 4;
			break;
		case 4:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_12);
			mNumCircle = 5;
			break;
		case 5:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_14);
			mNumCircle = 6;
			break;
		case 6:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_16);
			mNumCircle = 7;
			break;
		case 7:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_18);
			mNumCircle = 8;
			break;
		case 8:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_20);
			mNumCircle = 9;
			break;
		case 9:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_18);
			mNumCircle = 10;
			break;
		case 10:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_16);
			mNumCircle = 11;
			break;
		case 11:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_14);
			mNumCircle = 12;
			break;
		case 12:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_12);
			mNumCircle = 13;
			break;
		case 13:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_10);
			mNumCircle = 14;
			break;
		case 14:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_8);
			mNumCircle = 15;
			break;
		case 15:
			mCircleRelativeLayout
					.setBackgroundResource(R.drawable.bds3_remote_circle_6);
			mNumCircle = 1;
			break;
		default:
			break;
		}
	}
}
