/*
 * Callback for a dialog's OK action, passed the title and message.
 */
package com.quavorio.hkremote.dialogstyle.listener;

public interface DialogStyleCClickListener
{
	void onOKClick(String title, String message);
}
