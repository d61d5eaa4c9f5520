/*
 * Offers the ways to connect one chosen speaker type to the network, shows that type's name, and
 * opens the screen for whichever route the user taps. The caller picks the type with setValue,
 * passing a string resource id, and must do so before the view is created, because onCreateView
 * reads it once through initDeviceName to decide which route rows stay visible. Taps go through
 * onClick, which opens the system Bluetooth settings or a setup activity. The same resource id is
 * passed on to the WPS screen.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.WelcomeActivity;

public class BDSConnectFragment extends Fragment implements View.OnClickListener {
    public static final String DEVICE_NAME = "device_name";
    private RelativeLayout mConnectRL, mEthernetRL,
            discovered_speaker_bds_easy_setup, discovered_speaker_bds_wps;

    private Context mContext;
    private View mView;
    private LinearLayout mConnectTitle;
    private TextView mDeviceName;
    /**
     * String resource id of the chosen speaker type. It is used as a selector, not shown directly.
     * The default 0 matches no case in initDeviceName, so every row keeps its layout visibility.
     */
    private int device_name = 0;

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the view is not attached here; the fragment manager attaches
        // the returned view.
        mView = inflater.inflate(R.layout.bds_setup_wifi_bds_connect, null);

        mConnectTitle = (LinearLayout) mView.findViewById(R.id.layout_setup_speaker_title);

        mConnectRL = (RelativeLayout) mView.findViewById(R.id.discovered_speaker_avr_connect);

        mEthernetRL = (RelativeLayout) mView.findViewById(R.id.discovered_speaker_avr_ethernet);

        discovered_speaker_bds_easy_setup = (RelativeLayout) mView.findViewById(R.id.discovered_speaker_bds_easy_setup);

        discovered_speaker_bds_wps = (RelativeLayout) mView.findViewById(R.id.discovered_speaker_bds_wps);

        mDeviceName = (TextView) mView.findViewById(R.id.device_name);

        TextView tvSetupSpeakerTitle = (TextView) mView.findViewById(R.id.tv_setup_speaker_title);
        // The title string takes one format argument, "pad" on large screens and "phone"
        // otherwise.
        tvSetupSpeakerTitle.setText(getString(R.string.avr_ethernet_title,
                WelcomeActivity.sIsScreenLarge ? "pad" : "phone"));

        mConnectRL.setOnClickListener(this);
        mEthernetRL.setOnClickListener(this);
        discovered_speaker_bds_easy_setup.setOnClickListener(this);
        discovered_speaker_bds_wps.setOnClickListener(this);

        // Must run after the row lookups above, because it changes the visibility of those rows.
        initDeviceName();
        return mView;
    }

    /**
     * Only a call made before onCreateView changes the name and the rows. A later call still
     * changes the extra sent to WPSSetupActivity.
     */
    public void setValue(int i) {
        device_name = i;
    }

    private void initDeviceName() {
        String name = "";
        // Example: bds_type_c hides the easy-setup row and shows the WPS row. bds_type_d also
        // hides the ethernet row, leaving the Bluetooth and WPS rows. Types a and b only set the
        // name.
        switch (device_name) {
            case R.string.bds_type_a:
                name = getResources().getString(R.string.bds_type_a);
                break;
            case R.string.bds_type_b:
                name = getResources().getString(R.string.bds_type_b);
                break;
            case R.string.bds_type_c:
                name = getResources().getString(R.string.bds_type_c);
                discovered_speaker_bds_easy_setup.setVisibility(View.GONE);
                discovered_speaker_bds_wps.setVisibility(View.VISIBLE);
                break;
            case R.string.bds_type_d:
                name = getResources().getString(R.string.bds_type_d);
                discovered_speaker_bds_easy_setup.setVisibility(View.GONE);
                mEthernetRL.setVisibility(View.GONE);
                discovered_speaker_bds_wps.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        HarmanLog.i("smile", "........BDSConnectFragment..device_name==" + name);
        // Appends the name to the layout's existing text after a space. If no case matched, only
        // the space is added.
        if (mDeviceName != null) {
            String currentText = mDeviceName.getText().toString();
            mDeviceName.setText(currentText + " " + name);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.discovered_speaker_avr_connect:
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            case R.id.discovered_speaker_avr_ethernet:
                intent = new Intent(mContext, EthernetAVRActivity.class);
                // This extra is a String, while the WPS branch puts an int under the same key, so
                // each receiver must read the type it expects.
                intent.putExtra(DEVICE_NAME, "BDS");
                startActivity(intent);
                break;
            case R.id.discovered_speaker_bds_easy_setup:
                intent = new Intent(mContext, EasySetupActivity.class);
                startActivity(intent);
                break;
            case R.id.discovered_speaker_bds_wps:
                intent = new Intent(mContext, WPSSetupActivity.class);
                // Forwards the speaker type's string resource id as an int.
                intent.putExtra(DEVICE_NAME, device_name);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

}
