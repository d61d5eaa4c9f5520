/*
 * Callback for a dialog offering merge, replace or cancel, each given title and message.
 */
package com.quavorio.hkremote.dialogstyle.listener;

public interface DialogStyleEClickListener
{
	void onMergeClick(String title, String message);

	void onReplaceClick(String title, String message);

	void onCancelClick(String title, String message);

}
