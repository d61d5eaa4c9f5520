/*
 * One dashboard entry, wrapping a network Device or an nflcDevice with its address, type, display
 * name and stream-connected flag. connect throttles itself. The first call clears isConnecting,
 * starts a thread that sets it again after 2 seconds, and delegates to device.connect. Calls
 * inside that window return true without connecting.
 */
package com.quavorio.hkremote.main.entry;

import android.content.Context;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.main.WelcomeActivity;

public class DashboardDevice {
	private String name;
	public String address;
	public Device device;
	public int type;
	public nflcDevice mNflcDevice;
	public String ipAddressBT;//bt 连接主机网址
	public boolean isStreamConnected = false;

	public String getIpAddressBT() {
		return ipAddressBT;
	}

	public void setIpAddressBT(String ipAddress) {
		ipAddressBT = ipAddress;
	}
	
	/**
	 * True means a new connect may start; only connect clears it and only the background runnable
	 * restores it.
	 */
	private boolean isConnecting = true;

	public boolean connect(Context context) {
		if (isConnecting) {
			isConnecting = false;
			new Thread(runnable).start();
			return device.connect(context);
		}
		return true;
	}

	// 2秒后允许再次连接
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isConnecting = true;
		}
	};

	/**
	 * Prefers an explicitly set non-empty name, then the wrapped device's name, and finally the
	 * literal "0".
	 */
	public String getName() {
		if (name != null && name.length() > 0) {
			return name;
		} else if (device != null) {
			return device.getName();
		}
		return "0";
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Picks the tablet or phone icon set from the flag WelcomeActivity sets; device must be
	 * non-null.
	 */
	public int[] getIcon() {
		if (WelcomeActivity.sIsScreenLarge) {
			return device.getPadIcon();
		} else {
			return device.getIcon();
		}
	}
	
}
