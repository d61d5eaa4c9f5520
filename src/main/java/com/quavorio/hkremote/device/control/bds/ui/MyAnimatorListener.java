package com.quavorio.hkremote.device.control.bds.ui;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing, so the gesture screens override only
 * onAnimationEnd.
 */
public class MyAnimatorListener extends AnimatorListenerAdapter {
}
