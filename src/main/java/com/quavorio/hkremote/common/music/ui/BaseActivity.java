/*
 * Base activity for the music screens that records whether the device has a large screen and
 * offers typed fragment and view lookups plus guarded show/hide helpers. The flag is recomputed in
 * onCreate and onResume and copied into the global AppConfig.IS_PAD, so readers see the value from
 * the most recently created or resumed activity.
 */
package com.quavorio.hkremote.common.music.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.config.AppConfig;

public abstract class BaseActivity extends TransactionSafeActivity {

    public String mAddPlaylistname = "";
    public int mAddPlaylistId = -1;
    public boolean sIsScreenLarge = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Masking keeps only the size bits of screenLayout; LARGE or XLARGE gives true, and SMALL,
        // NORMAL or UNDEFINED gives false.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        sIsScreenLarge = size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        AppConfig.IS_PAD = sIsScreenLarge;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume, so IS_PAD matches this activity again if another activity set
        // it meanwhile.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        sIsScreenLarge = size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        AppConfig.IS_PAD = sIsScreenLarge;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Throws IllegalArgumentException naming the id in hex (id 255 gives "0xff") when no fragment
     * has it; because the cast is unchecked, a wrong T fails with ClassCastException only where
     * the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragment(int id) {
        Fragment f = getSupportFragmentManager().findFragmentById(id);
        if (f == null) {
            throw new IllegalArgumentException("fragment 0x" + Integer.toHexString(id) + " doesn't exist");
        }
        return (T)f;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("view 0x" + Integer.toHexString(id) + " doesn't exist");
        }
        return (T)v;
    }

    /**
     * Queues a show only for a non-null hidden fragment, so a null or visible one leaves ft
     * unchanged; the caller still commits ft.
     */
    protected static void showFragment(FragmentTransaction ft, Fragment f) {
        if (f != null && f.isHidden()) {
            ft.show(f);
        }
    }

    protected static void hideFragment(FragmentTransaction ft, Fragment f) {
        if (f != null && !f.isHidden()) {
            ft.hide(f);
        }
    }
   
}
