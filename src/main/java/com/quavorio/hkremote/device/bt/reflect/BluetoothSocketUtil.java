/*
 * Keeps one RFCOMM link in static fields shared across the process. connectSocket opens an SPP
 * socket to a device and stores the socket and its streams. sendEQData and receiveEQData use the
 * stored streams, and close releases them. While no stream is stored, send does nothing and
 * receive returns null.
 */
package com.quavorio.hkremote.device.bt.reflect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.quavorio.hkremote.config.HarmanLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSocketUtil {
	private static final String TAG = "BluetoothSocketUtil";
	/**
	 * The standard Serial Port Profile UUID, so the device must advertise an SPP service record.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static BluetoothDevice mBluetoothDevice;
	public static BluetoothSocket mBluetoothSocket;
	public static InputStream mInputStream;
	public static OutputStream mOutputStream;

	public static boolean connectSocket(BluetoothDevice device) {

		if (device != null) {
			mBluetoothDevice = device;
			try {
				// This only creates the socket; no link is made until connect.
				mBluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (Exception e) {
				mBluetoothDevice = null;
				mBluetoothSocket = null;
				e.printStackTrace();
			}

			if (mBluetoothSocket != null) {
				try {
					
					// Discovery is cancelled first because an active inquiry slows the connection
					// attempt.
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
					
					// Blocks the calling thread until the link is up or the attempt fails.
					mBluetoothSocket.connect();
					
					HarmanLog.e("", "---------------1");

					mInputStream = mBluetoothSocket.getInputStream();
					mOutputStream = mBluetoothSocket.getOutputStream();

					return true;
				} catch (Exception e) {
					e.printStackTrace();
					// On failure only the socket is closed and cleared; mBluetoothDevice stays
					// set, and the stream fields are not touched.
					try {
						mBluetoothSocket.close();
					} catch (Exception ce) {
						ce.printStackTrace();
					}
					mBluetoothSocket = null;
				}
				
			}
		}

		return false;
	}

	public static void close() {
		// One try covers every close, so an exception from one leaves the later fields unchanged.
		try {
			mBluetoothDevice = null;
			if (mInputStream != null) {
				mInputStream.close();
				mInputStream = null;
			}

			if (mOutputStream != null) {
				mOutputStream.close();
				mOutputStream = null;
			}

			if (mBluetoothSocket != null) {
				mBluetoothSocket.close();
				mBluetoothSocket = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendEQData(byte[] data) {
		// Without a connected stream the data is dropped silently.
		if (mOutputStream != null) {
			try {
				mOutputStream.write(data);
				mOutputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static byte[] receiveEQData() {
		byte[] readBuffer = null;
		if (mInputStream != null) {
			try {
				HarmanLog.e(TAG, "........ receiveEQData");
				readBuffer = new byte[1024];
				// Blocks until data arrives. The read count is not kept, so the caller gets all
				// 1024 bytes with unfilled ones left at zero, even after a read error.
				mInputStream.read(readBuffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return readBuffer;
	}
}
