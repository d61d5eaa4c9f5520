/*
 * Builds a horizontal dashboard of speakers from three sources: a Wi-Fi search, DMR media
 * renderers polled from dmc, and bonded Bluetooth devices that report an A2DP connection.
 * Broadcast receivers and handlers feed found devices into the DashboardDeviceControl singleton.
 * loadDevice then takes one display device at a time, and moveDevice inserts it into
 * mDashboardDevices after the placeholder. requery removes duplicates and resizes the list view.
 * Bluetooth loading is scheduled on a HandlerThread that lives from onResume to onPause and
 * forwards work to the main-thread mBTSPPHandler. A subclass must call setListView and setItem
 * before onResume, because setData and requery use the view and divide by the item width.
 */
package com.quavorio.hkremote.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmc;
import com.talbeza.android.nflc.nflcDmcDmrListUpdatedEventReceiver;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcDmcApplication;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.MediaRouterCallBack;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.device.bt.util.BTDevice;
import com.quavorio.hkremote.device.bt.util.BTManager;
import com.quavorio.hkremote.device.bt.util.BTSearchService;
import com.quavorio.hkremote.device.bt.util.BluetoothDeviceHelper;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.bt.util.BluetoothUtils;
import com.quavorio.hkremote.device.control.bds.adapter.RadioListAdapter;
import com.quavorio.hkremote.device.control.bds.ui.HomeActivity;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleB;
import com.quavorio.hkremote.main.entry.DashboardDevice;
import com.quavorio.hkremote.main.entry.DashboardDeviceControl;
import com.quavorio.hkremote.main.entry.OnDeviceChangeLintener;
import com.quavorio.hkremote.main.ui.BackDialog;
import com.quavorio.hkremote.main.ui.FindDeviceAdapter;
import com.quavorio.hkremote.main.ui.HorizontalListView;
import com.quavorio.hkremote.main.ui.MenuDialog;
import com.quavorio.hkremote.main.ui.SpeakerDialog;
import com.quavorio.hkremote.pad.main.ui.SelectSpeakerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the device control's change listener, through remove, and as dmc's DMR list receiver,
 * through dmrListUpdated and getUIHandler.
 */
