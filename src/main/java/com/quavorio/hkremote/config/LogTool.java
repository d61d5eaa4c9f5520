/*
 * Logs the location it was called from. e() reports its direct caller's class, method and line,
 * and e2() reports the frame one level further up, both read from the stack of a new Throwable.
 * The tag is read by reflection from a field named TAG on that class, and this class's own tag is
 * used when the lookup fails. Output goes through HarmanLog. A private helper can append
 * timestamped lines to a file on external storage.
 */
package com.quavorio.hkremote.config;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTool {
	private static final String TAG = "LogTool";
	private static final String filePath = "mnt/sdcard/upgrade_HarmanLog.txt";

	public static void e() {
		// Index 0 is e() itself, so index 1 is the code that called it.
		StackTraceElement stes[] = new Throwable().getStackTrace();
		Class<?> lc = null;
		try {
			lc = Class.forName(stes[1].getClassName());
			// If the caller's class has no field named TAG, getDeclaredField throws
			// NoSuchFieldException and control moves to the catch, which logs under LogTool's own
			// tag.
			Field f = lc.getDeclaredField(TAG);
			f.setAccessible(true);
			StringBuffer sb = new StringBuffer();
			sb.append("class: ").append(stes[1].getClassName())
					.append("; method: ").append(stes[1].getMethodName())
					.append("; number: ").append(stes[1].getLineNumber());
			// Passing the Class as the target works for a static TAG because Field.get ignores the
			// target for static fields. A non-static TAG throws here and falls through to the
			// catch.
			HarmanLog.e((String) f.get(lc), sb.toString());
		} catch (Exception e) {
			try {
				lc = Class.forName(stes[1].getClassName());
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("class: ").append(stes[1].getClassName())
					.append("; method: ").append(stes[1].getMethodName())
					.append("; number: ").append(stes[1].getLineNumber());
			HarmanLog.e(TAG, sb.toString());
		}
	}

	public static void e2() {
		StackTraceElement stes[] = new Throwable().getStackTrace();
		Class<?> lc = null;
		try {
			// Index 2 skips e2() and its direct caller, so the reported frame is whoever called
			// the method that called e2().
			lc = Class.forName(stes[2].getClassName());
			Field f = lc.getDeclaredField(TAG);
			f.setAccessible(true);
			StringBuffer sb = new StringBuffer();
			sb.append("class: ").append(stes[2].getClassName())
					.append("; method: ").append(stes[2].getMethodName())
					.append("; number: ").append(stes[2].getLineNumber());
			HarmanLog.e((String) f.get(lc), sb.toString());
		} catch (Exception e) {
			try {
				lc = Class.forName(stes[2].getClassName());
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("class: ").append(stes[2].getClassName())
					.append("; method: ").append(stes[2].getMethodName())
					.append("; number: ").append(stes[2].getLineNumber());
			HarmanLog.e(TAG, sb.toString());
		}
	}
	
	public static void e(String mes){
		HarmanLog.e(TAG, mes);
	}
	
	private static void outputToFile(String string) {
		if (string == null)
			return;
		// Each entry has the form "MM-dd HH:mm:ss------message" and carries no year.
		String info = getCurrentTime() + "------" + string;
		try {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
				return;

			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening in append mode means each call adds one line after the existing content.
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write((info + "\n").getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String getCurrentTime() {
		long time = System.currentTimeMillis();
		// A new formatter is created per call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date date = new Date(time);
		return simpleDateFormat.format(date);
	}
}
