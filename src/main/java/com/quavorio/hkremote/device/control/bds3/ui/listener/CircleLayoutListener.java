/*
 * Callbacks for a navigation circle: OK and arrow clicks, and arrow long holds, each receiving the
 * reporting layout's id.
 */
package com.quavorio.hkremote.device.control.bds3.ui.listener;

public interface CircleLayoutListener {

	public void onOKClick(int id);

	public void onUpClick(int id);

	public void onRightClick(int id);

	public void onDownClick(int id);

	public void onLeftClick(int id);

	public void onLeftLongHold(int id);

	public void onRightLongHold(int id);

	public void onUpLongHold(int id);

	public void onDownLongHold(int id);
}
