/*
 * Declares a one-method callback with no arguments and no result, used to notify a listener of a
 * change.
 */
package com.quavorio.hkremote.pad.media.ui.music.ui;

public interface OnDmrChangedListener {
	public void OnDmrChange();
}
