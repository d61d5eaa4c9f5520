/*
 * Keeps a process-wide registry of Bluetooth devices in two static lists that run in parallel: one
 * holds devices and the other holds their MAC addresses at the same index. addNewDevice is the
 * only method that adds to them, and getDeviceByAddress finds a device through the address list.
 * The getters hand out the live lists, so any caller that adds or removes entries directly can
 * break the index pairing.
 */
package com.quavorio.hkremote.device.bt.util;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备助手
 * 
 */
public class BluetoothDeviceHelper {
	/* 储存蓝牙设备集合 */
	private static ArrayList<BluetoothDevice> bluetoothDevs = new ArrayList<BluetoothDevice>();

	/**
	 * Entry i is always the address of entry i in bluetoothDevs, and getDeviceByAddress relies on
	 * this.
	 */
	private static ArrayList<String> listBluetoothAddress = new ArrayList<String>();

	public static String BT_PIN = "1234";

	public BluetoothDeviceHelper() {

	}

	/** 增加蓝牙设备到集合中 */
	public static void addNewDevice(BluetoothDevice bluetoothDevice) {
		if (bluetoothDevice == null)
			return;
		// Duplicates are detected by address only, so a second object for an already-known address
		// is dropped.
		if (listBluetoothAddress.contains(bluetoothDevice.getAddress()))
			return;
		listBluetoothAddress.add(bluetoothDevice.getAddress());
		bluetoothDevs.add(bluetoothDevice);
		return;
	}

	/** 通过蓝牙MAC地址获取蓝牙设备 */
	public static BluetoothDevice getDeviceByAddress(String address) {
		int index = listBluetoothAddress.indexOf(address);
		if (index != -1)
			return bluetoothDevs.get(index);
		return null;
	}

	/** 获得蓝牙集合 */
	public static ArrayList<BluetoothDevice> getAllDevice() {
		return bluetoothDevs;
	}

	/** 返回地址列表 */
	public static List<String> getListAddress() {
		return listBluetoothAddress;
	}

	/** 获取设备集合的设备数量 */
	public static int getNumOfDevices() {
		return bluetoothDevs.size();
	}

}
