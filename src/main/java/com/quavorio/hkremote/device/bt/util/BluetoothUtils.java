/*
 * Holds a single RFCOMM connection, shared in static fields for the socket, the streams, a
 * connected flag and the current address, and sends and receives raw bytes over it. It also offers
 * helpers for int/byte packing and CRC32. connectRfcommSocket makes up to five secure connect
 * attempts, then up to five more, and calls close() before each one so the previous streams are
 * released and the state is reset. close() clears the flag and address before it releases
 * anything. checkBTDisConnect combines the adapter's state with the A2DP status of the remembered
 * address.
 */
package com.quavorio.hkremote.device.bt.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.LogTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * <p>
 * 蓝牙配对连接辅助类
 * </p>
 * 
 */

public class BluetoothUtils {
	private static final String TAG = "BluetoothUtils";
	private static boolean isConnect = false;
	public static final String FIRMWARE = "firmware";
	public static final String ROOMEQ = "roomeq";
	public static final String EQ = "eq";
	public static final String VERSION = "version";
	public static final int NO_DEVICE = 0;
	public static final int FOUND_DEVICE = 1;
	public static final int NOT_SUPPORT = 2;
	public static final int DEVICE_CAPABILITY = 0;
	public static final int DEVICE_EQ = 1;
	public static final int DEVICE_EQ_MUSIC = 0;
	public static final int DEVICE_EQ_MOVIE = 1;
	public static final int DEVICE_EQ_RADIO = 2;
	public static final int DEVICE_EQ_CHAT = 3;
	public static final int DEVICE_EQ_GAMES = 4;
	public static final int FIRMWARE_UPGRADE = 5;
	public static final int VERSION_QUERY = 6;
	public static final int ROOM_EQ = 7;
	/**
	 * This is the number of attempts in each phase of connectRfcommSocket, so there are at most 2
	 * × 5 = 10 connect tries in total.
	 */
	public static final int CONTINUE_NUMBER = 5;
	public static final int TRIGGER_ERROR = 16;
	public static final int TRANSFER_ERROR = 34;
	private static boolean DE_BUG = true;
	private static String curAddress = "";
	/**
	 * Only one connection exists at a time, because every connect attempt first closes whatever
	 * these fields hold.
	 */
	public static BluetoothSocket bluetoothSocket;
	public static OutputStream out;
	public static InputStream in;
	public static boolean isLoop = true;
	public static Handler handler;
	public static boolean SUPPORT_FIRMWARE = false;
	public static HashMap<String, Integer> capabilityMap = new HashMap<String, Integer>();
	public static int EQ_VALUE;
	public static int ROOM_EQ_GAIN = 11;

