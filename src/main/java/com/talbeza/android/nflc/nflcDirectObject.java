/*
 * Wraps a direct-object handle from nflcDmc.getDirectObject; playOpen passes it, the device's
 * handle and this to native code.
 */
package com.talbeza.android.nflc;

public class nflcDirectObject extends nflcObject
{
    private static synchronized native int nflcDmcDirectObjectPlayOpen( int nflcRPtr, int nflcObject, nflcDirectObject nflcCallback );
    
    
    
    public nflcDirectObject( int nflcRPtr )
    {
        nflcInstanceID = nflcRPtr;
    }
    
    public int playOpen( nflcDevice rd )
    {
        return nflcDmcDirectObjectPlayOpen( nflcInstanceID, rd.nflcInstanceID, this );
    }
}
