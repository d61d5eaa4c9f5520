/*
 * Implemented by the player that nflcDmr drives. getHandler supplies the Handler on which nflcDmr
 * posts open, pause, stop, seek, play, fast-forward and resize. The getters and the volume and
 * mute setters are called directly, and their int results go back through nflcDmr.
 * nflcPlayerVolumeControlOpen, nflcPlayerVolumeControlClose and nflcPlayerGetSupportedChannels
 * have no caller in nflcDmr.
 */
package com.talbeza.android.nflc;

import android.os.Handler;

public interface nflcDmrPlayerEventReceiver {
    public Handler getHandler();
    public void nflcPlayerOpen(final String uri, final String mimeType, final String getProtocolInfo, final String title, final int streamType);
    public void nflcPlayerPause();
    public void nflcPlayerStop();
    public void nflcPlayerSeek(final int sec);
    public void nflcPlayerPlay();
    public void nflcPlayerFastForward(final int speed);
    public void nflcPlayerDisplayResize(final int width, final int height);
    public int nflcPlayerGetDuration();
    public int nflcPlayerGetCurrentPos();
    public void nflcPlayerVolumeControlOpen();
    public void nflcPlayerVolumeControlClose();
    public int nflcPlayerGetSupportedChannels(final int muteState);
    public int nflcPlayerGetVolume(int channel);
    public int nflcPlayerSetVolume(int channel, final int value);
    public int nflcPlayerGetMuteState();
    public int nflcPlayerSetMuteState(int channel, final int muteState);
}
