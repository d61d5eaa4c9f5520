/*
 * Renders the top strip of the Soundtube tablet control screen and turns taps on it into device
 * actions. Every rename or power tap goes either to the Wi-Fi manager or to the Bluetooth helper,
 * chosen by AppConfig.IS_CONNECTED_WAY_BY_WIFI, so the host must inject the matching one through
 * its setter before any tap. onCreateView inflates the layout, then finds the views, sets the
 * upgrade button's font and wires one shared click handler, in that order, because each later step
 * uses the views found by initView. Tapping the ring image or either title opens a rename dialog,
 * and confirming it sends the new name and then shows a confirmation dialog.
 */
package com.quavorio.hkremote.pad.device.soundtube.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogDeviceUpGrade;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleD;

public class SoundtubePadTopFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = SoundtubePadTopFragment.class.getSimpleName();

	private View mView;

	private BluetoothUtilHelper mBluetoothUtilHelper;
	private DeviceWifiManager mDeviceWifiManager;
	/**
	 * Set in onAttach and later cast to Activity to call finish(), which holds because onAttach
	 * receives an Activity.
	 */
	private Context mContext;

	private ImageView mRingImageView;
	private TextView mMainNameTextView;
	private TextView mMyNameTextView;
	private Button mHk_one_upgrade;
	/**
	 * Starts true, so the power button never schedules finish() unless setPowerStats(false) has
	 * been called first.
	 */
	private boolean isPowerOn = true;
	private DialogStyleD mRenameDialog;
	private DialogStyleA mDialogA;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null root the layout's top-level layout_ attributes are not applied, and the view
		// is not attached here; the framework adds the returned view to the container.
		mView = inflater.inflate(R.layout.pad_bds_soundtube_top_fragment, null);

		initView();
		initParam();
		initListener();

		return mView;
	}

	/**
	 * The rename and power paths dereference this without a null check, so it must be set before a
	 * tap whenever the Wi-Fi flag is true.
	 */
	public void setDeviceManager(DeviceWifiManager deviceWifiManager2) {
		this.mDeviceWifiManager = deviceWifiManager2;

	}

	/**
	 * Needed before any rename or power tap when the Wi-Fi flag is false, since those paths call
	 * it unchecked.
	 */
	public void setBluetoothUtilHelper(BluetoothUtilHelper bluetoothUtilHelper2) {
		this.mBluetoothUtilHelper = bluetoothUtilHelper2;
	}

	/**
	 * The null check lets callers use this before onCreateView, but the name is then dropped, not
	 * kept for later.
	 */
	public void setDeviceName(String deviceName) {
		if (null != mMyNameTextView) {
			mMyNameTextView.setText(deviceName);
		}

	}

	private void initView() {
		mRingImageView = (ImageView) mView.findViewById(R.id.img_hk_one_ring);

		mMainNameTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_main_title);

		mMyNameTextView = (TextView) mView.findViewById(R.id.text_hk_one_title);

		mHk_one_upgrade = (Button) mView.findViewById(R.id.hk_one_upgrade);
	}

	/**
	 * Uses mHk_one_upgrade without a check, so it only works after onCreateView has run initView.
	 */
	public void isUpgrade(boolean isUgrade) {
		if (isUgrade) {
			mHk_one_upgrade.setVisibility(View.GONE);
		} else {
			mHk_one_upgrade.setVisibility(View.GONE);

		}

	}

	private void initParam() {
		// Reads mContext, so onAttach must have run; the font is applied only to the upgrade
		// button.
		Typeface font = TypefaceUtil.getTypeface(mContext, "Roboto-Regular.ttf");
		mHk_one_upgrade.setTypeface(font);
	}

	/**
	 * All five clickable views share this fragment as listener and onClick tells them apart by
	 * view id.
	 */
	private void initListener() {
		mRingImageView.setOnClickListener(this);
		mMainNameTextView.setOnClickListener(this);

		mMyNameTextView.setOnClickListener(this);
		mHk_one_upgrade.setOnClickListener(this);
		mView.findViewById(R.id.ib_hk_one_power).setOnClickListener(this);
	}

	/**
	 * Stored unchanged into isPowerOn, which onPowerClick reads to decide whether to close the
	 * activity one second later.
	 */
	public void setPowerStats(boolean isReallyPowerOff) {
		this.isPowerOn = isReallyPowerOff;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ib_hk_one_power:
			// 关机
		{
			onPowerClick();
		}
			break;

		case R.id.img_hk_one_ring:
			// 改名
		{
			onRingClick();
		}
			break;

		case R.id.text_hk_one_main_title:
			// 改名
		{
			onMainTitleClick();
		}
			break;

		case R.id.text_hk_one_title:
			// 改名
		{
			onMyTitleClick();
		}
			break;
		case R.id.hk_one_upgrade:// 弹出升级提示
			showUpgradeDialog();
			break;
		default:
			break;
		}

	}

	private void showUpgradeDialog() {
		DialogDeviceUpGrade deviceDialog = new DialogDeviceUpGrade(getActivity());

		deviceDialog.show();
	}

	private void showRenameDialog(String deviceName) {
		// A new dialog is built on each tap and replaces the field, so the listener below
		// dismisses the most recently created one.
		mRenameDialog = new DialogStyleD(mContext, false);

		mRenameDialog.setCanceledOnTouchOutside(false);

		mRenameDialog.show();

		mRenameDialog.setValue(getResources().getString(R.string.soundtube_rename_pop_title), "");
		mRenameDialog.setDeviceNameHit(getResources().getString(R.string.soundtube_rename_dialog_hint));

		mRenameDialog.setDialogStyleDClickListener(new DialogStyleDClickListener() {

			@Override
			public void onOKClick(String strTitle, String deviceName) {

				// Same flag and channel choice as onPowerClick: Wi-Fi sends SET_DEVICE_NAME with
				// the typed name as its argument, Bluetooth hands the name to the helper.
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand("SET_DEVICE_NAME", deviceName);
				} else {
					mBluetoothUtilHelper.setDeviceName(deviceName);
				}
				// The rename dialog is dismissed before the confirmation opens, so only one of
				// them is on screen.
				mRenameDialog.dismiss();
				showDialogA();

			}

			@Override
			public void onCancelClick(String strTitle, String deviceName) {
				mRenameDialog.dismiss();
			}

		});
	}

	private void showDialogA() {
		mDialogA = new DialogStyleA(mContext);
		mDialogA.show();
		mDialogA.setValue(getResources().getString(R.string.help_ok_dialog_title_pad));
		
		// Replaces the text set just above; getString with a format argument fills the resource's
		// placeholder.
		mDialogA.setValue( getResources().getString( R.string.help_ok_dialog_title_pad , "Aura" ));

		mDialogA.setListener(new DialogStyleAClickListener() {
			
			@Override
			public void onOKClick(String message) {
				HarmanLog.i("smile", "mDialogA ok ");
				mDialogA.dismiss();

			}
		});

	}

	private void onRingClick() {
		// Reads the currently shown name; the ring and both titles take this same path into
		// showRenameDialog.
		String deviceName = mMyNameTextView.getText().toString();

		showRenameDialog(deviceName);
	}

	private void onMainTitleClick() {
		String deviceName = mMyNameTextView.getText().toString();

		showRenameDialog(deviceName);
	}

	private void onMyTitleClick() {
		String deviceName = mMyNameTextView.getText().toString();

		showRenameDialog(deviceName);
	}

	/**
	 * Wi-Fi sends the bare power_off command, Bluetooth calls setPowerOn on the helper; the tap
	 * time is then stored in the shared static AppConfig.currentTime.
	 */
	private void onPowerClick() {
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.sendCommand("power_off");
		} else {
			mBluetoothUtilHelper.setPowerOn();
		}
		AppConfig.currentTime = System.currentTimeMillis();

		HarmanLog.e("ryan02", "----------------currentTimeMillis------------>"
				+ AppConfig.currentTime);
		// The screen closes one second later without blocking the main thread.
		if (!isPowerOn) {
			// Handler() binds to the calling thread's looper; onClick runs on the main thread, so
			// finish() also runs there after 1000 ms.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					((Activity) mContext).finish();
				}
			}, 1000);
		}

	}

	private void onUpdateClick() {
		HarmanLog.e(TAG, "更新(跳转网页 or 下载数据包): onUpdateClick");
	}

}
