/*
 * Wraps one object of a native media library, identified by the integer handle nflcInstanceID, and
 * exposes browsing, type tests, metadata reads, remote playback, download, folder create and
 * delete, and upload as Java methods. Each public method passes the handle to a static
 * synchronized native method. For asynchronous operations it also passes this object. Results of
 * those operations come back through the private callback methods at the end, and each of them
 * posts the event to the matching public receiver's UI Handler, so the receiver runs on that
 * Handler's thread. A caller should set the relevant receiver field before starting browse,
 * childCount, playOpen, download, createFolder, deleteFolder or uploadFile, and keep it set until
 * the events arrive. Nested classes hold the integer codes used for results, events, states and
 * sort options.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcObject {

	/**
	 * Handle of the native object this instance stands for. close, browseCancel, browse and
	 * childCount treat 0 as no native object and return early without calling native code. The
	 * other methods pass it to native code without checking it. Nothing in this class sets it to a
	 * nonzero value, so it starts at 0. Because it is protected, classes in the same package can
	 * read it; isPlayable and playOpen rely on this to read a device's handle.
	 */
	protected int nflcInstanceID;

	/**
	 * Receives browse results, child counts and browse errors. Each browse callback logs and drops
	 * its event when this field, or the Handler it returns, is null.
	 */
	public nflcDmcBrowseEventReceiver browseEventReceiver = null;
	/**
	 * Receives every play event, from open through transport, position, state, close and error.
	 * With it null, each play callback logs a line and the event is lost.
	 */
	public nflcDmcPlayEventReceiver playEventReceiver = null;
	/**
	 * Receives download start, pause, resume, cancel, done, error and progress events posted by
	 * the download callbacks.
	 */
	public nflcDNDownloadEventReceiver downloadEventReceiver = null;
	/**
	 * Receives folder create and delete outcomes; the field name is spelled Reciever and every
	 * callback uses that spelling.
	 */
	public nflcUPCreateDeleteEventReceiver createDeleteEventReciever = null;
	/**
	 * Unlike the other receivers it has no initializer, but as a field it still starts as null.
	 */
	public nflcUPUploadEventReceiver uploadEventReceiver;

	/**
	 * General status codes: 0 for success and negative values for failures. Inner classes may
	 * declare compile-time constants, so these are read as nflcObject.NflcDlna.NFLC_OK without
	 * creating an instance.
	 */
	public class NflcDlna {
		public static final int NFLC_OK = 0;
		public static final int NFLC_GENERIC = -1;
		public static final int NFLC_NVAL = -2;
		public static final int NFLC_NOMEM = -3;
	}

	/**
	 * Upload status codes: 0 for success, and failures in a block of large negative values. The
	 * lowest is NFLC_UP_HTTP_TIMEOUT at -65535 and the highest is NFLC_UP_HTTP_SESSION_ERROR at
	 * -65524. Declaration order does not follow numeric order, so compare codes by name rather
	 * than by range.
	 */
	public class uploadError {
		public static final int NFLC_UP_OK = 0;
		public static final int NFLC_UP_HTTP_ERROR = -65534;
		public static final int NFLC_UP_HTTP_TIMEOUT = -65535;
		public static final int NFLC_UP_NO_SUCH_OBJ = -65533;
		public static final int NFLC_UP_RESTRICTED_OBJ = -65532;
		public static final int NFLC_UP_RESTRICTED_PARENT_OBJ = -65531;
		public static final int NFLC_UP_NO_SUCH_RESOURCE = -65530;
		public static final int NFLC_UP_RESOURCE_ACCESS_DENIED = -65529;
		public static final int NFLC_UP_NO_SUCH_CONTAINER = -65528;
		public static final int NFLC_UP_BAD_METADATA = -65527;
		public static final int NFLC_UP_INVAL = -65526;
		public static final int NFLC_UP_GENERIC = -65525;
		public static final int NFLC_UP_HTTP_SESSION_ERROR = -65524;
	}

	/**
	 * Browse status codes from 0 for success up to 4; every nonzero value means the browse did not
	 * succeed.
	 */
	public class browseError {
		public static final int NFLC_BROWSE_OK = 0;
		public static final int NFLC_BROWSE_OBJECT_UNAVAILABLE = 1;
		public static final int NFLC_BROWSE_ERROR_GENERIC = 2;
		public static final int NFLC_BROWSE_ERROR_DEVICE_NOT_DMS = 3;
		public static final int NFLC_BROWSE_ERROR_BUSSY = 4;
	}

	/**
	 * Play event codes. Each operation has an OK code and a FAILED code one higher: OPEN_OK is 100
	 * and OPEN_FAILED is 101. Within 100 to 121 an odd value is therefore a failure. 110 to 113
	 * and 118 to 119 are unassigned. ERROR (125) is also what close returns when there is no
	 * handle.
	 */
	public class playEvent {
		public static final int OPEN_OK = 100;
		public static final int OPEN_FAILED = 101;
		public static final int PLAY_OK = 102;
		public static final int PLAY_FAILED = 103;
		public static final int STOP_OK = 104;
		public static final int STOP_FAILED = 105;
		public static final int PAUSE_OK = 106;
		public static final int PAUSE_FAILED = 107;
		public static final int JUMP_OK = 108;
		public static final int JUMP_FAILED = 109;

		public static final int FF_OK = 114;
		public static final int FF_FAILED = 115;
		public static final int RW_OK = 116;
		public static final int RW_FAILED = 117;

		public static final int POSITION_INFO_OK = 120;
		public static final int POSITION_INFO_FAILED = 121;
		public static final int UPDATED = 122;
		public static final int STATE_CHANGED = 123;
		public static final int CLOSED = 124;

		public static final int ERROR = 125;
	}

	/**
	 * Playback states that playGetState is compared against; closeObjects treats only
	 * STATE_PLAYING (3) as in use.
	 */
	public class playState {
		public static final int STATE_UNKNOWN = 0;
		public static final int STATE_NO_MEDIA = 1;
		public static final int STATE_STOPPED = 2;
		public static final int STATE_PLAYING = 3;
		public static final int STATE_PAUSED = 4;
		public static final int STATE_TRANSITIONING = 5;
	}

	/**
	 * Search capability indexes, numbered 0 to 7 in declaration order.
	 */
	public class searchCapability {
		public static final int UPNP_CLASS = 0;
		public static final int UPNP_ALBUM = 1;
		public static final int DC_TITLE = 2;
		public static final int DC_CREATOR = 3;
		public static final int DEFAULT_ID = 4;
		public static final int DEFAULT_REFID = 5;
		public static final int RES_RES = 6;
		public static final int RES_PINFO = 7;
	}

	/**
	 * Sort options for browse(int, int, int). NONE (-1) is the same value that the shorter browse
	 * overloads pass for sorting.
	 */
	public class sortCriteria {
		public static final int NONE = -1;
		public static final int TITLE = 0;
		public static final int ARTIST = 1;
		public static final int DATE = 2;
		public static final int TITLE_ARTIST = 3;
	}

	/**
	 * With a handle, returns whatever nflcDmcObjectClose reports. With no handle it returns
	 * playEvent.ERROR (125) rather than a NflcDlna code, so a caller checking for 0 sees a
	 * failure.
	 */
	public int close() {
		if (nflcInstanceID != 0) {
			return nflcDmcObjectClose(nflcInstanceID);
		} else {
			nflcInstanceID = 0;
			return playEvent.ERROR;
		}
	}

	/**
	 * Asks native code to stop a running browse. Returns 0 whenever a handle exists, without
	 * looking at the boolean the native call returns, and 1 when the handle is 0.
	 */
	public int browseCancel() {
		if (nflcInstanceID != 0) {
			nflcDmcObjectBrowseCancel(nflcInstanceID);
			return 0;
		} else {
			return 1;
		}
	}

	/*
	 * Closes every object that is not currently playing.
	 */
	static public void closeObjects(nflcObject objects[]) {
		// An empty array does nothing, and a null array or a null element throws
		// NullPointerException. Each object's state is fetched by its own native call, and close
		// makes a second one, each taking the class lock separately.
		for (nflcObject object : objects) {
			// Example: an object reporting STATE_PAUSED (4) or STATE_UNKNOWN (0) is closed; only
			// one reporting STATE_PLAYING (3) is left open.
			if (object.playGetState() != playState.STATE_PLAYING) {
				object.close();
			}
		}
	}

	/**
	 * Passes both handles to native code, which decides whether this object can be played on the
	 * given device. A null device throws NullPointerException before any native call.
	 */
	public boolean isPlayable(nflcDevice device) {
		return nflcDmcObjectIsPlayable(nflcInstanceID,
				device.nflcInstanceID);

	}

	/**
	 * Each type test below asks native code about this object's class; none of them checks for a
	 * zero handle first.
	 */
	public boolean isDevice() {
		return nflcDmcObjectTypeIsDevice(nflcInstanceID);
	}

	public boolean isContainer() {
		return nflcDmcObjectTypeIsContainer(nflcInstanceID);
	}

	public boolean isStrageFolder() {
		return nflcDmcObjectTypeIsStrageFolder(nflcInstanceID);
	}

	public boolean isAlbum() {
		return nflcDmcObjectTypeIsAlbum(nflcInstanceID);
	}

	public boolean isMusicAlbum() {
		return nflcDmcObjectTypeIsMusicAlbum(nflcInstanceID);
	}

	public boolean isPhotoAlbum() {
		return nflcDmcObjectTypeIsPhotoAlbum(nflcInstanceID);
	}

	public boolean isPlaylistContainer() {
		return nflcDmcObjectTypeIsPlaylistContainer(nflcInstanceID);
	}

	public boolean isItem() {
		return nflcDmcObjectTypeIsItem(nflcInstanceID);
	}

	public boolean isImageItem() {
		return nflcDmcObjectTypeIsImageItem(nflcInstanceID);
	}

	public boolean isPhoto() {
		return nflcDmcObjectTypeIsPhoto(nflcInstanceID);
	}

	public boolean isAudioItem() {
		return nflcDmcObjectTypeIsAudioItem(nflcInstanceID);
	}

	public boolean isMusicTrack() {
		return nflcDmcObjectTypeIsMusicTrack(nflcInstanceID);
	}

	public boolean isVideoItem() {
		return nflcDmcObjectTypeIsVideoItem(nflcInstanceID);
	}

	public boolean isMovie() {
		return nflcDmcObjectTypeIsMovie(nflcInstanceID);
	}

	/**
	 * Always returns false without a native call, whatever the object is.
	 */
	public boolean isMusicVideoClip() {
		return false;
	}

	public boolean isPlayListItem() {
		return nflcDmcObjectTypeIsPlayListItem(nflcInstanceID);
	}

	/**
	 * The property getters below forward the handle and return the native string unchanged.
	 * Nothing is cached, so every call enters native code under the class lock.
	 */
	public String propId() {
		return nflcDmcObjectPropId(nflcInstanceID);
	}

	/**
	 * Returns the handle itself without a native call; 0 means this wrapper has no native object.
	 */
	public int propInstanceId() {
		return nflcInstanceID;
	}

	public String propParentId() {
		// Writes a debug log line on every call, before the native lookup.
		Log.d("LUK", "LUKj: propParentId nflcObject.java");
		return nflcDmcObjectPropParentId(nflcInstanceID);
	}

	public String propTitle() {
		return nflcDmcObjectPropTitle(nflcInstanceID);
	}

	public String propCreator() {
		return nflcDmcObjectPropCreator(nflcInstanceID);
	}

	public String propWriteStatus() {
		return nflcDmcObjectPropWriteStatus(nflcInstanceID);
	}

	/**
	 * Every resource getter below passes this as resIndex. No public method accepts another index,
	 * so callers can only reach the default resource.
	 */
	private static final int default_res_index = -1;

	public String propResSize() {
		return nflcDmcObjectPropResSize(nflcInstanceID, default_res_index);
	}

	public String propResURI() {
		return nflcDmcObjectPropResURI(nflcInstanceID, default_res_index);
	}

	public String propResDuration() {
		return nflcDmcObjectPropResDuration(nflcInstanceID, default_res_index);
	}

	public String propResMimeType() {
		return nflcDmcObjectPropResMimeType(nflcInstanceID, default_res_index);
	}

	/**
	 * The native int is autoboxed to Integer, so this path never returns null.
	 */
	public Integer propResDurationAsInt() {
		return nflcDmcObjectPropResDurationAsInt(nflcInstanceID,
				default_res_index);
	}

	public String propResResolution() {
		return nflcDmcObjectPropResResolution(nflcInstanceID, default_res_index);
	}

	public String propLongDescription() {
		return nflcDmcObjectPropLongDescription(nflcInstanceID);
	}

	public String propDescription() {
		return nflcDmcObjectPropDescription(nflcInstanceID);
	}

	public String propPath() {
		return nflcDmcObjectPropPath(nflcInstanceID);
	}

	public String propPublisher() {
		return nflcDmcObjectPropPublisher(nflcInstanceID);
	}

	public String propContributor() {
		return nflcDmcObjectPropContributor(nflcInstanceID);
	}

	public String propDate() {
		return nflcDmcObjectPropDate(nflcInstanceID);
	}

	public String propCopyrights() {
		return nflcDmcObjectPropCopyrights(nflcInstanceID);
	}

	public String propArtist() {
		return nflcDmcObjectPropArtist(nflcInstanceID);
	}

	public String propGenre() {
		return nflcDmcObjectPropGenre(nflcInstanceID);
	}

	public String propProducer() {
		return nflcDmcObjectPropProducer(nflcInstanceID);
	}

	public String propAlbumArtURI() {
		return nflcDmcObjectPropAlbumArtURI(nflcInstanceID);
	}

	public String propAlbum() {
		return nflcDmcObjectPropAlbum(nflcInstanceID);
	}

	public String propLanguage() {
		return nflcDmcObjectPropLanguage(nflcInstanceID);
	}

	public String propActor() {
		return nflcDmcObjectPropActor(nflcInstanceID);
	}

	public String propThumbnail() {
		return nflcDmcObjectPropThumbnail(nflcInstanceID);
	}

	public String propManufacturerName() {
		return nflcDmcObjectPropManufacturerName(nflcInstanceID);
	}

	public String propManufacturerURL() {
		return nflcDmcObjectPropManufacturerURL(nflcInstanceID);
	}

	public String propModelName() {
		return nflcDmcObjectPropModelName(nflcInstanceID);
	}

	public String propModelURL() {
		return nflcDmcObjectPropModelURL(nflcInstanceID);
	}

	public String propModelNumber() {
		return nflcDmcObjectPropModelNumber(nflcInstanceID);
	}

	public String propSerialNumber() {
		return nflcDmcObjectPropSerialNumber(nflcInstanceID);
	}

	public String propModelDecsription() {
		return nflcDmcObjectPropModelDescription(nflcInstanceID);
	}

	public String propTXTVersion() {
		return nflcDmcObjectPropTXTVersion(nflcInstanceID);
	}

	/**
	 * Starts an asynchronous browse of this object's children from index 0, with requestCount -1
	 * and sortCriteria -1 (sortCriteria.NONE). Results arrive later through browseCallBack or
	 * browseError. Returns the native status, or 1 with no handle; in that case a warning is
	 * logged only if no browse receiver is set. With a handle, a null receiver is not checked
	 * here, so the callbacks log and drop the results.
	 */
	public int browse() {
		if (nflcInstanceID != 0) {
			return nflcDmcObjectBrowse(nflcInstanceID, this, 0, -1, -1);
		} else {
			if (browseEventReceiver == null)
				Log.d("[NFLC JAVA]",
						"browseEventReceiver is NULL. Maybe no events are coming up");
			return 1;
		}
	}

	/**
	 * Requests the number of children asynchronously; the count reaches the receiver through
	 * childCountCallBack as childCountEnd. Returns the native status, or 1 with no handle.
	 */
	public int childCount() {
		if (nflcInstanceID != 0) {
			return nflcDmcObjectChildCount(nflcInstanceID, this);
		} else {
			if (browseEventReceiver == null)
				Log.d("[NFLC JAVA]",
						"browseEventReceiver is NULL. Maybe no events are coming up");
			return 1;
		}
	}

	/**
	 * Same as browse() but starting at startIndex. For example, browse(20) asks for children from
	 * index 20 on, with count and sort still -1.
	 */
	public int browse(int startIndex) {
		if (nflcInstanceID != 0) {
			return nflcDmcObjectBrowse(nflcInstanceID, this, startIndex, -1, -1);
		} else {
			if (browseEventReceiver == null)
				Log.d("[NFLC JAVA]",
						"browseEventReceiver is NULL. Maybe no events are coming up");
			return 1;
		}
	}

	/**
	 * Requests requestCount children from startIndex. For example, browse(0, 50) asks for the
	 * first 50, with sort still -1.
	 */
	public int browse(int startIndex, int requestCount) {
		if (nflcInstanceID != 0) {
			return nflcDmcObjectBrowse(nflcInstanceID, this, startIndex,
					requestCount, -1);
		} else {
			if (browseEventReceiver == null)
				Log.d("[NFLC JAVA]",
						"browseEventReceiver is NULL. Maybe no events are coming up");
			return 1;
		}
	}

	/**
	 * In this method the name sortCriteria means the int parameter, which hides the nested class,
	 * so a constant must be written as nflcObject.sortCriteria.TITLE here. All three values reach
	 * native code unchanged, with no range check.
	 */
	public int browse(int startIndex, int requestCount, int sortCriteria) {
		if (nflcInstanceID != 0) {
			return nflcDmcObjectBrowse(nflcInstanceID, this, startIndex,
					requestCount, sortCriteria);
		} else {
			if (browseEventReceiver == null)
				Log.d("[NFLC JAVA]",
						"browseEventReceiver is NULL. Maybe no events are coming up");
			return 1;
		}
	}

	/**
	 * Opens playback of this object on the given device, passing this object so open and later
	 * play events reach playEventReceiver. No handle check is made, and a null device throws
	 * NullPointerException.
	 */
	public int playOpen(nflcDevice device) {
		return nflcDmcObjectPlayOpen(nflcInstanceID, device.nflcInstanceID, this);
	}

	/**
	 * The transport controls below return the native status at once; the matching events are
	 * delivered separately by the play callbacks.
	 */
	public int playPlay() {
		return nflcDmcObjectPlayPlay(nflcInstanceID);
	}

	public int playPause() {
		return nflcDmcObjectPlayPause(nflcInstanceID);
	}

	public int playStop() {
		return nflcDmcObjectPlayStop(nflcInstanceID);
	}

	/**
	 * Target is passed to native code unchanged, with no range check.
	 */
	public int playJump(int Target) {
		return nflcDmcObjectPlayJump(nflcInstanceID, Target);
	}

	public int playFastForward(int Speed) {
		return nflcDmcObjectPlayFastForward(nflcInstanceID, Speed);
	}

	/**
	 * Forwards to nflcDmcObjectPlayRewind, whose native name differs from this method's.
	 */
	public int playFastRewind(int Speed) {
		return nflcDmcObjectPlayRewind(nflcInstanceID, Speed);
	}

	/**
	 * Returns a position right away. playPositionInfoCallBack is a separate path that delivers a
	 * position together with an event code.
	 */
	public int playGetPosition() {
		return nflcDmcObjectPlayGetPosition(nflcInstanceID);
	}

	/**
	 * The result is compared against playState constants, as closeObjects does with STATE_PLAYING.
	 */
	public int playGetState() {
		return nflcDmcObjectPlayGetState(nflcInstanceID);
	}

	/**
	 * Starts a download of this object into directory_, passing this object so download events
	 * reach downloadEventReceiver; the boolean is the native result.
	 */
	public boolean download(String directory_) {
		return nflcDNObjectDownload(nflcInstanceID, this, directory_);
	}

	public boolean downloadCancel() {
		return nflcDNObjectDownloadCancel(nflcInstanceID);
	}

	public boolean downloadPause() {
		return nflcDNObjectDownloadPause(nflcInstanceID);
	}

	public boolean downloadResume() {
		return nflcDNObjectDownloadResume(nflcInstanceID);
	}

	/**
	 * Creates a folder named folderName. The outcome comes back through createEventCallBack with
	 * an object, or through createErrorEventCallBack with an object and an error code.
	 */
	public boolean createFolder(String folderName) {
		return nflcUPObjectCreate(nflcInstanceID, this, folderName);
	}

	/**
	 * Deletes this object; the outcome comes back through deleteEventCallBack or
	 * deleteErrorEventCallBack.
	 */
	public boolean deleteFolder() {
		return nflcUPObjectDelete(nflcInstanceID, this);
	}

	/**
	 * Uploads the local file at source_path; start, progress, done, cancel and error events go to
	 * uploadEventReceiver.
	 */
	public boolean uploadFile(String source_path) {
		return nflcUPObjectUpload(nflcInstanceID, this, source_path);
	}

	public boolean uploadCancel() {
		return nflcUPObjectUploadCancel(nflcInstanceID);
	}

	/**
	 * Every native method is static synchronized, so calls from all instances take the lock on
	 * nflcObject.class one at a time. A slow native call therefore delays property reads and play
	 * controls on every other object.
	 */
	private static synchronized native int nflcDmcObjectClose(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsDevice(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsContainer(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsStrageFolder(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsAlbum(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsMusicAlbum(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsPhotoAlbum(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsPlaylistContainer(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsItem(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsImageItem(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsPhoto(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsAudioItem(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsMusicTrack(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsVideoItem(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsMovie(int instanceID);

	private static synchronized native boolean nflcDmcObjectTypeIsPlayListItem(int instanceID);

	private static synchronized native String nflcDmcObjectPropId(int instanceID);

	private static synchronized native String nflcDmcObjectPropParentId(int instanceID);

	private static synchronized native String nflcDmcObjectPropTitle(int instanceID);

	private static synchronized native String nflcDmcObjectPropCreator(int instanceID);

	private static synchronized native String nflcDmcObjectPropWriteStatus(int instanceID);

	// Resource properties; resIndex selects the <res> element of the object
	// (default_res_index is passed for the default resource)
	private static synchronized native String nflcDmcObjectPropResSize(
			int instanceID, int resIndex);

	private static synchronized native String nflcDmcObjectPropResURI(
			int instanceID, int resIndex);

	private static synchronized native String nflcDmcObjectPropResDuration(
			int instanceID, int resIndex);

	private static synchronized native String nflcDmcObjectPropResMimeType(
			int instanceID, int resIndex);

	private static synchronized native int nflcDmcObjectPropResDurationAsInt(
			int instanceID, int resIndex);

	private static synchronized native String nflcDmcObjectPropResResolution(
			int instanceID, int resIndex);

	private static synchronized native String nflcDmcObjectPropLongDescription(int instanceID);

	private static synchronized native String nflcDmcObjectPropDescription(int instanceID);

	private static synchronized native String nflcDmcObjectPropPath(int instanceID);

	private static synchronized native String nflcDmcObjectPropPublisher(int instanceID);

	private static synchronized native String nflcDmcObjectPropContributor(int instanceID);

	private static synchronized native String nflcDmcObjectPropDate(int instanceID);

	private static synchronized native String nflcDmcObjectPropCopyrights(int instanceID);

	private static synchronized native String nflcDmcObjectPropArtist(int instanceID);

	private static synchronized native String nflcDmcObjectPropGenre(int instanceID);

	private static synchronized native String nflcDmcObjectPropProducer(int instanceID);

	private static synchronized native String nflcDmcObjectPropAlbumArtURI(int instanceID);

	private static synchronized native String nflcDmcObjectPropAlbum(int instanceID);

	private static synchronized native String nflcDmcObjectPropLanguage(int instanceID);

	private static synchronized native String nflcDmcObjectPropActor(int instanceID);

	private static synchronized native String nflcDmcObjectPropThumbnail(int instanceID);

	private static synchronized native String nflcDmcObjectPropManufacturerName(int instanceID);

	private static synchronized native String nflcDmcObjectPropManufacturerURL(int instanceID);

	private static synchronized native String nflcDmcObjectPropModelName(int instanceID);

	private static synchronized native String nflcDmcObjectPropModelURL(int instanceID);

	private static synchronized native String nflcDmcObjectPropModelNumber(int instanceID);

	private static synchronized native String nflcDmcObjectPropModelDescription(int instanceID);

	private static synchronized native String nflcDmcObjectPropSerialNumber(int instanceID);

	private static synchronized native String nflcDmcObjectPropTXTVersion(int instanceID);

	private static synchronized native boolean nflcDmcObjectIsPlayable(int instanceID, int deviceID);

	/**
	 * objectID is the Java object, not an id; browse passes this so that native code has the
	 * instance whose callbacks receive the results.
	 */
	private static synchronized native int nflcDmcObjectBrowse(int instanceID,
			nflcObject objectID, int StartIndex, int RequestCount, int sortCriteria);

	private static synchronized native int nflcDmcObjectChildCount(int instanceID,
			nflcObject objectID);

	private static synchronized native boolean nflcDmcObjectBrowseCancel(int instanceID);

	/**
	 * objInsID and devInsID are the two handles, while instID is the Java object passed so that
	 * play events come back to it.
	 */
	private static synchronized native int nflcDmcObjectPlayOpen(int objInsID, int devInsID,
			nflcObject instID);

	private static synchronized native int nflcDmcObjectPlayPlay(int instanceID);

	private static synchronized native int nflcDmcObjectPlayPause(int instanceID);

	private static synchronized native int nflcDmcObjectPlayStop(int instanceID);

	private static synchronized native int nflcDmcObjectPlayJump(int instanceID, int Target);

	private static synchronized native int nflcDmcObjectPlayFastForward(int instanceID, int Speed);

	private static synchronized native int nflcDmcObjectPlayRewind(int instanceID, int Speed);

	private static synchronized native int nflcDmcObjectPlayGetPosition(int instanceID);

	private static synchronized native int nflcDmcObjectPlayGetState(int instanceID);

	/**
	 * objectId is the Java object whose download callbacks receive progress and completion.
	 */
	private static synchronized native boolean nflcDNObjectDownload(int instanceID,
			nflcObject objectId, String directory_);

	private static synchronized native boolean nflcDNObjectDownloadCancel(int instanceID);

	private static synchronized native boolean nflcDNObjectDownloadPause(int instanceID);

	private static synchronized native boolean nflcDNObjectDownloadResume(int instanceID);

	/**
	 * As with download, the Java object goes along with its handle so the create and delete
	 * callbacks can reach it.
	 */
	private static synchronized native boolean nflcUPObjectCreate(int instanceID, nflcObject objectId,
			String folderName);

	private static synchronized native boolean nflcUPObjectDelete(int instanceId, nflcObject objectId);

	private static synchronized native boolean nflcUPObjectUpload(int instanceId, nflcObject objectId,
			String source_path);

	private static synchronized native boolean nflcUPObjectUploadCancel(int instanceId);

	// callback
	private void browseCallBack(final nflcObject[] matchInfoData, final int matchCount,
			final int ret) {
		// matchInfoData holds the returned child objects, matchCount their number and ret the
		// status. The posted Runnable reads browseEventReceiver again when it runs on the Handler
		// thread. Whichever receiver is in the field at that moment gets the call, and if the
		// field has been cleared by then, the Runnable throws NullPointerException.
		Log.d("[NFLC JAVA]", "browseEnd");
		if (browseEventReceiver != null) {
			Handler handler = browseEventReceiver.getUIHandler();
			// With no Handler the event is only logged and is lost; nothing keeps it for later.
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						browseEventReceiver.browseEnd(matchInfoData, matchCount, ret);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "browseEventReceiver is null");
		}
	}

	/**
	 * Delivers the count requested by childCount to childCountEnd on the browse receiver's Handler
	 * thread.
	 */
	private void childCountCallBack(final int matchCount) {
		Log.d("[NFLC JAVA]", "childCountCallBack");
		if (browseEventReceiver != null) {
			Handler handler = browseEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						browseEventReceiver.childCountEnd(matchCount);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "browseEventReceiver is null");
		}
	}

	/**
	 * This method shares its name with the nested browseError class; methods and types live in
	 * separate namespaces, so both compile. It posts a browse failure with no details to the
	 * receiver.
	 */
	private void browseError() {
		Log.d("[NFLC JAVA]", "browseError");
		if (browseEventReceiver != null) {
			Handler handler = browseEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						browseEventReceiver.browseError();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "browseEventReceiver is null");
		}
	}

	/**
	 * From here on, each play callback follows one pattern: log, check playEventReceiver, fetch
	 * its Handler, and post a Runnable that calls the receiver with the final arguments it
	 * captured. This one forwards the playOpen outcome code unchanged.
	 */
	private void playOpenCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playOpenCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playOpenEvent(eventName);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Forwards the play outcome code unchanged to playPlayEvent.
	 */
	private void playPlayCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playPlayCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playPlayEvent(eventName);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Forwards the stop outcome code unchanged to playStopEvent.
	 */
	private void playStopCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playStopCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playStopEvent(eventName);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Forwards the pause outcome code unchanged to playPauseEvent.
	 */
	private void playPauseCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playPauseCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playPauseEvent(eventName);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Forwards the jump outcome code unchanged to playJumpEvent.
	 */
	private void playJumpCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playJumpCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playJumpEvent(eventName);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Fast-forward outcome, delivered to the receiver as playFastForwardEvent.
	 */
	private void playFFCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playFFCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playFastForwardEvent(eventName);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Rewind outcome, delivered to the receiver as playRewindEvent.
	 */
	private void playRWCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playRWCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playRewindEvent(eventName);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Delivers the event code and the position value together to playGetPositionEvent.
	 */
	private void playPositionInfoCallBack(final int eventName, final int position) {
		Log.d("[NFLC JAVA]", "playPositionInfoCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playGetPositionEvent(eventName, position);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Forwards eventName and nextState unchanged to playUpdatedEvent; no state filtering happens
	 * here.
	 */
	private void playUpdatedCallBack(final int eventName, final int nextState) {
		Log.d("[NFLC JAVA]", "playUpdatedCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playUpdatedEvent(eventName, nextState);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Forwards eventName and nextState unchanged to playStateChangedEvent, even when the state has
	 * not changed from the last one reported.
	 */
	private void playStateChangedCallBack(final int eventName, final int nextState) {
		Log.d("[NFLC JAVA]", "playStateChangedCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playStateChangedEvent(eventName, nextState);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Accepts eventName but does not pass it on, because playClosedEvent takes no arguments.
	 */
	private void playClosedCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playClosedCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playClosedEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Forwards the error code unchanged to playErrorEvent.
	 */
	private void playErrorCallBack(final int eventName) {
		Log.d("[NFLC JAVA]", "playErrorCallBack");
		if (playEventReceiver != null) {
			Handler handler = playEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						playEventReceiver.playErrorEvent(eventName);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "playEventReceiver is null");
		}
	}

	/**
	 * Download callbacks carry no data except progress, and each posts to downloadEventReceiver's
	 * Handler.
	 */
	private void downloadStartCallBack() {
		Log.d("[NFLC JAVA]", "downloadStartCallBack");
		if (downloadEventReceiver != null) {
			Handler handler = downloadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						downloadEventReceiver.downloadStartEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
		}
	}

	/**
	 * Reports that the download was canceled.
	 */
	private void downloadCanceledCallBack() {
		Log.d("[NFLC JAVA]", "downloadCanceledCallBack");
		if (downloadEventReceiver != null) {
			Handler handler = downloadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						downloadEventReceiver.downloadCanceledEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
		}
	}

	/**
	 * Calls downLoadPauseEvent, spelled with a capital L, on the receiver.
	 */
	private void downloadPauseCallBack() {
		Log.d("[NFLC JAVA]", "downloadPauseCallBack");
		if (downloadEventReceiver != null) {
			Handler handler = downloadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						downloadEventReceiver.downLoadPauseEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
		}
	}

	/**
	 * Calls downLoadResumeEvent, also spelled with a capital L.
	 */
	private void downloadResumeCallBack() {
		Log.d("[NFLC JAVA]", "downloadResumeCallBack");
		if (downloadEventReceiver != null) {
			Handler handler = downloadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						downloadEventReceiver.downLoadResumeEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
		}
	}

	/**
	 * Reports that the download finished.
	 */
	private void downloadDoneCallBack() {
		Log.d("[NFLC JAVA]", "downloadDoneCallBack");
		if (downloadEventReceiver != null) {
			Handler handler = downloadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						downloadEventReceiver.downloadDoneEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
		}
	}

	/**
	 * Reports a download failure with no code attached.
	 */
	private void downloadErrorCallBack() {
		Log.d("[NFLC JAVA]", "downloadErrorCallBack");
		if (downloadEventReceiver != null) {
			Handler handler = downloadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						downloadEventReceiver.downloadErrorEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
		}
	}

	/**
	 * progress is forwarded unchanged, with no range check or throttling, so each native progress
	 * report posts one Runnable.
	 */
	private void downloadProgressCallBack(final int progress) {
		Log.d("[NFLC JAVA]", "downloadProgressCallBack");
		if (downloadEventReceiver != null) {
			Handler handler = downloadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						downloadEventReceiver.downloadProgressEvent(progress);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
		}
	}

	/**
	 * Posts the object supplied by native code to createEvent on the receiver's Handler thread.
	 */
	private void createEventCallBack(final nflcObject nflcobj) {
		Log.d("[NFLC JAVA]", "createEventCallBack");
		if (createDeleteEventReciever != null) {
			Handler handler = createDeleteEventReciever.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						createDeleteEventReciever.createEvent(nflcobj);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "createDeleteEventReciever is null");
		}
	}

	/**
	 * Forwards the object and the error code unchanged to createErrorEvent.
	 */
	private void createErrorEventCallBack(final nflcObject nflcobj, final int error) {
		Log.d("[NFLC JAVA]", "createErrorEventCallBack");
		if (createDeleteEventReciever != null) {
			Handler handler = createDeleteEventReciever.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						createDeleteEventReciever.createErrorEvent(nflcobj, error);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "createDeleteEventReciever is null");
		}
	}

	/**
	 * Posts the object supplied by native code to deleteEvent.
	 */
	private void deleteEventCallBack(final nflcObject nflcobj) {
		Log.d("[NFLC JAVA]", "deleteEventCallBack");
		if (createDeleteEventReciever != null) {
			Handler handler = createDeleteEventReciever.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						createDeleteEventReciever.deleteEvent(nflcobj);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "createDeleteEventReciever is null");
		}
	}

	/**
	 * Forwards the object and the error code unchanged to deleteErrorEvent.
	 */
	private void deleteErrorEventCallBack(final nflcObject nflcobj, final int error) {
		Log.d("[NFLC JAVA]", "deleteErrorEventCallBack");
		if (createDeleteEventReciever != null) {
			Handler handler = createDeleteEventReciever.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						createDeleteEventReciever.deleteErrorEvent(nflcobj, error);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "createDeleteEventReciever is null");
		}
	}

	/**
	 * Reports that an upload started to uploadEventReceiver.
	 */
	private void uploadStartEventCallBack() {
		Log.d("[NFLC JAVA]", "uploadStartEventCallBack");
		if (uploadEventReceiver != null) {
			Handler handler = uploadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						uploadEventReceiver.uploadStartEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
		}
	}

	/**
	 * ret is forwarded unchanged to uploadErrorEvent; the uploadError class names the codes an
	 * upload can report.
	 */
	private void uploadErrorEventCallBack(final int ret) {
		Log.d("[NFLC JAVA]", "uploadErrorEventCallBack");
		if (uploadEventReceiver != null) {
			Handler handler = uploadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						uploadEventReceiver.uploadErrorEvent(ret);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
		}
	}

	/**
	 * Reports that the upload finished.
	 */
	private void uploadDoneEventCallBack() {
		Log.d("[NFLC JAVA]", "uploadDoneEventCallBack");
		if (uploadEventReceiver != null) {
			Handler handler = uploadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						uploadEventReceiver.uploadDoneEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
		}
	}

	/**
	 * Reports that the upload was canceled.
	 */
	private void uploadCanceledEventCallBack() {
		Log.d("[NFLC JAVA]", "uploadCanceledEventCallBack");
		if (uploadEventReceiver != null) {
			Handler handler = uploadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						uploadEventReceiver.uploadCanceledEvent();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
		}
	}

	/**
	 * progress is forwarded unchanged, and each report posts one Runnable to the upload receiver's
	 * Handler.
	 */
	private void uploadProgressEventCallBack(final int progress) {
		Log.d("[NFLC JAVA]", "uploadProgressEventCallBack");
		if (uploadEventReceiver != null) {
			Handler handler = uploadEventReceiver.getUIHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						uploadEventReceiver.uploadProgressEvent(progress);
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		} else {
			Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
		}
	}
}
