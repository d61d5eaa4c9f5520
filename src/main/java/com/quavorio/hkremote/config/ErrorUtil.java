/*
 * Shows three kinds of alert dialog, for no device found, a stopped heartbeat and no network, each
 * built from string resource ids. Two-argument overloads fill in a default title. Buttons either
 * call back into the DiscoveryListener or return the user to the main screen. The builder is set
 * non-cancelable before show(), so the back key does not close these dialogs and the user must
 * press a button. An exception thrown while showing is caught and only logged.
 */
package com.quavorio.hkremote.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.control.bds3.ui.listener.DiscoveryListener;
import com.quavorio.hkremote.main.MainActivity;
import com.quavorio.hkremote.pad.main.MainPadActivity;

public class ErrorUtil {

    private static final String TAG = ErrorUtil.class.getSimpleName();
    /**
     * These codes identify the three error cases that this class shows dialogs for.
     */
    public static final int NO_DEVICE = 1;
    public static final int NO_NETWORK = 2;
    public static final int HEART_STOP = 3;


    /**
     * The confirm button dismisses the dialog and then calls continueSearch, so a null
     * discoveryListener only fails at the moment of the click.
     */
    public static void showConfirmDialog(final Context context, int msgtitle, int msg, final DiscoveryListener discoveryListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(msgtitle);
        builder.setIcon(android.R.drawable.ic_menu_more);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.bds3_no_device_dialog_btn_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        discoveryListener.continueSearch();
                    }
                });
        try {

            Dialog mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            HarmanLog.e(TAG, "Dialog show 显示前程序已经调用destory()...");
        }
    }

    public static void showConfirmDialog(final Context context,int msg,
                                         final DiscoveryListener discoveryListener) {

        // Uses the no-device tip string as the title.
        showConfirmDialog(context, R.string.bds3_no_device_dialog_tip, msg, discoveryListener);
    }

    public static void showHeartStopDialog(final Context context, int msgTitle, int msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(msgTitle);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setMessage(msg);

        builder.setPositiveButton(R.string.bds3_heart_stop_dialog_btn_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent mIntent;
                        // Chooses the tablet or phone main activity according to AppConfig.IS_PAD.
                        if (AppConfig.IS_PAD) {
                            mIntent = new Intent(context, MainPadActivity.class);
                        } else {
                            mIntent = new Intent(context, MainActivity.class);

                        }
                        // CLEAR_TOP removes the activities above an existing main activity in the
                        // task, so the user lands back on it rather than on a new copy stacked on
                        // top.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mIntent);
                    }
                });
        try {
            Dialog mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showHeartStopDialog(final Context context, int msg) {

        showHeartStopDialog(context, R.string.bds3_heart_stop_tip, msg);
    }


    public static void showNoNetworkDialog(final Context context, int title, int msg, final DiscoveryListener discoveryListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setPositiveButton(R.string.bds3_no_network_dialog_btn_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons call noWIFIRefreshDevice, so the listener gets the same
                        // callback whichever is chosen. Only this button also opens the system
                        // Wi-Fi settings.
                        discoveryListener.noWIFIRefreshDevice();
                        context.startActivity(new Intent(
                                Settings.ACTION_WIFI_SETTINGS));
                    }
                });
        builder.setNegativeButton(R.string.bds3_no_network_dialog_btn_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        discoveryListener.noWIFIRefreshDevice();
                    }
                });
        try {

            Dialog mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showNoNetworkDialog(final Context context, int msg, final DiscoveryListener discoveryListener) {

        // Uses the no-network tip string as the title.
        showNoNetworkDialog(context, R.string.bds3_no_network_dialog_tip, msg, discoveryListener);
    }


}
