package com.quavorio.hkremote.common.music.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Bridges system audio focus callbacks to a MusicFocusable. The same instance is the listener for
 * both requestFocus and abandonFocus, so abandonFocus releases exactly the request this helper
 * made.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    AudioManager mAM;
    MusicFocusable mFocusable; // the listener that receives the audio focus messages

    // Create the helper. You must do this before you can call requestFocus() or abandonFocus().
    // (Relax: the act of creating the AudioFocusHelper doesn't by itself request audio focus.)
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandons audio focus. Returns whether request was successful or not. */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no focusable, focus changes are dropped. Requests to the system still happen.
        if (null == mFocusable) return;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient loss are reported the same way, with ducking not allowed.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                break;
            // Only this case lets the listener lower its volume instead of stopping.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            default:
                break;
        }
    }
}
