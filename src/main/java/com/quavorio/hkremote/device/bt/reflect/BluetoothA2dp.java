/*
 * Reaches the platform A2DP profile proxy by reflection to connect, disconnect, list and query
 * sink devices. Each method name comes from a two-entry table indexed by
 * DeviceConfig.PHONE_API_VISION. The constructor requests the proxy from the default adapter, and
 * the listener wraps it in a Reflect. Every public method then invokes the name for the current
 * index on that Reflect. Errors during a call are printed and become false or null.
 */
package com.quavorio.hkremote.device.bt.reflect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.quavorio.hkremote.device.bt.util.DeviceConfig;

public class BluetoothA2dp {

	/**
	 * BluetoothA2dp.java 说明：
	 * 不同系统版本中 android.bluetooth.BluetoothA2dp 的方法名不同，
	 * 以 DeviceConfig.PHONE_API_VISION 为下标选择要反射调用的方法名。
	 * */
	private static String DISCONNECT[] = { "disconnectSink", "disconnect" };
	private static String GET_DEVICES[] = { "getConnectedSinks", "getConnectedDevices" };
	private static String CONNECT[] = { "connectSink", "connect" };
	/**
	 * isSinkConnected accepts either a Boolean result or the int state that getConnectionState
	 * returns.
	 */
	private static String IS_CONNECTED[] = { "isSinkConnected", "getConnectionState" };
	private Reflect mReflect = null;

	public BluetoothA2dp(Context context) {
		init(context);
	}

	private void init(Context context) {
		// Runs before the proxy request; its return value is not used here, because each call
		// reads PHONE_API_VISION itself.
		DeviceConfig.getPhoneApiVision();

		// The platform hands the A2DP proxy to a listener. Until it arrives mReflect is null, and
		// every call below returns false or null.
		BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				mReflect = new Reflect(proxy, true);
			}

			@Override
			public void onServiceDisconnected(int profile) {
			}
		}, BluetoothProfile.A2DP);
	}

	public boolean disconnectSink(BluetoothDevice bPairdDevice) {
		try {
			// Several failures all throw here, and the catch turns each into false: a null
			// mReflect, an index outside 0..1, or a null from invokeStubMethod after a failed
			// lookup or call (it fails when unboxed).
			return (Boolean) mReflect.invokeStubMethod(DISCONNECT[DeviceConfig.PHONE_API_VISION], bPairdDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean connectSink(BluetoothDevice bPairdDevice) {
		try {
			return (Boolean) mReflect.invokeStubMethod(CONNECT[DeviceConfig.PHONE_API_VISION], bPairdDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public <T> T getConnectedSinks() {
		try {
			// The cast to T is unchecked and takes effect at the caller; getConnectedDevices
			// returns a List of devices.
			return mReflect.invokeStubMethod(GET_DEVICES[DeviceConfig.PHONE_API_VISION]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isSinkConnected(BluetoothDevice bluetoothDevice) {
		boolean isConnected = true;
		try {
			Object object = mReflect.invokeStubMethod(IS_CONNECTED[DeviceConfig.PHONE_API_VISION], bluetoothDevice);
			if (object instanceof Boolean) {
				isConnected = object.equals(true) ? true : false;
			} else {
				// A state such as STATE_CONNECTING gives false; a null result throws on unboxing,
				// and the catch gives false.
				isConnected = ((Integer) object == BluetoothProfile.STATE_CONNECTED) ? true : false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
		}
		return isConnected;
	}
}
