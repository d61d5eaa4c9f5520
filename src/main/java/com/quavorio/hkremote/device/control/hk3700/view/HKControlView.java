/*
 * Builds a remote-control panel for an amplifier by inflating a button layout and turning each
 * button press into a callback on an HKControlListener. By default, each callback becomes a text
 * command sent through DeviceWifiManager. Every constructor runs init, which finds each button in
 * initView, registers this view as their click listener in initListen, then adds the inflated
 * layout as a child. onClick maps the pressed view's id to one listener method, and the built-in
 * listener forwards each method to sendCommand with a fixed command string. Holding a volume
 * button instead fires repeatlistener, which calls sendCommand directly. Which backgrounds and
 * buttons appear depends on the screen-size flag and the configured device name read during
 * initView.
 */
package com.quavorio.hkremote.device.control.hk3700.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.button.RepeatingImageButton;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class HKControlView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Root of the inflated layout; every button field is looked up inside it, and getView returns
	 * it.
	 */
	private View mControlView;
	private ImageView mHKVolumeMuteImageView;
	private RepeatingImageButton mHKVolumeMinusImageView;
	private RepeatingImageButton mHKVolumePlusImageView;

	private ImageButton mControlStopImageButton;
	private ImageButton mControlPresetImageButton;
	private ImageButton mControlPauseButton;
	private ImageButton mControlPreviousButton;
	private ImageButton mControlPlayImageButton;
	private ImageButton mControlBackwardImageButton;
	private ImageButton mControlForwardImageButton;
	private ImageButton mControlNextImageButton;

	private ImageButton mOkImageButton;
	private ImageButton mUpImageButton;
	private ImageButton mDownImageButton;
	private ImageButton mLeftImageButton;
	private ImageButton mRightImageButton;
	private ImageButton mMenuImageButton;
	private ImageButton mHarmanVolumeImageButton;
	private ImageButton mTonecontrolImageButton;
	private ImageButton mExitImageButton;

	/**
	 * Hidden or shown by the layout unless initView finds the "hk 3700" device name, in which case
	 * it is made visible.
	 */
	private ImageButton navigator_fm_am;
	/**
	 * Target of every click dispatched by onClick; it starts as defaultHKControlListener and can
	 * be replaced through setListener.
	 */
	private HKControlListener mHKControlListener;

	/**
	 * Assigned in init and used by sendCommand for every outgoing command, including repeats from
	 * held volume buttons.
	 */
	private DeviceWifiManager mDeviceWifiManager;

	public HKControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public HKControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HKControlView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent, so the layout joins this view only through the addView call
		// below.
		mControlView = LayoutInflater.from(context).inflate(
				R.layout.hk_control_view, null);
		// initView must come before initListen, because initListen calls methods on the fields
		// initView fills in; the reverse order would throw a NullPointerException.
		initView();
		initListen();
		// Set during construction, before any click can reach sendCommand.
		mDeviceWifiManager = DeviceWifiManager.getInstance(context);
		addView(mControlView);
		// defaultHKControlListener and repeatlistener are field initializers, which Java runs
		// after the superclass constructor and before init, so both are already non-null here and
		// in initListen.
		mHKControlListener = defaultHKControlListener;

	}

	/**
	 * Built-in callbacks: each one sends a single fixed command string, which is handed unchanged
	 * to DeviceWifiManager.
	 */
	private HKControlListener defaultHKControlListener = new HKControlListener() {

		@Override
		public void onVolumePlusClick() {

			sendCommand("volume_up");
		}

		@Override
		public void onVolumeMuteClick() {

			sendCommand("mute_toggle");

		}

		@Override
		public void onVolumeMinusClick() {

			sendCommand("volume_down");

		}

		@Override
		public void onNavigatorUpClick() {

			sendCommand("up");

		}

		@Override
		public void onNavigatorTonecontrolClick() {

			sendCommand("tone");

		}

		@Override
		public void onNavigatorRightClick() {

			sendCommand("right");

		}

		@Override
		public void onNavigatorOkClick() {

			sendCommand("ok");

		}

		@Override
		public void onNavigatorMenuClick() {

			sendCommand("MENU");

		}

		@Override
		public void onNavigatorLeftClick() {

			sendCommand("left");

		}

		@Override
		public void onNavigatorHarmanvolumeClick() {

			sendCommand("HARMAN_VOLUME");

		}

		@Override
		public void onNavigatorExitClick() {

			sendCommand("EXIT");

		}

		@Override
		public void onNavigatorDownClick() {

			sendCommand("down");

		}

		// Control_*
		@Override
		public void onControlStopClick() {

			sendCommand("stop");

		}

		@Override
		public void onControlPreviousClick() {

			sendCommand("previous");

		}

		@Override
		public void onControlPresetClick() {
			sendCommand("PREV_CHANNEL");

		}

		@Override
		public void onControlPlayClick() {

			sendCommand("play");

		}

		@Override
		public void onControlPauseClick() {

			sendCommand("pause");

		}

		@Override
		public void onControlNextClick() {

			sendCommand("next");

		}

		@Override
		public void onControlForwardClick() {

			sendCommand("forword");

		}

		@Override
		public void onNavigatorFmAmClick() {
			// Only reached when navigator_fm_am is clicked; initView makes that button visible
			// when the configured name is "hk 3700".
			sendCommand("source_fm");
		}

		@Override
		public void onControlBackwardClick() {

			sendCommand("reverse");

		}
	};

	/**
	 * All outgoing commands pass through here to the manager set in init, whether they come from
	 * clicks via the default listener or from held volume buttons.
	 */
	private void sendCommand(String command) {
		mDeviceWifiManager.sendCommand(command);

	}

	private void initListen() {
		mHKVolumeMinusImageView.setOnClickListener(this);
		mHKVolumeMuteImageView.setOnClickListener(this);
		mHKVolumePlusImageView.setOnClickListener(this);

		// The minus and plus buttons get both a click listener and a repeat listener, so a tap
		// goes through onClick while a held press keeps firing repeatlistener; 260 is handed to
		// RepeatingImageButton as its repeat setting.
		mHKVolumeMinusImageView.setRepeatListener(repeatlistener, 260);
		mHKVolumePlusImageView.setRepeatListener(repeatlistener, 260);

		mOkImageButton.setOnClickListener(this);
		mUpImageButton.setOnClickListener(this);
		mDownImageButton.setOnClickListener(this);
		mLeftImageButton.setOnClickListener(this);
		mRightImageButton.setOnClickListener(this);
		mMenuImageButton.setOnClickListener(this);
		mHarmanVolumeImageButton.setOnClickListener(this);
		mTonecontrolImageButton.setOnClickListener(this);
		mExitImageButton.setOnClickListener(this);

		mControlPreviousButton.setOnClickListener(this);
		mControlBackwardImageButton.setOnClickListener(this);
		mControlForwardImageButton.setOnClickListener(this);
		mControlNextImageButton.setOnClickListener(this);

		mControlPauseButton.setOnClickListener(this);
		mControlPlayImageButton.setOnClickListener(this);
		mControlStopImageButton.setOnClickListener(this);
		mControlPresetImageButton.setOnClickListener(this);
		// Registered whether or not the button is visible; a button set to GONE simply receives no
		// clicks.
		navigator_fm_am.setOnClickListener(this);
	}

	private void initView() {
		// The casts must match the view types in R.layout.hk_control_view; minus and plus have to
		// be RepeatingImageButton so that setRepeatListener is available in initListen.
		mHKVolumeMinusImageView = (RepeatingImageButton) mControlView
				.findViewById(R.id.volume_minus);
		mHKVolumeMuteImageView = (ImageView) mControlView
				.findViewById(R.id.volume_mute);
		mHKVolumePlusImageView = (RepeatingImageButton) mControlView
				.findViewById(R.id.volume_plus);
		navigator_fm_am = (ImageButton) mControlView
				.findViewById(R.id.navigator_fm_am);
		mOkImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_ok);
		mUpImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_up);
		mDownImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_down);
		mLeftImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_left);
		mRightImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_right);
		mMenuImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_menu);
		mHarmanVolumeImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_harmanvolume);
		mTonecontrolImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_tonecontrol);
		mExitImageButton = (ImageButton) mControlView
				.findViewById(R.id.navigator_exit);

		mControlPreviousButton = (ImageButton) mControlView
				.findViewById(R.id.control_previous);
		mControlBackwardImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_backward);
		mControlForwardImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_forward);
		mControlNextImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_next);

		mControlPauseButton = (ImageButton) mControlView
				.findViewById(R.id.control_pause);
		mControlPlayImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_play);
		mControlStopImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_stop);
		mControlPresetImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_preset);

		LinearLayout background2 = (LinearLayout) mControlView
				.findViewById(R.id.hk_control_background2);
		LinearLayout background1 = (LinearLayout) mControlView
				.findViewById(R.id.hk_control_background1);

		// On large screens, the two background containers and the eight playback buttons switch to
		// the _pad drawables; the navigator and volume buttons keep the layout's own backgrounds
		// either way.
		if (WelcomeActivity.sIsScreenLarge) {
			background2
					.setBackgroundResource(R.drawable.hk_control_background2_pad);
			background1
					.setBackgroundResource(R.drawable.hk_control_background1_pad);
			mControlPreviousButton
					.setBackgroundResource(R.drawable.hk_3700_control_previous_selector_pad);
			mControlBackwardImageButton
					.setBackgroundResource(R.drawable.hk_3700_control_backward_selector_pad);
			mControlForwardImageButton
					.setBackgroundResource(R.drawable.hk_3700_control_forward_selector_pad);
			mControlNextImageButton
					.setBackgroundResource(R.drawable.hk_3700_control_next_selector_pad);

			mControlPauseButton
					.setBackgroundResource(R.drawable.hk_3700_control_pause_selector_pad);
			mControlPlayImageButton
					.setBackgroundResource(R.drawable.hk_3700_control_play_selector_pad);
			mControlStopImageButton
					.setBackgroundResource(R.drawable.hk_3700_control_stop_selector_pad);
			mControlPresetImageButton
					.setBackgroundResource(R.drawable.hk_3700_control_preset_selector_pad);
		}

		// The match ignores case: a name such as "HK 3700" lowers to "hk 3700" and matches, hiding
		// the Harman volume button and showing FM/AM. A null or empty name is stopped by isEmpty
		// before toLowerCase runs, and any other name leaves both buttons as the layout defines
		// them.
		if (!TextUtils.isEmpty(AppConfig.hk37xxName)
				&& AppConfig.hk37xxName.toLowerCase().equals("hk 3700")) {
			mHarmanVolumeImageButton.setVisibility(GONE);
			navigator_fm_am.setVisibility(VISIBLE);
		}

	}

	/**
	 * Called by RepeatingImageButton while a volume button is held. It sends the volume command
	 * directly rather than through mHKControlListener, so a listener passed to setListener does
	 * not see repeats. Ids other than the two volume buttons fall to default and do nothing.
	 */
	private RepeatingImageButton.RepeatListener repeatlistener = new RepeatingImageButton.RepeatListener() {

		@Override
		public void onRepeat(View view, long duration, int repeatcount) {

			int viewID = view.getId();

			switch (viewID) {
			case R.id.volume_minus:

				sendCommand("volume_down");
				break;

			case R.id.volume_plus:

				sendCommand("volume_up");
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Returns the inflated child layout, not this RelativeLayout itself.
	 */
	public View getView() {
		return mControlView;
	}

	@Override
	public void onClick(View v) {

		// Each registered button id maps to exactly one listener method; an id not listed reaches
		// default and is ignored.
		int viewId = v.getId();
		switch (viewId) {

		// volume
		case R.id.volume_minus:
			// Plain taps on the volume buttons go through the listener, unlike held presses, which
			// repeatlistener handles.
			mHKControlListener.onVolumeMinusClick();
			break;
		case R.id.volume_mute:
			mHKControlListener.onVolumeMuteClick();
			break;
		case R.id.volume_plus:
			mHKControlListener.onVolumePlusClick();
			break;

		case R.id.navigator_ok:
			mHKControlListener.onNavigatorOkClick();
			break;
		case R.id.navigator_up:
			mHKControlListener.onNavigatorUpClick();
			break;
		case R.id.navigator_down:
			mHKControlListener.onNavigatorDownClick();
			break;
		case R.id.navigator_left:
			mHKControlListener.onNavigatorLeftClick();
			break;
		case R.id.navigator_right:
			mHKControlListener.onNavigatorRightClick();
			break;
		case R.id.navigator_menu:
			mHKControlListener.onNavigatorMenuClick();
			break;
		case R.id.navigator_harmanvolume:
			mHKControlListener.onNavigatorHarmanvolumeClick();
			break;
		case R.id.navigator_tonecontrol:
			mHKControlListener.onNavigatorTonecontrolClick();
			break;
		case R.id.navigator_exit:
			mHKControlListener.onNavigatorExitClick();
			break;

		// Control_*
		case R.id.control_stop:
			mHKControlListener.onControlStopClick();
			break;
		case R.id.control_previous:
			mHKControlListener.onControlPreviousClick();
			break;
		case R.id.control_preset:
			mHKControlListener.onControlPresetClick();
			break;

		case R.id.control_play:
			mHKControlListener.onControlPlayClick();
			break;
		case R.id.control_pause:
			mHKControlListener.onControlPauseClick();
			break;
		case R.id.control_next:
			mHKControlListener.onControlNextClick();
			break;
		case R.id.control_forward:
			mHKControlListener.onControlForwardClick();
			break;
		case R.id.control_backward:
			mHKControlListener.onControlBackwardClick();
			break;
		// 3700 control view
		case R.id.navigator_fm_am:
			mHKControlListener.onNavigatorFmAmClick();
			break;
		default:
			break;
		}

	}

	/**
	 * Replaces the default listener, after which taps send commands only if the new listener does
	 * so; held volume buttons still send through repeatlistener. The argument must be non-null,
	 * because onClick calls it without a check.
	 */
	public void setListener(HKControlListener mHKControlListener) {
		this.mHKControlListener = mHKControlListener;
	}

	/**
	 * One callback per panel button, invoked from onClick on the UI click path; implementers
	 * decide what a press does, while defaultHKControlListener sends one command for each.
	 */
	public interface HKControlListener {
		// volume
		void onVolumePlusClick();

		void onVolumeMuteClick();

		void onVolumeMinusClick();

		void onNavigatorUpClick();

		void onNavigatorTonecontrolClick();

		void onNavigatorRightClick();

		void onNavigatorOkClick();

		void onNavigatorMenuClick();

		void onNavigatorLeftClick();

		void onNavigatorHarmanvolumeClick();

		void onNavigatorExitClick();

		void onNavigatorDownClick();

		// Control_*
		void onControlStopClick();

		void onControlPreviousClick();

		void onControlPresetClick();

		void onControlPlayClick();

		void onControlPauseClick();

		void onControlNextClick();

		void onControlForwardClick();

		void onControlBackwardClick();

		// 3700 control view
		void onNavigatorFmAmClick();
	}
}
