/*
 * Represents a Bluetooth speaker as a Parcelable that can travel in Intent extras, and runs the
 * connect sequence for it: pair, open an RFCOMM socket, then open the matching control screen.
 * connect pairs through the BTManager singleton. It reuses an open socket when BluetoothUtils
 * already reports a link to this same address. On success it posts to the main-thread handler,
 * which picks the screen by device name in goToTarget. writeToParcel and readFromParcel must keep
 * the same field order: name, address, then the connected flag as an int.
 */
package com.quavorio.hkremote.device.bt.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.hk.ui.HKOneActivity;
import com.quavorio.hkremote.device.control.soundbar.ui.SoundBarActivity;
import com.quavorio.hkremote.device.control.soundtube.ui.SoundtubeActivity;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.pad.device.hk.ui.HKOnePadActivity;
import com.quavorio.hkremote.pad.device.soundbar.ui.PadSoundbarActivity;
import com.quavorio.hkremote.pad.device.soundtube.ui.SoundtubePadActivity;

public class BTDevice extends Device implements Parcelable {

    private static final String TAG = BTDevice.class.getSimpleName();

    /**
     * Set by connect before it posts any message, so the handler can still use it after connect
     * returns.
     */
    private Context mContext;

    /**
     * Runs the delayed steps of connect on the main thread, also for a device built on a worker
     * thread. Message 0x1234 opens the control screen for this device, but only once a context
     * has been stored. Message 2 sends the "android.init" broadcast.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x1234 && mContext != null) {
                goToTarget(mContext);
            } else if (msg.what == 2) {
                Intent filter = new Intent("android.init");
                mContext.sendBroadcast(filter);
            }
        };
    };

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler wifiReceiver) {
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and an int, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean connect(Context mContext) {
        this.mContext = mContext;
        // Marks the active connection route as Bluetooth, not Wi-Fi, in the shared config before
        // pairing starts.
        AppConfig.IS_CONNECTED_WAY_BY_WIFI = false;
        HarmanLog.e(TAG, "-------------->开始绑定");
        BTManager mBTManager = BTManager.getInstance(mContext);
        // createBond returns true at once for a device that is already bonded; otherwise it starts
        // pairing with the fixed PIN. Only a true result leads on to the socket step.
        if (mBTManager.createBond(address)) {
            HarmanLog.e(TAG, "-------------->绑定成功");
            AppConfig.IS_BT_SPP = true;

            if (AppConfig.IS_BT_SPP) {
                boolean isSuscess = false;
                // An open socket is reused only when it goes to this exact address; any other case
                // opens a new RFCOMM socket.
                if (BluetoothUtils.isConnected()
                        && BluetoothUtils.curDeviceAddress().equals(address)) {
                    isSuscess = true;
                } else {
                    isSuscess = BluetoothUtils.connectRfcommSocket(mContext, address);
                }

                if (isSuscess) {
                    // The control screen opens only when more than 10 000 ms have passed since
                    // AppConfig.currentTime. For example, 12 000 ms posts 0x1234, while 8 000 ms
                    // posts nothing here.
                    long tempTime = System.currentTimeMillis() - AppConfig.currentTime;
                    HarmanLog.e("ryan02", "------tempTime------->" + tempTime);
                    // 判断是否超时
                    if (tempTime > 10 * 1000) {
                        // Posted rather than called directly, so the activity is started from the
                        // main looper.
                        mHandler.sendEmptyMessage(0x1234);
                    }
                }
            }
        }

        // Posted whether or not pairing succeeded, so the init broadcast always follows 3 s after
        // connect.
        mHandler.sendEmptyMessageDelayed(2, 3000);

        HarmanLog.e(TAG, "-------------->绑定结束");
        // Returns the stored isConnected flag, which connect never changes. The bond and socket
        // results only decide which messages get posted.
        return isConnected;
    }

    /**
     * Picks the control activity from the lowercased device name. Branches are tested in order:
     * sb26, then sabre or sb35, then hk onyx/hkonyx, then hk aura/hkaura, and the first match
     * wins. For example, "SB26 Sabre" takes the first branch and sets IsSB26 true. A name that
     * matches no branch starts nothing. IS_PAD chooses the tablet variant of each screen.
     */
    private void goToTarget(Context mContext) {
        // The name is recorded in the config before routing, even when no branch matches.
        AppConfig.connBTDeviceName = name;
        if (name.toLowerCase().contains("sb26")) {
            AppConfig.IsSB26 = true;
            if (AppConfig.IS_PAD) {
                HarmanLog.e("smile", "BTDevice AppConfig.IS_PAD==true");
                mContext.startActivity(new Intent(mContext, PadSoundbarActivity.class));
            } else {
                HarmanLog.e("smile", "BTDevice AppConfig.IS_PAD==false");
                mContext.startActivity(new Intent(mContext, SoundBarActivity.class));
            }
        } else if (name.toLowerCase().contains("sabre") || name.toLowerCase().contains("sb35")) {
            // IsSB26 is cleared here so a value left by an earlier sb26 device does not carry
            // over. The onyx and aura branches leave it unchanged.
            AppConfig.IsSB26 = false;
            if (AppConfig.IS_PAD) {
                HarmanLog.e("smile", "BTDevice AppConfig.IS_PAD==true");
                mContext.startActivity(new Intent(mContext, PadSoundbarActivity.class));
            } else {
                HarmanLog.e("smile", "BTDevice AppConfig.IS_PAD==false");
                mContext.startActivity(new Intent(mContext, SoundBarActivity.class));
            }
        } else if (name.toLowerCase().contains("hk onyx") || name.toLowerCase().contains("hkonyx")) {
            if (AppConfig.IS_PAD) {
                mContext.startActivity(new Intent(mContext, HKOnePadActivity.class));
            } else {
                mContext.startActivity(new Intent(mContext, HKOneActivity.class));
            }
        } else if (name.toLowerCase().contains("hk aura") || name.toLowerCase().contains("hkaura")) {
            if (AppConfig.IS_PAD) {
                mContext.startActivity(new Intent(mContext, SoundtubePadActivity.class));
            } else {
                mContext.startActivity(new Intent(mContext, SoundtubeActivity.class));
            }
        }
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void processName() {
    }

    /**
     * Returns two resource ids: a static ring drawable, then a connecting animator. "HK BDS" is
     * matched case-sensitively; onyx and aura are matched after lowercasing. A null or unmatched
     * name falls back to the Device icons.
     */
    @Override
    public int[] getIcon() {
        HarmanLog.i(TAG, "------------BTDevice----------->" + name);
        if (name != null && name.contains("HK BDS")) {
            return new int[] {
                    R.drawable.ring_bds_dark_s1, R.animator.ring_bds_connecting
            };
        } else if (name != null && name.toLowerCase().contains("hk onyx")) {
            return new int[] {
                    R.drawable.ring_hkone_s_dark_s1, R.animator.ring_hkone_m_connecting
            };
        } else if (name != null && name.toLowerCase().contains("hk aura")) {
            return new int[] {
                    R.drawable.ring_sound_tube_dark_s1, R.animator.ring_sound_tube_connecting
            };
        }
        return super.getIcon();
    }

    /**
     * Uses the same name matching and fallback as getIcon, but returns the tablet-sized resources.
     */
    @Override
    public int[] getPadIcon() {
        if (name != null && name.contains("HK BDS")) {
            return new int[] {
                    R.drawable.pad_ring_bds_dark_s1, R.animator.pad_ring_bds_connecting
            };
        } else if (name != null && name.toLowerCase().contains("hk onyx")) {
            return new int[] {
                    R.drawable.pad_ring_hkone_s_dark_s1, R.animator.pad_ring_hkone_m_connecting
            };
        } else if (name != null && name.toLowerCase().contains("hk aura")) {
            return new int[] {
                    R.drawable.pad_ring_sound_tube_dark_s1, R.animator.pad_ring_sound_tube_connecting
            };
        }
        return super.getPadIcon();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any int other than 1 reads
     * back as not connected.
     */
    public void readFromParcel(Parcel source) {
        name = source.readString();
        address = source.readString();
        if (source.readInt() == 1) {
            isConnected = true;
        } else {
            isConnected = false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        // The boolean is stored as the int 1 or 0, matching how readFromParcel decodes it.
        if (isConnected) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Required by the Parcelable contract so that a BTDevice put into an Intent extra, as the
     * found-device broadcast does, can be rebuilt by the receiver.
     */
    public static final Parcelable.Creator<BTDevice> CREATOR = new Creator<BTDevice>() {

        @Override
        public BTDevice[] newArray(int size) {
            return new BTDevice[size];
        }

        @Override
        public BTDevice createFromParcel(Parcel source) {
            return new BTDevice(source);
        }
    };

    /**
     * For callers that fill name, address and isConnected directly after construction, as the scan
     * code does.
     */
    public BTDevice() {
    }

    public BTDevice(Parcel source) {
        readFromParcel(source);

    };

    /**
     * The connection flag carried through the parcel. It is set by whoever builds the object, not
     * by connect.
     */
    public boolean isConnected;

}
