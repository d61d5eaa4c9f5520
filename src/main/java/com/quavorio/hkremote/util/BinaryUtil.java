/*
 * Converts between ints, byte arrays and their hex, binary and dotted-decimal text forms, and
 * computes a CRC32 checksum. All methods are static and independent of each other.
 * getIntHightToLow and getByteHightToLow read and write the big-endian 4-byte layout.
 * getIntLowToHight and getByteLowToHight do the same for the little-endian layout, which int2byte
 * also produces.
 */
package com.quavorio.hkremote.util;

import java.math.BigInteger;
import java.util.zip.CRC32;

public class BinaryUtil {
	public static void main(String[] args) {
		int c = 6;
		String binary = Integer.toBinaryString(c);
		System.out.println(binary);
		System.out.println(Integer.valueOf("1110011", 2));
		System.out.println(Long.parseLong("49", 16));
		System.out.println(Long.parseLong("ff", 16));

	}

	public static short bytes2Short(byte[] b) {
		// BigInteger reads b as a big-endian two's-complement number, and shortValue keeps only
		// the low 16 bits, so {0x01,0x02,0x03} gives 0x0203.
		return (new BigInteger(b)).shortValue();
	}

	public static String bytes2HexString(byte[] b) {
		String str = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
			// "ffffffff".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			str += hex.toUpperCase();
		}
		return str;
	}

	public static byte[] int2byte(int res) {
		byte[] targets = new byte[4];

		targets[0] = (byte) (res & 0xff);// 最低位
		targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
		targets[2] = (byte) ((res >> 16) & 0xff);// 次高位
		targets[3] = (byte) (res >>> 24);// 最高位,无符号右移。
		return targets;
	}

	public static String byteToBinaryString(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < data.length; j++) {
			// For a negative byte, toBinaryString sign-extends to 32 digits, so only the last 8
			// are kept; shorter strings are padded on the left to 8 digits.
			String s = Integer.toBinaryString(data[j]);
			String m = "";
			if (s.length() > 8) {
				m = s.substring(s.length() - 8);
			} else {
				m = s;
				for (int k = 0; k < 8 - s.length(); k++) {
					m = "0" + m;
				}
			}
			// Reversing puts the least significant bit first, so byte 6 (00000110) becomes
			// "01100000".
			StringBuffer sbBuffer = new StringBuffer(m).reverse();
			m = sbBuffer.toString();
			sb.append(m);
			System.out.println(m);
		}
		return sb.toString();
	}

	public static int[] getByte(int int1) {
		String str = Integer.toBinaryString(int1);
		// Padding to 32 digits makes the four 8-character slices the four bytes, most significant
		// first; for example, 258 gives {0,0,1,2}. Negative ints are already 32 digits long.
		int len = 32 - str.length();

		int[] int2 = new int[4];
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append("0");
		}
		str = sb.append(str).toString();
		int2[0] = Integer.valueOf(str.substring(0, 8), 2);
		int2[1] = Integer.valueOf(str.substring(8, 16), 2);
		int2[2] = Integer.valueOf(str.substring(16, 24), 2);
		int2[3] = Integer.valueOf(str.substring(24), 2);
		return int2;
	}

	/**
	 * 将byte[]高低位转为int
	 */
	public static int getIntHightToLow(byte[] bs) {
		int val = 0;
		for (int i = 0; i < bs.length; i++) {
			// The last byte is the least significant, so {0x01,0x02} gives 0x0102 = 258.
			val += ((bs[bs.length - 1 - i] & 0xff) << 8 * i);
		}
		return val;
	}

	/**
	 * 将byte[]低高位转为int
	 */
	public static int getIntLowToHight(byte[] bs) {
		int val = 0;
		for (int i = 0; i < bs.length; i++) {
			// The first byte is the least significant, so {0x01,0x02} gives 0x0201 = 513.
			val += ((bs[i] & 0xff) << 8 * i);
		}
		return val;
	}

	/**
	 * 将int转为高低位byte[]
	 */
	public static byte[] getByteHightToLow(int n) {
		byte[] b = new byte[4];
		// The most significant byte comes first, so 258 gives {0,0,1,2}.
		b[0] = (byte) (n >> 24 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[3] = (byte) (n & 0xff);

		return b;
	}

	/**
	 * 将int转为低高位byte[]
	 */
	public static byte[] getByteLowToHight(int n) {
		byte[] b = new byte[4];
		// The least significant byte comes first, so 258 gives {2,1,0,0}.
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);

		return b;
	}

	public static long calCRC32(byte[] data)
	
	{
		CRC32 crc = new CRC32();
		crc.update(data);
		// getValue returns the 32-bit checksum as a non-negative long.
		long result = crc.getValue();
		return result;
	}

	/**
	 * 将以.分割的ip字符串转成byte[]
	 */
	public static byte[] stringToByte(String str) {
		// Dots are swapped for "a" before splitting because split takes a regex, in which a bare
		// "." matches any character.
		str = str.replace(".", "a");
		String[] s = str.split("a");// 以"."符号拆分
		byte[] ip = new byte[s.length];
		for (int i = 0; i < s.length; i++) {
			// Each part is parsed as an int and narrowed, so octets 128..255 map to negative bytes.
			ip[i] = (byte) Integer.parseInt(s[i]);
		}
		return ip;
	}
}
