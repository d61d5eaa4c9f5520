/*
 * Binds to the music service in this app's package and hands its IMusicService proxy to callers
 * through a shared instance. bindService must be called first. getService returns null until
 * onServiceConnected runs, which stores the proxy and then notifies the listener. A disconnect
 * sets it back to null.
 */
package com.quavorio.hkremote.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavorio.hkremote.common.music.service.IMusicService;

public class ServiceUtil implements ServiceConnection {

    public static ServiceUtil mServiceUtil = null;

    private ServiceConnectedListener mListener;

    private Context mContext;

    private static IMusicService sService = null;

    public static ServiceUtil getInstance(Context context) {
        if (null == mServiceUtil) {
            mServiceUtil = new ServiceUtil(context);
        }
        return mServiceUtil;
    }

    /**
     * The constructor stores the context that both bind and unbind use, so it must stay valid
     * while the binding is held.
     */
    private ServiceUtil(Context ctx) {
        mContext = ctx;
    }

    public void bindService(ServiceConnectedListener listener) {
        mListener = listener;
        // setPackage limits the action-based intent to this app's own package, which bindService
        // needs for implicit service intents on newer Android.
        mContext.bindService((new Intent(
                "com.media.music.service.MusicService")).setPackage(mContext.getPackageName()), this,
                Context.BIND_AUTO_CREATE);
    }

    public void unBindService() {
        mContext.unbindService(this);
        // Clearing the shared instance makes the next getInstance build a new one. The static
        // sService is not reset here.
        mServiceUtil = null;
    }

    public IMusicService getService() {
        return sService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface returns the local object when the service runs in the same process and a
        // proxy otherwise.
        sService = IMusicService.Stub.asInterface(service);
        if (mListener != null) {
            mListener.onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        sService = null;

    }

    public interface ServiceConnectedListener {
        public void onServiceConnected();
    }

}
