/*
 * A lazily created singleton that wraps the default Bluetooth adapter together with headset and
 * A2DP profile wrappers. Through them it connects, queries and drops profile links and removes
 * bonds. init stores the context and builds both wrappers. A failure is only logged, so the
 * methods check the wrappers for null before using them. hasConnected and disconnectAllExcept cast
 * the results of getConnectedSinks and getCurrentHeadset to a Set, a List or a single device
 * according to DeviceConfig.PHONE_API_VISION, which init sets. Bond removal walks the adapter's
 * bonded set and hands each device to BluetoothDeviceUtil.removeBond.
 */
package com.quavorio.hkremote.device.bt.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.bt.reflect.BluetoothA2dp;
import com.quavorio.hkremote.device.bt.reflect.BluetoothDeviceUtil;
import com.quavorio.hkremote.device.bt.reflect.BluetoothHeadset;

import java.util.List;
import java.util.Set;

public class EvtBluetoothHelper {
    private static final String TAG = "EvtBluetoothHelper";

    // 该类单例
    private static EvtBluetoothHelper mSelfInstance = null;

    // 引用
    private Context mContext = null;
    /**
     * Any of these stays null if its creation threw or failed in init.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;
    private BluetoothA2dp mBluetoothA2dp = null;

    private EvtBluetoothHelper(final Context context) {
        if (!init(context))
            HarmanLog.e(TAG, "初始化失败...");
    }

    /**
     * The first caller's context is kept for the life of the process, and contexts passed later
     * are ignored.
     */
    public static EvtBluetoothHelper getInstance(Context context) {
        if (mSelfInstance == null) {
            mSelfInstance = new EvtBluetoothHelper(context);
        }
        return mSelfInstance;
    }

