/*
 * Wraps one authentication client through the native handle nflcDmsAuthClientID, which no Java
 * code here assigns. Its methods read the MAC address, set the allow flag and read that flag
 * through static natives.
 */
package com.talbeza.android.nflc;

public class nflcDmsAuthClient {
    protected int nflcDmsAuthClientID;

    private static native String nflcDmsAuthClientGetMacAddress(int obj);
    private static native void nflcDmsAuthClientSetAllow(int obj, boolean allow);
    private static native boolean nflcDmsAuthClientIsAllow(int obj);

    public String getMacAddress()
    {
        return nflcDmsAuthClientGetMacAddress(nflcDmsAuthClientID);
    }
    public void setAllow(boolean allow)
    {
        nflcDmsAuthClientSetAllow(nflcDmsAuthClientID, allow);
    }
    public boolean isAllow()
    {
        return nflcDmsAuthClientIsAllow(nflcDmsAuthClientID);
    }
}
