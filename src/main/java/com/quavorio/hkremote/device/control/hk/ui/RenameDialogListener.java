/*
 * Callback through which RenameDialog hands back the text entered when Save is pressed.
 */
package com.quavorio.hkremote.device.control.hk.ui;

public interface RenameDialogListener {
	public void onRenameFinished(String name);
}
