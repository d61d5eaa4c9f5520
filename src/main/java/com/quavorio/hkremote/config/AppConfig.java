/*
 * Holds app-wide static settings that other classes read and overwrite directly, converts between
 * dp and px using the screen density, and stores a DLNA on/off flag in SharedPreferences. The flag
 * lives in a private preferences file named after the package, so it persists across restarts.
 */
package com.quavorio.hkremote.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {

    public static final String VERSION = "1.0";
    public static String IP = "";
    public static boolean IS_BT_SPP = false;
    public static String TAG_DEVICE_NAME = "";
    public static byte[] ONXY_VERSION = {(byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x00};
    public static byte[] AURA_VERSION = {(byte) 0x00, (byte) 0x00, (byte) 0x04, (byte) 0x06};
    public static boolean isX80s = false;
    public static boolean IS_DMR = false;
    public static boolean SHOW_DMS = false;
    public static boolean IS_CONNECTED_WAY_BY_WIFI = true;

    public static long currentTime = 0;
    // Flurry API key
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    public static boolean IsSB26 = true;
    public static String connBTDeviceName = "";
    public static boolean IsSB26UpgardeFail = false;

    public static boolean IS_PAD = false;


    public static String bdsName = "";
    public static String bdsArea = "";
    public static String hk37xxName = "";
    public static int bdsCrType = 1;

    public static String HARMAN_URI = "http://www.speakervendor.example";


    /**
     * Multiplying by density and adding 0.5 before the int cast rounds halves up: 3dp at density
     * 1.5 gives (int)(4.5 + 0.5) = 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This is the inverse of dip2px with the same rounding: 45px at density 3.0 gives (int)(15.0 +
     * 0.5) = 15.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private static final String KEY_DLNA_SWITCH = "DLNA_SWITCH";

    /**
     * Returns false until setDlnaFunction has stored a value.
     */
    public static boolean getDlnaFunction(Context context) {

        SharedPreferences mySharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        return mySharedPreferences.getBoolean(KEY_DLNA_SWITCH, false);
    }


    public static void setDlnaFunction(Context context,boolean dlnaFunction) {

        SharedPreferences mySharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(KEY_DLNA_SWITCH, dlnaFunction);
        // commit writes synchronously on the calling thread, so a getDlnaFunction call made right
        // after returns the new value.
        editor.commit();
    }
}
