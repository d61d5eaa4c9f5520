/*
 * Java side of a native media server, addressed by the integer handle nflcDmsID. A constructor
 * creates the native instance, with or without a content directory name. open(address), the
 * publish, friendly-name and authentication-list methods, close and delete then forward that
 * handle to static natives and return their int status unchanged. Those statuses can be compared
 * against dmsError. The private nflcDmsClientListUpdatedCallBack has no Java caller here; it posts
 * clientListUpdated to the receiver's UI handler.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcDms {

  /**
   * Status codes: 0 means success and the failures are negative. For example, a publish call
   * returning -65522 matches NFLC_DMS_INVALID_PARAM.
   */
  public class dmsError {
      public static final int NFLC_DMS_SUCCESS             = 0;
      public static final int NFLC_DMS_GENERIC_ERROR       = -3;
      public static final int NFLC_DMS_INIT_FAILED         = -65509;
      public static final int NFLC_DMS_INVALID_ACTION      = -65518;
      public static final int NFLC_DMS_INVALID_PARAM       = -65522;
      public static final int NFLC_DMS_INVALID_DESC        = -65521;
      public static final int NFLC_DMS_OUT_OF_MEMORY       = -65535;
      public static final int NFLC_DMS_SOCKET_ERROR        = -65531;
  }

  /**
   * Both constructors reset this to null, so a receiver has to be assigned after construction to
   * get client-list notifications.
   */
  public nflcDmsClientListUpdatedEventReceiver clientListUpdatedEventReceiver;
  /**
   * Handle from nflcDmsNew or nflcDmsNewWithContentDir, passed to every native call; it is stored
   * unchecked.
   */
  private int nflcDmsID;

  /**
   * Differs from the other constructor only by passing contentDirName to the native create call.
   */
  public nflcDms(int callid, String machineName, String userName, String modelName, String modelNumber, String serialNumber, String udn, String contentDirName) {
      nflcDmsID = nflcDmsNewWithContentDir(this, callid, machineName, userName, modelName, modelNumber, serialNumber, udn, contentDirName) ;
      clientListUpdatedEventReceiver = null;
  }

  public nflcDms(int callid, String machineName, String userName, String modelName, String modelNumber, String serialNumber, String udn) {
      nflcDmsID = nflcDmsNew(this, callid, machineName, userName, modelName, modelNumber, serialNumber, udn) ;
      clientListUpdatedEventReceiver = null;
  }

  private static native int nflcDmsNew(nflcDms obj, int callid, String machineName, String userName, String modelName, String modelNumber, String serialNumber, String udn);
  private static native int nflcDmsNewWithContentDir(nflcDms obj, int callid, String machineName, String userName, String modelName, String modelNumber, String serialNumber, String udn, String contentDirName);
  private static native int nflcDmsOpen(int obj, String address);
  private static native int nflcDmsClose(int obj);
  private static native void nflcDmsDel(int obj);
  private static native int nflcDmsChangeFriendlyName(int obj, String friendlyName);
  private static native int nflcDmsEnableAuthentication(int obj, boolean enable);
  private static native nflcDmsAuthClient[] nflcDmsClientList(int obj);
  private static native int nflcDmsSetAuthenticationList(int obj, nflcDmsAuthClient[] list);
  private static native int nflcDmsClearAuthenticationList(int obj);
  private static native int nflcDmsPublishFolderAdd(int obj, String is8859Path);
  private static native int nflcDmsPublishFolderDelete(int obj, String is8859Path);
  private static native int nflcDmsPublishFileAdd(int obj, String is8859Path);
  private static native int nflcDmsPublishFileDelete(int obj, String is8859Path);
  private static native int nflcDmsPublishFileUpdate(int obj, String is8859Path);
  private static native int nflcDmsPublishFolderUpdate(int obj, String is8859Path);

  /**
   * address is passed to the native open as given; the returned status can be checked against
   * dmsError.
   */
  public int open(String address)
  {
    return nflcDmsOpen(nflcDmsID, address);
  }

  /**
   * Unlike delete, close reports a status.
   */
  public int close() {
      return nflcDmsClose(nflcDmsID);
  }

  public void delete() {
      nflcDmsDel(nflcDmsID);
  }

  public int changeFriendlyName(final String friendlyName)
  {
      return nflcDmsChangeFriendlyName(nflcDmsID, friendlyName);
  }

  public int enableAuthentication(boolean enable)
  {
      return nflcDmsEnableAuthentication(nflcDmsID, enable);
  }

  /**
   * Returns the native array directly. Each element is an nflcDmsAuthClient whose methods work
   * through its own native handle.
   */
  public nflcDmsAuthClient[] getAuthClientList()
  {
      return nflcDmsClientList(nflcDmsID);
  }

  /**
   * Hands the whole array to the native side in one call; this class keeps no copy of the list.
   */
  public int setAuthClientList(nflcDmsAuthClient[] list)
  {
      return nflcDmsSetAuthenticationList(nflcDmsID, list);
  }

  public int clearAuthClientList()
  {
      return nflcDmsClearAuthenticationList(nflcDmsID);
  }

  /**
   * The path goes unchanged to the native parameter named is8859Path; no encoding conversion
   * happens in Java. The other publish methods do the same.
   */
  public int publishFolderAdd(String path)
  {
      return nflcDmsPublishFolderAdd(nflcDmsID, path);
  }

  public int publishFolderDelete(String path)
  {
      return nflcDmsPublishFolderDelete(nflcDmsID, path);
  }

  public int publishFileAdd(String path)
  {
      return nflcDmsPublishFileAdd(nflcDmsID, path);
  }

  public int publishFileDelete(String path)
  {
      return nflcDmsPublishFileDelete(nflcDmsID, path);
  }

  public int publishFileUpdate(String path)
  {
      return nflcDmsPublishFileUpdate(nflcDmsID, path);
  }

  public int publishFolderUpdate(String path)
  {
      return nflcDmsPublishFolderUpdate(nflcDmsID, path);
  }

  /**
   * Returns nothing to the native side. Without a receiver or handler it only logs, and no
   * notification is queued.
   */
  private void nflcDmsClientListUpdatedCallBack(){
      Log.d("[NFLC JAVA]", "nflcDmsClientListUpdatedCallBack");
      if (clientListUpdatedEventReceiver != null) {
          Handler handler = clientListUpdatedEventReceiver.getUIHandler();
          if (handler != null) {
              handler.post(new Runnable() {
                  public void run() {
                      // The field is read again when the Runnable runs. If the receiver was
                      // cleared after posting, the null check skips the call instead of calling
                      // through null.
                      nflcDmsClientListUpdatedEventReceiver receiver = clientListUpdatedEventReceiver;
                      if (receiver != null) {
                          receiver.clientListUpdated();
                      }
                  }
              });
          }
          else {
              Log.d("[NFLC JAVA]", "getUIHandler is null");
          }
      }
      else {
          Log.d("[NFLC JAVA]", "clientListUpdatedEventReceiver is null");
      }
  }
}