public class DeviceBaseActivity extends Activity implements
        OnDeviceChangeLintener, nflcDmcDmrListUpdatedEventReceiver {

    private static String TAG = "MainActivity";
    private DeviceWifiManager mDeviceManager = null;
    private DashboardDeviceControl mDeviceControl;
    /**
     * Backs mDeviceAdapter. setData puts the placeholder named add at index 0, and moveDevice and
     * the animation listener insert at index 1, so the newest device sits right after the
     * placeholder.
     */
    private List<DashboardDevice> mDashboardDevices;
    private FindDeviceAdapter mDeviceAdapter;
    private HorizontalListView mHorizontalListView;
    /**
     * These sizes go through AppConfig.dip2px before use, and mItemWidth also divides the screen
     * width in requery.
     */
    private int mItemWidth;
    private int mItemHeight;
    private PopupWindow popupWindow;
    private BackDialog mBackDialog;
    private int mScreenWidth;
    private DialogStyleB mDialogStyleB;
    /**
     * This flag is static, so it is shared by every instance. It is set when the user accepts the
     * Bluetooth prompt or the adapter is already on, follows ACTION_STATE_CHANGED, and is reset in
     * onDestroy.
     */
    public static boolean isOpenBT = false;
    private MenuDialog menuDialog;
    //Speaker select dialog
    private List<DashboardDevice> streamDevices;
    SpeakerDialog speakerDialog = null;
    /**
     * This flag is false from onResume until the first MSG_UI_LOAD_DEVICE reaches mBTSPPHandler.
     * While false, BTLoadHandler forwards init retries. Once true, it forwards the periodic
     * loadBTDevice ticks instead.
     */
    private boolean isLoadBTDeviceStop = false;
    /**
     * The thread is created here but not started. onResume quits this instance and starts a fresh
     * one, and the ACL_CONNECTED branch reads a non-null value as "resumed".
     */
    private HandlerThread mHandlerThread = new HandlerThread("load_bt_device");
    /**
     * This handler is bound to mHandlerThread's looper and is replaced on every onResume.
     */
    private BTLoadHandler mBTLoadHandler;
    private BluetoothUtilHelper bluetoothUtilHelper;
    public static final int POPWINDOW_SETTINGS = 2;
    public static final int POPWINDOW_STREAMDIALOG = 3;
    public static final int POPWINDOW_EQ = 1;
    public static final int POPWINDOW_BDSEQ = 4;

    /**
     * The network address reported by BluetoothUtilHelper through MSG_UI_WIFI_IP_ADDRESS. It stays
     * empty until then, and moveDevice and requery copy it onto bluetooth entries.
     */
    private String tempIpAdress = "";
    public static boolean isHome = false;
    /**
     * Counts initBTDevice calls over the activity's life and is never reset. The first call (count
     * 1) and the second (count 2) may schedule a retry; from the third call on, 3 < 3 fails and no
     * retry is queued.
     */
    private int connectCount = 0;
    /**
     * These codes are shared by mBTSPPHandler and BTLoadHandler. BTLoadHandler's literal case 0 is
     * this same code.
     */
    private static final int MSG_UI_LOAD_DEVICE = 1;
    private static final int MSG_UI_LOAD_BT_DEVICE = 0;
    private static final int MSG_UI_INIT_BT_DEVICE = 2;
    /**
     * Repost interval, in milliseconds, for runnable.
     */
    private static final int SHOW_TIME = 4000;

    /**
     * Must run before onResume. A width of zero would make the division in requery throw
     * ArithmeticException.
     */
    public void setItem(int item_width, int item_height) {
        this.mItemWidth = item_width;
        this.mItemHeight = item_height;
    }

    /**
     * Drops the reference to the last DMR array; dmrListUpdated fills it again.
     */
    public void dmsColse() {
        dmrList = null;
    }

    /**
     * Inserts the pending device picked by loadDevice or runnable. The list must already hold the
     * placeholder, which setData guarantees. Clearing device at the end keeps the same entry from
     * being added twice.
     */
    public void moveDevice() {
        mHorizontalListView.getChildCount();
        if (mDashboardDevices.size() > 0 && device != null) {

            // A bluetooth entry gets the network address first, so the requery below can drop the
            // network entry for the same speaker.
            if (device.type == 2 && !TextUtils.isEmpty(tempIpAdress)) {
                device.setIpAddressBT(tempIpAdress);
            }
            mDashboardDevices.add(1, device);

            HarmanLog.i(TAG, "  rance dev== add " + device.getName() + ",=" + device.type + ",size=" + mDashboardDevices.size() + ",dress=" + device.getAddress());
            requery();
            // Binds the adapter again so the list view rebuilds its children from the updated
            // list.
            mHorizontalListView.setAdapter(mDeviceAdapter);
            device = null;
        }
    }

    /**
     * The last bluetooth entry seen by requery. It persists across calls, so network entries added
     * later with the same address are still dropped, until clearBTDevice nulls it.
     */
    DashboardDevice tempDevice = null;

    /**
     * Refreshes the adapter, prunes duplicates, passes the pruned list to the device control, and
     * sizes the list view. The view gets an exact width when every item fits; otherwise it wraps
     * its content.
     */
    private void requery() {
        mDeviceAdapter.notifyDataSetChanged();
        // Every type 2 (bluetooth) entry gets the network address reported by
        // MSG_UI_WIFI_IP_ADDRESS. A type 1 (network) entry whose address equals that address is
        // treated as the same speaker.
        for (int i = 0; i < mDashboardDevices.size(); i++) {
            if (mDashboardDevices.get(i).type == 2 && !TextUtils.isEmpty(tempIpAdress)) {
                mDashboardDevices.get(i).setIpAddressBT(tempIpAdress);
                tempDevice = mDashboardDevices.get(i);
            }
            // drop the network entry that is the same speaker as the connected bluetooth device
            if (tempDevice != null && mDashboardDevices.get(i).type == 1 && (mDashboardDevices.get(i).getAddress().equals(tempDevice.getIpAddressBT()))) {
                mDashboardDevices.remove(i);
                // Steps back so the element that shifted into slot i is checked on the next pass.
                i--;
            }
        }
        mDeviceControl.remove(mDashboardDevices);
        HarmanLog.e(TAG, "---1-------------size----->" + mDashboardDevices.size() + ",isopenBt=" + isOpenBT);
        // Integer division. With a screen width of 1080 and an item width of 120, MAX_NUMBER is 9,
        // so 4 items get a width of dip2px(480) and 9 or more items use WRAP_CONTENT.
        int MAX_NUMBER = (mScreenWidth) / mItemWidth;
        int count = mDeviceAdapter.getCount();
        HarmanLog.i(TAG, "Count :" + count);
        RelativeLayout.LayoutParams layoutParams1 = null;
        if (count < MAX_NUMBER) {
            layoutParams1 = new RelativeLayout.LayoutParams(AppConfig.dip2px(this, count * mItemWidth),
                    AppConfig.dip2px(this, mItemHeight));
        } else {
            layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    AppConfig.dip2px(this, mItemHeight));
        }
        // Centres the resized strip in its RelativeLayout parent.
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        mHorizontalListView.setLayoutParams(layoutParams1);
    }

    /**
     * Prompts only while the home screen is active and the adapter is off. In every other case the
     * flag is simply set.
     */
    public void showBtDialog() {
        if (isHome && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            mDialogStyleB = new DialogStyleB(this);
            mDialogStyleB.show();
            mDialogStyleB.setValue(getResources().getString(R.string.dashborad_open_bt_message));
            mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {
                @Override
                public void onOKClick(String elements) {
                    // Setting the flag also makes later onResume calls restart BTSearchService
                    // after 2 s.
                    isOpenBT = true;
                    startService(new Intent(DeviceBaseActivity.this, BTSearchService.class));
                    mDialogStyleB.dismiss();
                }

                @Override
                public void onCancelClick(String elements) {
                    mDialogStyleB.dismiss();
                }
            });
        } else {
            isOpenBT = true;
        }
    }

    /**
     * Registered in onResume with only the ON and OFF actions and unregistered in onPause, so it
     * acts only while in the foreground.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.DEBUG) HarmanLog.d(TAG, "mReceiver");
            String action = intent.getAction();
            if (action.equals("com.quavorio.hkremote.common.music.receiver.ON")) {
                // Same restart sequence as onResume: drop the old connection, rebind the UI
                // handler, then search again.
                mDeviceManager.disconnect();
                mDeviceManager.setUIHandler(mHandler);
                mDeviceManager.search();
            } else if (action.equals("com.quavorio.hkremote.common.music.receiver.OFF")) {
                // nothing to do when the music connection goes off
            } else if (action.equals("android.intent.action.MY_RECEIVER_UPDATE_UI")) {
                try {
                    // Replaces the controller and rebinds its receiver to this activity, then
                    // closes the speaker dialog and popup so they do not keep showing devices from
                    // the replaced controller.
                    dmc = NflcDmcApplication.newDmc();
                    dmc.dmrListUpdatedEventReceiver = DeviceBaseActivity.this;
                    if (null != speakerDialog) {
                        if (speakerDialog.isShowing()) {
                            speakerDialog.dismiss();
                            speakerDialog = null;
                        }
                    }
                    DeviceBaseActivity.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Registered in onCreate for the activity's whole life. On android.init it closes the back
     * dialog now and again after 1 s. That 1 s message replaces the 30 s timeout set by an item
     * tap.
     */
    private BroadcastReceiver mReceiver_init = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.init")) {
                HarmanLog.d("sky", "dismissBackDialog()");
                mDismissBackDialogHandler.removeMessages(0);
                mDismissBackDialogHandler.sendEmptyMessageDelayed(0, 1000);
                dismissBackDialog();
                // mIndexView is null until an item has been tapped.
                if (mDeviceAdapter.mIndexView == null) return;
                if (dashBoardDevice != null)
                    mDeviceAdapter.mIndexView.removeAnimation(dashBoardDevice.getIcon()[0]);
            }
        }
    };
    /**
     * Created on the main thread, so it runs there. It receives forwards from BTLoadHandler and
     * reports from BluetoothUtilHelper, which was handed this handler in initBTDevice.
     */
    private Handler mBTSPPHandler = new Handler() {
        public void handleMessage(Message msg) {
            HarmanLog.e(TAG, "----------mBTSPPHandler------------------->" + msg.what);
            switch (msg.what) {
                case MSG_UI_INIT_BT_DEVICE:
                    HarmanLog.e(TAG, "------------------> init bt");
                    initBTDevice();
                    break;
                case MSG_UI_LOAD_BT_DEVICE:
                    loadBTDevice();
                    break;
                case MSG_UI_LOAD_DEVICE:
                    HarmanLog.e(TAG, "------------------> 加载设备 start");
                    loadDevice();
                    // After the first load, BTLoadHandler stops forwarding init retries and starts
                    // forwarding the periodic refresh.
                    isLoadBTDeviceStop = true;
                    break;
                case BluetoothUtilHelper.TYPE_SOURCE:
                    // Calls the hook only when the number is not 2 and the name lacks "bluetooth"
                    // in any case. For example, arg1 2 skips it, name "BlueTooth A" skips it, and
                    // arg1 5 with name "USB" calls it.
                    int mCurrentSourceNumber = msg.arg1;
                    String mCurrentSource = msg.obj.toString();
                    HarmanLog.e(TAG, "----------mCurrentSourceNumber---------->" + mCurrentSourceNumber + ",mCurrentSource=" + mCurrentSource);
                    if (2 != mCurrentSourceNumber && !mCurrentSource.toLowerCase().contains("bluetooth")) {
                        setPauseOnClickListener();
                    }
                    break;
                case BluetoothUtilHelper.MSG_UI_WIFI_IP_ADDRESS:
                    Bundle bundle = msg.getData();
                    // Applied to bluetooth entries at the next moveDevice or requery.
                    tempIpAdress = bundle.getString("NETWORKS_ADDRESS");
                    HarmanLog.i(TAG, "---------MSG_UI_WIFI_IP_ADDRESS--------->address=" + tempIpAdress);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Empty hook for subclasses, called when the reported source is not bluetooth.
     */
    protected void setPauseOnClickListener() {
    }

    ;

    /**
     * The last tapped device; its icon animation is removed when the back dialog closes.
     */
    private DashboardDevice dashBoardDevice;
    /**
     * Message 0 is the dismissal timeout: 30 s after tapping a bluetooth device, or 1 s after
     * android.init.
     */
    private Handler mDismissBackDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HarmanLog.e(TAG, "-------------> handler dismiss; ");
            dismissBackDialog();
            if (mDeviceAdapter.mIndexView == null) return;
            if (dashBoardDevice != null)
                mDeviceAdapter.mIndexView.removeAnimation(dashBoardDevice.getIcon()[0]);
        }
    };
    ;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps acting while the activity
     * is paused.
     */
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BROADCAST_DEVICE_FOUND".equals(action)) {
                HarmanLog.e(TAG, "--------------> BROADCAST_DEVICE_FOUND <----------------");
                try {
                    // A missing extras bundle throws here, and the catch below swallows it along
                    // with any other failure.
                    if (intent.getExtras().get("EXTRA_BT_DEVICE") instanceof BTDevice) {
                        BTDevice btDevice = (BTDevice) intent.getExtras().get("EXTRA_BT_DEVICE");
                        Message msg = new Message();
                        // NOTIFY_MAIN_THREAD_UPDATE is the code mHandler treats as "device found"; a
                        // BTDevice takes the bluetooth path there.
                        msg.what = DeviceHelper.NOTIFY_MAIN_THREAD_UPDATE;
                        msg.obj = btDevice;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                HarmanLog.e(TAG, "--------------> ACTION_STATE_CHANGED <----------------");
                // A missing extra yields ERROR, which falls to default like the turning states, so
                // every state except STATE_OFF sets the flag to true.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        isOpenBT = false;
                        break;
                    default:
                        isOpenBT = true;
                        break;
                }
            } else if ("ACL_CONNECTED".equals(action) && mHandlerThread != null) {
                // Only while resumed (the thread lives from onResume to onPause): a screen in front,
                // such as Easy setup, owns the serial link, and onResume loads the devices anyway.
                HarmanLog.e(TAG, "--------------> connected <----------------");
                // Drops stale bluetooth entries before rescanning the bonded devices.
                clearBTDevice();
                initBTDevice();
            } else if ("ACL_DISCONNECTED".equals(action)) {
                HarmanLog.e(TAG, "--------------> disconnected <----------------");
                // clearBTDevice also reloads a display device, so network speakers fill the gap.
                clearBTDevice();
            } else if (action.equals("android.intent.action.MY_RECEIVER_UPDATE_UI")) {
                try {
                    dmc = NflcDmcApplication.newDmc();
                    dmc.dmrListUpdatedEventReceiver = DeviceBaseActivity.this;
                    if (null != speakerDialog) {
                        if (speakerDialog.isShowing()) {
                            speakerDialog.dismiss();
                            speakerDialog = null;
                        }
                    }
                    DeviceBaseActivity.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Removes bluetooth entries from the control and from the list. Nulling tempDevice stops the
     * filtering of network entries that share its address. requery and loadDevice then refresh the
     * strip.
     */
    private void clearBTDevice() {
        DashboardDeviceControl.getInstance().remoteBTDevice();
        tempDevice = null;
        for (int i = 0; i < mDashboardDevices.size(); i++) {
            DashboardDevice dashboardDevice = mDashboardDevices.get(i);
            if (dashboardDevice.type == 2) {
                mDashboardDevices.remove(i);
                i--;
                HarmanLog.i(TAG, "  ---1------mDashboardDevices.remove------------> " + dashboardDevice.getName());
            }
        }
        requery();
        loadDevice();
    }


    /**
     * Nulling the field lets initHandlerThread build a new thread, and it tells the ACL_CONNECTED
     * branch that the activity is paused.
     */
    private void closeHandlerThread() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Does nothing while a thread exists, which is why onResume closes the old thread first.
     */
    private void initHandlerThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("load_bt_device");
            mHandlerThread.start();
            // getLooper blocks until the started thread has prepared its looper.
            mBTLoadHandler = new BTLoadHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Runs on mHandlerThread but does no device work itself. It only re-arms its own timer and
     * forwards codes to mBTSPPHandler on the main thread.
     */
    class BTLoadHandler extends Handler {
        public BTLoadHandler(Looper loop) {
            super(loop);
        }

        ;

        @Override
        public void handleMessage(Message msg) {
            HarmanLog.e(TAG, "---------------BTLoadHandler----------->=" + msg.what);
            switch (msg.what) {
                case 0:
                    // Refresh ticks are forwarded only after the first full load.
                    if (isLoadBTDeviceStop) {
                        mBTSPPHandler.sendEmptyMessage(MSG_UI_LOAD_BT_DEVICE);
                    }
                    if (mBTLoadHandler != null) {
                        // Re-arms every 5 s, so the chain started by onResume keeps running until
                        // the thread is quit.
                        mBTLoadHandler.sendEmptyMessageDelayed(MSG_UI_LOAD_BT_DEVICE, 5000);
                    }
                    break;
                case MSG_UI_LOAD_DEVICE:
                    mBTSPPHandler.sendEmptyMessage(MSG_UI_LOAD_DEVICE);
                    break;
                case MSG_UI_INIT_BT_DEVICE:
                    // Init retries are forwarded only before the first load has completed.
                    if (!isLoadBTDeviceStop) {
                        mBTSPPHandler.sendEmptyMessage(MSG_UI_INIT_BT_DEVICE);
                    }
                    break;
            }
        }
    }

    /**
     * Receives {BluetoothDevice, BTDevice} from the connect worker thread, so both registrations
     * happen on the main thread.
     */
    private Handler mDeviceHandler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objects = (Object[]) msg.obj;
            HarmanLog.e("sky", "mDeviceHandler.handleMessage");
            BluetoothDeviceHelper.addNewDevice((BluetoothDevice) objects[0]);
            DashboardDeviceControl.getInstance().addBTDevices(DeviceBaseActivity.this, (BTDevice) objects[1]);
        }

        ;
    };

    /**
     * Runs only when the adapter is on. For each bonded device that BTManager reports as
     * A2DP-connected, a worker thread opens the RFCOMM link if needed, queries the device's
     * address, and registers it. If none are connected, a retry is scheduled. Every call loads a
     * display device now and schedules another load 10 s later.
     */
    private void initBTDevice() {
        connectCount++;
        HarmanLog.e(TAG, "---------> initBTDevice  <------------");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            HarmanLog.e(TAG, "---------> initBTDevice  start load  <------------");
            Set<BluetoothDevice> mSet = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            Iterator<BluetoothDevice> it = mSet.iterator();
            boolean hasBTSPPDevice = false;
            HarmanLog.e(TAG, "---------> initBTDevice  set size  <------------" + mSet.size());
            while (it.hasNext()) {
                final BluetoothDevice bd = it.next();
                if (bd != null) {
                    final BTDevice btDevice = new BTDevice();
                    btDevice.name = bd.getName();
                    btDevice.address = bd.getAddress();
                    btDevice.isConnected = BTManager.getInstance(this).isA2DPConnected(bd);
                    HarmanLog.e(TAG, "---------> initBTDevice  name  <------------" + btDevice.name);
                    HarmanLog.e(TAG, "---------> initBTDevice  connect  <------------" + btDevice.isConnected);
                    if (btDevice.isConnected) {
                        HarmanLog.e(TAG, "---------> initBTDevice  connect  address<------------" + btDevice.address);
                        hasBTSPPDevice = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HarmanLog.e(TAG, "--------------> BT Listener");
                                // Reconnects only when no link exists or the link points to
                                // another address; the 3 s wait comes before connectRfcommSocket.
                                if (!BluetoothUtils.isConnected() || !BluetoothUtils.curDeviceAddress().equals(bd.getAddress())) {
                                    try {
                                        Thread.sleep(3000);
                                        HarmanLog.e("ryan", "---------> Thread.sleep(3000)  <------------" + btDevice.isConnected);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    BluetoothUtils.connectRfcommSocket(DeviceBaseActivity.this, bd.getAddress());
                                }

                                // Passing mBTSPPHandler routes the helper's source and address
                                // reports to the cases handled there.
                                bluetoothUtilHelper = BluetoothUtilHelper.getInstance(mBTSPPHandler);
                                bluetoothUtilHelper.init();
                                try {
                                    // Fixed pauses space the steps: 50 ms after init, and 500 ms
                                    // after the address query before registering the device.
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                bluetoothUtilHelper.queryCurrentDeviceAddress();
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                HarmanLog.e(TAG, "------------------> 加载设备");
                                Message msg = mDeviceHandler.obtainMessage();
                                msg.obj = new Object[]{bd, btDevice};
                                mDeviceHandler.sendMessage(msg);
                                // One second later the forwarded MSG_UI_LOAD_DEVICE shows the
                                // newly registered device.
                                mBTLoadHandler.sendEmptyMessageDelayed(MSG_UI_LOAD_DEVICE, 1000);
                            }
                        }).start();
                    }
                }
            }
            HarmanLog.e(TAG, "---------> btIsConnected<------------" + hasBTSPPDevice + ",connectCount=" + connectCount);
            // Retries 1 s later through mBTSPPHandler, but only if no device was connected and
            // fewer than three calls have been made.
            if (!hasBTSPPDevice && connectCount < 3) {
                mBTSPPHandler.sendEmptyMessageDelayed(MSG_UI_INIT_BT_DEVICE, 1000);
            }
            loadDevice();
            // When this arrives through BTLoadHandler, it also flips isLoadBTDeviceStop.
            mBTLoadHandler.sendEmptyMessageDelayed(MSG_UI_LOAD_DEVICE, 10000);
        }
    }

    /**
     * The periodic refresh run on the main thread. It scans bonded devices like initBTDevice but
     * opens no serial link, registering the A2DP-connected ones directly before loading.
     */
    private void loadBTDevice() {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Set<BluetoothDevice> mSet = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            for (BluetoothDevice bluetoothDevice : mSet) {
                if (bluetoothDevice != null) {
                    BTDevice btDevice = new BTDevice();
                    btDevice.name = bluetoothDevice.getName();
                    btDevice.address = bluetoothDevice.getAddress(); // MAC地址
                    btDevice.isConnected = BTManager.getInstance(this).isA2DPConnected(bluetoothDevice);
                    if (btDevice.isConnected) {
                        HarmanLog.e(TAG, "-------------> connection bt device: " + btDevice.name);
                        BluetoothDeviceHelper.addNewDevice(bluetoothDevice);
                        DashboardDeviceControl.getInstance().addBTDevices(DeviceBaseActivity.this, btDevice);
                    }
                }
            }
            loadDevice();
        }
    }

    /**
     * Accepts the control's display device only if its type is not 0, its name is non-empty, and
     * its address is not already listed. If the address is already at index 2, for example, index
     * returns 2 and the pending device is cleared.
     */
    private void loadDevice() {
        device = mDeviceControl.getDisplayDevices();
        if (device != null && device.type != 0 && device.getName() != null && device.getName().length() > 0
                && index(device.getAddress()) == -1) {
            moveDevice();
        } else {
            device = null;
        }
    }

    /**
     * Registers the lifetime receivers, reads the screen width, opens dmc, and starts the
     * Bluetooth search service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDeviceManager = DeviceWifiManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DEVICE_FOUND");
        intentFilter.addAction("ACL_CONNECTED");
        intentFilter.addAction("ACL_DISCONNECTED");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("android.intent.action.MY_RECEIVER_UPDATE_UI");
        registerReceiver(mBTReceiver, intentFilter);
        IntentFilter filter_back = new IntentFilter();
        filter_back.addAction("android.init");
        registerReceiver(mReceiver_init, filter_back);
        // Width in pixels, used by requery against mItemWidth.
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        dmc = NflcDmcApplication.newDmc();

        dmc.dmrListUpdatedEventReceiver = this;
        String nflcVersion = dmc.open();
        // Keeps the text before the first '-': "1.2.3-x" becomes "1.2.3". A string without '-'
        // makes substring(0, -1) throw.
        NflcUtil.NFLC_VERSION = nflcVersion.substring(0, nflcVersion.indexOf("-"));
        HarmanLog.d("sky", "NFLC_V  " + NflcUtil.NFLC_VERSION);
        // Allows showBtDialog to prompt.
        isHome = true;
        startService(new Intent(this, BTSearchService.class));
        initMeunView();

    }

    /**
     * Its close action stops the music service, stops BTSearchService, and kills the process, so
     * onDestroy does not run after it.
     */
    private void initMeunView() {
        menuDialog = new MenuDialog(this);
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    ServiceUtil.getInstance(DeviceBaseActivity.this).getService().stopMusicService();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                stopService(new Intent(DeviceBaseActivity.this, BTSearchService.class));
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
        menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning false still lets the key reach default handling after the dialog is
                // closed.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    menuDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Must be called before onResume, because setData binds the adapter to this view.
     */
    public void setListView(HorizontalListView view) {
        this.mHorizontalListView = view;
    }

    /**
     * Restarts everything onPause stopped: a fresh handler thread, the DMR poll, the music
     * receiver, and the Wi-Fi search. Then it rebuilds the list and loads Bluetooth devices.
     */
    @Override
    protected void onResume() {
        RadioListAdapter.isDeleteDisplay = false;
        AppConfig.SHOW_DMS = AppConfig.getDlnaFunction(this);
        super.onResume();
        HarmanLog.e(TAG, "---------------------> onResume <-------------------");
        // Reset so BTLoadHandler forwards init retries again for this resume.
        isLoadBTDeviceStop = false;
        closeHandlerThread();
        initHandlerThread();
        // Starts the DMR poll, which mHandler repeats every 10 s.
        mHandler.sendEmptyMessage(DeviceHelper.UPDATE_DMR);
        MediaRouterCallBack.getMediaRouterCallBack(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavorio.hkremote.common.music.receiver.ON");
        intentFilter.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
        registerReceiver(mReceiver, intentFilter);
        mDeviceManager.disconnect();
        mDeviceManager.setUIHandler(mHandler);
        mDeviceManager.search();

        HarmanLog.e(TAG, "onResume");
        if (isOpenBT) {
            // Restarts the search service 2 s later if Bluetooth was marked open.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startService(new Intent(DeviceBaseActivity.this, BTSearchService.class));
                }
            }, 2000);
        }
        // Must precede initBTDevice, because loadDevice and moveDevice use the control and the
        // list that this creates.
        setData();
        initBTDevice();
        // Starts BTLoadHandler's 5 s refresh chain after 10 s.
        mBTLoadHandler.sendEmptyMessageDelayed(MSG_UI_LOAD_BT_DEVICE, 10000);
        dismissBackDialog();
        HomeActivity.FIRST_HEART_BEAT = true;
    }

    /**
     * Stops what onResume started and cancels the pending back-dialog timeout.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
        mDeviceManager.stopSearch();
        closeHandlerThread();
        mHandler.removeMessages(DeviceHelper.UPDATE_DMR);
        mDismissBackDialogHandler.removeMessages(0);
        dismissBackDialog();

    }

    /**
     * Clears the control singleton and rebuilds the list on every resume, so entries are found
     * again from scratch, with the placeholder at index 0.
     */
    private void setData() {
        mDeviceControl = DashboardDeviceControl.getInstance();
        mDeviceControl.clearAll();
        mDeviceControl.setListener(this);
        mDashboardDevices = new ArrayList<DashboardDevice>();
        mDashboardDevices.clear();
        DashboardDevice dashboardDevice = new DashboardDevice();
        dashboardDevice.setName("add");
        mDashboardDevices.add(0, dashboardDevice);
        mDeviceAdapter = new FindDeviceAdapter(this, mDashboardDevices);
        mHorizontalListView.setAdapter(mDeviceAdapter);
        mHorizontalListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int position, long arg3) {
                        // Taps on the placeholder are ignored.
                        if (position == 0) {
                            return;
                        }
                        final FindDeviceAdapter.FindHolder holder = (FindDeviceAdapter.FindHolder) view.getTag();
                        final DashboardDevice device = mDashboardDevices
                                .get(position);
                        dashBoardDevice = device;
                        if (device == null) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Remembers the tapped cell so a later dismissal can stop its icon
                                // animation.
                                mDeviceAdapter.mIndexView = holder.cellView;
                                // Only bluetooth entries open the back dialog, and it closes
                                // itself after 30 s unless android.init arrives first.
                                if (device.device instanceof BTDevice) {
                                    showBackDialog();
                                    mDismissBackDialogHandler.removeMessages(0);
                                    mDismissBackDialogHandler.sendEmptyMessageDelayed(0, 30000);
                                }
                            }
                        });

                    }
                });
        requery();
    }

    /**
     * Reuses the existing dialog if there is one and shows it only when it is hidden.
     */
    private void showBackDialog() {
        if (mBackDialog == null) {
            mBackDialog = new BackDialog(this);
            mBackDialog.show();
        } else {
            if (!mBackDialog.isShowing()) {
                mBackDialog.show();
            }
        }
    }

    /**
     * Dismissal can throw if the dialog's window is no longer attached. The field is nulled either
     * way, so the next show builds a new dialog.
     */
    private void dismissBackDialog() {
        if (mBackDialog != null) {
            try {
                mBackDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBackDialog = null;
        }
    }

    /**
     * Unregisters the lifetime receivers and resets the static flags, so a new instance starts
     * with the prompt logic off.
     */
    @Override
    protected void onDestroy() {
        mDeviceManager.stopSearch();
        unregisterReceiver(mBTReceiver);
        unregisterReceiver(mReceiver_init);
        mDashboardDevices.clear();
        isOpenBT = false;
        isHome = false;
        super.onDestroy();
    }

    /**
     * Slides right by dip2px(length * 2) over 500 ms and holds the end position; a length of 60
     * moves it dip2px(120).
     */
    public Animation getMoveAnimation(int length) {
        AnimationSet set = new AnimationSet(true);
        Animation set1 = new TranslateAnimation(0, AppConfig.dip2px(this, length * 2), 0, 0);
        set.addAnimation(set1);
        set.setDuration(500);
        set.setFillAfter(true);
        return set;
    }

    /**
     * Grows from half to full size about the view's bottom-right corner while fading in, and holds
     * the final state.
     */
    public static Animation getMaxAnimation(int duration) {
        AnimationSet set = new AnimationSet(true);
        Animation set1 = new ScaleAnimation((float) 0.5, (float) 1.0, (float) 0.5, (float) 1.0, ScaleAnimation.RELATIVE_TO_SELF, (float) 1.0, ScaleAnimation.RELATIVE_TO_SELF, (float) 1.0);
        Animation o_set1 = new AlphaAnimation(0, 1);
        set.addAnimation(set1);
        set.addAnimation(o_set1);
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }

    /**
     * Linear search by address that returns the first matching position, or -1 if none matches.
     * mac must be non-null.
     */
    private int index(String mac) {
        HarmanLog.e(TAG, "---3-------------size----->" + mDashboardDevices.size());
        for (int i = 0; i < mDashboardDevices.size(); i++) {
            DashboardDevice dashboardDevice = mDashboardDevices.get(i);
            HarmanLog.i(TAG, "  rance dev== has : " + dashboardDevice.getName());
            if (mac.equals(dashboardDevice.getAddress())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called by the device control, whose listener is set in setData. It removes the entry by
     * equality and refreshes.
     */
    @Override
    public void remove(DashboardDevice deivice) {
        mDashboardDevices.remove(deivice);
        HarmanLog.i(TAG, "  ---2------mDashboardDevices.remove------------> " + deivice.getName());
        requery();
    }

    @Override
    public void onChanged() {

    }

    /**
     * The device waiting to be inserted; null means none is pending.
     */
    private DashboardDevice device;
    /**
     * Uses the same acceptance rules as loadDevice, but once posted it reposts itself on mHandler
     * every SHOW_TIME.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            device = mDeviceControl.getDisplayDevices();
            if (device != null) {
                if ((device.type != 0)
                        && device.getName() != null
                        && device.getName().length() > 0
                        && index(device.getAddress()) == -1) {
                    moveDevice();
                } else {
                    device = null;
                }
            }
            mHandler.postDelayed(runnable, SHOW_TIME);
        }
    };
    /**
     * Opened in onCreate and replaced when the UPDATE_UI broadcast arrives.
     */
    private nflcDmc dmc;
    private nflcDevice[] dmrList = null;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Inserts any pending device after the placeholder when an animation ends.
            if (device != null) {
                HarmanLog.i(TAG, "  rance dev== add onAnimationEnd " + device.getName());
                mDashboardDevices.add(1, device);
                requery();
                device = null;
            }

        }
    };

    //Speaker select dialog
    public void showStreamDialog() {
        // Does nothing while a dialog is showing or when there are no stream devices.
        if (speakerDialog == null || !speakerDialog.isShowing()) {
            streamDevices = mDeviceControl.getStreamDevices();
            if (streamDevices.size() <= 0) {
                return;
            }

            speakerDialog = new SpeakerDialog(this);
            speakerDialog.setGroupData(streamDevices);
            speakerDialog.setDoneListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (speakerDialog != null) {
                        speakerDialog.dismiss();
                        // Nulling it lets the next call build a new dialog.
                        speakerDialog = null;
                    }
                }
            });
            speakerDialog.setCanceledOnTouchOutside(true);
            speakerDialog.show();
            loadDevice();
        }
    }

    /**
     * Tablet variant. If a popup is already showing, popupWindow keeps it, and the container is
     * handed that existing window.
     */
    public void showStreamDialog(View anchor, int verticalOffset, int horizontalOffset, int width, int height) {
        streamDevices = mDeviceControl.getStreamDevices();
        if (streamDevices.size() <= 0) {
            return;
        }
        SelectSpeakerView container = new SelectSpeakerView(this,
                R.layout.pad_bds_seleclt_device_dialog);
        container.setGroupData(streamDevices);
        popupWindow(anchor, container, verticalOffset, horizontalOffset, width, height);
        container.setPopupWindow(popupWindow);
    }

    /**
     * The parameter named verticalOffset becomes showAsDropDown's x offset and horizontalOffset
     * its y offset, both converted with dip2px.
     */
    public void popupWindowPhone(View anchor, View container, int verticalOffset, int horizontalOffset, int width, int height) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(container);
            popupWindow.setHeight(AppConfig.dip2px(this, height));
            popupWindow.setWidth(AppConfig.dip2px(this, width));
            popupWindow.setFocusable(true);
            Drawable bg = this.getResources().getDrawable(R.drawable.bds_eq_background_big);
            popupWindow.setBackgroundDrawable(bg);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(anchor, AppConfig.dip2px(this, verticalOffset), AppConfig.dip2px(this, horizontalOffset));
        }
    }

    public void popupWindow(View anchor, View container, int verticalOffset, int horizontalOffset, int width, int height) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(container);
            popupWindow.setHeight(AppConfig.dip2px(this, height));
            popupWindow.setWidth(AppConfig.dip2px(this, width));
            popupWindow.setFocusable(true);
            // PopupWindow needs a background drawable for outside-touch and back-key dismissal on
            // older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(anchor, AppConfig.dip2px(this, verticalOffset), AppConfig.dip2px(this, horizontalOffset));
        }
    }

    /**
     * Returns true only when a showing popup was closed.
     */
    public boolean dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return true;
        }
        return false;
    }

    /**
     * Handed to dmc through getUIHandler. It is created on the main thread, so dmc callbacks can
     * be posted there.
     */
    private Handler handler = new Handler();
    /**
     * Main-thread handler for the Wi-Fi search manager, the bluetooth found broadcasts, and the
     * DMR poll.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DeviceHelper.UPDATE_DMR:
                    addDmrList();
                    // Reposts itself every 10 s until onPause removes it.
                    mHandler.sendEmptyMessageDelayed(DeviceHelper.UPDATE_DMR, 10000);
                    break;
                case DeviceHelper.SEARCH_SEND_MSG_COMPLETED:
                    HarmanLog.i(TAG, "reSearch checkDevice");
                    // Each finished search round starts another and asks the control to check
                    // which devices are still alive.
                    mDeviceManager.search();
                    mDeviceControl.checkDeviceIsAlive();
                    break;
                case DeviceHelper.NOTIFY_MAIN_THREAD_UPDATE:
                    // This local variable shadows the pending-device field.
                    Device device = (Device) msg.obj;
                    if (device != null && !(device instanceof BTDevice)) {
                        mDeviceControl.add(device);
                    }
                    if (device != null && device instanceof BTDevice) {
                        mDeviceControl.addBTDevices(getApplicationContext(), ((BTDevice) device));
                    }
                    loadDevice();
                    break;
                case DeviceHelper.RECEIVE_QUIT_APPS:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Polls renderers only while Wi-Fi is enabled and dmc exists.
     */
    private void addDmrList() {
        WifiManager wifiManager = (WifiManager) getSystemService(
                Context.WIFI_SERVICE);
        int wifiState = wifiManager.getWifiState();
        if (this.mDeviceManager != null && wifiState == WifiManager.WIFI_STATE_ENABLED
                && dmc != null) {
            mDeviceControl.addDmrDevice(dmc.dmrList());
        }
    }

    @Override
    public Handler getUIHandler() {
        return handler;
    }

    /**
     * Same Wi-Fi check as addDmrList, but this also keeps the array in dmrList.
     */
    @Override
    public void dmrListUpdated() {
        HarmanLog.d("[Activity]", "before dmc.releaseDeviceList(dmrList)");
        HarmanLog.d("[Activity]", "after dmc.releaseDeviceList(dmrList)");
        HarmanLog.d("[Activity]", "after dmc.dmrList()");
        WifiManager wifiManager = (WifiManager) getSystemService(
                Context.WIFI_SERVICE);
        int wifiState = wifiManager.getWifiState();
        if (this.mDeviceManager != null && wifiState == WifiManager.WIFI_STATE_ENABLED
                && dmc != null) {
            dmrList = dmc.dmrList();
            mDeviceControl.addDmrDevice(dmrList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adding an item gives the menu something to open, so onMenuOpened is reached.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the custom dialog in place of the options menu. Returning false keeps the system menu
     * from opening. The dialog from initMeunView is normally reused, so the finish-only close
     * action here applies only if it was null.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menuDialog == null) {
            menuDialog = new MenuDialog(this);
            menuDialog.setCanceledOnTouchOutside(false);
            menuDialog.setCloseListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DeviceBaseActivity.this.finish();
                }
            });
            menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        menuDialog.dismiss();
                    }
                    return false;
                }
            });
            menuDialog.show();
        } else {

            menuDialog.show();
        }
        return false;
    }


}
