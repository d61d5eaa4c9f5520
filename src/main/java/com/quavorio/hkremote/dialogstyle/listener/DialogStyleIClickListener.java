/*
 * Callback for a dialog's merge and replace choices, with no arguments.
 */
package com.quavorio.hkremote.dialogstyle.listener;

public interface DialogStyleIClickListener
{
	void onMergeClick();

	void onReplaceClick();
}
