/*
 * Lets the user choose a nearby Bluetooth speaker and connect to it. onCreate registers a receiver
 * and, when the adapter is on, starts BTSearchService and seeds the list with bonded devices
 * already connected over A2DP. Each device from either source goes through add, which keeps only
 * allowed names, skips known addresses and rebuilds the radio group. Checking a button starts a
 * BTManager connection behind a progress dialog, and the connection callbacks close that dialog
 * and report the result.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.bt.util.BTDevice;
import com.quavorio.hkremote.device.bt.util.BTManager;
import com.quavorio.hkremote.device.bt.util.BTSearchService;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleHClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙Dialog
 */
public class DialogSelectBT extends Dialog implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, BTManager.ConnectA2DPChangListener {
	private static final String TAG = "DialogSelectBT";
	/**
	 * Allowed names are stored in lower case because add compares them against
	 * item.name.toLowerCase(), and a device whose name is not here is never listed.
	 */
	private static ArrayList<String> mStreamNameList = new ArrayList<String>();

	static {
		mStreamNameList.add("go+play bt");
		mStreamNameList.add("soundfly bt");
		mStreamNameList.add("go+play");
		mStreamNameList.add("soundfly");
		mStreamNameList.add("sb26");
		mStreamNameList.add("hk onyx");
		mStreamNameList.add("hk bds");
		mStreamNameList.add("avr 171_1710_bt");

	}

	private TextView mTitleTextView;
	private RadioGroup mSpeakerRadioGroup;
	private Button mCancelButton;
	private Button mDoneButton;
	private Button mOKButton;
	private DialogStyleHClickListener mListener;
	private ProgressBar mProgressBar;
	private ProgressDialog mProgressDialog;
	/**
	 * This value is passed as the second argument of each listener callback, and nothing in this
	 * class assigns it, so it stays the empty string.
	 */
	private String currVal = "";
	private Context mContext;
	/**
	 * Holds the index of the checked device, which is also its radio button id, or -1 when none is
	 * checked. onCheckedChanged uses it to ignore a repeat of the same id, and onConnectError
	 * resets it.
	 */
	private int select = -1;

	public DialogSelectBT(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogSelectBT(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_select_bt);
		// The list must exist before the receiver is registered and before bonded devices are
		// added, because both paths call add.
		mBtDevices = new ArrayList<BTDevice>();

		initView();
		initListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_DEVICE_FOUND");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// This registration is undone in dismiss.
		mContext.registerReceiver(mBTReceiver, filter);
		// Any exception while querying the adapter is printed and leaves the list empty. One
		// example is getDefaultAdapter returning null on hardware without Bluetooth.
		try {
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				mContext.startService(new Intent(mContext, BTSearchService.class));
				Set<BluetoothDevice> dev_set = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
				for (BluetoothDevice bluetoothDevice : dev_set) {
					if (bluetoothDevice==null)
						continue;
					BTDevice device = new BTDevice();
					device.name = bluetoothDevice.getName();
					device.address = bluetoothDevice.getAddress();
					device.isConnected = BTManager.getInstance(mContext).isA2DPConnected(bluetoothDevice);
					// At start, only bonded devices already connected over A2DP are listed, and
					// updateUI checks their buttons because isConnected is true.
					if (device.isConnected) {
						add(device);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setDialogStyleHClickListener(DialogStyleHClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Writes into the title view found in onCreate, so it only works after the dialog has been
	 * created, for example after show.
	 */
	public void setValue(String title) {
		initParam(title);
	}

	private List<BTDevice> mBtDevices = null;

	private void initView() {
		mSpeakerRadioGroup = (RadioGroup) findViewById(R.id.rg_bds_dialog_style_group);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_style_h_title);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_ok);
		mDoneButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_done);
		mProgressBar = (ProgressBar) findViewById(R.id.rg_bds_dialog_style_progressbar);
	}

	private void initParam(String title) {
		mTitleTextView.setText(title);
	}

	private void initListener() {
		mSpeakerRadioGroup.setOnCheckedChangeListener(this);
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_bds_dialog_style_h_cancel:
			mListener
					.onCancelClick(mTitleTextView.getText().toString(), currVal);
			break;
		case R.id.btn_bds_dialog_style_h_done:
			mListener.onDoneClick(mTitleTextView.getText().toString(), currVal);
			break;
		case R.id.btn_bds_dialog_style_h_ok:
			mListener.onOKClick(mTitleTextView.getText().toString(), currVal);
			break;
		default:
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids equal list indexes, so checkedId indexes mBtDevices directly, and the size
		// check rejects any other id. The comparison with select stops a second connection when
		// the same id is reported again. Example: with two devices and select 0, checking id 1
		// sets select to 1 and connects to the second device's address.
		if (checkedId < mBtDevices.size()&&this.select!=checkedId) {
			this.select = checkedId;
			// A new progress dialog is created for each attempt and closed by onConnectSuccess or
			// onConnectError.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.show();
			
			HarmanLog.i("", " btDevice connect"
					+ mBtDevices.get(checkedId).name + " address:"
					+ mBtDevices.get(checkedId).address);
			BTManager.getInstance(getContext()).connectBluetooth(
					mBtDevices.get(checkedId).address, this);
		}
	}

	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The found device arrives as the EXTRA_BT_DEVICE extra, and add filters it and
			// removes duplicates.
			if ("BROADCAST_DEVICE_FOUND".equals(action)) {
				BTDevice device = (BTDevice) intent.getExtras().get(
						"EXTRA_BT_DEVICE");
				add(device);
				HarmanLog.e(TAG,
						device.name + "------------->" + "adress :"
								+ device.address);

			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
			}
		}
	};

