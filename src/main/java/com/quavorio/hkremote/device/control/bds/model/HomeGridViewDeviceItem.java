/*
 * Mutable grid cell holding resource ids for its two icons, its label and its background.
 */
package com.quavorio.hkremote.device.control.bds.model;

public class HomeGridViewDeviceItem {

	
	public int resImg;
	public int resImgSelect;
	public int resName;
	public int resBGType;

	
}
