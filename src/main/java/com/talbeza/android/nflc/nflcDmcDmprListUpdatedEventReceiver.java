/*
 * Payload-free notice, posted by nflcDmc on this receiver's handler, that the dmpr list changed.
 */
package com.talbeza.android.nflc;

public interface nflcDmcDmprListUpdatedEventReceiver extends nflcAbsEventReceiver
{
    void dmprListUpdated();
}
