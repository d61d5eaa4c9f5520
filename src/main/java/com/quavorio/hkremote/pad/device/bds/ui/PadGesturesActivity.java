/*
 * Turns the screen into a touchpad for the device. Button taps and touch gestures become command
 * strings sent through DeviceWifiManager, and each recognized gesture briefly shows a BDSDialog
 * with a label or a play/pause icon. onTouchEvent keeps the anchor point and the current finger
 * positions in fields across events. A move past one sixth of the screen along its dominant axis
 * fires one command and re-anchors, and a short, still release counts as a tap. mHandler dismisses
 * the dialog through a delayed message 0, passes command statuses on and shows error dialogs for
 * codes 51 to 53.
 */
package com.quavorio.hkremote.pad.device.bds.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.ui.BDSDialog;
import com.quavorio.hkremote.pad.device.bds.view.ScreenUtil;

public class PadGesturesActivity extends Activity implements View.OnClickListener {
	private ImageButton mHomeBtn, mBackBtn, mKeyBtn, mOptionBtn, mCancleBtn;
	
	/**
	 * While this is non-null, showBDSDialog creates no new dialog. Message 0 dismisses it and
	 * clears it.
	 */
	private BDSDialog mBDSDialog = null;

	private DeviceWifiManager mDeviceManager;
	
