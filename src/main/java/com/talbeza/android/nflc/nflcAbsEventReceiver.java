/*
 * Supplies the Handler that nflcDmc and nflcDevice post their event callbacks onto.
 */
package com.talbeza.android.nflc;

import android.os.Handler;

public interface nflcAbsEventReceiver
{
    public abstract Handler getUIHandler();
}
