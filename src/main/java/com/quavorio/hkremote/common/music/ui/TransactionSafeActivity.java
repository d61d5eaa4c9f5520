package com.quavorio.hkremote.common.music.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the music screens' activities: a support-library FragmentActivity, so the pages are
 * support fragments added through getSupportFragmentManager.
 */
public abstract class TransactionSafeActivity extends FragmentActivity {
}
