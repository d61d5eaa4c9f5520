/*
 * Guides a two-step Wi-Fi setup for a device reached over Bluetooth. On resume it scans bonded
 * devices for one with an A2DP connection and, on a worker thread, opens an RFCOMM link to it.
 * When none is connected it retries about once a second for up to five attempts, and it starts a
 * fresh round after an "ACL_CONNECTED" broadcast. Replies from BluetoothUtilHelper arrive as
 * messages on mUIHandler, which fill the step-two network list and mark the joined network. The
 * step buttons swap the tagged step fragments in one transaction, and picking an encrypted network
 * first asks for a password.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.bt.util.BTDevice;
import com.quavorio.hkremote.device.bt.util.BTManager;
import com.quavorio.hkremote.device.bt.util.BluetoothDeviceHelper;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.bt.util.BluetoothUtils;
import com.quavorio.hkremote.device.setupwifi.listener.ListViewListener;
import com.quavorio.hkremote.device.setupwifi.model.SetupwifiModel;
import com.quavorio.hkremote.device.setupwifi.view.SetupOnewifiView;
import com.quavorio.hkremote.device.setupwifi.view.SetupwifiListView;
import com.quavorio.hkremote.device.setupwifi.view.SetupwifiViewpager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleFClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleF;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.entry.DashboardDeviceControl;
import com.quavorio.hkremote.main.ui.BottomBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class EasySetupActivity extends FragmentActivity implements
		View.OnClickListener {

	// -----------------------------常量---------------------------//
	/** Log TAG */
	protected static final String TAG = "EasySetupActivity";
	/** 2步设置--第一步 */
	private static final String STEP_CONTENT_ONE = "step_content_1";
	/** 2步设置--第二步 */
	private static final String STEP_CONTENT_TWO = "step_content_2";

	// -----------------------------控件---------------------------//
	/** 公共控件 */
	// 底部栏
	private BottomBar mBottomBar;
	// 子页面内容详情区域
	private SetupwifiViewpager mViewpager;
	private ArrayList<View> mPageContentViews = new ArrayList<View>();
	private Button mStep1Button;
	private Button mStep2Button;
	private ProgressBar mTopStateProgressBar;

	// 顶部标题
	private TextView mTitleTextView;
	/**
	 * Header row and divider, shown only on step two (see showHeader).
	 */
	private View ll;
	private View devider;

	/** Fragment */
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private SetupOnewifiView setupOneView;// 第一步设置界面
	private SetupwifiListView listView2;// 第二步设置界面

	/** 用到的model */
	private ArrayList<SetupwifiModel> models1 = new ArrayList<SetupwifiModel>();

	/** 用到的model */
	private ArrayList<SetupwifiModel> models2 = new ArrayList<SetupwifiModel>();

	/**
	 * Network last picked in the list; the password dialog callback and refreshForWiFiMode read it
	 * after the click handler has returned.
	 */
	private SetupwifiModel mCurrWifiModel;

	/**
	 * Row of a network joined with a password, kept until the device reports a real IP address; -1
	 * means nothing is waiting, and open networks never set it.
	 */
	private int onItemIndex = -1;

	// ------------------------------------------------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// 初始化Fragment管理器下
		fragmentManager = getSupportFragmentManager();
		// This transaction is used and committed by initView; later step changes each open their
		// own in initFragment, because a committed transaction cannot be reused.
		transaction = fragmentManager.beginTransaction();

		// initView must run first: initParam and initListener use the views it looks up, and it
		// needs fragmentManager and transaction set above.
		initView();
		initParam();
		initListener();

		// Binds the helper to mUIHandler so its replies come back as UI messages; onStep2 and
		// onClick call mUtilHelper, so it must be set before any click.
		initReceiverUtil();

		// The filter matches the literal action "ACL_CONNECTED"; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACL_CONNECTED");
		registerReceiver(mBTReceiver, filter);
	}

	/**
	 * 蓝牙设备链接上报
	 */
	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if ("ACL_CONNECTED".equals(intent.getAction())) {
				HarmanLog.e(TAG, "--------------> connected <----------------");
				// Resetting the counter gives initBTDevice a fresh run of up to five attempts, the
				// first one second from now.
				connectCount = 0;
				mUIHandler.sendEmptyMessageDelayed(DOUBLE_INITBT, 1000);
			}
		}
	};

	private void initReceiverUtil() {
		mUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mUtilHelper.init();
	}

	/** 显示headerview 助工帮助信息 */
	private void showHeader(boolean isShow) {
		if (isShow) {
			ll.setVisibility(View.VISIBLE);
			devider.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the space, so the step content does not shift when
			// the header toggles.
			ll.setVisibility(View.INVISIBLE);
			devider.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBTReceiver);
		// Drops pending DOUBLE_INITBT retries and other queued messages so none of them runs after
		// the activity is gone.
		mUIHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		// 公共
		ll = findViewById(R.id.ll);
		devider = findViewById(R.id.devider);
		mTitleTextView = (TextView) findViewById(R.id.text_setup_wifi_title);
		mTopStateProgressBar = (ProgressBar) findViewById(R.id.pb_setup_wifi_top_state);
		mViewpager = (SetupwifiViewpager) findViewById(R.id.viewpager_setup_wifi_content);
		mStep1Button = (Button) findViewById(R.id.btn_setup_wifi_step1);
		mStep2Button = (Button) findViewById(R.id.btn_setup_wifi_step2);
		mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_main_bottom_bar);
		// fragment
		setupOneView = (SetupOnewifiView) fragmentManager
				.findFragmentByTag(STEP_CONTENT_ONE);
		// After a recreation the manager may still hold either step's fragment; a found list
		// fragment gets list2Listener from this new activity instance reattached.
		listView2 = (SetupwifiListView) fragmentManager
				.findFragmentByTag(STEP_CONTENT_TWO);
		if (listView2 != null) {
			listView2.setListener(list2Listener);
		}

		// After recreation the manager already holds a tagged step fragment, so step one is added
		// only when neither step is present to avoid a duplicate or an overlap.
		if (setupOneView == null && listView2 == null) {
			setupOneView = new SetupOnewifiView();
			transaction.add(R.id.layout_setup_wifi_content, setupOneView,
					STEP_CONTENT_ONE);
		}

		// executePendingTransactions right after the commit makes the step-one fragment exist
		// before initParam runs and before the first click.
		transaction.commit();
		// 立即提交
		fragmentManager.executePendingTransactions();

		showHeader(false);
	}

	private void initParam() {
		// 底部栏
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Easy Setup");
		mBottomBar.setBackDisplay();

		// 公共内容
		mTitleTextView.setText(R.string.setup_wifi_easy_setup_bottom_tip_wifi);
		mTopStateProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens a fresh transaction and queues removal of whichever step fragments are present; the
	 * caller must then add the next step and commit, since onStep1 and onStep2 reuse this
	 * transaction field.
	 */
	private void initFragment() {
		setupOneView = (SetupOnewifiView) fragmentManager
				.findFragmentByTag(STEP_CONTENT_ONE);
		listView2 = (SetupwifiListView) fragmentManager
				.findFragmentByTag(STEP_CONTENT_TWO);
		
		transaction = fragmentManager.beginTransaction();

		if (setupOneView != null) {
			transaction.remove(setupOneView);
		}

		if (listView2 != null) {
			transaction.remove(listView2);
		}
	}

	private void onStep1() {
		// A new fragment is created on every switch, so step one starts over from its initial
		// state.
		setupOneView = new SetupOnewifiView();
		transaction.add(R.id.layout_setup_wifi_content, setupOneView,
				STEP_CONTENT_ONE);
		transaction.commit();
	}

	private void onStep2() {
		listView2 = new SetupwifiListView();
		listView2.setListener(list2Listener);
		// Clears the helper's stored network list before the new list fragment appears; onClick
		// then calls queryCurrentNetwork.
		mUtilHelper.clearWifiModeList();
		transaction.add(R.id.layout_setup_wifi_content, listView2,
				STEP_CONTENT_TWO);
		transaction.commit();
	}

	// 初始化该activity的监听器
	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mStep1Button.setOnClickListener(this);
		mStep2Button.setOnClickListener(this);

	}

	/**
	 * Order within each case matters: initFragment opens the transaction that onStep1 or onStep2
	 * commits, so the removals and the add take effect together.
	 */
	private void updateStepUI(int viewId) {

		switch (viewId) {
		case R.id.btn_setup_wifi_step1:
			showHeader(false);
			initFragment();// 移除所有的fragment
			onStep1();
			mStep1Button
					.setBackgroundResource(R.drawable.devider_2steps_step1_left);
			mStep2Button
					.setBackgroundResource(R.drawable.devider_2steps_step1_right);
			break;
		case R.id.btn_setup_wifi_step2:
			showHeader(true);
			initFragment();
			onStep2();
			mStep1Button
					.setBackgroundResource(R.drawable.devider_2steps_step2_left);
			mStep2Button
					.setBackgroundResource(R.drawable.devider_2steps_step2_right);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_setup_wifi_step1:
			updateStepUI(v.getId());
			break;

		case R.id.btn_setup_wifi_step2:
			updateStepUI(v.getId());
			// Runs after updateStepUI, so listView2 is already assigned when the helper's replies
			// reach loadWifiMode.
			mUtilHelper.queryCurrentNetwork();
			break;

		default:
			break;
		}
	}

	private BluetoothUtilHelper mUtilHelper;

	private void loadWifiMode(ArrayList<BluetoothUtilHelper.WifiMode> modes) {

		// Rebuilds models2 in place from the helper's list, one model per network in the same
		// order, so row indexes match the indexes of modes.
		if (models2 != null && models2.size() > 0) {
			models2.clear();
		}

		for (int i = 0; i < modes.size(); i++) {
			SetupwifiModel model = new SetupwifiModel();
			model.mWifiMode = modes.get(i);
			model.isArrowVisible = false;
			model.deviceMold = "hk onyx";
			model.name = new String(modes.get(i).getSSID_name());

			models2.add(model);
		}

		// listView2 is null before step two is opened; the models are then kept in models2, but no
		// list is refreshed.
		if (listView2 != null) {
			listView2.setModels(models2);
			listView2.refresh();
		}
	}

	private ListViewListener list2Listener = new ListViewListener() {

		@Override
		public void onItemClicked(SetupwifiModel model, final int index) {

			// Clears any earlier pending password join, so an IP report for an older choice cannot
			// mark this one.
			onItemIndex = -1;
			mCurrWifiModel = model;
			// An encryption type of 0 is sent straight away and marked Connected at once, without
			// waiting for an IP report; any other type asks for a password first.
			if (mCurrWifiModel.mWifiMode.getEncyption_Type() == 0) {
				// 公开网络
				mUtilHelper.setDeviceWifi(mCurrWifiModel.mWifiMode);

				refreshForWiFiMode(index);

			} else {
				// 私有网络
				final DialogStyleF dialog = new DialogStyleF(
						EasySetupActivity.this);
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				String title = "Enter password";
				dialog.setValue(title, "");

				dialog.setDialogStyleFClickListener(new DialogStyleFClickListener() {

					@Override
					public void onOKClick(String title, String msg) {

						// 设置密码
						byte[] bs = msg.getBytes();
						// Accepts 1 to 64 bytes in the platform's default charset; e.g. "secret"
						// is 6 bytes, so 6 is stored as the length byte. 64 fits a signed byte, so
						// the cast never yields a negative length here.
						if (bs.length > 0 && bs.length <= 64) {
							byte length = (byte) (bs.length & 0xff);
							mCurrWifiModel.mWifiMode.setPassword_Length(length);
							mCurrWifiModel.mWifiMode.setPassword_value(msg
									.getBytes());
							mUtilHelper.setDeviceWifi(mCurrWifiModel.mWifiMode);
							dialog.dismiss();
							
							// Marking waits for an MSG_UI_WIFI_IP_ADDRESS reply with a real
							// address; the index is recorded only after the settings have been
							// sent.
							onItemIndex = index;
						} else {

							// An empty password or one over 64 bytes leaves the password dialog
							// open, so the user can try again.
							final DialogStyleA ieDialog = new DialogStyleA(
									EasySetupActivity.this);
							ieDialog.show();
							ieDialog.setCanceledOnTouchOutside(false);
							ieDialog.setValue("密码长度超出限制!");
							ieDialog.setListener(new DialogStyleAClickListener() {

								@Override
								public void onOKClick(String title) {

									ieDialog.dismiss();
								}

							});

						}
					}

					@Override
					public void onCancelClick(String title, String msg) {

						dialog.dismiss();
					}
				});

			}

		}
	};

	private void refreshForWiFiMode(int index) {

		// Clears every row's state, then marks only the row at index when the picked model is
		// still in models2 (contains uses equals); otherwise no row shows Connected.
		for (SetupwifiModel mode : models2) {
			
			mode.stateName = "";
		}

		if(models2.contains(mCurrWifiModel)){
			
			models2.get(index).stateName = "Connected";
		}

		listView2.refresh();
	}

	/**
	 * Attempts made by initBTDevice since the last reset; retries stop once it reaches 5.
	 */
	private int connectCount = 0;
	private static final int DOUBLE_QUERY_NETWORK_SUSSE = 2014;
	private static final int DOUBLE_QUERY_NETWORK_ERROR = 2015;
	private static final int DOUBLE_INITBT = 2016;
	/**
	 * Created on the thread that constructs the activity, the main thread, so handleMessage runs
	 * there; the worker threads in initBTDevice post to it.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = null;
			String str;

			HarmanLog.i(TAG, "------------------>mUIHandler=" + msg.what);
			switch (msg.what) {
			// 网络数量
			case BluetoothUtilHelper.MSG_UI_WIFI_COUNT:
				bundle = msg.getData();
				int count = bundle.getInt("NETWORKS_COUNT");
				HarmanLog.i(TAG, "------------------>count=" + count);
				break;
			// 网络列表
			case BluetoothUtilHelper.MSG_UI_WIFI_PARAMETERS:
				bundle = msg.getData();

				ArrayList<BluetoothUtilHelper.WifiMode> networks_params = bundle
						.getParcelableArrayList("NETWORKS_PARAMETERS");
				loadWifiMode(networks_params);

				HarmanLog.i(TAG, "------------------>wifiModes="
						+ networks_params.size());
				break;
			// 当前网络信息
			case BluetoothUtilHelper.MSG_UI_WIFI_IP_ADDRESS:

				bundle = msg.getData();
				str = bundle.getString("NETWORKS_ADDRESS");

				HarmanLog.i(TAG, "------------------>address=" + str);
				if (onItemIndex != -1 && !str.trim().equals("0.0.0.0")) {

					refreshForWiFiMode(onItemIndex);
				}
				break;
			case DOUBLE_QUERY_NETWORK_SUSSE:
				HarmanLog.i(TAG, "------------------>DOUBLE_QUERY_NETWORK_SUSSE=");

				// The 50 ms sleep blocks the main thread briefly before asking the device for its
				// current network over the new link.
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mUtilHelper.queryCurrentNetwork();
				break;

			case DOUBLE_QUERY_NETWORK_ERROR:
				final DialogStyleA dialog = new DialogStyleA(
						EasySetupActivity.this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.setValue("SPP connected error");

				dialog.setListener(new DialogStyleAClickListener() {

					@Override
					public void onOKClick(String title) {

						dialog.dismiss();
					}

				});
				break;

			case DOUBLE_INITBT:
				initBTDevice();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each resume adds to connectCount without resetting it, so all rounds share the
		// five-attempt limit; only the ACL_CONNECTED broadcast resets it.
		initBTDevice();
	}

	/**
	 * Count trace with nothing connected: onResume makes it 1 and schedules a retry, and retries
	 * raise it to 2, 3, 4 and 5. At 5 no further retry is scheduled, so there are five scans about
	 * a second apart.
	 */
	private void initBTDevice() {
		connectCount++;
		HarmanLog.e(TAG, "---------> initBTDevice  <------------");

		boolean isConnect = false;
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			HarmanLog.e(TAG,
					"---------> initBTDevice  start load  <------------");
			Set<BluetoothDevice> mBluetoothDevices = BluetoothAdapter
					.getDefaultAdapter().getBondedDevices();
			Iterator<BluetoothDevice> mDeviceIterator = mBluetoothDevices
					.iterator();
			HarmanLog.e(TAG,
					"---------> initBTDevice  set size  <------------"
							+ mBluetoothDevices.size());
			while (mDeviceIterator.hasNext()) {
				final BluetoothDevice bd = mDeviceIterator.next();
				if (bd != null) {
					final BTDevice device = new BTDevice();
					device.name = bd.getName();
					device.address = bd.getAddress();
					// Only bonded devices with an A2DP connection get a worker thread, one thread
					// per such device.
					device.isConnected = BTManager.getInstance(
							EasySetupActivity.this).isA2DPConnected(bd);

					HarmanLog.e(TAG,
							"---------> initBTDevice  name  <------------"
									+ device.name);
					HarmanLog.e(TAG,
							"---------> initBTDevice  connect  <------------"
									+ device.isConnected);

					if (device.isConnected) {
						isConnect = true;
						new Thread(new Runnable() {

							@Override
							public void run() {
								HarmanLog.e(TAG,
										"--------------> BT Listener="
												+ BluetoothUtils.isConnected());
								boolean btIsConnected = false;

								// When the RFCOMM link is already open to this same address, the
								// worker skips connecting and registration and only rebinds the
								// helper.
								if (BluetoothUtils.isConnected()
										&& BluetoothUtils.curDeviceAddress()
												.equals(bd.getAddress())) {

								} else {

									try {
										Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									// 进行连接设备, one worker at a time; a link that another
									// worker opened to this address meanwhile is kept.
									synchronized (EasySetupActivity.class) {
										// The check is repeated under the class-wide lock because
										// another worker may have opened this link during the
										// sleep; returning here also skips registration and the
										// helper rebind below.
										if (BluetoothUtils.isConnected() && BluetoothUtils
												.curDeviceAddress().equals(bd.getAddress())) {
											return;
										}
										btIsConnected = BluetoothUtils
												.connectRfcommSocket(
														EasySetupActivity.this,
														bd.getAddress());
									}
									// 是否连接成功
									HarmanLog
											.e(TAG,
													"--------------> btIsConnected="
															+ btIsConnected);
									// Only a successful connect triggers the network query, but
									// the device is registered with BluetoothDeviceHelper and the
									// dashboard whether or not it connected.
									if (btIsConnected) {
										mUIHandler
												.sendEmptyMessage(EasySetupActivity.DOUBLE_QUERY_NETWORK_SUSSE);
									}

									BluetoothDeviceHelper
											.addNewDevice(bd);
									// 构建数据
									DashboardDeviceControl.getInstance()
											.addBTDevices(EasySetupActivity.this,
													device);
								}

								// Runs on this worker thread after both branches and rebinds the
								// helper to mUIHandler.
								EasySetupActivity.this.initReceiverUtil();

								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}).start();
					}

				}
			}
		}

		// isConnect also stays false when Bluetooth is off or no bonded device has an A2DP
		// connection, so those cases retry too.
		if (!isConnect && connectCount < 5) {
			HarmanLog.e(TAG, "--------------> btIsConnected=" + connectCount);

			mUIHandler.sendEmptyMessageDelayed(DOUBLE_INITBT, 1000);
		}

	}
}
