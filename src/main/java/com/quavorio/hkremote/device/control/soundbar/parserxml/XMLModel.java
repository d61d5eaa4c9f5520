package com.quavorio.hkremote.device.control.soundbar.parserxml;

/**
 * One firmware upgrade index: the newest firmware version and where to download it. A field the
 * index leaves out stays null.
 */
public class XMLModel {
	/** Dotted version, e.g. "1.2.3". */
	public String versionStr;
	/** Absolute URL of the firmware file (.HUI). */
	public String urlStr;
}
