/*
 * Level-named logging calls that take a tag and a message. Every method body here is empty, so the
 * arguments are discarded.
 */
package com.quavorio.hkremote.config;

public class HarmanLog {

	public static void e(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void v(String tag, String msg) {
	}
}
