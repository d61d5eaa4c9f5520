/*
 * Reaches the platform headset profile proxy by reflection to connect, disconnect, query and close
 * it. Each method name comes from a two-entry table indexed by DeviceConfig.PHONE_API_VISION. The
 * constructor requests the proxy asynchronously, and the listener wraps it in a Reflect. Each
 * public method then invokes the name for the current index on that Reflect. Call errors are
 * printed and become false, null or nothing.
 */
package com.quavorio.hkremote.device.bt.reflect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.quavorio.hkremote.device.bt.util.DeviceConfig;

public class BluetoothHeadset {

	/***
	 * 
	 * BluetoothHeadset.java 说明：
	 * 不同系统版本中 android.bluetooth.BluetoothHeadset 的方法名不同，
	 * 以 DeviceConfig.PHONE_API_VISION 为下标选择要反射调用的方法名。
	 */
	private static String DISCONNECT[] = { "disconnectHeadset", "disconnect" };
	private static String CONNECT[] = { "connectHeadset", "connect" };
	private static String IS_CONNECTED[] = { "isConnected", "getConnectionState" };
	private static String GET_DEVICE[] = { "getCurrentHeadset", "getConnectedDevices" };
	private Reflect mReflect = null;

	public BluetoothHeadset(Context context) {
		init(context);
	}

	private void init(Context context) {

		DeviceConfig.getPhoneApiVision();

		// The platform hands the headset proxy to a listener. Until it arrives mReflect is null,
		// and every call below returns false or null.
		BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, new BluetoothProfile.ServiceListener() {
			// Reflect takes the proxy's runtime class, so names are found only among methods
			// declared on that concrete class.
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				mReflect = new Reflect(proxy, true);
			}

			// Nothing is cleared on disconnect, so mReflect keeps the last proxy.
			@Override
			public void onServiceDisconnected(int profile) {
			}
		}, BluetoothProfile.HEADSET);
	}

	public void close() {
		try {
			// Before the proxy arrives, the null mReflect throws and the catch swallows it, so
			// close does nothing.
			mReflect.invokeStubMethod("close");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean disconnectHeadset(BluetoothDevice bPairdDevice) {
		try {
			// A null result, a null mReflect or an index outside 0..1 all throw, and the catch
			// turns each into false.
			return (Boolean) mReflect.invokeStubMethod(DISCONNECT[DeviceConfig.PHONE_API_VISION], bPairdDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean connectHeadset(BluetoothDevice bPairdDevice) {
		try {
			return (Boolean) mReflect.invokeStubMethod(CONNECT[DeviceConfig.PHONE_API_VISION], bPairdDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isConnected(BluetoothDevice bPairdDevice) {
		boolean isConnected = true;
		try {

			Object object = mReflect.invokeStubMethod(IS_CONNECTED[DeviceConfig.PHONE_API_VISION], bPairdDevice);
			if (object instanceof Boolean) {
				isConnected = object.equals(true) ? true : false;
			} else {
				// The int state is compared with STATE_CONNECTED, so STATE_CONNECTING gives false;
				// a null result from a failed call throws on unboxing, and the catch gives false.
				isConnected = ((Integer) object == BluetoothProfile.STATE_CONNECTED) ? true : false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
		}
		return isConnected;
	}

	public <T> T getCurrentHeadset() {
		try {
			// The cast to T is unchecked and takes effect at the caller; getConnectedDevices
			// returns a List, not a single device.
			return mReflect.invokeStubMethod(GET_DEVICE[DeviceConfig.PHONE_API_VISION]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
