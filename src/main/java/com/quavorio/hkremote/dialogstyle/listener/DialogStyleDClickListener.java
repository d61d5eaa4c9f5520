/*
 * Callback for a dialog's OK and Cancel actions, passed title and message.
 */
package com.quavorio.hkremote.dialogstyle.listener;

public interface DialogStyleDClickListener
{
	void onOKClick(String title, String message);

	void onCancelClick(String title, String message);
}
