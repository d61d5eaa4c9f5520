/*
 * Payload-free notice, posted by nflcDmc on this receiver's handler, that the dms list changed.
 */
package com.talbeza.android.nflc;

public interface nflcDmcDmsListUpdatedEventReceiver extends nflcAbsEventReceiver
{
    void dmsListUpdated();
}
