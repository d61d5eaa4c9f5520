/*
 * Wraps one device handle owned by native code and held in the inherited nflcInstanceID. Each
 * public call forwards that handle to a static synchronized native method. Queries such as name,
 * type, UUID, icon URL and the capability checks return the native result directly. The volume,
 * mute and dB calls and search also pass this, so native code can reach the private ...Event and
 * ...Error methods, which have no callers in Java. Those methods post the matching call to
 * volumeEventReceiver on the Handler it supplies. release() zeroes the handle before freeing it,
 * so any call made afterwards passes 0.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcDevice extends nflcObject
{
    /**
     * Device-type codes that can be read as nflcDevice.deviceType.DMS without an instance, because
     * they are compile-time constants. Values run from 2 to 9, with M_DMS = 3 declared last.
     * deviceType() returns the native int without comparing it to any of them.
     */
    public class deviceType
    {
        public static final int DMS = 2;
        public static final int DMR = 4;
        public static final int DMPr = 5;
        public static final int DMP = 6;
        public static final int M_DMP = 7;
        public static final int DMC = 8;
        public static final int M_DMC = 9;
        public static final int M_DMS = 3;
    }

    /**
     * Codes matching the sortCriteria parameters of isSupportSortCriteria and the five-argument
     * search. NONE is -1, the same value the shorter search overloads pass for sorting.
     */
    public class sortCriteria
    {
        public static final int TITLE         = 0;
        public static final int ARTIST        = 1;
        public static final int DATE          = 2;
        public static final int TITLE_ARTIST  = 3;
        public static final int NONE = -1;
    }

    /**
     * Status codes named for search outcomes. No code in this class compares a result against
     * them, and search returns the native int as is.
     */
    public class searchError
    {
        public static final int NFLC_SEARCH_OK                  = 0;
        public static final int NFLC_SEARCH_OBJECT_UNAVAILABLE  = 1;
        public static final int NFLC_SEARCH_ERROR_GENERIC       = 2;
        public static final int NFLC_SEARCH_ERROR_DEVICE_NOT_DMS= 3;
        public static final int NFLC_SEARCH_ERROR_BUSSY         = 4;
    }

    /**
     * Codes matching the searchCapability parameter of isSupportSearchCapability, which passes its
     * argument to native code without a range check.
     */
    public class searchCapability
    {
        public static final int UPNP_CLASS      = 0;
        public static final int UPNP_ALBUM      = 1;
        public static final int DC_TITLE        = 2;
        public static final int DC_CREATOR      = 3;
        public static final int DEFAULT_ID      = 4;
        public static final int DEFAULT_REFID   = 5;
        public static final int RES_RES         = 6;
        public static final int RES_PINFO       = 7;
    }

    /**
     * Every native here is static synchronized, so calls through any nflcDevice instance serialize
     * on the nflcDevice class lock. nflcDmc and the direct-object classes lock their own classes,
     * so their native calls are not serialized against these.
     */
    private static synchronized native void nflcDmcDeviceRelease( int deviceID );
    private static synchronized native String nflcDmcDeviceName( int deviceID );
    private static synchronized native int nflcDmcDeviceType( int deviceID );
    private static synchronized native String nflcDmcDeviceUUID( int deviceID );
    private static synchronized native String nflcDmcDeviceIconURL( int deviceID );
    /**
     * On these and on the isAlive and capability natives, the first parameter, named nerError,
     * receives nflcInstanceID at every call site. Where an nflcDevice argument appears, it is
     * always this.
     */
    private static synchronized native int nflcDmcPlayerGetVolume( int nerError, nflcDevice nflcCalbacks );
    private static synchronized native int nflcDmcPlayerSetVolume( int nerError, nflcDevice nflcCalbacks, int volume );
    private static synchronized native int nflcDmcPlayerGetMuteState( int nerError, nflcDevice nflcCalbacks );
    private static synchronized native int nflcDmcPlayerSetMuteState( int nerError, nflcDevice nflcCalbacks, boolean muteState );
    private static synchronized native int nflcDmcPlayerGetDBVolume( int nerError, nflcDevice nflcCalbacks );
    private static synchronized native int nflcDmcPlayerSetDBVolume( int nerError, nflcDevice nflcCalbacks, int dbVolume );
    private static synchronized native int nflcDmcPlayerGetDBRange( int nerError, nflcDevice nflcCalbacks );
    private static synchronized native boolean nflcDmcDeviceIsAlive( int nerError );
    private static synchronized native boolean nflcDmcDeviceIsCapableOfUPAudio( int nerError );
    private static synchronized native boolean nflcDmcDeviceIsCapableOfUPVideo( int nerError );
    private static synchronized native boolean nflcDmcDeviceIsCapableOfUPImage( int nerError );
    private static synchronized native boolean nflcDmcDeviceIsCapableOfUPChildContainerUpload( int nerError );
    private static synchronized native boolean nflcDmcDeviceIsSupportSortCriteria( int deviceID, int sortCriteria );
    private static synchronized native boolean nflcDmcDeviceIsSupportSearchCapability( int deviceID, int searchCapability );    
    /**
     * Each search overload fills the String parameters in order: the caller's first String goes
     * into the one named containerID, and the second into the one named searchCriteria.
     */
    private static synchronized native int nflcDmcObjectSearch(int nerError,
                                                               nflcDevice nflcDevice,
                                                               String containerID,
                                                               String searchCriteria,
                                                               int startingIndex,
                                                               int requestedCount,
                                                               int sortCriteria );
    
    /**
     * Receives the volume, mute and dB results and is null by default. Each callback below reads
     * it once to get the Handler and again inside the posted Runnable. So a receiver set or
     * cleared between posting and running decides who gets the event, even if another receiver's
     * Handler queued it.
     */
    public nflcDmcRendererVolumeEventReceiver volumeEventReceiver = null;
    /**
     * The volume and mute methods return the native int directly and also pass this, so results
     * come back through the private callbacks below, which carry the value (volume, mute state,
     * dB) as arguments.
     */
    public int getVolume()
    {
        return nflcDmcPlayerGetVolume( nflcInstanceID, this );
    }
    
    public int setVolume( int volume )
    {
        return nflcDmcPlayerSetVolume( nflcInstanceID, this, volume );
    }
    
    public int getMuteState()
    {
        return nflcDmcPlayerGetMuteState( nflcInstanceID, this );
    }
    
    public int setMuteState( boolean muteState )
    {
        return nflcDmcPlayerSetMuteState( nflcInstanceID, this, muteState );
    }
    
    public int getDBVolume()
    {
        return nflcDmcPlayerGetDBVolume( nflcInstanceID, this );
    }
    
    public int setDBVolume( int dbVolume )
    {
        return nflcDmcPlayerSetDBVolume( nflcInstanceID, this, dbVolume );
    }
    
    /**
     * The range result has its own callbacks: getDBVolumeRangeEvent with a min and a max, and
     * getDBVolumRangeError.
     */
    public int getDBRange()
    {
        return nflcDmcPlayerGetDBRange( nflcInstanceID, this );
    }

    /**
     * Makes no native call: it only logs and returns the fixed code 125. release() is the method
     * that frees the handle.
     */
    public int close()
    {
        Log.d( "[nflcDevice]", "close should not be called" );
        return 125;
    }

    /**
     * Copies the handle and zeroes the field before the native release. Any later call on this
     * object, including a second release, therefore passes 0 rather than the freed handle.
     */
    public void  release()
    {
        int nflcRmInstansceTemp = nflcInstanceID;
        nflcInstanceID = 0;
        nflcDmcDeviceRelease( nflcRmInstansceTemp );
    }

    /**
     * Each query below passes the current handle unchanged, so after release() they all pass 0.
     */
    public String deviceName()
    {
        return nflcDmcDeviceName( nflcInstanceID );
    }

    public int deviceType()
    {
        return nflcDmcDeviceType( nflcInstanceID );
    }

    public String deviceUUID()
    {
        return nflcDmcDeviceUUID( nflcInstanceID );
    }

    public String deviceIconURL()
    {
        return nflcDmcDeviceIconURL( nflcInstanceID );
    }
    
    public boolean isAlive()
    {
        return nflcDmcDeviceIsAlive( nflcInstanceID );
    }
    
    public boolean isCapableOfUPAudio()
    {
        return nflcDmcDeviceIsCapableOfUPAudio( nflcInstanceID );
    }
    
    public boolean isCapableOfUPImage()
    {
        return nflcDmcDeviceIsCapableOfUPImage( nflcInstanceID );
    }
    
    public boolean isCapableOfUPVideo()
    {
        return nflcDmcDeviceIsCapableOfUPVideo( nflcInstanceID );
    }
    
    public boolean isCapableOfUPChildContainerUpload()
    {
        return nflcDmcDeviceIsCapableOfUPChildContainerUpload( nflcInstanceID );
    }
    
    /**
     * Passes sortCriteria as given; for example, nflcDevice.sortCriteria.ARTIST sends 1.
     */
    public boolean isSupportSortCriteria( int sortCriteria )
    {
        return nflcDmcDeviceIsSupportSortCriteria( nflcInstanceID, sortCriteria );
    }
    
    /**
     * Same pattern as isSupportSortCriteria; searchCapability.DC_TITLE sends 2.
     */
    public boolean isSupportSearchCapability( int searchCapability )
    {
        return nflcDmcDeviceIsSupportSearchCapability( nflcInstanceID, searchCapability );
    }

    /**
     * Shortest form: search("c") calls the native with (handle, this, "c", "*", 0, -1, -1). That
     * is filter "*", starting index 0, and -1 for both count and sort.
     */
    public int search( String searchCriteria )
    {
        return nflcDmcObjectSearch( nflcInstanceID, this, searchCriteria, "*", 0, -1, -1 );
    }
    
    /**
     * Keeps index 0 and -1 for count and sort; only the second String now comes from the caller.
     */
    public int search( String searchCriteria, String filter )
    {
        return nflcDmcObjectSearch( nflcInstanceID, this, searchCriteria, filter, 0, -1, -1 );
    }
    
    /**
     * Example: search("c", "f", 10) sends (handle, this, "c", "f", 10, -1, -1).
     */
    public int search( String searchCriteria, String filter, int startingIndex )
    {
        return nflcDmcObjectSearch( nflcInstanceID, this, searchCriteria, filter, startingIndex, -1, -1 );
    }
    /**
     * Sort stays -1, the value of sortCriteria.NONE.
     */
    public int search( String searchCriteria, String filter, int startingIndex, int requestedCount )
    {
        return nflcDmcObjectSearch( nflcInstanceID, this, searchCriteria, filter, startingIndex, requestedCount, -1 );
    }
    
    /**
     * Passes every argument through unchanged, with no range check on index, count or sort.
     */
    public int search( String searchCriteria, String filter, int startingIndex, int requestedCount, int sortCriteria )
    {
        return nflcDmcObjectSearch( nflcInstanceID, this, searchCriteria, filter, startingIndex, requestedCount, sortCriteria );
    }

    
    /**
     * Moves the callback onto the receiver's UI handler, so rendererGetVolumeEvent runs later on
     * that handler's thread, not on the caller's. volume is final so the Runnable can capture it.
     * The Runnable reads volumeEventReceiver again when it runs and skips the event if the field
     * is null by then. A null receiver or a null handler drops the event after logging it.
     */
    private void getVolumeEvent( final int volume )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        // Copying the field into a local means the null check and the call use the
                        // same reference, even if another thread clears the field between them.
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererGetVolumeEvent( volume );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }
    
    /**
     * Posts rendererGetVolumeError the same way getVolumeEvent posts its event. errorCode and
     * errorDesc are final so the Runnable can capture them, and a null receiver or handler only
     * logs.
     */
    private void getVolumeError( final int errorCode, final String errorDesc )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererGetVolumeError( errorCode, errorDesc );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Posts rendererSetVolumeEvent with no payload; the same null checks apply before posting and
     * again when the Runnable runs.
     */
    private void setVolumeEvent()
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererSetVolumeEvent();
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Error counterpart of setVolumeEvent, forwarding errorCode and errorDesc to
     * rendererSetVolumeError on the receiver's handler thread.
     */
    private void setVolumeError( final int errorCode, final String errorDesc )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererSetVolumeError( errorCode, errorDesc );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Delivers the boolean mute state to rendererGetMuteStateEvent on the receiver's handler
     * thread.
     */
    private void getMuteStateEvent( final boolean muteState )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererGetMuteStateEvent( muteState );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Forwards errorCode and errorDesc to rendererGetMuteStateError through the same
     * post-then-recheck pattern.
     */
    private void getMuteStateError( final int errorCode, final String errorDesc )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererGetMuteStateError( errorCode, errorDesc );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Posts rendererSetMuteStateEvent with no arguments.
     */
    private void setMuteStateEvent()
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererSetMuteStateEvent();
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Error counterpart of setMuteStateEvent, forwarding errorCode and errorDesc to
     * rendererSetMuteStateError.
     */
    private void setMuteStateError( final int errorCode, final String errorDesc )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererSetMuteStateError( errorCode, errorDesc );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * dB counterpart of getVolumeEvent: posts the int dbVolume to rendererGetDBVolumeEvent.
     */
    private void getDBVolumeEvent( final int dbVolume )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererGetDBVolumeEvent( dbVolume );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Forwards errorCode and errorDesc to rendererGetDBVolumeError on the receiver's handler
     * thread.
     */
    private void getDBVolumeError( final int errorCode, final String errorDesc )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererGetDBVolumeError( errorCode, errorDesc );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Posts rendererSetDBVolumeEvent with no payload.
     */
    private void setDBVolumeEvent()
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererSetDBVolumeEvent();
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Error counterpart of setDBVolumeEvent, forwarding errorCode and errorDesc to
     * rendererSetDBVolumeError.
     */
    private void setDBVolumeError( final int errorCode, final String errorDesc )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererSetDBVolumeError( errorCode, errorDesc );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Carries two values, min and max, both final, into rendererGetDBVolumeRangeEvent in the order
     * received.
     */
    private void getDBVolumeRangeEvent( final int min, final int max )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererGetDBVolumeRangeEvent( min, max );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }

    /**
     * Error counterpart of getDBVolumeRangeEvent, forwarding errorCode and errorDesc to
     * rendererGetDBVolumeRangeError.
     */
    private void getDBVolumRangeError( final int errorCode, final String errorDesc )
    {
        if( volumeEventReceiver != null ){
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post( new Runnable(){
                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if( receiver != null ) receiver.rendererGetDBVolumeRangeError( errorCode, errorDesc );
                    }
                });
            }else {
                Log.d( "[NFLC JAVA]", "getUIHandler is null" );
            }
        }else {
            Log.d( "[NFLC JAVA]", "volumeEventReceiver is null" );
        }
    }
}
