/*
 * Java side of a native media renderer, addressed by the integer handle nflcDmrID. The constructor
 * creates the native instance and passes this along; open, close, delete and the prop getters then
 * forward that handle to static native methods. open, close and delete all use the same handle,
 * and nothing in this class guards the order they are called in. The private ...CallBack methods
 * have no caller in Java code here and forward player requests to dmrPlayerEventReceiver. Command
 * callbacks post the work to the receiver's Handler and return at once. Query and volume callbacks
 * call the receiver directly on the calling thread and return its result.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcDmr {
  /**
   * Public and assigned by the caller. Each callback reads it when invoked, and the posted
   * Runnables read it again when they run, so they use whichever receiver is set at that moment.
   */
  public nflcDmrPlayerEventReceiver dmrPlayerEventReceiver;

  /**
   * Handle returned by nflcDmrNew, passed to every per-instance native call; the constructor
   * stores it without checking it.
   */
  private int nflcDmrID;

  /**
   * Values are distinct bits (1, 2, 4), so a combination such as AUDIO|VIDEO equals 6 and stays
   * distinguishable. The open callback passes its streamType through unchanged.
   */
  public class streamType
  {
      public static final int IMAGE = 1;
      public static final int AUDIO = 2;
      public static final int VIDEO = 4;
  }

  /**
   * Codes for notifyNflcCore; numbers between them, such as 5 to 11 and 13, have no name here.
   */
  public class rendererEvent
  {
      public static final int OPEN      = 0;
      public static final int CLOSE     = 1;
      public static final int PLAY      = 2;
      public static final int PAUSE     = 3;
      public static final int STOP      = 4;
      public static final int ERROR     = 12;
      public static final int MEDIA_END = 14;
      public static final int SEEKTIME  = 15;
  }

  /**
   * Return codes of the player callbacks. SLIM_E_WOULDBLOCK (-2) is returned after a command has
   * been posted to the handler. PLAYER_E_GENERIC (-1) is returned when there is no receiver or no
   * handler.
   */
  public class playerReturn
  {
      public static final int SLIM_E_WOULDBLOCK = -2;
      public static final int PLAYER_E_GENERIC = -1;
      public static final int PLAYER_E_OK = 0;
  }

  public nflcDmr(int callid, String machineName, String userName)
  {
      nflcDmrID = nflcDmrNew(this, callid, machineName, userName) ;
  }

  /**
   * The natives are static, so the native side identifies an instance only by the int handle it
   * was given, not by the Java object.
   */
  private native static int nflcDmrNew(nflcDmr obj, int callid, String machineName, String userName);
  private native static int nflcDmrOpen(int obj);
  private native static void nflcDmrClose(int obj);
  private native static void nflcDmrDel(int obj);

  /**
   * Returns the native status unchanged; this class does not interpret it.
   */
  public int open() {
      return nflcDmrOpen(nflcDmrID);
  }

  public void close() {
      nflcDmrClose(nflcDmrID);
  }

  public void delete() {
      nflcDmrDel(nflcDmrID);
  }

  /**
   * Each prop getter follows the same shape: call the native getter with the handle and return its
   * string as is, with no caching or null handling in Java.
   */
  private native static String nflcDmrObjectPropTitle(int nflcDmrID);
  public String propTitle() {
      return nflcDmrObjectPropTitle(nflcDmrID);
  }

  private native static String nflcDmrObjectPropCreator(int nflcDmrID);
  public String propCreator() {
      return nflcDmrObjectPropCreator(nflcDmrID);
  }

  private native static String nflcDmrObjectPropWriteStatus(int nflcDmrID);
  public String propWriteStatus() {
      return nflcDmrObjectPropWriteStatus(nflcDmrID);
  }

  private native static String nflcDmrObjectPropResSize(int nflcDmrID);
  public String propResSize() {
      return nflcDmrObjectPropResSize(nflcDmrID);
  }

  private native static String nflcDmrObjectPropResURI(int nflcDmrID);
  public String propResURI() {
      return nflcDmrObjectPropResURI(nflcDmrID);
  }

  private native static String nflcDmrObjectPropResDuration(int nflcDmrID);
  public String propResDuration() {
      return nflcDmrObjectPropResDuration(nflcDmrID);
  }

  private native static String nflcDmrObjectPropResResolution(int nflcDmrID);
  public String propResResolution() {
      return nflcDmrObjectPropResResolution(nflcDmrID);
  }

  private native static String nflcDmrObjectPropResBitrate(int nflcDmrID);
  public String propResBitrate() {
      return nflcDmrObjectPropResBitrate(nflcDmrID);
  }

  private native static String nflcDmrObjectPropResSampleFrequency(int nflcDmrID);
  public String propResSampleFrequency() {
      return nflcDmrObjectPropResSampleFrequency(nflcDmrID);
  }

  private native static String nflcDmrObjectPropLongDescription(int nflcDmrID);
  public String propLongDescription() {
      return nflcDmrObjectPropLongDescription(nflcDmrID);
  }

  private native static String nflcDmrObjectPropDescription(int nflcDmrID);
  public String propDescription() {
      return nflcDmrObjectPropDescription(nflcDmrID);
  }

  private native static String nflcDmrObjectPropPublisher(int nflcDmrID);
  public String propPublisher() {
      return nflcDmrObjectPropPublisher(nflcDmrID);
  }

  private native static String nflcDmrObjectPropContributor(int nflcDmrID);
  public String propContributor() {
      return nflcDmrObjectPropContributor(nflcDmrID);
  }

  private native static String nflcDmrObjectPropDate(int nflcDmrID);
  public String propDate() {
      return nflcDmrObjectPropDate(nflcDmrID);
  }

  private native static String nflcDmrObjectPropCopyrights(int nflcDmrID);
  public String propCopyrights() {
      return nflcDmrObjectPropCopyrights(nflcDmrID);
  }

  private native static String nflcDmrObjectPropArtist(int nflcDmrID);
  public String propArtist() {
      return nflcDmrObjectPropArtist(nflcDmrID);
  }

  private native static String nflcDmrObjectPropGenre(int nflcDmrID);
  public String propGenre() {
      return nflcDmrObjectPropGenre(nflcDmrID);
  }

  private native static String nflcDmrObjectPropProducer(int nflcDmrID);
  public String propProducer() {
      return nflcDmrObjectPropProducer(nflcDmrID);
  }

  private native static String nflcDmrObjectPropAlbumArtURI(int nflcDmrID);
  public String propAlbumArtURI() {
      return nflcDmrObjectPropAlbumArtURI(nflcDmrID);
  }

  private native static String nflcDmrObjectPropAlbum(int nflcDmrID);
  public String propAlbum() {
      return nflcDmrObjectPropAlbum(nflcDmrID);
  }

  private native static String nflcDmrObjectPropLanguage(int nflcDmrID);
  public String propLanguage() {
      return nflcDmrObjectPropLanguage(nflcDmrID);
  }

  private native static String nflcDmrObjectPropActor(int nflcDmrID);
  public String propActor() {
      return nflcDmrObjectPropActor(nflcDmrID);
  }

  private native static void nflcRendererCallback(int rendererEvent);
  /**
   * Forwards one rendererEvent code to a static native call. It does not pass nflcDmrID, so the
   * call carries no instance handle.
   */
  public void notifyNflcCore(int rendererEvent)
  {
      nflcRendererCallback(rendererEvent);
  }

  /**
   * Parameters are final so the anonymous Runnable can capture them. With a receiver and a
   * handler, nflcPlayerOpen is queued to run later on the handler's thread, and the method returns
   * -2 without waiting for it. In any other case it logs and returns -1.
   */
  private int nflcPlayerOpenEventCallBack(final String uri, final String mimeType, final String getProtocolInfo, final String title, final int streamType) {
      Log.d("[NFLC JAVA]", "nflcPlayerOpenEventCallBack");
      if (dmrPlayerEventReceiver != null)
      {
          Handler handler = dmrPlayerEventReceiver.getHandler();
          if (handler != null)
          {
              // Posting moves the player call onto the handler's thread, so the thread running
              // this callback never executes player code itself.
              handler.post(new Runnable()
              {
                  public void run()
                  {
                      dmrPlayerEventReceiver.nflcPlayerOpen(uri, mimeType, getProtocolInfo, title, streamType);
                  }
              });
              return playerReturn.SLIM_E_WOULDBLOCK;
          }
          else
          {
              Log.d("[NFLC JAVA]", "getUIHandler is null");
          }
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      // Reached only when the receiver or its handler is null; nothing is posted.
      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Same post-and-return-(-2) pattern as the open callback, queuing nflcPlayerPause; returns -1
   * when there is no receiver or handler.
   */
  private int nflcPlayerPauseEventCallBack() {
      Log.d("[NFLC JAVA]", "nflcPlayerPauseEventCallBack");
      if (dmrPlayerEventReceiver != null)
      {
          Handler handler = dmrPlayerEventReceiver.getHandler();
          if (handler != null)
          {
              handler.post(new Runnable()
              {
                  public void run()
                  {
                      dmrPlayerEventReceiver.nflcPlayerPause();
                  }
              });
              return playerReturn.SLIM_E_WOULDBLOCK;
          }
          else
          {
              Log.d("[NFLC JAVA]", "getUIHandler is null");
          }
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Same posting pattern, queuing nflcPlayerStop.
   */
  private int nflcPlayerStopEventCallBack() {
      Log.d("[NFLC JAVA]", "nflcPlayerStopEventCallBack");
      if (dmrPlayerEventReceiver != null)
      {
          Handler handler = dmrPlayerEventReceiver.getHandler();
          if (handler != null)
          {
              handler.post(new Runnable()
              {
                  public void run()
                  {
                      dmrPlayerEventReceiver.nflcPlayerStop();
                  }
              });
              return playerReturn.SLIM_E_WOULDBLOCK;
          }
          else
          {
              Log.d("[NFLC JAVA]", "getUIHandler is null");
          }
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Same posting pattern; sec is handed to nflcPlayerSeek unchanged. For example, 90 reaches the
   * receiver as 90, with no unit conversion here.
   */
  private int nflcPlayerSeekEventCallBack(final int sec) {
      Log.d("[NFLC JAVA]", "nflcPlayerSeekEventCallBack");

      if (dmrPlayerEventReceiver != null)
      {
          Handler handler = dmrPlayerEventReceiver.getHandler();
          if (handler != null)
          {
              handler.post(new Runnable()
              {
                  public void run()
                  {
                      dmrPlayerEventReceiver.nflcPlayerSeek(sec);
                  }
              });
              return playerReturn.SLIM_E_WOULDBLOCK;
          }
          else
          {
              Log.d("[NFLC JAVA]", "getUIHandler is null");
          }
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Same posting pattern, queuing nflcPlayerPlay.
   */
  private int nflcPlayerPlayEventCallBack() {
      Log.d("[NFLC JAVA]", "nflcPlayerPlayEventCallBack");

      if (dmrPlayerEventReceiver != null)
      {
          Handler handler = dmrPlayerEventReceiver.getHandler();
          if (handler != null)
          {
              handler.post(new Runnable()
              {
                  public void run()
                  {
                      dmrPlayerEventReceiver.nflcPlayerPlay();
                  }
              });
              return playerReturn.SLIM_E_WOULDBLOCK;
          }
          else
          {
              Log.d("[NFLC JAVA]", "getUIHandler is null");
          }
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Unlike the command callbacks, this one calls the receiver synchronously on the calling thread
   * and returns its value directly. With no receiver it returns -1, which a caller cannot tell
   * apart from a receiver that itself returns -1.
   */
  private int nflcGetDurationEventCallBack() {
      Log.d("[NFLC JAVA]", "nflcGetDurationEventCallBack");

      if (dmrPlayerEventReceiver != null)
      {
          return dmrPlayerEventReceiver.nflcPlayerGetDuration();
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }

      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Synchronous like the duration callback, but with no receiver it returns 0 rather than -1, so a
   * missing receiver reads as position 0.
   */
  private int nflcGetCurrentPositionEventCallBack() {
      Log.d("[NFLC JAVA]", "nflcGetCurrentPositionEventCallBack");

      int cur_pos = 0;

      if (dmrPlayerEventReceiver != null)
      {
          cur_pos = dmrPlayerEventReceiver.nflcPlayerGetCurrentPos();
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }

      return cur_pos;
  }
  /**
   * Same posting pattern; speed goes to nflcPlayerFastForward unchanged.
   */
  private int nflcFastForwardEventCallBack(final int speed) {
      Log.d("[NFLC JAVA]", "nflcFastForwardEventCallBack");

      if (dmrPlayerEventReceiver != null)
      {
          Handler handler = dmrPlayerEventReceiver.getHandler();
          if (handler != null)
          {
              handler.post(new Runnable()
              {
                  public void run()
                  {
                      dmrPlayerEventReceiver.nflcPlayerFastForward(speed);
                  }
              });
              return playerReturn.SLIM_E_WOULDBLOCK;
          }
          else
          {
              Log.d("[NFLC JAVA]", "getUIHandler is null");
          }
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Same posting pattern; width and height are captured and passed to nflcPlayerDisplayResize as
   * given.
   */
  private int nflcDisplayResizeEventCallBack(final int width, final int height) {
      Log.d("[NFLC JAVA]", "nflcDisplayResizeEventCallBack");

      if (dmrPlayerEventReceiver != null)
      {
          Handler handler = dmrPlayerEventReceiver.getHandler();
          if (handler != null)
          {
              handler.post(new Runnable()
              {
                  public void run()
                  {
                      dmrPlayerEventReceiver.nflcPlayerDisplayResize(width, height);
                  }
              });
              return playerReturn.SLIM_E_WOULDBLOCK;
          }
          else
          {
              Log.d("[NFLC JAVA]", "getUIHandler is null");
          }
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Synchronous. The result starts at -1 and is replaced by the receiver's answer for the given
   * channel, so -1 comes back only when no receiver is set or the receiver returns it.
   */
  private int nflcGetVolumeCallBack(final int channel) {
      Log.d("[NFLC JAVA]", "nflcGetVolumeCallBack");
      int currentVolume = playerReturn.PLAYER_E_GENERIC;
      if (dmrPlayerEventReceiver != null)
      {
          currentVolume = dmrPlayerEventReceiver.nflcPlayerGetVolume(channel);
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      return currentVolume;
  }

  /**
   * Synchronous; returns whatever status nflcPlayerSetVolume gives, or -1 with no receiver.
   */
  private int nflcSetVolumeCallBack(final int channel, final int volume) {
      Log.d("[NFLC JAVA]", "nflcSetVolumeCallBack");
      if (dmrPlayerEventReceiver != null)
      {
          return dmrPlayerEventReceiver.nflcPlayerSetVolume(channel, volume);
      }
      else
      {
          Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
      }
      return playerReturn.PLAYER_E_GENERIC;
  }

  /**
   * Synchronous; the mute query takes no channel, unlike the setter. With no receiver it returns
   * -1.
   */
  private int nflcGetMuteCallBack() {
      Log.d("[NFLC JAVA]", "nflcGetMuteCallBack");
      int muteState = playerReturn.PLAYER_E_GENERIC;

      if (dmrPlayerEventReceiver != null) {
          muteState = dmrPlayerEventReceiver.nflcPlayerGetMuteState();
      } else {
          Log.d("[NFLC JAVA]", "dmrPlayerEventReceiver is null");
      }
      return muteState;
  }

  /**
   * Synchronous; channel and muteState pass through unchanged, and the receiver's return value
   * becomes this callback's result.
   */
  private int nflcSetMuteCallBack(final int channel, final int muteState) {
      Log.d("[NFLC JAVA]", "nflcSetMuteCallBack");
      if (dmrPlayerEventReceiver != null) {
          return dmrPlayerEventReceiver.nflcPlayerSetMuteState(channel, muteState);
      } else {
          Log.d("[NFLC JAVA]", "dmrPlayerEventReceiver is null");
      }
      return playerReturn.PLAYER_E_GENERIC;
  }
}
