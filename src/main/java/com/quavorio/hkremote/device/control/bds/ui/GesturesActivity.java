/*
 * Turns touch gestures and buttons on a full-screen pad into text commands for a device reached
 * through a shared DeviceWifiManager, and briefly shows a dialog echoing each action. One-finger
 * drags of more than 20 pixels along one axis send direction commands, the same drags with a
 * second finger down send track and volume commands, and quick taps send "ok" or toggle play and
 * pause. onTouchEvent keeps a drag anchor (lastX0, lastY0) and a tap origin (downX, downY) across
 * events and clears them when the finger lifts. Device replies and connection errors arrive as
 * messages on mHandler, which onCreate passes to the manager.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.ui.BDSDialog;
import com.quavorio.hkremote.pad.device.bds.view.ScreenUtil;

public class GesturesActivity extends Activity implements View.OnClickListener {

	/**
	 * Message code that closes all three popup windows; it differs from code 0, which closes only
	 * the hint dialog.
	 */
	private static final int POP_DISAPEAR = 1;

	/** The mdevice manager. */
	private DeviceWifiManager mDeviceManager;

	/** The downX and downY. */
	private float downX, downY;
	/** The x0 and y0. */
	private float x0, y0;
	/** The last x0 and y0. */
	private float lastX0, lastY0;
	/** The container. */
	View container;
	/** The mbds dialog. */
	private BDSDialog mBDSDialog;
	/** The mhome btn. */
	private ImageButton mHomeBtn;
	/** The mback btn. */
	private ImageButton mBackBtn;
	/** The key btn. */
	private ImageButton mKeyBtn;
	/** The option btn. */
	private ImageButton mOptionBtn;
	/** The mcancle btn. */
	private ImageButton mCancleBtn;
	/** The screen. */
	private ScreenUtil.Screen screen;
	/** The popup windows. */
	PopupWindow pw0;
	PopupWindow pw1;
	PopupWindow pw2;
	boolean isDone = false;

	/**
	 * Ui handler.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 closes the hint dialog, 80 carries a CommandStatus reply, 51
			// reports a failed connection, and 52 and 53 both show the heartbeat-stopped dialog.
			switch (msg.what) {
			case POP_DISAPEAR:
				dismissPops();
				break;
			case 0: // dismiss the hint dialog
				if (mBDSDialog != null && mBDSDialog.isShowing()) {
					mBDSDialog.dismiss();
					// Clearing the field lets the next showBDSDialog call build a new dialog
					// instead of comparing against one already closed.
					mBDSDialog = null;
				}
				break;
			case 80: { // response msg
				CommandStatus status = (CommandStatus) msg.obj;
				// Replies with no status, name or zone are dropped without further handling.
				if (status == null) {
					return;
				}

				String name = status.name;
				String zone = status.zone;
				String para = status.para;
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone))
					return;

				"source".equals(name.toLowerCase());
				break;
			}
			case 51:
				ErrorUtil.showHeartStopDialog(GesturesActivity.this,
						R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(GesturesActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			}
		}
	};

	/**
	 * Dismiss pops.
	 */
	private void dismissPops() {
		dismissPop(pw0);
		dismissPop(pw1);
		dismissPop(pw2);
	}

	/**
	 * Dismiss pop.
	 * 
	 * @param pw
	 *            the pw
	 */
	private void dismissPop(PopupWindow pw) {
		if (pw != null) {
			pw.dismiss();
		}
	}

	/**
	 * Show bds dialog.
	 * 
	 * @param args
	 *            the args
	 */
	private void showBDSDialog(int args) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), args);
		// A new image is shown only when no dialog exists; if one is already up, the image decoded
		// above is not displayed.
		if (mBDSDialog == null) {
			mBDSDialog = new BDSDialog(this, R.style.MyDialog, bitmap);
			mBDSDialog.show();
			// The image dialog closes itself after one second through message 0.
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/** The is play. */
	private boolean isPlay = true;
	/** The is more. */
	private boolean isMore, isDouble = false, isMove;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_gestures_main);
		container = findViewById(R.id.content);
		screen = ScreenUtil.getScreenPix(this);
		initView();
		initListener();

		mDeviceManager = DeviceWifiManager.getInstance(this);
		// mHandler is handed to the shared manager so that the reply and error cases handled above
		// can be delivered to this screen.
		mDeviceManager.setUIHandler(mHandler);
	}

	/**
	 * Inits the listener.
	 */
	private void initListener() {
		mHomeBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mKeyBtn.setOnClickListener(this);
		mOptionBtn.setOnClickListener(this);
		mCancleBtn.setOnClickListener(this);

	}

	/**
	 * Inits the view.
	 */
	private void initView() {
		mHomeBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_home);
		mBackBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_back);
		mKeyBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_keyboard);
		mOptionBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_option);
		mCancleBtn = (ImageButton) findViewById(R.id.ib_bds_gestures_bottom_cancel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_bds_gestures_home:
			sendCommand("home");
			break;
		case R.id.ib_bds_gestures_back:
			sendCommand("back");
			break;
		case R.id.ib_bds_gestures_keyboard:
			HarmanLog.e("", "sendCommand(CommandHelper.KEYBOARD)");
			sendCommand("keyboard");
			break;
		case R.id.ib_bds_gestures_option:
			sendCommand("options");
			break;
		// Cancel closes the screen without sending anything to the device.
		case R.id.ib_bds_gestures_bottom_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pending close messages are removed first so none run after teardown, then any showing
		// dialog is dismissed so its window is not left attached to a destroyed activity.
		mHandler.removeMessages(0);
		if (mBDSDialog != null && mBDSDialog.isShowing()) {
			mBDSDialog.dismiss();
		}
		mBDSDialog = null;
		super.onDestroy();
	}

	private void sendCommand(String command) {
		long currentTime = System.currentTimeMillis();
		// Throttle: a command is dropped if one was sent less than 100 ms earlier. Example: sent
		// at 1000 ms, a call at 1050 is skipped and a call at 1101 is sent.
		if (currentTime - lastTime > 100) {
			mDeviceManager.sendCommand(command);
			lastTime = currentTime;
		}
	}

	long lastTime = 0L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// First finger down sets both the drag anchor and the tap origin.
		case MotionEvent.ACTION_DOWN:
			x0 = lastX0 = ev.getX();
			x0 = lastY0 = ev.getY();
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			// The second finger lifting within 10 pixels of the anchor and within 200 ms of the
			// first touch marks the gesture for the play/pause check on final lift.
			if (isDouble) {
				if (Math.abs(ev.getX() - lastX0) <= 10
						&& Math.abs(ev.getY() - lastY0) <= 10
						&& (ev.getEventTime() - ev.getDownTime() < 200)) {
					isMove = true;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			// With two fingers down, moves send the alternate commands, and the tap origin becomes
			// the second finger's position.
			isDouble = true;
			x0 = ev.getX(0);
			y0 = ev.getY(0);
			downX = ev.getX(1);
			downY = ev.getY(1);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isMore) {
				return true;
			}
			x0 = ev.getX();
			y0 = ev.getY();
			float x1 = Math.abs(x0 - lastX0);
			float y1 = Math.abs(y0 - lastY0);
			// Example: anchor (100,100) and finger at (130,110) give x1=30, y1=10, so the move is
			// horizontal and sends right. At (130,125), y1=25 is not under 20, so nothing is sent.
			if (x1 > y1 && y1 < 20) {
				if (x0 - lastX0 > 20) {
					sendMoveCommand("Next", "Right", "next",
							"right");
				} else if ((lastX0 - x0) > 20) {
					sendMoveCommand("Previous", "Left", "previous",
							"left");
				}
			} else if (x1 < y1 && x1 < 20) {
				if (y0 - lastY0 > 20) {// down
					sendMoveCommand("Volume--", "Down", "volume_down",
							"down");
				} else if ((lastY0 - y0) > 20) {
					sendMoveCommand("Volume++", "Up", "volume_up",
							"up");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Any dialog left open by the gesture closes 500 ms after the finger lifts.
			mHandler.sendEmptyMessageDelayed(0, 500);
			if (isMore) {
				mHandler.sendEmptyMessageDelayed(POP_DISAPEAR, 5000);
				isMore = false;
			} else if (isDouble) {
				boolean istap = Math.abs(ev.getX() - downX) <= 10
						&& Math.abs(ev.getY() - downY) <= 10
						&& (ev.getEventTime() - ev.getDownTime() < 200);
				if (isMove || istap) {
					// isPlay tracks the play state locally and starts true, so the first
					// two-finger tap sends "pause".
					if (isPlay) {
						showBDSDialog(R.drawable.bds_dialog_play);
						sendCommand("pause");
					} else {
						showBDSDialog(R.drawable.bds_dialog_pause);
						sendCommand("play");
					}
					isPlay = !isPlay;
				}
				isMove = false;
				isDouble = false;
			} else if ((Math.abs(ev.getX(0) - downX) <= 5)
					&& (Math.abs(ev.getY(0) - downY) <= 5)
					&& (ev.getEventTime() - ev.getDownTime() < 200)) {
				// A single-finger tap means moving no more than 5 pixels and lifting within 200
				// ms.
				showBDSDialog("Ok");
				sendCommand("ok");
			}
			// Resetting positions starts the next gesture fresh, and zeroing lastTime lets its
			// first command pass the throttle.
			lastX0 = 0;
			lastY0 = 0;
			downX = 0;
			downY = 0;
			x0 = 0;
			y0 = 0;
			lastTime = 0;
			break;
		default:
			return super.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Send move command.
	 * 
	 * @param move3
	 *            the move3
	 * @param move
	 *            the move
	 * @param command
	 *            the command
	 * @param commandright
	 *            the commandright
	 */
	private void sendMoveCommand(String move3, String move, String command,
			String commandright) {
		// isDouble picks the two-finger label and command pair; otherwise the one-finger pair is
		// used.
		if (isDouble) {
			showBDSDialog(move3);
			sendCommand(command);
		} else {
			showBDSDialog(move);
			sendCommand(commandright);
		}
		// Moving the anchor to the current point means each further command needs another 20-pixel
		// move from here.
		lastX0 = x0;
		lastY0 = y0;
	}

	/**
	 * Show bds dialog.
	 * 
	 * @param content
	 *            the content
	 */
	private void showBDSDialog(String content) {
		if (mBDSDialog == null) {
			mBDSDialog = new BDSDialog(this, R.style.MyDialog, content);
			mBDSDialog.show();
		} else {
			// The dialog is rebuilt only when the text changes, so repeated "Right" commands
			// during one drag keep the same dialog. This version schedules no close of its own and
			// relies on the message sent when the finger lifts.
			if (!content.equals(mBDSDialog.getContent())) {
				mBDSDialog.dismiss();
				mBDSDialog = null;
				mBDSDialog = new BDSDialog(this, R.style.MyDialog, content);
				mBDSDialog.show();
			}
		}
	}

}