    private boolean init(Context context) {
        // Sets DeviceConfig.PHONE_API_VISION before anything reads it in hasConnected or
        // disconnectAllExcept.
        DeviceConfig.getPhoneApiVision();
        this.mContext = context;
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            mBluetoothHeadset = new BluetoothHeadset(mContext);
            mBluetoothA2dp = new BluetoothA2dp(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // new never yields null, so once the try block succeeds, only a missing default adapter on
        // a device without Bluetooth makes init fail here.
        if (mBluetoothAdapter == null || mBluetoothHeadset == null
                || mBluetoothA2dp == null)
            return false;

        return true;
    }

    /**
     * 连接headset
     */
    public boolean connectToHeadset(BluetoothDevice device) {
        // Returns false without trying when the headset wrapper was not created.
        return mBluetoothHeadset != null && mBluetoothHeadset.connectHeadset(device);
    }

    /**
     * 判断headset是否进行了连接
     */
    public boolean isHeadsetConnected(BluetoothDevice device) {
        if (mBluetoothHeadset == null) {
            return false;
        }
        DeviceConfig.getPhoneApiVision();
        return mBluetoothHeadset.isConnected(device);
    }

    /**
     * 连接a2dp
     */
    public boolean connectToA2DP(BluetoothDevice device) {
        // Unlike isA2DPConnected, there is no null check here: a missing wrapper throws
        // NullPointerException, and the catch turns it into false.
        try {
            DeviceConfig.getPhoneApiVision();
            return mBluetoothA2dp.connectSink(device);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断A2DP是否连接
     */
    public boolean isA2DPConnected(BluetoothDevice device) {
        if (mBluetoothA2dp == null) {
            return false;
        }
        return mBluetoothA2dp.isSinkConnected(device);
    }

    /**
     * 除了指定的设备外，其余配置对中有无连接的
     */
    public boolean isOtherDevicesConnected(BluetoothDevice device) {
        boolean isOtherOnes = false;
        if (mBluetoothAdapter == null) return false;
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        // Returns true at the first bonded device, other than the given one, that has A2DP or
        // headset connected. The headset is checked only when A2DP is down. A null argument
        // matches no device, so every bonded device is checked.
        if (devices.size() > 0) {
            for (BluetoothDevice d : devices) {
                if (!d.equals(device)) {
                    if (this.isA2DPConnected(d)) {
                        isOtherOnes = true;
                        break;
                    } else if (this.isHeadsetConnected(d)) {
                        isOtherOnes = true;
                        break;
                    }
                }
            }
        }
        return isOtherOnes;
    }

    /**
     * 断开headset以及A2DP连接
     */
    public void disconnect(BluetoothDevice device) {

        // Drops A2DP first and then the headset, each only if it is currently connected. Only the
        // headset call is guarded by a catch.
        if (device != null) {
            if (mBluetoothA2dp != null && mBluetoothA2dp.isSinkConnected(device)) {//判断是否连接
                mBluetoothA2dp.disconnectSink(device);
            }
            if (mBluetoothHeadset != null && mBluetoothHeadset.isConnected(device)) {//判断是否连接
                try {
                    mBluetoothHeadset.disconnectHeadset(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 断开headset连接
     */
    public void disconnectHeadset(BluetoothDevice device){
        // Exceptions from the disconnect are logged and swallowed, so the caller gets no sign of
        // failure.
        if ( mBluetoothHeadset != null && mBluetoothHeadset.isConnected(device)) {//判断是否连接
            try {
                mBluetoothHeadset.disconnectHeadset(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否已经进行连接
     */
    public boolean hasConnected() {
        // Returns true if any A2DP sink is connected, or else if any headset is current. The cast
        // follows PHONE_API_VISION (0 means Set, otherwise List), so the flag must match what the
        // wrapper actually returns.
        if (mBluetoothA2dp != null && DeviceConfig.PHONE_API_VISION == 0) {//API<14
            Set<BluetoothDevice> a2dpDevices = (Set<BluetoothDevice>) mBluetoothA2dp
                    .getConnectedSinks();
            if (a2dpDevices != null && a2dpDevices.size() > 0) {
                return true;
            }
        } else if (mBluetoothA2dp != null) {//API>=14
            List<BluetoothDevice> a2dpDevices = (List<BluetoothDevice>) mBluetoothA2dp
                    .getConnectedSinks();
            if (a2dpDevices != null && a2dpDevices.size() > 0) {
                return true;
            }
        }

        Object object = mBluetoothHeadset == null ? null : mBluetoothHeadset.getCurrentHeadset();
        // getCurrentHeadset is read as either one device or a list. A null result falls into the
        // else branch and counts as no headset.
        if (object instanceof BluetoothDevice) {
            BluetoothDevice device = (BluetoothDevice) object;
            if (device != null) {
                return true;
            }
        } else {
            List<BluetoothDevice> devices = (List<BluetoothDevice>) object;
            if (devices != null && devices.size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 除去一个蓝牙设备外断开其余连接
     */
    public void disconnectAllExcept(BluetoothDevice device) {
        // Disconnects every connected A2DP sink and headset except the given device, and passing
        // null disconnects all of them. disconnect(d) drops both profiles of d. Example: sinks {A,
        // B} with device B calls disconnect(A) only, so B stays connected.
        if (mBluetoothA2dp != null && DeviceConfig.PHONE_API_VISION == 0) {//API<14
            Set<BluetoothDevice> a2dpDevices = (Set<BluetoothDevice>) mBluetoothA2dp
                    .getConnectedSinks();
            if (a2dpDevices != null && a2dpDevices.size() > 0) {
                for (BluetoothDevice d : a2dpDevices) {
                    if (!d.equals(device) || device == null) {
                        this.disconnect(d);
                    } else if (device == null) {
                        this.disconnect(d);
                    }
                }
            }
        } else if (mBluetoothA2dp != null) {//API>=14
            List<BluetoothDevice> a2dpDevices = (List<BluetoothDevice>) mBluetoothA2dp
                    .getConnectedSinks();
            if (a2dpDevices != null && a2dpDevices.size() > 0) {
                for (BluetoothDevice d : a2dpDevices) {
                    if (!d.equals(device) || device == null) {
                        this.disconnect(d);
                    } else if (device == null) {
                        this.disconnect(d);
                    }
                }
            }
        }

        Object object = mBluetoothHeadset == null ? null : mBluetoothHeadset.getCurrentHeadset();
        // Uses the same single-device-or-list reading of getCurrentHeadset as hasConnected.
        if (object instanceof BluetoothDevice) {//API<14
            BluetoothDevice heasetDevice = (BluetoothDevice) object;
            if (heasetDevice != null) {
                if (!heasetDevice.equals(device) || device == null) {
                    this.disconnectHeadset(heasetDevice);
                } else if (device == null) {
                    this.disconnectHeadset(heasetDevice);
                }
            }
        } else {//API>=14
            List<BluetoothDevice> headsetDevices = (List<BluetoothDevice>) object;
            if (headsetDevices != null && headsetDevices.size() > 0) {
                // Null entries in the headset list are skipped.
                for (int k = 0; k < headsetDevices.size(); ++k) {
                    if (headsetDevices.get(k) != null) {
                        if (!headsetDevices.get(k).equals(device) || device == null) {
                            this.disconnectHeadset(headsetDevices.get(k));
                        } else if (device == null) {
                            this.disconnectHeadset(headsetDevices.get(k));
                        }
                    }
                }
            }
        }
    }

    /**
     * Null is ignored. Any exception from removing the bond is logged and swallowed, so loops over
     * many devices carry on.
     */
    public void removeBond(BluetoothDevice device) {
        if (device == null) return;
        try {
            BluetoothDeviceUtil.removeBond(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bond of every bonded device that is not the given one. With null it removes
     * every bond, the same as removeAllBond.
     */
    public void removeAllBondExcept(BluetoothDevice device) {
        if (mBluetoothAdapter == null) return;
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        if (devices.size() > 0) {
            for (BluetoothDevice d : devices) {
                if (!d.equals(device)) {
                    this.removeBond(d);
                }
            }
        }
    }

    public void removeAllBond() {
        if (mBluetoothAdapter == null) return;
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        if (devices.size() > 0) {
            for (BluetoothDevice d : devices) {
                this.removeBond(d);
            }
        }
    }
}
