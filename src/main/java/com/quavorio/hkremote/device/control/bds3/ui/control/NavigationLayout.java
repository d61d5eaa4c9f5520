/*
 * Builds the menu-navigation page for MainActivity and maps its buttons and circular direction pad
 * to command strings sent through DeviceWifiManager. Button taps go through onClick, and presses
 * and holds on the pad go through the CircleLayoutListener callbacks. A long press on the bookmark
 * button goes through onLongClick. A self-rescheduling runnable animates the pad background from
 * construction until CircleLayoutBitmapRecycle removes it or the host activity is finishing. The
 * power button opens PowerActivity, and the back button sends a goodbye command and finishes the
 * host.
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
import com.quavorio.hkremote.device.control.bds3.ui.view.CircleLayout;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class NavigationLayout implements View.OnClickListener, CircleLayoutListener,
		View.OnLongClickListener {

	private CircleLayout mCircleLayout;
	private ImageButton mBackButton, mPowerButton;
	private ImageButton mRemoteHomeButton, mRemoteBackButton,
			mRemoteKeyboardButton, mRemoteOptionsButton,
			mRemoteProgramButton, mRemoteBookmarkButton,
			mRemoteThumbnailButton, mRemoteZoomButton;
	private ImageView mHarmanImageView;
	private MainActivity mActivity;
	private View mNavigationView;
	/**
	 * Created with the instance, on the constructing thread; it runs the animation runnable.
	 */
	private Handler mHandler = new Handler();

	// Cycles the circle background through frames 1..15 every 200 ms
	private Runnable circleUpdaterRunnable = new Runnable() {
		// The counter is incremented before use: 1 becomes 2 on the first run, and 15 wraps back
		// to 1.
		int index = 1;

		public void run() {
			// Ends the loop once the host is finishing; this is what stops the animation after
			// backDiscovery, which only finishes the activity.
			if (mActivity.isFinishing())
				return;
			if (index < 15)
				index++;
			else
				index = 1;

			mCircleLayout.setCircleRelativeLayoutBackgroundResource(index);
			// Reposts itself every 200 ms until the finishing check above or removeCallbacks stops
			// it.
			mHandler.postDelayed(circleUpdaterRunnable, 200);
		}
	};

	public NavigationLayout(MainActivity activity) {
		mActivity = activity;
		mNavigationView = LayoutInflater.from(activity).inflate(
				R.layout.bds3_control_navigation, null);

		// initView must run first, because initParam and initListen dereference the views it
		// finds.
		initView();
		initParam();
		initListen();
	}

	public View getView() {
		return mNavigationView;
	}

	private void sendCommand(String cmd) {
		// The manager is looked up on every command instead of being cached.
		DeviceWifiManager.getInstance(mActivity).sendCommand(cmd);
	}

	public void CircleLayoutBitmapRecycle() {
		// The callback is removed before the bitmaps are recycled, so no later tick touches the
		// circle after that.
		mHandler.removeCallbacks(circleUpdaterRunnable);
		mCircleLayout.CircleAnimationViewBitmapRecycle();
	}

	private void initView() {
		mBackButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_back);
		mPowerButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_power);

		mCircleLayout = ((CircleLayout) mNavigationView
				.findViewById(R.id.navigation_circle_layout));
		mRemoteHomeButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_remote_home);
		mRemoteBackButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_remote_back);
		mRemoteKeyboardButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_remote_keyboard);
		mRemoteOptionsButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_remote_options);
		mRemoteProgramButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_remote_program);
		mRemoteBookmarkButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_remote_bookmark);
		mRemoteThumbnailButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_remote_thumbnail);
		mRemoteZoomButton = (ImageButton) mNavigationView
				.findViewById(R.id.navigation_btn_remote_zoom);
		mHarmanImageView = (ImageView) mNavigationView
				.findViewById(R.id.bds3_hk_logo);
	}

	private void initParam() {
		// The pad gets ok, up, down, left and right selectors, and its callbacks below send the
		// matching direction commands.
		mCircleLayout.setSource(
				R.drawable.bds3_navigation_remote_ok_selector,
				R.drawable.bds3_navigation_remote_ok_selector,
				R.drawable.bds3_navigation_remote_up_selector,
				R.drawable.bds3_navigation_remote_down_selector,
				R.drawable.bds3_navigation_remote_left_selector,
				R.drawable.bds3_navigation_remote_right_selector);
		mCircleLayout.setDuration(200);
		mCircleLayout.setCenterXY(120, 120);
		// The point (120, 120) is the centre of this 240 by 240 bitmap.
		mCircleLayout.setNewBitmapSize(240, 240);
		mHandler.post(circleUpdaterRunnable);
	}

	private void initListen() {
		mBackButton.setOnClickListener(this);
		mPowerButton.setOnClickListener(this);

		mRemoteHomeButton.setOnClickListener(this);
		mRemoteBackButton.setOnClickListener(this);
		mRemoteKeyboardButton.setOnClickListener(this);
		mRemoteOptionsButton.setOnClickListener(this);
		mRemoteProgramButton.setOnClickListener(this);
		mRemoteBookmarkButton.setOnClickListener(this);
		// Bookmark is the only view given a long-click listener here, and onLongClick relies on
		// that.
		mRemoteBookmarkButton.setOnLongClickListener(this);
		mRemoteThumbnailButton.setOnClickListener(this);
		mRemoteZoomButton.setOnClickListener(this);

		mCircleLayout.setCircleListener(this);
		mHarmanImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.navigation_btn_back:
			backDiscovery();
			break;
		case R.id.navigation_btn_power:
			power();
			break;
		case R.id.navigation_btn_remote_home:
			home();
			break;
		case R.id.navigation_btn_remote_back:
			back();
			break;
		case R.id.navigation_btn_remote_keyboard:
			keyboard();
			break;
		case R.id.navigation_btn_remote_options:
			options();
			break;
		// These ids share their helper methods with the pad callbacks below, so either path sends
		// the same strings.
		case R.id.navigation_btn_remote_up:
			up();
			break;
		case R.id.navigation_btn_remote_down:
			down();
			break;
		case R.id.navigation_btn_remote_left:
			left();
			break;
		case R.id.navigation_btn_remote_right:
			right();
			break;
		case R.id.navigation_btn_remote_ok:
			ok();
			break;
		case R.id.navigation_btn_remote_program:
			program();
			break;
		case R.id.navigation_btn_remote_bookmark:
			bookmark();
			break;
		case R.id.navigation_btn_remote_thumbnail:
			thumbmail();
			break;
		case R.id.navigation_btn_remote_zoom:
			zoom();
			break;
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		default:
			break;
		}
	}

	private void backDiscovery() {
		sendCommand("bye_bye");
		// The goodbye command is sent first and then the host finishes; the animation stops at its
		// next tick through the isFinishing check.
		mActivity.finish();
	}

	private void power() {
		// Opens the power screen over the host; PowerActivity holds the manager's UI handler until
		// it is destroyed.
		Intent intent = new Intent();
		intent.setClass(mActivity, PowerActivity.class);
		mActivity.startActivity(intent);
	}

	private void home() {
		sendCommand("home");
	}

	private void back() {
		sendCommand("back");
	}

	private void keyboard() {
		sendCommand("keyboard");
	}

	private void options() {
		sendCommand("options");
	}

	private void up() {
		sendCommand("up");
	}

	private void down() {
		sendCommand("down");
	}

	private void left() {
		sendCommand("left");
	}

	private void right() {
		sendCommand("right");
	}

	private void ok() {
		sendCommand("ok");
	}

	private void program() {
		sendCommand("program");
	}

	private void bookmark() {
		sendCommand("bookmard");
	}

	private void bookmarkMode() {
		sendCommand("bookmark_mode");
	}

	private void thumbmail() {
		sendCommand("thumbnail");
	}

	private void zoom() {
		sendCommand("zoom");
	}

	@Override
	public void onUpClick(int layoutID) {
		up();
	}

	@Override
	public void onDownClick(int layoutID) {
		down();
	}

	@Override
	public void onLeftClick(int layoutID) {
		left();
	}

	@Override
	public void onRightClick(int layoutID) {
		right();
	}

	@Override
	public void onOKClick(int layoutID) {
		ok();
	}

	/**
	 * Holding up or down repeats the tap's command, while holds on left and right do nothing.
	 */
	@Override
	public void onUpLongHold(int layoutID) {
		up();
	}

	@Override
	public void onDownLongHold(int layoutID) {
		down();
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

	@Override
	public boolean onLongClick(View v) {
		// The view argument is ignored because only the bookmark button registers this listener.
		// Returning true consumes the press, so the tap's bookmark command is not sent as well.
		bookmarkMode();

		return true;
	}

}
