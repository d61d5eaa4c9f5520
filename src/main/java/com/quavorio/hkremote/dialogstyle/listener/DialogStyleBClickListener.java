/*
 * Callback for a dialog's OK and Cancel actions, each passed the title.
 */
package com.quavorio.hkremote.dialogstyle.listener;

public interface DialogStyleBClickListener
{
	void onOKClick(String title);

	void onCancelClick(String title);
}
