/*
 * Holds shared constants: the storage codes that DmsUtil.getDmsConfigRootDir switches on, the
 * folder name it creates, a key string named selectedStorage, and three dialog ids.
 */
package com.quavorio.hkremote.util;

public class DmsConstants {

	public static final int INTERNAL = 0;
	public static final int EXTERNAL = 1;
	public static final String SELECTED_STORAGE = "selectedStorage";
	public static final String DMS_DIRECTORY_NAME = "dms5";

	public static final int CONFIRM_DIALOG = 1;
	public static final int DIALOG = 2;
	public static final int FOLDER_UPDATE_DIALOG = 3;

}
