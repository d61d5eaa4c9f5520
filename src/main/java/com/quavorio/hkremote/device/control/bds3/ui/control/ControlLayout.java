/*
 * Builds the playback-control page for MainActivity and turns its buttons into command strings
 * sent through DeviceWifiManager. Taps arrive in onClick and long presses in onLongClick. Presses
 * on the circular pad arrive in the CircleLayoutListener callbacks, and held buttons in
 * onLongHold. The single field fastOrPreviousState decides whether a tap on next or previous skips
 * tracks or scans. A self-rescheduling runnable animates the pad background from construction
 * until CircleLayoutBitmapRecycle or the back button removes it, and the power button opens
 * PowerActivity.
 */
package com.quavorio.hkremote.device.control.bds3.ui.control;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.control.ControlUtil;
import com.quavorio.hkremote.device.control.bds3.ui.MainActivity;
import com.quavorio.hkremote.device.control.bds3.ui.PowerActivity;
import com.quavorio.hkremote.device.control.bds3.ui.listener.CircleLayoutListener;
import com.quavorio.hkremote.device.control.bds3.ui.listener.LongHoldButtonListener;
import com.quavorio.hkremote.device.control.bds3.ui.view.CircleLayout;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class ControlLayout implements View.OnClickListener, CircleLayoutListener,
		LongHoldButtonListener, View.OnLongClickListener {

	private CircleLayout mCircleLayout;
	private ImageButton mRemoteDisplayButton;
	private ImageButton mRemoteTopmenuButton;
	private ImageButton mRemoteSurroundButton;
	private ImageButton mRemotePopupButton;
	private ImageButton mRemoteReplayImageButton;
	private ImageButton mRemotePreviousImageButton;
	private ImageButton mRemotePlayImageButton;
	private ImageButton mRemoteNextImageButton;
	private ImageButton mRemoteRepeatImageButton;
	private ImageButton mPowerImageButton;
	private ImageButton mBackImageButton;
	private ImageView mHarmanImageView;
	private MainActivity mActivity;
	private View mControlView;
	/**
	 * Created with the instance, on the constructing thread; it runs the animation runnable.
	 */
	private Handler mHandler = new Handler();

	// Cycles the circle background through frames 1..15 every 200 ms
	private Runnable circleUpdaterRunnable = new Runnable() {
		// The counter is incremented before use, so the first run shows frame 2; after frame 15
		// the next run wraps to 1, giving 14, 15, 1, 2.
		int index = 1;

		public void run() {
			if (index < 15)
				index++;
			else
				index = 1;

			mCircleLayout.setCircleRelativeLayoutBackgroundResource(index);
			// The runnable reposts itself, so the loop keeps going until a caller removes it with
			// removeCallbacks.
			mHandler.postDelayed(circleUpdaterRunnable, 200);
		}
	};

	public ControlLayout(MainActivity activity) {
		mActivity = activity;
		// Inflated with no parent; the host takes the view from getView and attaches it itself.
		mControlView = LayoutInflater.from(activity).inflate(
				R.layout.bds3_control_control, null);

		// initView must run first, because initParam and initListen dereference the views it
		// finds.
		initView();
		initParam();
		initListen();
	}

	public View getView() {
		return mControlView;
	}

	private void sendCommand(String cmd) {
		// The manager is looked up on every command instead of being cached.
		DeviceWifiManager.getInstance(mActivity).sendCommand(cmd);
	}

	public void CircleLayoutBitmapRecycle() {
		// The callback is removed before the bitmaps are recycled, so no later tick calls
		// setCircleRelativeLayoutBackgroundResource on the circle after that.
		mHandler.removeCallbacks(circleUpdaterRunnable);
		mCircleLayout.CircleAnimationViewBitmapRecycle();
	}

	private void initView() {
		mCircleLayout = ((CircleLayout) mControlView
				.findViewById(R.id.control_circle_layout));
		mRemoteDisplayButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_display);
		mRemoteTopmenuButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_topmenu);

		mPowerImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_power);
		mRemoteReplayImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_replay);
		mRemoteSurroundButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_surround);

		mRemotePreviousImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_previous);
		mRemotePopupButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_popup);
		mRemotePlayImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_play);

		mRemoteNextImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_next);
		mBackImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_back);
		mRemoteRepeatImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_repeat);
		mHarmanImageView = (ImageView) mControlView
				.findViewById(R.id.bds3_hk_logo);
	}

	private void initParam() {
		// Six drawables are passed, the first two being the same mute selector; the pad callbacks
		// below map up and down to volume, left and right to channel, and OK to mute.
		mCircleLayout.setSource(
				R.drawable.bds3_control_remote_mute_selector,
				R.drawable.bds3_control_remote_mute_selector,
				R.drawable.bds3_control_remote_vol_up_selector,
				R.drawable.bds3_control_remote_vol_down_selector,
				R.drawable.bds3_control_remote_ch_left_selector,
				R.drawable.bds3_control_remote_ch_right_selector);
		mCircleLayout.setDuration(200);
		// The point (120, 120) is the middle of the 240 by 240 bitmap size set next.
		mCircleLayout.setCenterXY(120, 120);
		mCircleLayout.setNewBitmapSize(240, 240);
		// Starts the background animation as soon as the page is built.
		mHandler.post(circleUpdaterRunnable);
	}

	private void initListen() {
		mBackImageButton.setOnClickListener(this);
		mPowerImageButton.setOnClickListener(this);
		mRemotePopupButton.setOnClickListener(this);
		mRemoteDisplayButton.setOnClickListener(this);
		mRemoteTopmenuButton.setOnClickListener(this);
		mRemoteSurroundButton.setOnClickListener(this);
		mRemoteReplayImageButton.setOnClickListener(this);
		mRemotePreviousImageButton.setOnClickListener(this);
		mRemotePlayImageButton.setOnClickListener(this);
		mRemoteNextImageButton.setOnClickListener(this);
		mRemoteRepeatImageButton.setOnClickListener(this);
		// Repeat, next and previous also get long-click handling, and onLongClick decides what
		// each of them does.
		mRemoteRepeatImageButton.setOnLongClickListener(this);
		mHarmanImageView.setOnClickListener(this);

		mCircleLayout.setCircleListener(this);

		mRemoteNextImageButton.setOnLongClickListener(this);
		mRemotePreviousImageButton.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.control_btn_back:
			backDiscovery();
			break;
		case R.id.control_btn_power:
			power();
			break;
		case R.id.control_btn_remote_popup:
			popUP();
			break;
		case R.id.control_btn_remote_display:
			display();
			break;
		case R.id.control_btn_remote_topmenu:
			topMenu();
			break;
		case R.id.control_btn_remote_surround:
			surround();
			break;
		case R.id.control_btn_remote_replay:
			replay();
			break;
		case R.id.control_btn_remote_previous:
			// In fast mode a tap sends reverse; otherwise it sends previous. The mode is flipped
			// in onLongClick.
			if (fastOrPreviousState == STATE_FAST)
				fastReverse();
			else
				previous();
			break;
		case R.id.control_btn_remote_play:
			play();
			break;
		case R.id.control_btn_remote_next:
			if (fastOrPreviousState == STATE_FAST)
				fastForward();
			else
				next();
			break;
		case R.id.control_btn_remote_repeat:
			repeat();
			break;
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		default:
			break;
		}

	}

	/**
	 * Values for fastOrPreviousState; the code only compares them with each other.
	 */
	private static final int STATE_FAST = 0;
	private static final int STATE_PREVIOUS = 1;
	/**
	 * This field belongs to each ControlLayout instance, so every new instance starts in previous
	 * mode, matching its button images, which start from the layout.
	 */
	private int fastOrPreviousState = STATE_PREVIOUS;

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.control_btn_remote_next:
		case R.id.control_btn_remote_previous:
			// A long press on either button flips the shared mode and swaps the images of both
			// buttons together. For example, starting in previous mode, long-press next and then
			// tap previous: the mode is now fast, so the tap sends reverse.
			if (fastOrPreviousState == STATE_FAST) {
				fastOrPreviousState = STATE_PREVIOUS;
				mRemoteNextImageButton
						.setImageResource(R.drawable.bds3_control_remote_next_selector);
				mRemotePreviousImageButton
						.setImageResource(R.drawable.bds3_control_remote_provious_selector);
			} else {
				fastOrPreviousState = STATE_FAST;
				mRemoteNextImageButton
						.setImageResource(R.drawable.bds3_control_remote_next_long_selector);
				mRemotePreviousImageButton
						.setImageResource(R.drawable.bds3_control_remote_provious_long_selector);
			}
			break;
		case R.id.control_btn_remote_repeat:
			repeatAB();
			break;
		default:
			break;
		}

		// Returning true consumes the long press, so the view does not also deliver a click right
		// after the mode switch or after repeat_ab.
		return true;
	}

	private void backDiscovery() {
		// The goodbye command goes out before the host finishes. The animation is stopped here
		// because this runnable does not check whether the activity is finishing.
		sendCommand("bye_bye");
		mHandler.removeCallbacks(circleUpdaterRunnable);
		mActivity.finish();
	}

	private void power() {
		Intent intent = new Intent();
		// Opens the power screen over the host; PowerActivity holds the manager's UI handler until
		// it is destroyed.
		intent.setClass(mActivity, PowerActivity.class);
		mActivity.startActivity(intent);
	}

	private void popUP() {
		sendCommand("popup");
	}

	private void display() {
		sendCommand("display");
	}

	private void topMenu() {
		sendCommand("top_mune");
	}

	private void surround() {
		sendCommand("surround");
	}

	private void chLeft() {
		sendCommand("channel_minus");
	}

	private void chRight() {
		sendCommand("channel_plus");
	}

	private void volUP() {
		sendCommand("volume_up");
	}

	private void volDown() {
		sendCommand("volume_down");
	}

	private void mute() {
		sendCommand("mute_on");
	}

	private void replay() {
		sendCommand("replay");
	}

	private void previous() {
		sendCommand("previous");
	}

	private void next() {
		sendCommand("next");
	}

	private void fastForward() {
		sendCommand("forword");
	}

	private void fastReverse() {
		sendCommand("reverse");
	}

	private void play() {
		sendCommand("play");
	}

	private void repeat() {
		sendCommand("repeat");
	}

	private void repeatAB() {
		sendCommand("repeat_ab");
	}

	@Override
	public void onUpClick(int layoutID) {
		volUP();
	}

	@Override
	public void onLeftClick(int layoutID) {
		chLeft();
	}

	@Override
	public void onRightClick(int layoutID) {
		chRight();
	}

	@Override
	public void onDownClick(int layoutID) {
		volDown();
	}

	@Override
	public void onOKClick(int layoutID) {
		mute();
	}

	/**
	 * Holding up or down sends the same volume command as a tap, while holds on left and right
	 * send nothing.
	 */
	@Override
	public void onUpLongHold(int layoutID) {
		volUP();
	}

	@Override
	public void onDownLongHold(int layoutID) {
		volDown();
	}

	@Override
	public void onLeftLongHold(int layoutID) {
	}

	@Override
	public void onRightLongHold(int layoutID) {
	}

	private void openHarmanView() {
		ControlUtil.openHarmanView(mActivity);
	}

	/**
	 * Sends the scan commands for the next and previous ids whatever fastOrPreviousState holds;
	 * any other id sends nothing.
	 */
	@Override
	public void onLongHold(int layoutID) {
		switch (layoutID) {
		case R.id.control_btn_remote_next:
			fastForward();
			break;
		case R.id.control_btn_remote_previous:
			fastReverse();
		}
	}

}
