/*
 * Lists speaker types on a pad screen and, when one is tapped, starts that type's Wi-Fi setup
 * activity with a "device_name" extra holding a string resource ID. The bottom bar shows a back
 * button that finishes the activity, plus a title. Its EQ button opens a VolumeView in a popup
 * anchored to the EQ view. The popupWindow field is shared across taps so that only one popup is
 * shown at a time.
 */
package com.quavorio.hkremote.pad.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.setupwifi.ui.AVRSpeakerActivity;
import com.quavorio.hkremote.device.setupwifi.ui.BDSSpeakerActivity;
import com.quavorio.hkremote.device.setupwifi.ui.SetupSpeakerActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;

public class DiscoveredSpeakersPadActivity extends Activity implements
        OnClickListener {

    /**
     * Found in onCreate; setBottomBar and the EQ listener both use it, so it must be assigned
     * before either runs.
     */
    private BottomBar mBottomBar;
    private RelativeLayout mSetupWifiLayout;
    /**
     * The popup last opened from the EQ button, kept so a tap while it is still showing opens
     * nothing new.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pad_bds_discovered_speaker);
        mBottomBar = (BottomBar) findViewById(R.id.music_dicovered_speaker_bottom_bar);
        findViewById(R.id.discovered_speaker_setup_wifi_avr)
                .setOnClickListener(this);
        findViewById(R.id.discovered_speaker_setup_wifi_soundtube)
                .setOnClickListener(this);
        findViewById(R.id.discovered_speaker_setup_wifi_bds)
                .setOnClickListener(this);
        findViewById(R.id.discovered_speaker_setup_wifi_hk_one_s)
                .setOnClickListener(this);
        // Called only after mBottomBar is looked up, since setBottomBar dereferences it straight
        // away.
        setBottomBar();
    }

    private void setBottomBar() {
        mBottomBar.setBackDisplay();
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText(R.string.add_speaker);
        mBottomBar.setBackOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DiscoveredSpeakersPadActivity.this.finish();
            }
        });

        mBottomBar.setEqOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VolumeView view = new VolumeView(
                        DiscoveredSpeakersPadActivity.this);
                // The offsets (-10, -20) and the size (324 by 156) each go through
                // AppConfig.dip2px before PopupWindow uses them.
                popupWindow(mBottomBar.getEQView(), view, -10, -20, 324, 156);
            }
        });

    }

    public void popupWindow(View parent, View view, int xoff, int yoff,
            int width, int height) {
        // When the field is null or its popup has been dismissed, a fresh PopupWindow replaces it.
        // While one is showing the call does nothing, so repeated taps don't stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(DiscoveredSpeakersPadActivity.this);

            popupWindow.setContentView(view);
            popupWindow.setHeight(AppConfig.dip2px(this, height));
            popupWindow.setWidth(AppConfig.dip2px(this, width));

            // 使其聚集
            popupWindow.setFocusable(true);
            // 设置允许在外点击消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            // Shows the popup below the anchor, shifted by the converted offsets; negative values
            // like -10 and -20 move it left and up.
            popupWindow.showAsDropDown(parent, AppConfig.dip2px(this, xoff),
                    AppConfig.dip2px(this, yoff));

        }

    }

    @Override
    public void onClick(View v) {
        // Stays null for any view ID not matched below, so the default branch starts nothing.
        Intent intent = null;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
        // Soundtube and HK One S both open SetupSpeakerActivity; only the "device_name" extra
        // differs between them.
        case R.id.discovered_speaker_setup_wifi_soundtube:
            intent = new Intent(DiscoveredSpeakersPadActivity.this,
                    SetupSpeakerActivity.class);
            // The extra carries a string resource ID, not the text itself.
            bundle.putInt("device_name", R.string.setup_wifi_soundtube);
            break;

        // AVR and BDS each get their own activity but use the same extra key.
        case R.id.discovered_speaker_setup_wifi_avr:
            intent = new Intent(DiscoveredSpeakersPadActivity.this,
                    AVRSpeakerActivity.class);
            bundle.putInt("device_name", R.string.setup_wifi_avr);
            break;

        case R.id.discovered_speaker_setup_wifi_bds:
            intent = new Intent(DiscoveredSpeakersPadActivity.this,
                    BDSSpeakerActivity.class);
            bundle.putInt("device_name", R.string.setup_wifi_bds);
            break;

        case R.id.discovered_speaker_setup_wifi_hk_one_s:
            intent = new Intent(DiscoveredSpeakersPadActivity.this,
                    SetupSpeakerActivity.class);
            bundle.putInt("device_name", R.string.setup_wifi_hk_ones);
            break;

        default:
            break;
        }
        // The bundle is attached only here, so extras exist only when a matching case built an
        // intent.
        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
