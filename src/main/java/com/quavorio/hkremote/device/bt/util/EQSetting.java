/*
 * Parses one EQ setting from a received packet: byte 2 is the setting type and byte 3 its value,
 * and types 0 to 3 get a fixed description.
 */
package com.quavorio.hkremote.device.bt.util;

import com.quavorio.hkremote.config.HarmanLog;

/**
 * 关于EQ设置实体类
 */
public class EQSetting {
	public byte type;
	public byte value;
	public String description;
	
	public static EQSetting read(byte[] data){
		EQSetting eq = new EQSetting();
		// data must hold at least four bytes, or this throws ArrayIndexOutOfBoundsException.
		eq.type = data[2];
		eq.value = data[3];
		// Any type outside 0–3 leaves description null.
		switch (eq.type){
			case 0x00:
				eq.description = "Bass boost";
				HarmanLog.e("ryan02","--------eq.value-------"+eq.value);
				break;
			case 0x01:
				eq.description = "Harman volume";
				break;
			case 0x02:
				eq.description = "Surround mode";
				break;
			case 0x03:
				eq.description = "Room size";
				break;
		}
		return eq;
	}
}
