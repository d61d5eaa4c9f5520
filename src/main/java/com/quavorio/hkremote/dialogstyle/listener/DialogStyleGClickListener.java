/*
 * Callback for a dialog's OK, Done and Cancel actions, each given title and message.
 */
package com.quavorio.hkremote.dialogstyle.listener;

public interface DialogStyleGClickListener
{
	void onOKClick(String title, String message);

	void onDoneClick(String title, String message);

	void onCancelClick(String title, String message);
}
