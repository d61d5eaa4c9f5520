/*
 * Reports success or failure of creating and deleting an nflcObject. Each failure callback adds an
 * integer error code.
 */
package com.talbeza.android.nflc;

public interface nflcUPCreateDeleteEventReceiver extends nflcAbsEventReceiver {
    public void createEvent(nflcObject nflc_object);
    public void createErrorEvent(nflcObject nflc_object, int error_code);
    public void deleteEvent(nflcObject nflc_object);
    public void deleteErrorEvent(nflcObject nflc_object, int error_code);
}
