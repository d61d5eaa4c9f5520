/*
 * A background service that listens for system Bluetooth broadcasts and re-sends them as the app's
 * own broadcasts. Each found device is wrapped in a Parcelable BTDevice, sent as
 * BROADCAST_DEVICE_FOUND, and added to BluetoothDeviceHelper's list. ACL link changes become
 * ACL_CONNECTED or ACL_DISCONNECTED. The receiver is registered in onCreate and unregistered in
 * onDestroy, and the service stops itself when the adapter turns off. When
 * DeviceConfig.PHONE_API_VISION is 0, it also sets the fixed pairing PIN as soon as bonding
 * starts.
 */
package com.quavorio.hkremote.device.bt.util;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.bt.reflect.BluetoothDeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class BTSearchService extends Service {

    private static final String TAG = BTSearchService.class.getSimpleName();

    // 蓝牙广播接收者定义的一些常量
    public static final String BROADCAST_DEVICE_FOUND = "BROADCAST_DEVICE_FOUND";
    public static final String ACL_CONNECTED = "ACL_CONNECTED";
    public static final String ACL_DISCONNECTED = "ACL_DISCONNECTED";

    /**
     * The extra key under which BROADCAST_DEVICE_FOUND carries a BTDevice parcel.
     */
    public static final String EXTRA_BT_DEVICE = "EXTRA_BT_DEVICE";

    /**
     * Message codes for mHandler; its switch handles only MSG_LOCAL_DEVICE_OPEN and
     * MSG_ACL_DISCONNECTED.
     */
    private static final int MSG_CONNECT_TO_DEVICE = 1;
    private static final int MSG_LOCAL_DEVICE_OPEN = 2;
    private static final int MSG_DEVICE_FOUND = 3;
    private static final int MSG_ACL_DISCONNECTED = 4;

    private BTManager mBluetoothManager;
    private Context mContext;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding clients receive no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before the receiver is registered, so whatever it sets up is in place before the
        // first broadcast arrives.
        DeviceConfig.getPhoneApiVision();
        mBluetoothManager = BTManager.getInstance(this);
        regBtReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisCoveryReceiver != null) {
            this.unregisterReceiver(mDisCoveryReceiver);
        }
    }

    private void regBtReceiver() {
        // Covers discovery, bond, ACL link and adapter-state actions. Several of these are only
        // logged in onReceive.
        IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

        intent.addAction(BluetoothDevice.EXTRA_BOND_STATE);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intent.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Registered on the service's own context so that onDestroy can unregister it.
        registerReceiver(mDisCoveryReceiver, intent);
    }

    private void doReceiverConnected(BluetoothDevice mBluetoothDevice) {
        sendBroadcast(new Intent(ACL_CONNECTED));
    }

    private void doReceiverDisconnected() {
        sendBroadcast(new Intent(ACL_DISCONNECTED));
        // Every ACL disconnect also tells BluetoothUtilHelper to remove its callbacks.
        BluetoothUtilHelper.getInstance(null).removeCallbacks();
    }

    /**
     * Broadcasts that carry no device are dropped here.
     */
    private void doReceiverFound(BluetoothDevice mBluetoothDevice, Short rssi) {
        if (mBluetoothDevice == null) {
            return;
        }
        String strDevice = "SelectedDevice:" + mBluetoothDevice.getName() + " --- " + mBluetoothDevice.getAddress() + " --- "
                + mBluetoothDevice.getBondState() + " --- " + mBluetoothManager.isA2DPConnected(mBluetoothDevice) + " --- "
                + " ---" + "蓝牙类型 " + bluetoothDeviceType(mBluetoothDevice);

        BTDevice pd = new BTDevice();
        pd.name = mBluetoothDevice.getName();
        pd.address = mBluetoothDevice.getAddress();
        // isConnected reflects only the A2DP profile at the moment the device is found.
        pd.isConnected = mBluetoothManager.isA2DPConnected(mBluetoothDevice);

        Intent filter = new Intent(BROADCAST_DEVICE_FOUND);
        filter.putExtra(EXTRA_BT_DEVICE, pd);
        sendBroadcast(filter);

        // The device is added after the broadcast is sent, so the helper's list grows as scan
        // results arrive.
        BluetoothDeviceHelper.addNewDevice(mBluetoothDevice);
    }

    /**
     * Returns a type code: 1 for computer, 2 for phone, 3 for A2DP-capable, 4 for headset. It
     * returns 0 for any other class, a missing class, or a reflection failure. A2DP is tested
     * before headset, so a class matching both yields 3.
     */
    private int bluetoothDeviceType(BluetoothDevice mBluetoothDevice) {
        if (mBluetoothDevice != null && mBluetoothDevice.getBluetoothClass() != null) {
            int deviceType = mBluetoothDevice.getBluetoothClass().getMajorDeviceClass();

            if (deviceType == BluetoothClass.Device.Major.COMPUTER) {
                return 1; // computer

            } else if (deviceType == BluetoothClass.Device.Major.PHONE) {
                return 2; // phone
            } else {
                BluetoothClass var = mBluetoothDevice.getBluetoothClass();
                try {
                    // The profile constant and doesClassMatch are hidden members of
                    // BluetoothClass, so both are reached through reflection.
                    int a2dp = getBluetoothClassFieldValue(var, "PROFILE_A2DP");
                    if ((Boolean) getBluetoothClassMethodValue(var, "doesClassMatch", a2dp)) {
                        return 3;
                    }
                    int headset = getBluetoothClassFieldValue(var, "PROFILE_HEADSET");
                    if ((Boolean) getBluetoothClassMethodValue(var, "doesClassMatch", headset)) {
                        return 4;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Finds a declared method that takes one int by name, makes it accessible, and invokes it on
     * bc. Any reflection error propagates to the caller.
     */
    private Object getBluetoothClassMethodValue(BluetoothClass bc, String methodName, int value) throws Exception {
        Method doeMethod = BluetoothClass.class.getDeclaredMethod(methodName, new Class[] {
                int.class
        });
        doeMethod.setAccessible(true);
        return doeMethod.invoke(bc, value);
    }

    /**
     * Reads a declared int field by name. For a static field, the bc argument is ignored.
     */
    private int getBluetoothClassFieldValue(BluetoothClass bc, String fileName) throws Exception {
        Field audioVideoField = BluetoothClass.class.getDeclaredField(fileName);
        audioVideoField.setAccessible(true);
        return audioVideoField.getInt(bc);
    }

    /**
     * Builds BTDevice objects from getDevicesInfo-style maps, keeping their order. An entry
     * without isConnected would fail when unboxed.
     */
    private BTDevice[] convertToBTDevice(List<HashMap<String, Object>> deivceList) {
        BTDevice[] btDeviceList = new BTDevice[deivceList.size()];
        for (int i = 0; i < deivceList.size(); i++) {
            HashMap<String, Object> deviceMap = deivceList.get(i);
            BTDevice btDevice = new BTDevice();
            btDevice.name = (String) deviceMap.get("name");
            btDevice.address = (String) deviceMap.get("address");
            btDevice.isConnected = (Boolean) deviceMap.get("isConnected");
            btDeviceList[i] = btDevice;
        }
        return btDeviceList;
    }

    private final BroadcastReceiver mDisCoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the context from the most recent broadcast.
            mContext = context;
            String action = intent.getAction();
            HarmanLog.e(TAG, " action-------->:" + action);
            // Adapter-level actions carry no EXTRA_DEVICE, so device is null for them.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // 找到蓝牙设备后发送广播
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // RSSI defaults to 0 when the extra is missing.
                Short mRssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);
                doReceiverFound(device, mRssi);
            }
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }

            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                doReceiverDisconnected();
            }
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // No device is passed on; the connected broadcast carries no extras.
                doReceiverConnected(null);
            }

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // When PHONE_API_VISION is 0, the fixed BT_PIN is set on the move from no bond to
                // bonding. Other values only read the new state.
                if (DeviceConfig.PHONE_API_VISION == 0) {
                    int newState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    int preState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                    if (preState == BluetoothDevice.BOND_NONE && newState == BluetoothDevice.BOND_BONDING) {

                        try {
                            BluetoothDeviceUtil.setPin(device, BluetoothDeviceHelper.BT_PIN);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    int mBtState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                }
            }
            if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int mBtState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                HarmanLog.e(TAG, " new state-------->:" + mBtState);
                // When the adapter turns off, the service stops; onDestroy then unregisters the
                // receiver.
                if (mBtState == BluetoothAdapter.STATE_OFF) {
                    BTSearchService.this.stopSelf();
                }
            }
        }

    };

    private Handler mBTSPPHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * A Handler with no looper argument binds to the thread that creates the service, which is the
     * main thread. MSG_LOCAL_DEVICE_OPEN posts the discovery runnable back onto this same handler.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOCAL_DEVICE_OPEN:
                HarmanLog.e(TAG, "-----------> 4");
                mHandler.post(mDiscoveryRunnable);
                break;
            case MSG_ACL_DISCONNECTED:
                Thread th = new Thread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
                th.start();

                break;
            }
        }

    };

    /**
     * Starts a scan only while the adapter is enabled; BTManager.startDiscovery lists bonded
     * devices first. Errors are logged and not rethrown.
     */
    private Runnable mDiscoveryRunnable = new Runnable() {
        public void run() {
            try {
                HarmanLog.e(TAG, "-----------> 5+");
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    mBluetoothManager.startDiscovery();
                }
            } catch (Exception e) {
                HarmanLog.e(TAG, "-----------> error2");
                e.printStackTrace();
            }
        }
    };

}
