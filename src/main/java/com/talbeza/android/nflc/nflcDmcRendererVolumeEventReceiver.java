/*
 * Callbacks for getting and setting a renderer's volume, mute state, decibel volume and decibel
 * range. Each operation has a success method and an error method. Get successes carry the value
 * read, set successes carry nothing, and every error method carries an integer code and a message
 * string.
 */
package com.talbeza.android.nflc;

public interface nflcDmcRendererVolumeEventReceiver extends nflcAbsEventReceiver {
    public void rendererGetVolumeEvent(int volume);
    public void rendererGetVolumeError(int errCode, String errStr);
    public void rendererSetVolumeEvent();
    public void rendererSetVolumeError(int errCode, String errStr);
    public void rendererGetMuteStateEvent(boolean mute);
    public void rendererGetMuteStateError(int errCode, String errStr);
    public void rendererSetMuteStateEvent();
    public void rendererSetMuteStateError(int errCode, String errStr);
    public void rendererGetDBVolumeEvent(int db_vol);
    public void rendererGetDBVolumeError(int errCode, String errStr);
    public void rendererSetDBVolumeEvent();
    public void rendererSetDBVolumeError(int errCode, String errStr);
    /**
     * The decibel range comes back as its two ends in one call, so a receiver sees min_db_range
     * and max_db_range together.
     */
    public void rendererGetDBVolumeRangeEvent(int min_db_range, int max_db_range);
    public void rendererGetDBVolumeRangeError(int errCode, String errStr);
}
