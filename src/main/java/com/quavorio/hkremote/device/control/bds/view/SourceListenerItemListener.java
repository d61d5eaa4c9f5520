/*
 * Callback through which option rows report a chosen label and its type.
 */
package com.quavorio.hkremote.device.control.bds.view;

public interface SourceListenerItemListener {

	/** 回调函数，option点击 */
	public void onOptionItemClickListener(String content, String type);
}
