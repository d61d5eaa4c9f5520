/*
 * Maps a source-type byte to a display name by its list index, and maps a name back to its index.
 * The static table holds eight named sources at indices 0–7, HDMI entries at 8–15 and HDMI ARC
 * entries at 16–22, so the type byte is simply the position.
 */
package com.quavorio.hkremote.device.bt.util;

import java.util.ArrayList;

public class Source {
	String description;
	byte sourceType;

	public static ArrayList<String> mDescriptionArrayList;
	static {
		mDescriptionArrayList = new ArrayList<String>();
		mDescriptionArrayList.add("Dock");
		mDescriptionArrayList.add("Airplay/DLNA");
		mDescriptionArrayList.add("Bluetooth");
		mDescriptionArrayList.add("Aux-in");
		mDescriptionArrayList.add("Optical");
		mDescriptionArrayList.add("Phono");
		mDescriptionArrayList.add("DLNA");
		mDescriptionArrayList.add("TV");
		for (int i = 0; i < 8; ++i)
			mDescriptionArrayList.add("HDMI " + i + " - 8");
		for (int i = 0; i < 7; ++i)
			mDescriptionArrayList.add("HDMI ARC " + i + " - 8");
	}

	public static String getDescriptionBySourceType(byte srcType) {
		// A negative byte or a value above 22 throws IndexOutOfBoundsException.
		return mDescriptionArrayList.get((int) srcType);
	}

	public static byte getSourceTypeByDescription(String descr) {
		// An unknown description gives indexOf -1, which casts to the byte -1.
		return (byte) mDescriptionArrayList.indexOf(descr);
	}
}
