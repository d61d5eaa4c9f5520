/*
 * Callback an adapter uses to report a delete tap on a radio entry at a list position.
 */
package com.quavorio.hkremote.device.control.bds.listener;

import com.quavorio.hkremote.device.control.bds.model.RadioListModel;

public interface RadioAdapterListener {
	public void onDeleteClick(RadioListModel delRlm, int pos);
}
