/*
 * Static holder shared across screens for the current browse state: the object list, the selected
 * object, the chosen renderer device, the progress dialog, a tab host and a pending play command.
 * The progress dialog must be registered through setLoadDialog before showLoadDialog or
 * hideLoadDialog are called, or those methods throw a NullPointerException.
 */
package com.quavorio.hkremote.common.music.dmc;

import android.app.ProgressDialog;
import android.widget.TabHost;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDirectObject;
import com.talbeza.android.nflc.nflcObject;

public class NflcUtil {

	public static String NFLC_VERSION;
	
	/**
	 * mObject and mDirectObject are kept mutually exclusive, because setting either one clears
	 * both first.
	 */
	static nflcObject mObject;
	static nflcObject mObjList[];
	static nflcDirectObject mDirectObject;
	static ProgressDialog mProgressDialog;
	static nflcDevice mSelectedDmrDevice;     // = Renderer Device
	static TabHost mTabHost;
	static int mCurrCommand;
	
	private static final int NO_PLAY = 0;
	/**
	 * Play command value; clearPlayCommand resets the command to 0, the same value as NO_PLAY.
	 */
	public static final int PLAY = 1;		
	
	public static void setNflcObjectList(nflcObject[] objList) {
		mObjList = objList;
	}
	
	public static nflcObject[] getObjectList() {
		return mObjList;		
	}
	
	public static void setObject(nflcObject object) {
		mObject = null;
		mDirectObject = null;
		mObject = object;
	}

	public static void setDirectObject(nflcDirectObject object) {
		mObject = null;
		mDirectObject = null;
		mDirectObject = object;
	}
	
	/**
	 * Returns only mObject, so after setDirectObject this returns null.
	 */
	public static nflcObject getObject() {		
		if (mObject != null) {
			return mObject;
		} else {
			return mObject;
		}
	}
	
	public static void setLoadDialog(ProgressDialog dialog) {
		mProgressDialog = dialog;
	}
	
	public static void showLoadDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		} else {
			throw new NullPointerException("Progress Dialog is not set");
		}
	}
	
	public static void hideLoadDialog() {
		if (mProgressDialog != null) {
			// Dialog.hide keeps the dialog instance, so showLoadDialog can show the same dialog
			// again.
			mProgressDialog.hide();
		} else {
			throw new NullPointerException("Progress Dialog is not set");
		}
	}
	
	public static void setSelectedDmrDevice(nflcDevice device) {
		mSelectedDmrDevice = device;
	}
	
	public static nflcDevice getSelectedDmrDevice() {
		return mSelectedDmrDevice;
	}	
	
	public static void setTabHost(TabHost tabHost) {
		mTabHost = tabHost;
	}
	
	public static TabHost getTabHost() {
		return mTabHost;
	}
	
	public static void clearPlayCommand() {
		mCurrCommand = 0;
	}
	
	public static int getPlayCommand() {
		return mCurrCommand; 
	}
	
	/**
	 * Any int is stored as given; getPlayCommand returns it until it is cleared or replaced.
	 */
	public static void setPlayCommand(int command) {
		mCurrCommand = command;
	}
}
