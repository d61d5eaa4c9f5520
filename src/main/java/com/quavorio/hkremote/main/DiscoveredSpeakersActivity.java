/*
 * Lists speaker types whose Wi-Fi setup can be started, and opens the matching setup activity with
 * the chosen device name's string resource id in the extras. A bottom bar gives a back button that
 * finishes the activity and an EQ button that opens a VolumeView in a popup filling the screen
 * above the bar. popupWindow is kept as a field so a second tap on the EQ button does nothing
 * while the popup is showing.
 */
package com.quavorio.hkremote.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.setupwifi.ui.AVRSpeakerActivity;
import com.quavorio.hkremote.device.setupwifi.ui.BDSSpeakerActivity;
import com.quavorio.hkremote.device.setupwifi.ui.SetupSpeakerActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;

public class DiscoveredSpeakersActivity extends Activity implements View.OnClickListener {

    private BottomBar mBottomBar;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bds_discovered_speaker);

        mBottomBar = (BottomBar) this.findViewById(R.id.music_dicovered_speaker_bottom_bar);
        // Each of the four entries is handled in onClick by its view id.
        findViewById(R.id.discovered_speaker_setup_wifi_avr).setOnClickListener(this);
        findViewById(R.id.discovered_speaker_setup_wifi_soundtube).setOnClickListener(this);
        findViewById(R.id.discovered_speaker_setup_wifi_bds).setOnClickListener(this);
        findViewById(R.id.discovered_speaker_setup_wifi_hk_one_s).setOnClickListener(this);
        setBottomBar();

    }

    private void setBottomBar() {

        mBottomBar.setBackDisplay();
        mBottomBar.setTitleDisplay();

        mBottomBar.setTitleText(R.string.add_speaker);

        mBottomBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // back
                finish();
            }
        });

        // Sizes the popup to the full screen width and to the height left after the bottom bar and
        // the status bar.
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                VolumeView v = new VolumeView(DiscoveredSpeakersActivity.this);
                int screenWidth = DiscoveredSpeakersActivity.this.getWindowManager()
                        .getDefaultDisplay().getWidth();
                int screenHeight = DiscoveredSpeakersActivity.this.getWindowManager()
                        .getDefaultDisplay().getHeight();

                Rect frame = new Rect();

                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

                // The top of the visible frame equals the status bar height when the window sits
                // under the status bar.
                int statusBarHeight = frame.top;
                
                // Pixels: with a 1920 screen, a 150 bar, a 60 status bar and dip2px(7) giving 21,
                // the height is 1920 - 150 - 60 + 21 = 1731; the extra 7 dip matches the -7 dip y
                // offset below, which lifts the popup to overlap the bar.
                int popupWindowHeight = screenHeight - mBottomBar.getHeight() - statusBarHeight + AppConfig.dip2px(DiscoveredSpeakersActivity.this, 7);
                
                // Sizes go in as dip because popupWindowPhone converts width, height and offsets
                // back to pixels.
                popupWindowPhone(arg0, v, 0, -7, AppConfig.px2dip(DiscoveredSpeakersActivity.this, screenWidth), AppConfig.px2dip(DiscoveredSpeakersActivity.this, popupWindowHeight));

            }
        });
    }

    /**
     * PopupWindow on phones
     */
    public void popupWindowPhone(View view, View v, int x, int y, int width, int height) {
        // A popup that is still showing is left as is; a new one is built only when none exists or
        // the last one was dismissed.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(DiscoveredSpeakersActivity.this);
            popupWindow.setContentView(v);

            popupWindow.setHeight(AppConfig.dip2px(this, height));
            popupWindow.setWidth(AppConfig.dip2px(this, width));

            // Focusable with a background and outside touches enabled, so a tap outside or the
            // back key dismisses it.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bds_eq_background_big));
            popupWindow.setOutsideTouchable(true);
            // The offsets are relative to the anchor view, here the EQ button that was tapped.
            popupWindow.showAsDropDown(view, AppConfig.dip2px(this, x),
                    AppConfig.dip2px(this, y));
        }
    }

    @Override
    public void onClick(View v) {
        // Receivers read the string resource id under "device_name", which is how two entries
        // sharing SetupSpeakerActivity tell their device apart.
        Bundle b = new Bundle();
        switch (v.getId()) {
        case R.id.discovered_speaker_setup_wifi_bds:
            Intent bds = new Intent(this,BDSSpeakerActivity.class);
            b.putInt("device_name", R.string.setup_wifi_bds);
            bds.putExtras(b);
            startActivity(bds);
            break;

        case R.id.discovered_speaker_setup_wifi_avr:
            Intent avr = new Intent(this,AVRSpeakerActivity.class);
            b.putInt("device_name", R.string.setup_wifi_avr);
            avr.putExtras(b);
            startActivity(avr);
            break;
            
        case R.id.discovered_speaker_setup_wifi_hk_one_s:
            Intent hk_one_s = new Intent(this,SetupSpeakerActivity.class);
            b.putInt("device_name", R.string.setup_wifi_hk_ones);
            hk_one_s.putExtras(b);
            startActivity(hk_one_s);
            break;
            
        case R.id.discovered_speaker_setup_wifi_soundtube:
            Intent soundtube = new Intent(this,SetupSpeakerActivity.class);
            b.putInt("device_name", R.string.setup_wifi_soundtube);
            soundtube.putExtras(b);
            startActivity(soundtube);
            break;
        }

    }

}
