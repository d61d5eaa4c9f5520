/*
 * Screen for choosing a speaker type. It places BDSSpeakFragment into the layout's container under
 * a bottom bar that has a title, a back button and an EQ button. The EQ button opens a VolumeView
 * in a popup, at a fixed size on large screens and filling the space above the bottom bar on
 * phones. onCreate runs the set-up steps in a fixed order. The fragment manager and the bottom bar
 * must exist before initParam uses them and adds the fragment. Phones are locked to portrait.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;

public class BDSSpeakerActivity extends FragmentActivity {
    public static final String DEVICE_NAME = "device_name";
    /**
     * Tag used to find the fragment again after the activity is recreated.
     */
    private static final String AVRSPEAKER_FRAGMENT = "avrspeaker_fragment";
    private BottomBar mBottomBar;
    private BDSSpeakFragment mFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (WelcomeActivity.sIsScreenLarge) {
            setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
        } else {
            setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initFragmentManager();
        initView();
        initParam();
        initListener();
    }

    /**
     * Init Fragment manager.
     */
    private void initFragmentManager() {
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * Init view about the activity.
     */
    private void initView() {
        mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_bottom_bar);
    }

    /**
     * Init some param about activity.
     */
    private void initParam() {
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText(R.string.setup_wifi_bds);
        mBottomBar.setBackDisplay();
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VolumeView volumeView = new VolumeView(BDSSpeakerActivity.this);
                if (WelcomeActivity.sIsScreenLarge) {
                    // On large screens the popup is anchored to the EQ view at a fixed 324 by 156
                    // dp, shifted by -10 and -20 dp.
                    popupWindow(mBottomBar.getEQView(), volumeView, -10, -20, 324,
                            156);
                } else {
                    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                    int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                    Rect visibleFrame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                    // The top of the visible frame is taken as the status bar height.
                    int statusBarHeight = visibleFrame.top;
                    int extraHeight = AppConfig.dip2px(BDSSpeakerActivity.this, 7.0F);
                    // Example: a 1920 px screen, a 150 px bar, a 72 px status bar and 7 dp at
                    // density 3 (21 px) give 1920 - 150 - 72 + 21 = 1719 px.
                    int popupHeight = screenHeight - mBottomBar.getHeight() - statusBarHeight + extraHeight;
                    // The pixel sizes are turned into dp here because popupWindowPhone converts
                    // its sizes back to pixels with dip2px.
                    popupWindowPhone(v, volumeView, 0, -7, AppConfig.px2dip(BDSSpeakerActivity.this, screenWidth),
                            AppConfig.px2dip(BDSSpeakerActivity.this, popupHeight));
                }
            }
        });
        initFragment();
    }

    /**
     * Popup window for volume view.
     *
     * @param anchor    anchor view
     * @param content   content view
     * @param xoff      x location
     * @param yoff      y location
     * @param winWidth  window width
     * @param winHeight window height
     */
    public void popupWindow(View anchor, View content, int xoff, int yoff,
                            int winWidth, int winHeight) {
        // A new popup is built only when none is showing, so tapping again while it is open does
        // nothing. The offsets and sizes are given in dp and converted to pixels.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(content);
            popupWindow.setHeight(AppConfig.dip2px(this, winHeight));
            popupWindow.setWidth(AppConfig.dip2px(this, winWidth));
            popupWindow.setFocusable(true);
            // The background is set together with outside-touchable and focusable so that a touch
            // outside the popup, or the back key, closes it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(anchor,
                    AppConfig.dip2px(this, xoff),
                    AppConfig.dip2px(this, yoff));
        }
    }

    /**
     * Popup window for volume view on Phone.
     */
    public void popupWindowPhone(View anchor, View content, int xoff, int yoff,
                                 int winWidth, int winHeight) {
        // Same as popupWindow, but drawn on the large EQ background and anchored to the clicked
        // view.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(content);
            popupWindow.setHeight(AppConfig.dip2px(this, winHeight));
            popupWindow.setWidth(AppConfig.dip2px(this, winWidth));
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bds_eq_background_big));
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(anchor,
                    AppConfig.dip2px(this, xoff),
                    AppConfig.dip2px(this, yoff));
        }
    }

    /**
     * init fragment
     */
    private void initFragment() {
        mTransaction = mFragmentManager.beginTransaction();
        // After recreation the system restores the fragment, so it is reused by tag instead of
        // being added a second time.
        mFragment = (BDSSpeakFragment) mFragmentManager.findFragmentByTag(AVRSPEAKER_FRAGMENT);
        if (mFragment == null) {
            mFragment = new BDSSpeakFragment();
            mTransaction.add(R.id.layout_wps_and_manual_setup_item, mFragment, AVRSPEAKER_FRAGMENT);
        }
        mTransaction.commit();
        // Runs the commit right away so the fragment is attached before onCreate returns.
        mFragmentManager.executePendingTransactions();
    }


    /**
     * Init the listener about the activity.
     */
    private void initListener() {
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
