/*
 * Shows a horizontally scrolling strip of discovered speakers, backed by FindDeviceAdapter and a
 * list whose first entry is a placeholder. A Handler runnable polls the shared
 * DashboardDeviceControl every three seconds. When it gets a device whose type is not 0, visible
 * tiles slide right and the device is appended once the slide ends, or at once if nothing is
 * visible. The device field carries the polled device between the runnable, moveDevice and the
 * animation listener. Polling starts in initLayout, restarts on attach and stops on detach. The
 * view also opens a popup listing stream devices as radio buttons.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.entry.DashboardDevice;
import com.quavorio.hkremote.main.entry.DashboardDeviceControl;

import java.util.ArrayList;
import java.util.List;

public class FindDeviceView extends HorizontalScrollView {
	private String TAG = "FindDeviceView";
	
	private Context mContext;

	private HorizontalListView mHorizontalListView;

	private DashboardDeviceControl mDeviceControl;

	/**
	 * The last device returned by the poller; moveDevice or the animation listener appends it to
	 * the list and then sets it back to null.
	 */
	private DashboardDevice device;

	/**
	 * Intrinsic width of the ring drawable, read once in each constructor.
	 */
	private int mCellWidth;

	public int curScreen = 0;

	// TODO cellViews and dashboardDevices must keep INDEX, FIX ME!!!
	private List<CellView> cellViews = new ArrayList<CellView>();

	/**
	 * The same list object is handed to the adapter, so adding to it and calling
	 * notifyDataSetChanged is enough to show a new tile.
	 */
	private List<DashboardDevice> dashboardDevices;

	private List<DashboardDevice> streamDevices;

	private LinearLayout mAddLayout;
	private ProgressBar mRefreshDevice;
	private FindDeviceAdapter mDeviceAdapter;
	private PopupWindow popupWindow;

	private Handler mHandler = new Handler();

	// Polls for newly displayed devices every 3 seconds
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			device = mDeviceControl.getDisplayDevices();

			if (device != null) {
				// Type 0 devices are neither shown nor kept, because the next poll overwrites the
				// field.
				if (device.type != 0) {
					moveDevice();
				}
			}
			// The runnable reschedules itself, so polling continues until onDetachedFromWindow
			// removes it.
			mHandler.postDelayed(runnable, 3000L);
		}
	};

	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			// The id shown is the stream-device index, because showStreamDialog uses each index as
			// its radio button id.
			Toast toast = Toast.makeText(mContext, " select id:" + i,
					Toast.LENGTH_SHORT);
			toast.show();
		}
	};

	public FindDeviceView(Context context) {
		super(context);
		mContext = context;
		mCellWidth = context.getResources()
				.getDrawable(R.drawable.ring_dark_s1).getIntrinsicWidth();
		HarmanLog.i(TAG, "mCellWidth:" + mCellWidth);

		initLayout();
	}
	
	public void disconnectedDevice() {
	}

	public FindDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCellWidth = context.getResources()
				.getDrawable(R.drawable.ring_dark_s1).getIntrinsicWidth();
		HarmanLog.i(TAG, "mCellWidth:"+ mCellWidth);

		initLayout();
	}

	/**
	 * Fetches one display device and keeps it only if it has a non-empty name.
	 */
	private void addNotNullDashboardDevice() {
		DashboardDevice device1 = mDeviceControl.getDisplayDevices();
		if (device1 != null) {
			if (device1.getName() != null && device1.getName().length() > 0) {
				dashboardDevices.add(device1);
			}
		}
	}

	private void initLayout() {
		mDeviceControl = DashboardDeviceControl.getInstance();
		dashboardDevices = new ArrayList<DashboardDevice>();
		// FindDeviceAdapter shows its add tile in row 0, so the list starts with a placeholder there,
		// as on the dashboard.
		dashboardDevices.add(new DashboardDevice());

		 // These seven calls add at most seven named devices after the placeholder.
		 addNotNullDashboardDevice();
		 addNotNullDashboardDevice();
		 addNotNullDashboardDevice();
		 addNotNullDashboardDevice();
		 addNotNullDashboardDevice();
		 addNotNullDashboardDevice();
		 addNotNullDashboardDevice();

		View view;
		RelativeLayout.LayoutParams param;

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		if (WelcomeActivity.sIsScreenLarge) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.pad_music_find_device_view, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.music_find_device_view, null);
		}
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mRefreshDevice = (ProgressBar) view
				.findViewById(R.id.find_device_refresh);
		mHorizontalListView = (HorizontalListView) view
				.findViewById(R.id.find_device_view);
		mAddLayout = (LinearLayout) view.findViewById(R.id.find_device_add);
		view.setLayoutParams(param);
		addView(view);

		// The adapter gets the same list, including the placeholder that becomes its add tile.
		mDeviceAdapter = new FindDeviceAdapter(mContext, dashboardDevices);
		mHorizontalListView.setAdapter(mDeviceAdapter);

		// Starts the polling chain; onAttachedToWindow later removes and re-posts it, so only one
		// chain runs.
		mHandler.post(runnable);
	}

	public void setAddClickListener(View.OnClickListener listener) {
		mAddLayout.setOnClickListener(listener);
	}

	public void setRefreshClickListener(View.OnClickListener listener) {
		mRefreshDevice.setOnClickListener(listener);
	}

	/**
	 * setRefresh and setAdd toggle the same two views, so exactly one of the spinner and the add
	 * button is visible at a time.
	 */
	public void setRefresh() {
		mRefreshDevice.setVisibility(View.VISIBLE);
		mAddLayout.setVisibility(View.GONE);
	}

	public void setAdd() {
		mRefreshDevice.setVisibility(View.GONE);
		mAddLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends the polled device. With visible children it waits for the slide animation to finish;
	 * with none it adds the device directly.
	 */
	public void moveDevice() {
		int childCount = mHorizontalListView.getChildCount();
		if (childCount > 0) {
			Animation translateAnimation = getMoveAnimation();
			// One Animation instance is shared by all children, and the listener is attached
			// before the last child starts, so the list update waits for the slide to end.
			for (int i = childCount - 1; i >= 0; i--) {
				if (i == 0) {
					translateAnimation.setAnimationListener(animationListener);
				}
				View child = mHorizontalListView.getChildAt(i);
				child.startAnimation(translateAnimation);
			}
		} else {
			// With no children there is nothing to animate, so the device is added at once and the
			// adapter is set again to rebuild the list.
			dashboardDevices.add(device);
			mDeviceAdapter.notifyDataSetChanged();
			mHorizontalListView.setAdapter(mDeviceAdapter);
			device = null;
		}
	}

	/**
	 * Resets every cell except the given one to its device's idle icon, pairing cellViews and
	 * dashboardDevices by index i.
	 */
	private void removeAnimation(CellView view) {
		int size = cellViews.size();
		for (int i = 0; i < size; i++) {
			CellView cellView = cellViews.get(i);
			if (cellView != view) {

				cellView.removeAnimation(dashboardDevices.get(i).getIcon()[0]);
			}
		}
	}

	public static Animation getMaxAnimation(int duration) {
		AnimationSet set = new AnimationSet(true);

		ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		set.addAnimation(scaleAnim);
		set.addAnimation(alphaAnim);

		set.setDuration(duration);
		set.setFillAfter(true);
		return set;
	}

	/**
	 * Adds the device to the shared control and sends an empty message to the handler. In this
	 * view, tiles only appear for devices the poller later gets from getDisplayDevices.
	 */
	public void findDevice(Device d) {
		mDeviceControl.add(d);
		mHandler.sendEmptyMessage(0);
	}

	private void removeDevice(String name) {
		int position = dashboardDevices.indexOf(name);
		if (position != -1) {
			cellViews.remove(position);
		}
	}

	public void showStreamDialog(View view) {
		// An empty stream-device list returns before anything is inflated, so no popup appears.
		streamDevices = mDeviceControl.getStreamDevices();

		if (streamDevices.size() <= 0)
			return;

		View v;
		if (WelcomeActivity.sIsScreenLarge) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.pad_bds_seleclt_device_dialog, null);
		} else {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.bds_seleclt_device_dialog, null);
		}
		TextView tv = (TextView) v.findViewById(R.id.select_speaker_title);
		tv.setTypeface(TypefaceUtil.getTypeface(mContext, "Roboto-Semibold.ttf"));
		
		Typeface face = TypefaceUtil.getTypeface(mContext, "Roboto-Regular.ttf");

		RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.select_device_group);
		
		radioGroup.setOnCheckedChangeListener(changeListener);

		// Each stream device gets a radio button whose id is its list index, so the change
		// listener receives that index.
		for (int i = 0; i < streamDevices.size(); i++) {
			RadioButton radioButton = new RadioButton(mContext);
			radioButton.setButtonDrawable(R.drawable.bds_eq_radio_selector);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			String text = streamDevices.get(i).getName();
			radioButton.setText(text);
			radioButton.setTypeface(face);
			radioButton.setTextSize(18);
			radioButton.setId(i);
			radioButton.setLayoutParams(lp);
			radioGroup.addView(radioButton);
		}

		// The popup is 500 by 500 pixels, focusable and dismissible by an outside touch. It opens
		// 500 px left of and 290 px above the anchor's lower-left corner.
		popupWindow = new PopupWindow(mContext);
		popupWindow.setContentView(v);
		popupWindow.setHeight(500);
		popupWindow.setWidth(500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view, -500, -290);
	}

	/**
	 * Scrolls the strip back to its left edge.
	 */
	public void moveFirst() {
		fullScroll(View.FOCUS_LEFT);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the pending callback first keeps a reattach from starting a second polling
		// chain.
		mHandler.removeCallbacks(runnable);
		mHandler.post(runnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	public void checkDeviceIsAlive() {
		mDeviceControl.checkDeviceIsAlive();
	}

	/**
	 * Slides a view right by 80 dp, converted to pixels by AppConfig.dip2px, over 500 ms.
	 * Fill-after holds the shifted position until the adapter refresh rebinds the rows.
	 */
	public Animation getMoveAnimation() {
		AnimationSet set = new AnimationSet(true);

		TranslateAnimation transAnim = new TranslateAnimation(0,
				AppConfig.dip2px(mContext, 80), 0, 0);

		set.addAnimation(transAnim);

		set.setDuration(500);
		set.setFillAfter(true);
		return set;
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Runs after the slide: appends the device that was polled, refreshes the adapter and
			// clears the field.
			dashboardDevices.add(device);
			mDeviceAdapter.notifyDataSetChanged();
			device = null;
		}
	};
}
