/*
 * A callback taking a View visibility value, which MusicMainActivity applies to its page-switch
 * layout.
 */
package com.quavorio.hkremote.media.ui.music.ui;

public interface OnMusicPagerSwitchLinstener {
    public void display(int show);
}
