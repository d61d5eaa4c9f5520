/*
 * Callback for a volume dialog's Done action, passed title and message.
 */
package com.quavorio.hkremote.dialogstyle.listener;

public interface DialogStyleOfHarmanVolumeClickListener
{
	void onDoneClick(String title, String message);
}