	/**
	 * @param address
	 * 通过蓝牙mac地址创建socket连接
	 */
	public static boolean connectRfcommSocket(Context context, String address) {
		HarmanLog.e("", "bluetoothSocket.connect----------------begin");
		BluetoothDevice bt = BluetoothAdapter.getDefaultAdapter()
				.getRemoteDevice(address);
		int n = 0;
		while (n < CONTINUE_NUMBER) {

			try {
				// Releases a socket left over from a failed try. If close() itself throws, that
				// attempt is counted as a failure.
				close();
				// This is the standard Serial Port Profile service UUID.
				bluetoothSocket = bt.createRfcommSocketToServiceRecord(UUID
						.fromString("00001101-0000-1000-8000-00805F9B34FB"));

				bluetoothSocket.connect();
				out = bluetoothSocket.getOutputStream();
				in = bluetoothSocket.getInputStream();
				// The connected flag and address are set only after both streams are obtained, so
				// a failure partway through leaves isConnected false.
				connected();
				setAddress(address);
				HarmanLog.e("",
						"bluetoothSocket.connect----------------ok5");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including one from getting a stream, uses up one attempt and the
				// loop tries again.
				++n;
			}
		}
		n = 0;
		while (n < CONTINUE_NUMBER) {

			try {
				close();
				// On SDK level 10 and above, the second phase uses an insecure (unauthenticated)
				// socket. Below that level it repeats the secure kind.
				if (Integer.parseInt(Build.VERSION.SDK) >= 10)
					bluetoothSocket = bt
							.createInsecureRfcommSocketToServiceRecord(UUID
									.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				else
					bluetoothSocket = bt
							.createRfcommSocketToServiceRecord(UUID
									.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				bluetoothSocket.connect();
				out = bluetoothSocket.getOutputStream();
				in = bluetoothSocket.getInputStream();
				connected();
				setAddress(address);
				HarmanLog.e("",
						"bluetoothSocket.connect----------------ok4");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				++n;
			}
		}
		HarmanLog.e("",
				"bluetoothSocket.connect----------------end");
		// Both phases are used up. The last close() has already reset the state, so isConnected
		// reports false.
		return false;
	}
	
	/**
	 * Left-pads with zeros to eight characters, so "101" becomes "00000101". Input of eight or
	 * more characters comes back unchanged because len is zero or negative.
	 */
	public static String reverseCapabilityStr(String des) {
		StringBuilder sb = new StringBuilder();
		int len = 8 - des.length();
		int i;
		for(i = 0; i < len; i++){
			sb.append("0");
		}
		sb.append(des);
		return sb.toString();
	}

	/**
	 * 释放掉占用的socket资源
	 */
	public static void close() throws IOException {
		// Runs first so that isConnected and curDeviceAddress read as disconnected even if a
		// stream close below throws.
		disconnected();
		if (out != null) {
			out.close();
			out = null;
		}
		if (in != null) {
			// If in.close() throws, in and bluetoothSocket keep their references, and the next
			// close() tries them again.
			in.close();
			in = null;
		}

		if (bluetoothSocket != null) {
			if (DE_BUG)
				HarmanLog.e(TAG, "bluetoothSocket.close()");
			bluetoothSocket.close();
			bluetoothSocket = null;
		}
	}

	/**
	 * Like close(). If closing the socket throws, the exception propagates and
	 * bluetoothSocket stays set.
	 */
	public static void closeExcept() throws IOException {
		disconnected();
		if (out != null) {
			out.close();
			out = null;
		}
		if (in != null) {
			in.close();
			in = null;
		}

		if (bluetoothSocket != null) {
			if (DE_BUG)
				HarmanLog.e(TAG, "bluetoothSocket.close()");
			try {
				bluetoothSocket.close();
			} catch (IOException e) {
				throw e;
			}
			bluetoothSocket = null;
		}
	}

	private static void connected() {
		isConnect = true;
	}

	private static void disconnected() {
		isConnect = false;
		curAddress = "";

	}

	private static void setAddress(String address) {
		curAddress = address;
	}

	public static boolean isConnected() {
		return isConnect;
	}

	public static String curDeviceAddress() {
		return curAddress;
	}

	/**
	 * @param context
	 * @return 检测设备是否断开A2DP/HFP
	 */
	public static boolean checkBTDisConnect(Context context) {
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			return true;
		}

		boolean isDisconnected = false;
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Set<BluetoothDevice> bluetoothDevices = BluetoothAdapter
					.getDefaultAdapter().getBondedDevices();

			// Returns false as soon as a bonded device has A2DP connected and matches curAddress.
			// Otherwise it returns true if any non-null bonded device was seen, and false when
			// there are no bonded devices. Example: bonded {A, B} with curAddress B and B on A2DP:
			// A sets isDisconnected to true, then B returns false.
			for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
				if (bluetoothDevice != null) {
					if (BTManager.getInstance(context).isA2DPConnected(bluetoothDevice) && curAddress.equals(bluetoothDevice.getAddress())) {
						return false;
					}
					isDisconnected = true;
				}

			}

		}
		return isDisconnected;
	}

	public static void sendEQData(byte[] b) throws IOException {
		// Does nothing when no output stream is open. Write and flush failures propagate as
		// IOException.
		if (out != null) {
			LogTool.e("---------> sendEQData count:" + b.length);
			out.write(b);
			out.flush();
			if (DE_BUG) {
				HarmanLog.e(TAG, "sendEQData -->b:");
				for (byte byteChar : b)
					HarmanLog.e(TAG, "b :" + byteChar);
			}
		}
	}

	public static byte[] recevieEQData() throws IOException {
		// Returns null when no input stream is open or the stream has ended.
		if (in != null) {

			// read blocks until data arrives and returns at most 4096 bytes, so a longer message
			// can come back split across several calls.
			byte[] buffer = new byte[4096];
			int bytes = 0;


				if (buffer != null && in != null) {
					bytes = in.read(buffer);
					if (bytes < 0) {
						return null;
					}
					// Copies only the bytes that were read, so the caller gets an array of exactly
					// that size.
					byte[] buf = new byte[bytes];
					System.arraycopy(buffer, 0, buf, 0, bytes);
					return buf;
				}

		
		}
		return null;

	}

	/**
	 * 将一个int类型的数从右至左分为四个字节 e.g. 65535 00000000 00000000 11111111 11111111
	 * 
	 * @param val
	 * @return
	 */
	public static int[] getByte(int val) {
		// Pads the binary string to 32 characters and splits it into four 8-bit groups, with the
		// least significant group in result[0]. For example, 65535 gives {255, 255, 0, 0}. A
		// negative value is already 32 characters long, so -1 gives {255, 255, 255, 255}.
		int zeroCount = 32;
		String str = Integer.toBinaryString(val);
		zeroCount = zeroCount - str.length();
		int[] result = new int[4];
		String binaryVal;
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < zeroCount; i++) {
			sb.append("0");
		}
		binaryVal = sb.append(str).toString();
		result[3] = Integer.valueOf(binaryVal.substring(0, 8), 2);
		result[2] = Integer.valueOf(binaryVal.substring(8, 16), 2);
		result[1] = Integer.valueOf(binaryVal.substring(16, 24), 2);
		result[0] = Integer.valueOf(binaryVal.substring(24), 2);

		return result;
	}

	public static int getInt(byte[] val) {
		int result = 0;
		for (int i = 0; i < val.length; i++) {
			// Little-endian: byte i is shifted to bit 8*i, so {0x34, 0x12} gives 0x1234 = 4660.
			// From the fifth byte on, the shift wraps around because Java uses only the low five
			// bits of an int shift distance.
			result += (val[i] & 0xff) << i * 8;
		}
		return result;
	}

	public static long calCRC32(byte[] bytes) {
		CRC32 c = new CRC32();
		c.update(bytes);
		// The CRC32 of the whole array is returned as an unsigned value in the low 32 bits of the
		// long.
		return c.getValue();
	}

}
