/*
 * Prepares a config directory and opens an nflcDms instance from it. openopenDms picks external
 * storage when it is mounted and internal storage otherwise. openDms then builds the instance once
 * through getDmsInstance, which copies XML files and images from raw resources and creates the
 * data, icon and updn subfolders. The instance is also stored in DmsUtil's static slot, and
 * closeDms clears that slot and the auth list before closing. setContext must be called first,
 * because every step reads mContext.
 */
package com.quavorio.hkremote.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.talbeza.android.nflc.nflcDms;
import com.quavorio.hkremote.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HarmanDmsUtil {

	/**
	 * Set by setContext and null until then.
	 */
	private Context mContext =null;
	protected static final int NOT_OK = -1;
	protected static final int OK = 1;
	/**
	 * Log tag shared by all instances; it stays empty unless reassigned.
	 */
	public static String TAG ="";
	nflcDms mDms = null;
	
	/** Config file base dir path */
	String mConfigRootPath = null;
	
	public  void setContext(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Reads friendlyName from dms_upload.xml in the config directory, falling back to the bundled
	 * raw copy when the file is missing or has no such element; it also overwrites
	 * mConfigRootPath.
	 */
	private String getFriendlyNameFromConfig()
	{
		String friendlyName = null;
		/** To get the directory path where config files are stored */
		mConfigRootPath = DmsUtil
				.getDmsConfigRootDir(
						Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? DmsConstants.EXTERNAL
								: DmsConstants.INTERNAL, mContext);
	
		try {
			 
			 // A missing file throws FileNotFoundException, which is an IOException, so
			 // friendlyName stays null and the fallback below runs.
			 InputStream inputStream = new FileInputStream(mConfigRootPath + "/dms_upload.xml");

			 friendlyName = DmsUtil
						.readValueFromXML("friendlyName",
								inputStream);
			 
			 inputStream.close();
			
		 } catch (IOException e) {
		 
		 }
		
		 if (friendlyName == null) {
				friendlyName = DmsUtil
				.readValueFromXML("friendlyName", mContext.getResources().openRawResource(R.raw.dms_upload));
				return friendlyName;
		 }
		 
		return friendlyName;
	}
	
	/**
	 * Returns null at the first step that fails. access_conf.xml is rewritten on every call, while
	 * the other XML files are copied only when absent, so edits made to them on disk survive later
	 * starts.
	 */
	private nflcDms getDmsInstance(String rootPath)
	{
		Log.i(TAG, "=====root path == " + rootPath);

		if (rootPath == null) {
			Log.i(TAG, "Not able to create dms directory in storage");
			return null;
			
		}
		// This copy runs unconditionally, replacing any existing access_conf.xml.
		String result = DmsUtil.moveFile(mContext,
				R.raw.access_conf, rootPath,
				"access_conf.xml");

		if (result == null) {
			Log.i(TAG, "Not able to move access_conf.xml directory in sd card");
			return null;
		}
		if (!DmsUtil.isExists(rootPath + "/"
				+ "dms_cms.xml")) {
			result = DmsUtil.moveFile(mContext, R.raw.dms_cms,
					rootPath, "dms_cms.xml");
			if (result == null) {

				Log.i(TAG,
						"Not able to move dms_cms.xml directory in sd card");
				return null;
			}
		}

		if (!DmsUtil.isExists(rootPath + "/"
				+ "dms_cds_upload.xml")) {
			result = DmsUtil
					.moveFile(mContext, R.raw.dms_cds_upload,
							rootPath,
							"dms_cds_upload.xml");
			if (result == null) {

				Log.i(TAG,
						"Not able to move dms_cds_upload.xml directory in sd card");
				return null;
			}
		}

		if (!DmsUtil.isExists(rootPath + "/"
				+ "dms_upload.xml")) {
			result = DmsUtil.moveFile(mContext, R.raw.dms_upload,
					rootPath, "dms_upload.xml");

			if (result == null) {

				Log.i(TAG,
						"Not able to move dms_upload.xml directory in sd card");
				return null;
			}
		}
		if (!DmsUtil.isExists(rootPath + "/"
				+ "pg_device_list.xml")) {
			result = DmsUtil
					.moveFile(mContext, R.raw.pg_device_list,
							rootPath,
							"pg_device_list.xml");
			if (result == null) {
				Log.i(TAG,
						"Not able to move pg_device_list.xml directory in sd card");
				return null;
			}
		}
		if (!DmsUtil.isExists(rootPath + "/"
				+ "pg_level_list.xml")) {
			result = DmsUtil
					.moveFile(mContext, R.raw.pg_level_list,
							rootPath,
							"pg_level_list.xml");

			if (result == null) {

				Log.i(TAG,
						"Not able to move pg_level_list.xml directory in sd card");
				return null;
			}
		}

					// The data folder path is passed to the nflcDms constructor below as its
					// fourth argument.
					String path = DmsUtil.createDirectory(rootPath,"data");

					if(path == null)
					{
						Log.i(TAG,"Not able to create data directory in sd card");
						return null;
					}
				
		final String iconPath = DmsUtil.createDirectory(rootPath,
				"icon");

		if (iconPath == null) {
			Log.i(TAG, "Not able to create icon directory in sd card");
			return null;
		}

		Log.i(TAG, "iconPath path = " + iconPath);
		// The image copy results are ignored, so a failed icon write does not stop setup.
		DmsUtil.moveImageFile(mContext, R.raw.dms_small,
				iconPath, "DMS-small.png",
				Bitmap.CompressFormat.PNG);
		DmsUtil.moveImageFile(mContext, R.raw.dms_large,
				iconPath, "DMS-large.png",
				Bitmap.CompressFormat.PNG);

		DmsUtil.moveImageFile(mContext, R.raw.dms_small_jpeg,
				iconPath,
				"DMS-small.jpg",
				Bitmap.CompressFormat.JPEG);
		DmsUtil.moveImageFile(mContext, R.raw.dms_large_jpeg,
				iconPath,
				"DMS-large.jpg",
				Bitmap.CompressFormat.JPEG);

		DmsUtil.moveImageFile(mContext, R.raw.dms_defaulttn,
				iconPath,
				"DMS-defaultTN.jpg",
				Bitmap.CompressFormat.JPEG);

		DmsUtil.moveImageFile(mContext, R.raw.music_normal,
				iconPath,
				"music_normal.png",
				Bitmap.CompressFormat.PNG);

		DmsUtil.moveImageFile(mContext, R.raw.picture_normal,
				iconPath,
				"picture_normal.png",
				Bitmap.CompressFormat.PNG);

		DmsUtil.moveImageFile(mContext, R.raw.video_normal,
				iconPath,
				"video_normal.png",
				Bitmap.CompressFormat.PNG);

		final String contentPath = DmsUtil.createDirectory(rootPath,
				"updn");

		if (contentPath == null) {
			
			Log.i(TAG, "Not able to create contentDir directory in sd card");
			return null;
		}
		
		// Receives rootPath twice, the updn content folder, the data folder, and the names of two
		// XML files copied above.
		mDms = new nflcDms(2869, rootPath, contentPath,
				path, rootPath, "access_conf.xml",
				"dms_upload.xml");
		
		return mDms;

	}
	
	
	
	private int openDms(String rootPath)
	{
	
		// The instance is built only once; later calls reuse it even if rootPath differs.
		if(mDms == null)
		{
			mDms = getDmsInstance(rootPath);
		}
		// This runs before the null check, so a failed build also sets DmsUtil's slot to null.
		DmsUtil.setDmsObject(mDms);
		
		if(mDms == null)
		{
			return NOT_OK;
		}
		
		InputStream confStream = mContext.getResources().openRawResource(R.raw.access_conf);
		// The open path is read from the bundled raw access_conf, not the copy on disk;
		// readValueFromXML returns null if the element is absent or parsing fails.
		String contentPath = DmsUtil.readValueFromXML("usbMountPath", confStream);
		try {
			confStream.close();
		} catch (IOException e) {
		}

		Log.i(TAG, "[DMS][access_conf.xml] content path: " + contentPath);

		// A return of 0 counts as success; any other code counts as failure.
		if (mDms.open(contentPath) != 0) {

			Log.i(TAG, "Fail to open DMS");
			return NOT_OK;
		} else {
			return OK;
		}

	}
	
	public void closeDms()
	{
		if(mDms == null )
			return ;
		// The shared slots are cleared before close so other code stops seeing the instance; mDms
		// itself is kept, so a later openDms reuses it.
		DmsUtil.setAuthList(null);
		DmsUtil.setDmsObject(null);
		mDms.close();
	}
	
	
	
	public void openopenDms()
	{
		/** To get the directory path where config files are stored */
		if (mConfigRootPath == null) {
			// Resolved once and cached, so a later change in the storage mount state does not move
			// it.
			mConfigRootPath = DmsUtil
					.getDmsConfigRootDir(
							Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? DmsConstants.EXTERNAL
									: DmsConstants.INTERNAL, mContext);
		}
	
		if (openDms(mConfigRootPath) != OK) {
			return;
		}
		if (mDms == null) {
			return;
		}
		// Both folders are added every time this method gets past the open.
		mDms.publishFolderAdd("/mnt/sdcard/music");
		mDms.publishFolderAdd("/mnt/sdcard/mp3");
		
		if(mDms != null ){
		
			// The name is the device model followed by " DMS".
			mDms.changeFriendlyName(Build.MODEL + " DMS");
		}
		
		return;
	}
	
}
