/*
 * Wraps a native direct-file-object handle; playOpen sends that handle, the device's handle and
 * this object in one native call.
 */
package com.talbeza.android.nflc;

public class nflcDirectFileObject extends nflcObject
{
    private static synchronized native int nflcDmcDirectFileObjectPlayOpen( int nflcRPtr, int nflcObject, nflcDirectFileObject nflcCallback );
    
    public nflcDirectFileObject( int nflcRPtr )
    {
        nflcInstanceID = nflcRPtr;
    }
    
    public int playOpen( nflcDevice rd )
    {
        return nflcDmcDirectFileObjectPlayOpen( nflcInstanceID, rd.nflcInstanceID, this );
    }
}
