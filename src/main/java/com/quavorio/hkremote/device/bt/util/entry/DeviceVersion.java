/*
 * Decodes a raw device version reply into dotted application, bootloader and DSP version strings
 * plus a two-character region text. read copies fixed byte ranges out of the reply and passes each
 * numeric slice through parserVerison.
 */
package com.quavorio.hkremote.device.bt.util.entry;

public class DeviceVersion {
	public DeviceVersion() {
	}

	public byte[] getBy_app_version() {
		return by_app_version;
	}

	byte[] by_app_version;

	public String getApplication_version() {
		return Application_version;
	}

	String Application_version;

	public String getRegion_Value() {
		return Region_Value;
	}

	String Region_Value;

	public String getBootloader_version() {
		return Bootloader_version;
	}

	String Bootloader_version;

	public String getDSP_version() {
		return DSP_version;
	}

	String DSP_version;

	/**
	 * The source must hold at least 12 bytes, or System.arraycopy throws
	 * IndexOutOfBoundsException. The application bytes are also kept raw in by_app_version.
	 */
	public static DeviceVersion read(byte[] src) {
		DeviceVersion mode = new DeviceVersion();
		byte[] dst = new byte[4];
		System.arraycopy(src, 2, dst, 0, 4);
		byte[] dstregionValue = new byte[2];
		System.arraycopy(src, 6, dstregionValue, 0, 2);
		byte[] by = new byte[4];
		System.arraycopy(src, 8, by, 0, 4);
		byte[] by_dsp = new byte[4];
		System.arraycopy(src, 10, by_dsp, 0, 2);
		mode.by_app_version = dst;
		mode.Application_version = parserVerison(dst);
		mode.Region_Value = new String(dstregionValue);
		mode.Bootloader_version = parserVerison(by);
		mode.DSP_version = parserVerison(by_dsp);
		return mode;
	}

	// Joins the bytes with '.', skipping leading zero bytes
	public static String parserVerison(byte[] src) {
		StringBuffer buffer = new StringBuffer();
		boolean isFirst = false;
		// Bytes are signed, so values above 127 print as negatives. Example: {0,1,2,3} gives
		// "1.2.3", and an all-zero array gives "".
		for (int i = 0; i < src.length; i++) {
			if (src[i] != 0) {
				isFirst = true;
			}
			if (isFirst) {
				buffer.append(src[i]);
				if (i != src.length - 1) {
					buffer.append('.');
				}
			}
		}
		return buffer.toString();
	}

}
