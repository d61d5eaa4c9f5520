/*
 * Callback for a dialog with a single OK action, passed the title.
 */
package com.quavorio.hkremote.dialogstyle.listener;

public interface DialogStyleAClickListener
{
	void onOKClick(String title);
}