	/**
	 * Screen size in pixels, read once in onCreate. Its sixths are the swipe thresholds in
	 * onTouchEvent.
	 */
	private ScreenUtil.Screen screen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_gestures_main);
		
		screen = ScreenUtil.getScreenPix(this);
		
		initView();
		initListener();
		mDeviceManager = DeviceWifiManager.getInstance(this);
	}

	private void initListener() {
		mHomeBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mKeyBtn.setOnClickListener(this);
		mOptionBtn.setOnClickListener(this);
		mCancleBtn.setOnClickListener(this);
	}

	private void initView() {
		mHomeBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_home);
		mBackBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_back);
		mKeyBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_keyboard);
		mOptionBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_option);
		mCancleBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_bottom_cancel);

	}

	@Override
	public void onClick(View view) {
		// Four buttons map to command strings. The cancel button only closes the screen.
		switch (view.getId()) {
		case R.id.ib_bds_gestures_home:
			sendCommand("home");
			break;
		case R.id.ib_bds_gestures_back:
			sendCommand("back");
			break;
		case R.id.ib_bds_gestures_keyboard:
			sendCommand("keyboard");
			break;
		case R.id.ib_bds_gestures_option:
			sendCommand("options");
			break;
		case R.id.ib_bds_gestures_bottom_cancel:
			finish();
			break;
		}

	}

	private void sendCommand(String cmd) {
		mDeviceManager.sendCommand(cmd);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending dismiss message so the handler does not touch the dialog after
		// destruction, and dismisses a visible dialog so its window is not left attached.
		mHandler.removeMessages(0);
		if (mBDSDialog != null && mBDSDialog.isShowing()) {
			mBDSDialog.dismiss();
		}
		mBDSDialog = null;
		super.onDestroy();
	}


	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 80: {
				// A message without a status, or a status lacking name or zone, is dropped without
				// any effect.
				CommandStatus status = (CommandStatus) msg.obj;
				if (status == null) {
					return;
				}
				String name = status.name;
				String zone = status.zone;
				String para = status.para;
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone)) {
					return;
				}
				if ("source".equals(name.toLowerCase())) {

				}
				// Every status with a name and zone is handed to StatusHandlerBds along with this
				// activity.
				StatusHandlerBds.handleCommandState(status, PadGesturesActivity.this);
			}
				break;
			case 0: {
				// hide the gesture dialog after its delay
				if (mBDSDialog != null && mBDSDialog.isShowing()) {
					mBDSDialog.dismiss();
					mBDSDialog = null;
				}
			}
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(PadGesturesActivity.this,R.string.cannot_connect_device_title,R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(PadGesturesActivity.this,R.string.bds3_heart_stop_tip,R.string.bds3_heart_stop_tip_content);
				break;
			}
		}
	};
	
	

	/**
	 * A local play state that only two-finger taps change. Because it starts false, the first such
	 * tap sends play.
	 */
	private boolean isPlay = false;
	private boolean isDouble = false;
	/**
	 * Set once a swipe has fired a command during the current gesture and cleared on ACTION_DOWN.
	 * It stops the release from also counting as a tap.
	 */
	private boolean isSwiped = false;

	/**
	 * x0/y0 and x1/y1 hold the latest positions of the first and second finger. lastX0/lastY0 is
	 * the anchor that movement is measured from.
	 */
	private float x0, y0, x1, y1, lastX0, lastY0, lastX1, lastY1;

	/**
	 * One finger: swipes send directions, a tap sends ok.
	 * Two fingers: horizontal swipes skip tracks, vertical swipes change volume, a tap toggles play/pause.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		Log.i("smile", "PadGesturesActivity onTouchEvent  pointerCount==" + pointerCount);
		Log.i("smile", "event.getAction()===" + event.getAction());
		// getAction() is not masked, so pointer events match only their encoded index.
		// ACTION_POINTER_2_DOWN/UP is a non-primary finger at index 1, and plain
		// ACTION_POINTER_DOWN is one at index 0.
		switch (event.getAction()) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			lastX1 = event.getX(event.getPointerId(0));
			lastY1 = event.getY(event.getPointerId(0));
			Log.i("smile", "ACTION_POINTER_DOWN pointerCount=" + pointerCount);
			Log.i("smile", "........ACTION_POINTER_DOWN.........x0==" + x0 + "........x1==" + x1 + ",,lastX0==" + lastX0 + ",,,y0==" + y0 + ",,,y1==" + y1 + ",,,lastY0==" + lastY0
					+ ",,,(event.getEventTime() - event.getDownTime())==" + (event.getEventTime() - event.getDownTime()));
		}
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN: {
			// pointerCount is at least two here, so this records both fingers and marks the
			// gesture as two-finger. The anchor keeps the first finger's down point.
			if (pointerCount == 1) {
				x0 = event.getX();
				y0 = event.getY();
				isDouble = false;
			} else {
				isDouble = true;
				x0 = event.getX(event.getPointerId(0));
				y0 = event.getY(event.getPointerId(0));
				x1 = event.getX(event.getPointerId(1));
				y1 = event.getY(event.getPointerId(1));
			}
			Log.i("smile", "ACTION_POINTER_2_DOWN...........x0==" + x0 + "........x1==" + x1 + ",,lastX0==" + lastX0 + ",,,y0==" + y0 + ",,,y1==" + y1 + ",,,lastY0==" + lastY0
					+ ",,,(event.getEventTime() - event.getDownTime())==" + (event.getEventTime() - event.getDownTime()));
		}
			break;
		case MotionEvent.ACTION_POINTER_2_UP: {
			Log.i("smile", "........ACTION_POINTER_2_UP.........x0==" + x0 + "........x1==" + x1 + ",,lastX0==" + lastX0 + ",,,y0==" + y0 + ",,,y1==" + y1 + ",,,lastY0==" + lastY0
					+ ",,,(event.getEventTime() - event.getDownTime())==" + (event.getEventTime() - event.getDownTime()));
		}
			break;
		case MotionEvent.ACTION_DOWN: {
			// A new gesture starts: the anchor becomes the first touch point and the swipe flag is
			// cleared.
			lastX0 = event.getX();
			lastY0 = event.getY();
			isSwiped = false;
			if (pointerCount == 1) {
				x0 = event.getX();
				y0 = event.getY();
				isDouble = false;
			} else {
				isDouble = true;
				x0 = event.getX(event.getPointerId(0));
				y0 = event.getY(event.getPointerId(0));
				x1 = event.getX(event.getPointerId(1));
				y1 = event.getY(event.getPointerId(1));
			}
			Log.i("smile", "ACTION_DOWN");
			Log.i("smile", "x0==" + x0 + "........x1==" + x1 + ",,lastX0==" + lastX0 + ",,,y0==" + y0 + ",,,y1==" + y1 + ",,,lastY0==" + lastY0 + ",,,(event.getEventTime() - event.getDownTime())=="
					+ (event.getEventTime() - event.getDownTime()));
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (pointerCount == 1) {
				x0 = event.getX();
				y0 = event.getY();
				isDouble = false;
			} else {
				isDouble = true;
				x0 = event.getX(event.getPointerId(0));
				y0 = event.getY(event.getPointerId(0));
				x1 = event.getX(event.getPointerId(1));
				y1 = event.getY(event.getPointerId(1));
			}
			// For example, on a 1200×1920 screen a swipe must travel more than 200 px horizontally
			// or 320 px vertically.
			float x_threshold = screen.widthPixels / 6;
			float y_threshold = screen.heightPixels / 6;
			// A snapshot of the anchor, used below to detect whether this move fired a command.
			float anchorX0 = lastX0, anchorY0 = lastY0;
			float x_move = Math.abs(x0 - lastX0);
			float y_move = Math.abs(y0 - lastY0);
			// The larger displacement picks the axis, and ties go horizontal. For example, 250 px
			// right and 100 px down at a 200 px threshold sends right, or next with two fingers.
			if (x_move >= y_move) {
				if (x0 - lastX0 > 0) {
					if (x_move > x_threshold) {
						HarmanLog.i("smile", "MultiTouchGestureListener............right");

						if (isDouble) {
							showBDSDialog("Next");
							sendCommand("next");
							lastX1 = x1;
							lastY1 = y1;
						} else {
							showBDSDialog("Right");
							sendCommand("right");
						}
						// Re-anchoring at the current point means a long drag fires again for each
						// further threshold distance. A 450 px drag at a 200 px threshold fires
						// twice.
						lastX0 = x0;
						lastY0 = y0;
					}
				} else {
					if (x_move > x_threshold) {
						HarmanLog.i("smile", "MultiTouchGestureListener............left");
						if (isDouble) {
							showBDSDialog("Previous");
							sendCommand("previous");
							lastX1 = x1;
							lastY1 = y1;
						} else {
							showBDSDialog("Left");
							sendCommand("left");
						}
						lastX0 = x0;
						lastY0 = y0;
					}
				}
			} else {
				// Screen y grows downward, so a positive delta is a downward swipe. With two
				// fingers, down lowers the volume and up raises it.
				if (y0 - lastY0 > 0) {
					if (y_move > y_threshold) {
						HarmanLog.i("smile", "MultiTouchGestureListener............down");
						if (isDouble) {
							showBDSDialog("Volume--");
							sendCommand("volume_down");
							lastX1 = x1;
							lastY1 = y1;
						} else {
							showBDSDialog("Down");
							sendCommand("down");
						}
						lastX0 = x0;
						lastY0 = y0;
					}
				} else {
					if (y_move > y_threshold) {
						HarmanLog.i("smile", "MultiTouchGestureListener............up");
						if (isDouble) {
							showBDSDialog("Volume++");
							sendCommand("volume_up");
							lastX1 = x1;
							lastY1 = y1;
						} else {
							showBDSDialog("Up");
							sendCommand("up");
						}
						lastX0 = x0;
						lastY0 = y0;
					}
				}
			}
			// The anchor moves only when a command fired, so this marks the gesture as a swipe.
			if (lastX0 != anchorX0 || lastY0 != anchorY0) {
				isSwiped = true;
			}
			Log.i("smile", ",move,,,,,,,,x0==" + x0 + ",,lastX0==" + lastX0 + ",,,y0==" + y0 + ",,,lastY0==" + lastY0 + ",,,(event.getEventTime() - event.getDownTime())=="
					+ (event.getEventTime() - event.getDownTime()));
		}
			break;
		case MotionEvent.ACTION_UP: {
			Log.i("smile", "ACTION_UP...........pointerCount=" + pointerCount);
			Log.i("smile", "x0==" + x0 + ",,lastX0==" + lastX0 + ",,,y0==" + y0 + ",,,lastY0==" + lastY0 + ",,,(event.getEventTime() - event.getDownTime())==" + (event.getEventTime() - event.getDownTime()));
			// A tap needs three things: no swipe fired, the last moved position within 10 px of
			// the anchor on both axes, and under 200 ms since the first down. For example, down at
			// (300,400), last move at (305,398), released after 150 ms, counts as a tap.
			if (!isSwiped && Math.abs(x0 - lastX0) <= 10 && Math.abs(y0 - lastY0) <= 10 && event.getEventTime() - event.getDownTime() < 200) {
				Log.i("smile", "ACTION_UP...........pointerCount=" + pointerCount);
				if (isDouble) {
					if (isPlay) {
						showBDSDialog(R.drawable.bds_dialog_play);
						sendCommand("pause");
					} else {
						showBDSDialog(R.drawable.bds_dialog_pause);
						sendCommand("play");
					}
					// Flipping after sending makes successive two-finger taps alternate play,
					// pause, play.
					isPlay = !isPlay;
					lastX1 = 0;
					lastY1 = 0;
					isDouble = false;
				} else {
					showBDSDialog("Ok");
					sendCommand("ok");
				}
				// The anchor is zeroed after a tap, and the next ACTION_DOWN sets it again.
				lastX0 = 0;
				lastY0 = 0;
			}
		}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A command sent within a second of the previous dialog still goes out, but gets no new
	 * dialog. Message 0, sent after 1000 ms, dismisses this one.
	 */
	private void showBDSDialog(String showtring) {
		HarmanLog.i("smile", "showBDSDialog showtring======" + showtring);
		if (mBDSDialog == null) {
			mBDSDialog = new BDSDialog(this, R.style.MyDialog, showtring);
			mBDSDialog.show();
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	private void showBDSDialog(int dialogIconId) {
		// The bitmap is decoded on every call, even when a dialog is already showing and nothing
		// new is displayed.
		Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),dialogIconId);
		if (mBDSDialog == null) {
			mBDSDialog = new BDSDialog(this, R.style.MyDialog, bitmap1);
			mBDSDialog.show();
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