	/**
	 * Rebuilds every radio button from mBtDevices with ids 0 to n-1. A connected device is checked
	 * and sets select to its index, and if several are connected the last one wins.
	 */
	public void updateUI() {
		if (mSpeakerRadioGroup.getChildCount() > 0) {
			mSpeakerRadioGroup.removeAllViews();
		}
		mProgressBar.setVisibility(View.GONE);
		mSpeakerRadioGroup.setVisibility(View.VISIBLE);
		for (int i = 0; i < mBtDevices.size(); i++) {

			RadioButton btn = new RadioButton(mContext);
			btn.setButtonDrawable(R.drawable.bds_eq_radio_selector);
			BTDevice device = mBtDevices.get(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btn.setText(device.getName());
			btn.setTextSize(18.0f);
			if (device.isConnected) {
				select = i;
				btn.setChecked(true);
			}
			btn.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.android_speaker_bt_44), null, null, null);
			btn.setId(i);
			btn.setLayoutParams(params);
			mSpeakerRadioGroup.addView(btn);
		}
	}

	@Override
	public void dismiss() {
		mContext.unregisterReceiver(mBTReceiver);
		super.dismiss();
	}

	/**
	 * Devices are matched first by lower-cased name against the allowed list, then by exact
	 * address against the listed devices. A name that differs from an allowed entry only in case
	 * is accepted. If its address is already listed the device is dropped; otherwise it is
	 * appended and the group is rebuilt.
	 */
	public void add(BTDevice item) {
		if (mStreamNameList.contains(item.name.toLowerCase())) {
			HarmanLog.e(TAG, item.address + "------------->| add ");
			if (mBtDevices.size() == 0) {
				mBtDevices.add(item);
				updateUI();
			} else {
				boolean isAdd = true;
				for (int i = 0; i < mBtDevices.size(); i++) {
					BTDevice device = mBtDevices.get(i);
					if (!(device.address.equals(item.address))) {
						continue;
					} else {
						isAdd = false;
						break;
					}
				}
				if (isAdd == true) {
					mBtDevices.add(item);
					updateUI();
				}
			}
		}
	}

	@Override
	public void onConnectError(BluetoothDevice bluetoothdevice) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The button whose id is select is the one whose connection failed. Unchecking it and
		// resetting select lets the user retry by checking it again.
		RadioButton btn = (RadioButton) mSpeakerRadioGroup.findViewById(select);
		btn.setChecked(false);
		select = -1;
		Toast.makeText(mContext, R.string.bluetooh_connectting_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConnectSuccess(BluetoothDevice bluetoothdevice) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
			Toast.makeText(mContext, R.string.bluetooh_connectting_successed, Toast.LENGTH_SHORT).show();
	}

}
