/*
 * Holds a network device discovered from an SSDP-style reply and launches its control screen. The
 * String constructor splits the reply into header lines and fills the fields. The USN value gives
 * UUID, LOCATION gives url and address and may load the description and call processName, and
 * SERVER gives crType and isX80s. Subclasses supply processName and initConnect, while connect
 * hands the device to the DeviceWifiManager singleton before starting the activity named by
 * className.
 */
package com.quavorio.hkremote.device.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;

public abstract class Device {
	public String address;
	public String name;
	/**
	 * Index 0 holds the static drawable and index 1 the connecting animator; padIcon follows the
	 * same layout.
	 */
	public int[] icon = new int[]{R.drawable.ring_sound_bar_dark_s1,R.animator.ring_sound_bar_connecting};
	public int[] padIcon = new int[]{R.drawable.pad_ring_sound_bar_dark_s1,R.animator.pad_ring_sound_bar_connecting};

	/**
	 * Stays 1 unless a SERVER line names cr2 or cr3.
	 */
	protected int crType = 1;

	// set when the server header ends with "/80s"
	protected boolean isX80s = false;
	// 设备唯一编号
	protected String UUID;
	/**
	 * Text after the first colon of the LOCATION line, also the source of address.
	 */
	protected String url;
	/**
	 * Fully qualified activity class that connect starts; it must resolve through Class.forName.
	 */
	protected String className;
	// 设备描述属性
	protected DescriptonMode descriptonMode;
	// 设备类型
	protected int type;
	// 消息命令集合
	protected CommandSet command;
	// 消息处理器
	protected MessageHandler messageHandler;

	public abstract void initConnect(
			DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler);

	public Device() {
		super();
	}

	public Device(String msg) {
		parserMsg(msg);
	}

	/**
	 * Returns true whenever the manager connects, even if the activity class cannot be found and
	 * no screen opens.
	 */
	public boolean connect(Context cont){
		// These globals are written before the attempt, so they change even when the connection
		// fails.
		AppConfig.IS_CONNECTED_WAY_BY_WIFI = true;
		AppConfig.connBTDeviceName = this.name;
		if (DeviceWifiManager.getInstance(cont).connect(this)) {
			try {
				Log.i("gxm","className:"+className+",name:"+name);
				Intent intent = new Intent(cont, Class.forName(className));
				intent.putExtra("deviceName", this.name);
				cont.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	public int[] getIcon() {
		return icon;
	}

	public int[] getPadIcon() {
		return padIcon;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getUrl() {
		return url;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getType() {
		return type;
	}
	public CommandSet getCommand() {
		return command;
	}

	public MessageHandler getMessageHandler() {
		return messageHandler;
	}

	public abstract void processName();

	/**
	 * Header keys are matched case-insensitively, and a line with no colon gets an empty key, so
	 * it is ignored.
	 */
	private void parserMsg(String msg) {
		if (msg == null || msg.length() == 0) {
			return;
		}
		String[] msgs = msg.split("\r\n");
		for (int i = 0; i < msgs.length; i++) {
			String msg2 = msgs[i];
			String key = msg2.substring(0, msg2.indexOf(":") + 1)
					.toLowerCase();
			if ("usn:".equals(key.trim())) {
				parserUUID(msg2);
			} else if ("location:".equals(key.trim())) {
				parserUrl(msg2,msg);
			} else if ("server:".equals(key.trim())){
				parserServer(msg2);
				parseX80s(msg2);
			}
		}
	}

	/**
	 * Sets the flag only when the first "/80s" runs to the end of the line, so "Linux/80s" gives
	 * true and "Linux/80s-1" leaves it unchanged.
	 */
	private void parseX80s(String serverLine){
		if (serverLine == null || serverLine.isEmpty()){
			return;
		}
		int index = serverLine.indexOf("/80s");
		if (index == -1){
			return;
		}
		String versionName = serverLine.substring(index);
		System.out.print("x80s name = " + versionName);
		if(versionName != null && !versionName.isEmpty()){
			isX80s = "/80s".equalsIgnoreCase(versionName);
		}

	}

	private void parserServer(String serverLine){

		HarmanLog.e("device",serverLine);
		if (TextUtils.isEmpty(serverLine)) {
			crType = -1;
		}

		// Checks run in order, so a line containing both cr1 and cr2 gives 1, and a line with none
		// also falls back to 1.
		if (serverLine.toLowerCase().contains("cr1")) {
			crType = 1;
		} else if (serverLine.toLowerCase().contains("cr2")) {
			crType = 2;
		} else if (serverLine.toLowerCase().contains("cr3")) {
			crType = 3;
		} else {
			crType = 1;
		}

		HarmanLog.e("device","crType = " + crType);

	}

	
	private void parserUrl(String urlStr,String msg) {
		if (urlStr.length() > 0) {
			url = urlStr.substring(urlStr.indexOf(":") + 1).trim();
			parserIP(url);
			// For these four model names in the full reply, url and address are kept but no
			// description is loaded and processName is not called.
			if(msg.toLowerCase().contains("harman kardon bds 580") || msg.toLowerCase().contains("harman kardon bds 280") 
					|| msg.toLowerCase().contains("harman kardon bds 235") || msg.toLowerCase().contains("harman kardon bds 535")){
				return;
			}
			if(url.contains("description.xml") || url.contains("dd.xml")){
				descriptonMode = DescriptionParserUtil.parserDescriptonMode(url);
				processName();
			}
		}
	}

	/**
	 * For "USN: uuid:1234::urn", splitting on colons gives " uuid" at index 1 and "1234" at index
	 * 2.
	 */
	private void parserUUID(String uuidStr) {
		if (uuidStr.length() > 0) {
			String[] values = uuidStr.split(":");
			if (values.length >= 3) {
				UUID = values[2].trim();
			}
		}
	}

	private void parserIP(String urlStr) {
		if (urlStr.length() > 0) {
			String value = urlStr
					.substring(urlStr.indexOf(":") + 1 + 2);
			int end = value.indexOf(":");
			if (end == -1) {
				end = value.indexOf("/");
			}
			if (end == -1) {
				end = value.length();
			}
			address = value.substring(0, end);
		}
	}
}
