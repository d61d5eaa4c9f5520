/*
 * Callback interface for playback results. Most methods get a status for one play action.
 * Position, update event, or state and transition values come alongside where present.
 * playErrorEvent carries only an error code.
 */
package com.talbeza.android.nflc;

public interface nflcDmcPlayEventReceiver extends nflcAbsEventReceiver {
    public void playOpenEvent(int status);
    public void playClosedEvent();
    public void playPlayEvent(int status);
    public void playStopEvent(int status);
    public void playPauseEvent(int status);
    public void playFastForwardEvent(int status);
    public void playRewindEvent(int status);
    public void playJumpEvent(int status);
    public void playUpdatedEvent(int status, int event);
    public void playGetPositionEvent(int status, int pos);
    public void playStateChangedEvent(int state, int trans);
    public void playErrorEvent(int errCode);
}
