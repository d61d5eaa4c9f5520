/*
 * Lists four speaker types and, when one is tapped, opens BDSConnectActivity with that type's
 * string resource id stored as an int under "device_name", the same key as
 * BDSConnectFragment.DEVICE_NAME. The fragment's views only send clicks to onClick.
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

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;

public class BDSSpeakFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View mView;

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.bds_setup_wifi_speaker_bds, null);

        mView.findViewById(R.id.discovered_speaker_bds_type_a).setOnClickListener(this);
        mView.findViewById(R.id.discovered_speaker_bds_type_b).setOnClickListener(this);
        mView.findViewById(R.id.discovered_speaker_bds_type_c).setOnClickListener(this);
        mView.findViewById(R.id.discovered_speaker_bds_type_d).setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the id check, so a click from any other view still opens the
        // activity, just without the extra.
        Intent intent = new Intent(mContext, BDSConnectActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.discovered_speaker_bds_type_a:
                // Example: tapping type A stores R.string.bds_type_a, which BDSConnectFragment
                // later compares against its own cases.
                bundle.putInt("device_name", R.string.bds_type_a);
                HarmanLog.i("smile", "name====" + bundle.getInt("device_name"));
                break;
            case R.id.discovered_speaker_bds_type_b:
                bundle.putInt("device_name", R.string.bds_type_b);
                break;
            case R.id.discovered_speaker_bds_type_c:
                bundle.putInt("device_name", R.string.bds_type_c);
                break;
            case R.id.discovered_speaker_bds_type_d:
                bundle.putInt("device_name", R.string.bds_type_d);
                break;

            default:
                break;
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
