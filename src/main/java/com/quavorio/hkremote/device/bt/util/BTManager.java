/*
 * A shared Bluetooth facade over the default adapter: it starts and stops discovery, pairs with a
 * fixed PIN, connects the headset and A2DP profiles, and lists known devices. Profile state,
 * disconnect and unbonding are delegated to the EvtBluetoothHelper singleton. The device list
 * lives in BluetoothDeviceHelper; discovery fills it with bonded devices before each new scan.
 * getInstance keeps the Context from its first call only. Results reach callers through the
 * ConnectA2DPChangListener stored by the address-based connectBluetooth, so the most recent
 * listener is the one notified.
 */
package com.quavorio.hkremote.device.bt.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.bt.reflect.BluetoothDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BTManager {

    /**
     * Replaced with a fresh default adapter in startSearchDevice before each scan.
     */
    private BluetoothAdapter mBtAdapter = null;

    private static BTManager mBluetoothManager;// 单例管理蓝牙类

    private EvtBluetoothHelper mEvtBluetoothHelper;

    /**
     * Holds the listener from the latest address-based connectBluetooth. It stays set, so later
     * connectBluetooth(BluetoothDevice) calls also report to it.
     */
    private ConnectA2DPChangListener mA2dpChangListener;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private BTManager(Context mContext) {
        mEvtBluetoothHelper = EvtBluetoothHelper.getInstance(mContext);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * @return 返回蓝牙管理类的单例
     */
    public static BTManager getInstance(Context mContext) {
        // Only the context of the first call builds the helper; contexts passed in later calls are
        // ignored.
        if (mBluetoothManager == null) {
            mBluetoothManager = new BTManager(mContext);
        }
        return mBluetoothManager;
    }

    /**
     * 打开蓝牙
     */
    public void openBluetooth() {
        // enable only requests power-on and returns before the adapter is actually enabled.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    /**
     * @return 是否已链接
     */
    public boolean hasConnected() {
        return mEvtBluetoothHelper.hasConnected();
    }

    /**
     * 关闭蓝牙操作
     */
    public void closeBluetooth() {
        // Any exception from disable is printed and swallowed, so callers get no failure signal.
        try {
            BluetoothAdapter.getDefaultAdapter().disable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理蓝牙
     */
    public void cleanBluetooth(BluetoothDevice mBluetoothDevice) {
        // Runs in this order: stop scanning, drop this device's connection, then remove every
        // bond, not just this device's.
        stopDiscovery();
        disconnected(mBluetoothDevice);
        removeAllBond();

    }

    /**
     * 开始查询蓝牙设备
     */
    public void startDiscovery() {
        try {
            // 将配对的蓝牙设备加入蓝牙设备列表中
            addPairedDevices();
            startSearchDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止扫描设备
     */
    public void stopDiscovery() {
        if (mBtAdapter.isDiscovering())
            mBtAdapter.cancelDiscovery();
    }

    /**
     * 连接A2DP设备的回调
     */
    public static interface ConnectA2DPChangListener {
        public void onConnectError(BluetoothDevice mBluetoothDevice);

        public void onConnectSuccess(BluetoothDevice mBluetoothDevice);
    }

    /**
     * 连接蓝牙
     */
    public void connectBluetooth(String mBluetoothAddress, ConnectA2DPChangListener mA2dpChangListener) {
        this.mA2dpChangListener = mA2dpChangListener;
        // Scanning is stopped first so pairing and connecting do not run alongside a discovery.
        stopDiscovery();
        BluetoothDevice mBluetoothDevice = BluetoothDeviceHelper.getDeviceByAddress(mBluetoothAddress);
        // The pairing result is not checked; the connect step runs either way.
        mBluetoothManager.createBond(mBluetoothDevice);// 绑定设备
        mBluetoothManager.connectBluetooth(mBluetoothDevice);// 连接蓝牙
    }

    /**
     * 蓝牙连接
     */
    public void connectBluetooth(BluetoothDevice mBluetoothDevice) {
        // Every other connected device is dropped first, so only this one stays connected.
        if (mEvtBluetoothHelper.isOtherDevicesConnected(mBluetoothDevice)) {// 将其他的先断开
            mEvtBluetoothHelper.disconnectAllExcept(mBluetoothDevice);
        }
        // When both the headset and A2DP profiles are already connected, nothing is done and the
        // listener is not called. Otherwise both connections are attempted again.
        if (!isHeadsetConnected(mBluetoothDevice) || !isA2DPConnected(mBluetoothDevice)) {

            boolean isHeadset = mEvtBluetoothHelper.connectToHeadset(mBluetoothDevice);
            boolean isA2DP = mEvtBluetoothHelper.connectToA2DP(mBluetoothDevice);

            // The listener hears an error if either profile failed and success only if both
            // worked. With no listener set, the results are discarded.
            if (mA2dpChangListener != null && (!isHeadset || !isA2DP)) {
                mA2dpChangListener.onConnectError(mBluetoothDevice);
            } else if (mA2dpChangListener != null && isHeadset && isA2DP) {
                HarmanLog.e("", "isHeadset-------->:" + isHeadsetConnected(mBluetoothDevice));
                HarmanLog.e("", "isA2DP-------->:" + isA2DPConnected(mBluetoothDevice));
                mA2dpChangListener.onConnectSuccess(mBluetoothDevice);
            }
        }
    }

    /**
     * A2DP是否已经连接
     */
    public boolean isA2DPConnected(BluetoothDevice mBluetoothDevice) {
        return mEvtBluetoothHelper.isA2DPConnected(mBluetoothDevice);
    }

    /**
     * HandFree是否已经链接
     */
    public boolean isHeadsetConnected(BluetoothDevice mBluetoothDevice) {
        return mEvtBluetoothHelper.isHeadsetConnected(mBluetoothDevice);
    }

    /**
     * 配对蓝牙
     */
    public boolean createBond(BluetoothDevice device) {
        HarmanLog.e("", "bluetoothSocket.connect----------------createBond" + device.getBondState());
        // A bond stuck in progress is removed and given 500 ms before pairing is requested again.
        if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
            try {
                BluetoothDeviceUtil.removeBond(device);
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An already bonded device returns true at once. Otherwise the PIN is set and bonding is
        // requested, and the call returns what BluetoothDeviceUtil.createBond reports. Any
        // exception gives false.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                BluetoothDeviceUtil.setPin(device, BluetoothDeviceHelper.BT_PIN);
                return BluetoothDeviceUtil.createBond(device, BluetoothDeviceHelper.BT_PIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 配对蓝牙
     */
    public boolean createBond(String address) {
        // getRemoteDevice builds a device object for any valid address, even one never seen in a
        // scan.
        BluetoothDevice device = mBluetoothManager.mBtAdapter.getRemoteDevice(address);
        return mBluetoothManager.createBond(device);
    }

    /**
     * 获取查询的设备信息
     */
    public List<HashMap<String, Object>> getDevicesInfo() {
        // Each map has the keys name, address and isConnected, where isConnected means A2DP is
        // connected. convertToBTDevice in the search service reads these same keys.
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        List<BluetoothDevice> deviceList = BluetoothDeviceHelper.getAllDevice();
        for (int i = 0; i < deviceList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            BluetoothDevice device = deviceList.get(i);
            map.put("name", device.getName()); // a2dp名字
            map.put("address", device.getAddress());
            map.put("isConnected", mEvtBluetoothHelper.isA2DPConnected(device));
            list.add(map);
        }
        return list;
    }

    /**
     * @return 返回当前连接的设备
     */
    public BluetoothDevice getConnectedDevice() {
        // Returns the first listed device whose A2DP profile is connected, or null when there is
        // none.
        List<BluetoothDevice> deviceList = BluetoothDeviceHelper.getAllDevice();
        for (int i = 0; i < deviceList.size(); i++) {
            BluetoothDevice device = deviceList.get(i);
            if (mEvtBluetoothHelper.isA2DPConnected(device)) {
                return device;
            }
        }
        return null;
    }

    /**
     * 添加配对的设备到蓝牙设备列表中
     */
    private void addPairedDevices() {
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // A null or empty bonded set adds nothing to the list.
        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                BluetoothDeviceHelper.addNewDevice(device);
            }
        }
    }

    /**
     * 开始查找设备
     */
    private void startSearchDevice() {
        stopDiscovery();
        // Re-fetches the default adapter before starting the scan. startDiscovery is tried a
        // second time if the first call returns false.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean started = mBtAdapter.startDiscovery();
        if (!started) {
            started = mBtAdapter.startDiscovery();
        }
    }

    /**
     * 断开设备连接
     */
    public void disconnected(BluetoothDevice mBluetoothDevice) {
        mEvtBluetoothHelper.disconnect(mBluetoothDevice);
    }

    /**
     * 断开设备连接
     */
    public void disconnected(String address) {
        // The address is resolved through the helper's device list before disconnecting.
        mEvtBluetoothHelper.disconnect(BluetoothDeviceHelper.getDeviceByAddress(address));
    }

    /**
     * 解绑所有的设备
     */
    public void removeAllBond() {
        mEvtBluetoothHelper.removeAllBond();
    }

    /**
     * 解绑设备
     */
    public void removeBond(BluetoothDevice mBluetoothDevice) {
        mEvtBluetoothHelper.removeBond(mBluetoothDevice);
    }
}
