/*
 * Computes a weighted length for a string, counting each char below 0x0080 as 1 and every other
 * char as 3, then logs the total.
 */
package com.quavorio.hkremote.common.util;

import android.util.Log;

public class CalUtil {
	public static int calculateLength(String c) {
		int varlength = 0;
		String cc = c;
		char[] temp = cc.toCharArray();

		for (int i = 0; i < temp.length; i++) {

			// Any char at or above 0x0080 takes this branch, so "a中" gives 1 + 3 = 4.
			if ((temp[i] >= 0x2e80 && temp[i] <= 0xfe4f)
					|| (temp[i] >= 0xa13f && temp[i] <= 0xaa40) || temp[i] >= 0x0080) {
				// 中文和所有特殊字符
				varlength += 3;
			} else {

				varlength++;
			}
		}
		Log.d("TextChanged", "varlength = " + varlength);
		return varlength;
	}

}
