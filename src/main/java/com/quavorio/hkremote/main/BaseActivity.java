/*
 * Base activity that fixes the order of setup steps for its subclasses: layout, then listeners,
 * then intent data on create, and the skin again on each resume, so skin changes made while the
 * activity was hidden are applied again.
 */
package com.quavorio.hkremote.main;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so initLayout can call setContentView before initListener
        // looks up views.
        initLayout();
        initListener();
        initIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSkin();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract void initSkin();

    protected abstract void initLayout();

    protected abstract void initIntent();

    protected abstract void initListener();

    protected abstract String getFlurryName();
}
