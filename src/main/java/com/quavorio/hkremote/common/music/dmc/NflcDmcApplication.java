/*
 * Keeps one shared nflcDmc for the app: newDmc creates it lazily and deleteDmc closes it. Two
 * flags record whether the last newDmc call built a new instance and whether a delete happened
 * since then.
 */
package com.quavorio.hkremote.common.music.dmc;

import com.talbeza.android.nflc.nflcDmc;
import com.quavorio.hkremote.config.HarmanLog;

public class NflcDmcApplication {
	
	private static nflcDmc mDmc;
	private static boolean mIsNewInstance = false;
	private static boolean mIsDeleteDmc = false;
	
	static {
		// The native libraries load once, when the class initializes, before any nflcDmc is built.
		System.loadLibrary("nflc_c");
		System.loadLibrary("nflc_s");
	}
	
    public static nflcDmc newDmc() {
    	// Every newDmc call clears the deleted flag, and isNewDmc reports true only if this call
    	// created the instance.
    	mIsDeleteDmc = false;
    	if (mDmc != null) {
    		mIsNewInstance = false;
        	HarmanLog.i("", "Dmc not null-------------------------");
			return mDmc;
		}
    	HarmanLog.i("", "Dmc is null-------------------------");
    	mDmc = new nflcDmc();
    	mIsNewInstance = true;
		
    	return mDmc;
        
    }
    
    public static boolean deleteDmc() {
    	if (mDmc == null) {
			HarmanLog.i("", "deleteDmc Dmc is null-------------------------");
			return false;
		}
    	HarmanLog.i("", "deleteDmc Dmc not null-------------------------");
		// Devices are removed before close, and the field is nulled so the next newDmc builds a
		// fresh instance.
		mDmc.removeAllDevices();
		mDmc.close();
		mDmc = null;
		mIsDeleteDmc = true;
		return true;
    }
    
    public static boolean isNewDmc() {
    	return mIsNewInstance;
    }
    
    public static boolean isDeleteDmc() {
    	return mIsDeleteDmc;
    }
	
}
