/*
 * Pairs, unpairs and sets a PIN on a BluetoothDevice, and reads its service UUIDs, by invoking its
 * methods by name through a new Reflect each call. Failures are not caught here: a null from
 * invokeStubMethod makes the Boolean unboxing throw NullPointerException to the caller.
 */
package com.quavorio.hkremote.device.bt.reflect;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

public class BluetoothDeviceUtil {

	public static boolean createBond(BluetoothDevice bondDevice) throws Exception {
		Reflect stubCreateBond = new Reflect(bondDevice, true);
		boolean result = (Boolean) stubCreateBond.invokeStubMethod("createBond");
		return result;
	}

	public static boolean createBond(BluetoothDevice bondDevice, String pin) throws Exception {
		setPin(bondDevice, pin);
		Reflect stubCreateBond = new Reflect(bondDevice, true);
		Boolean result = (Boolean) stubCreateBond.invokeStubMethod("createBond");
		// The PIN is set both before and after createBond, and neither setPin result is checked.
		setPin(bondDevice, pin);
		return result;
	}

	public static boolean setPin(BluetoothDevice bondDevice, String pin) throws Exception {
		Reflect setPin = new Reflect(bondDevice, true);
		// A null pin throws here; getBytes uses the platform default charset.
		boolean result = (Boolean) setPin.invokeStubMethod("setPin", pin.getBytes());
		return result;
	}

	public static boolean removeBond(BluetoothDevice bondDevice) throws Exception {
		Reflect removeBond = new Reflect(bondDevice, true);
		boolean result =  (Boolean)removeBond.invokeStubMethod("removeBond");
		return result;
	}

	public static ParcelUuid[] getUuids(BluetoothDevice bondDevice) throws Exception {
		Reflect removeBond = new Reflect(bondDevice, true);
		// Returns null instead of throwing when the lookup or call fails, since a null result
		// casts without error.
		return (ParcelUuid[]) removeBond.invokeStubMethod("getUuids");
	}
}
