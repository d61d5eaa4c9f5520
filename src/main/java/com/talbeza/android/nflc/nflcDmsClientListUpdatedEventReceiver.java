/*
 * nflcDms posts clientListUpdated on the receiver's UI handler when its client list changes.
 */
package com.talbeza.android.nflc;

public interface nflcDmsClientListUpdatedEventReceiver extends nflcAbsEventReceiver {
    public void clientListUpdated();
}
