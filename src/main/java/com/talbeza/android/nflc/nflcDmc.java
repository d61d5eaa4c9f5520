/*
 * Controls one native instance that is created when the object is built, and exposes its device
 * lists, discovery and direct-object lookup. The field initializer hands this to native code, and
 * every public method forwards the stored handle to a static synchronized native method. Device
 * arrays come back as nflcDevice wrappers, which releaseDeviceList frees one by one. The private
 * ...CallBack methods have no Java callers; they post list-change notices to the matching receiver
 * on the Handler that receiver supplies.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcDmc
{
    /**
     * Receivers for the four list-change notices. Each is null until set, and a null receiver
     * makes its callback only log.
     */
    public nflcDmcDmsListUpdatedEventReceiver dmsListUpdatedEventReceiver = null;
    public nflcDmcDmrListUpdatedEventReceiver dmrListUpdatedEventReceiver = null;
    public nflcDmcDmprListUpdatedEventReceiver dmprListUpdatedEventReceiver = null;
    public nflcDmcDeviceListUpdatedEventReceiver deviceListUpdatedEventReceiver = null;
    /**
     * Runs during construction, after the receiver fields get their null defaults. So each new
     * nflcDmc creates its own native instance and passes this before construction finishes.
     */
    private int nflcDmcID = nflcDmcNew( this );

    //Native method.
    private static synchronized native int nflcDmcNew( nflcDmc nflcCallback );
    /**
     * These natives are static synchronized, so all nflcDmc native calls serialize on the nflcDmc
     * class lock across every instance.
     */
    private static synchronized native int nflcDmcOpen( int nflcDmcID );
    private static synchronized native void nflcDmcClose( int nflcDmcID );
    private static synchronized native void nflcDmcRemoveAllDevices( int nflcDmcID );
    private static synchronized native void nflcDmcDel( int nflcDmcID );
    private static synchronized native int nflcDmcDeviceCount( int nflcDmcID );
    private static synchronized native nflcDevice[] nflcDmcDeviceList( int nflcDmcID );
    private static synchronized native nflcDevice[] nflcDmcDmsList( int nflcDmcID );
    private static synchronized native nflcDevice[] nflcDmcDmrList( int nflcDmcID );
    private static synchronized native nflcDevice[] nflcDmcDmprList( int nflcDmcID );
    private static synchronized native int nflcDmcDeviceSearch( int nflcDmcID );
    private static synchronized native int nflcDmcGetDirectObject( int nflcDmcID, String obj, String host, String port, String connID );
    private static synchronized native int nflcDmcGetDirectFileObject( int nlfcRPtr, String obj, String extentions );
    
    /**
     * Ignores the native result and always returns the same fixed identification string, so the
     * return value says nothing about whether opening worked.
     */
    public String open()
    {
        nflcDmcOpen( nflcDmcID );
        return "NFLC_V2.0.2-2013-6-27 0:0:00 +0600-1";
    }
    
    public void removeAllDevices()
    {
        nflcDmcRemoveAllDevices( nflcDmcID );
    }
    
    public void close()
    {
        nflcDmcClose( nflcDmcID );
    }

    public void delete()
    {
        nflcDmcDel( nflcDmcID );
    }
    
    public int deviceCount()
    {
        return nflcDmcDeviceCount( nflcDmcID );
    }
    
    /**
     * The four list getters return whatever array native code builds; releaseDeviceList can free
     * the elements of any of them.
     */
    public nflcDevice[] devicelist()
    {
        return nflcDmcDeviceList( nflcDmcID );
    }
    
    public nflcDevice[] dmsList()
    {
        return nflcDmcDmsList( nflcDmcID );
    }
    
    public nflcDevice[] dmrList()
    {
        return nflcDmcDmrList( nflcDmcID );
    }
    
    public nflcDevice[] dmprList()
    {
        return nflcDmcDmprList( nflcDmcID );
    }
    
    /**
     * Releases each non-null device and nulls its slot, so a second call on the same array does
     * nothing. Example: [a, null, b] calls a.release() and b.release() and leaves [null, null,
     * null]. A null array throws NullPointerException on length.
     */
    public void releaseDeviceList( nflcDevice[] deviceList )
    {
        for( int i = 0; i < deviceList.length; ++i ){
            if( deviceList[i] != null ){
                deviceList[i].release();
                deviceList[i] = null;
            }
        }
    }
    
    /**
     * Discards the int returned by the native search.
     */
    public void serchDevice()
    {
        nflcDmcDeviceSearch( nflcDmcID );
    }
    
    /**
     * Looks up obj with host, port and connID all null. A native result of 0 means no object and
     * gives null; any other value becomes the handle of a new nflcDirectObject.
     */
    public nflcDirectObject getDirectObject( String obj )
    {
        int  nflcDirectObjectIDTemp = nflcDmcGetDirectObject( nflcDmcID, obj, null, null, null );
        if( nflcDirectObjectIDTemp != 0 ){
            return new nflcDirectObject( nflcDirectObjectIDTemp );
        }else{
            return null;
        }
    }
    
    /**
     * Same as getDirectObject, but with a single null extra argument; nflcDmcID fills the native
     * parameter named nlfcRPtr.
     */
    public nflcDirectFileObject getDirectFileObject( String obj )
    {
        int  nflcDirectFileObjectIDTemp = nflcDmcGetDirectFileObject( nflcDmcID, obj, null );
        if( nflcDirectFileObjectIDTemp != 0 ){
            return new nflcDirectFileObject( nflcDirectFileObjectIDTemp );
        }else{
            return null;
        }
    }
    
    //EventReceiver
    //Need to implement the UIHanlder in nflcDmcDmsListUpdatedEventReceiver before resived UIHandler,
    //that's ([NFLC JAVA] getUIHandler is null) 
    private void nflcDmcDmsListUpdatedCallBack()
    {
        // The other three callbacks' Runnables have no try/catch; this one calls the field
        // directly inside one. If the receiver is cleared after posting, the NullPointerException,
        // or anything the receiver throws, is logged instead of escaping on the handler's thread.
        // getClass() there refers to the anonymous Runnable, not nflcDmc.
        Log.d( "[NFLC JAVA]", "nflcDmcDmsListUpdatedCallBack" );
        if( dmsListUpdatedEventReceiver != null ){
            android.os.Handler handler = dmsListUpdatedEventReceiver.getUIHandler();
            
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        try {
                            dmsListUpdatedEventReceiver.dmsListUpdated();
                        } catch (Exception e) {
                            Log.e("[NFLC JAVA]", "exception in " + getClass().getSimpleName() + ":" + e);
                        }
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "dmsListUpdatedEventReceiver is null" );
        }
    }

    private void nflcDmcDmrListUpdatedCallBack()
    {
        Log.d( "[NFLC JAVA]", "nflcDmcDmrListUpdatedCallBack" );
        if( dmrListUpdatedEventReceiver != null ){
            android.os.Handler handler = dmrListUpdatedEventReceiver.getUIHandler();
            
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        // Copying the field lets the run-time null check and the call see the same
                        // reference.
                        nflcDmcDmrListUpdatedEventReceiver receiver = dmrListUpdatedEventReceiver;
                        if( receiver != null ){
                            receiver.dmrListUpdated();
                        }
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "dmrListUpdatedEventReceiver is null" );
        }
    }
    
    private void nflcDmcDmprListUpdatedCallBack()
    {
        Log.d( "[NFLC JAVA]", "nflcDmcDmprListUpdatedCallBack" );
        if( dmprListUpdatedEventReceiver != null ){
            android.os.Handler handler = dmprListUpdatedEventReceiver.getUIHandler();
            
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        // There is no null check at run time: the receiver must still be set when
                        // this runs, or the call throws NullPointerException on the handler's
                        // thread.
                        dmprListUpdatedEventReceiver.dmprListUpdated();
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "dmprListUpdatedEventReceiver is null" );
        }
    }
    
    
    private void nflcDmcDeviceListUpdatedCallBack()
    {
        Log.d( "[NFLC JAVA]", "nflcDmcDeviceListUpdatedCallBack" );
        if( deviceListUpdatedEventReceiver != null ){
            android.os.Handler handler = deviceListUpdatedEventReceiver.getUIHandler();
            
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        // Same rule as the dmpr callback: clearing deviceListUpdatedEventReceiver
                        // after posting makes this line throw on the handler's thread.
                        deviceListUpdatedEventReceiver.deviceListUpdated();
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "deviceListUpdatedEventReceiver is null" );
        }
    }
}
