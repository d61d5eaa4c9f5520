/*
 * Singleton that finds devices on the local network over UDP and keeps one live connection to a
 * chosen device. search builds the search and receive threads plus a UdpClientHelper. Replies flow
 * through ReceiveDeviceHandler into onDeviceFound, which picks a Device subtype and posts it to
 * the UI. connect replaces any earlier connection, creates the command and heartbeat threads, and
 * takes the device's CommandSet and MessageHandler. keepHeartBeat, called after connect, then
 * starts the heartbeat and the receive polling loop. Worker threads report status codes through
 * mDeviceManagerHandler, which relays them to the handler given to setUIHandler.
 */
package com.quavorio.hkremote.device.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.avr.comand.DeviceAvr;
import com.quavorio.hkremote.device.control.bds.comand.DeviceBDS;
import com.quavorio.hkremote.device.control.bds3.command.DeviceBds3;
import com.quavorio.hkremote.device.control.hk.comand.DeviceHK;
import com.quavorio.hkremote.device.control.hk3700.command.DeviceHK3700;
import com.quavorio.hkremote.device.control.soundtube.comand.DeviceSoundTube;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public class DeviceWifiManager {
	private static final String TAG = "DeviceWifiManager";
	private static DeviceWifiManager mDeviceManager;
	private Context mContext;
	private UdpClientHelper mUdpClientHelper = null;
	private HeartBeatHelper mHeartBeatHelper = null;
	private ReceiveDeviceHandler mReceiverDeviceHandler = null;
	private SearchDeviceHandler mSearchDeviceHandler = null;
	private HeartBeatHandler mHeartBeatHandler = null;
	private ReceiverCommandHandler mReceiverCommandHandler = null;
	private HandlerThread mReceiveHandlerThread = null;
	private HandlerThread mSearchHandlerThread = null;
	private HandlerThread mHeartBeatHandlerThread = null;
	private HandlerThread mReceiverCommandHandlerThread = null;
	/**
	 * Starts true and is written by connect's worker thread. connect reads it after its fixed
	 * wait.
	 */
	private boolean mIsConnected = true;
	/**
	 * A null or "demo" address makes the receive loop return at once. disconnect sets it to an
	 * empty string, not null.
	 */
	public String mRemoteIp;
	/**
	 * Search tick count. SearchDeviceHandler increments it, ReceiveDeviceHandler compares it to
	 * MSG_COUNT, and both search and closeUDP reset it.
	 */
	private int sendCounts = 0;
	/**
	 * Both this field and mMessageHandler come from the connected Device. They are null when
	 * nothing is connected.
	 */
	private CommandSet mCommandSet;
	private MessageHandler mMessageHandler;
	private Handler mUIHandler;

	// Polls the connection for incoming messages and re-posts itself while the network is up
	private Runnable receiverCommandRunnable = new Runnable() {

		public void run() {
			if (mRemoteIp == null || mRemoteIp.equalsIgnoreCase("demo")) {
				return;
			}
			try {
				// If the network check fails, the runnable is not re-posted, so polling stops
				// until keepHeartBeat posts it again.
				if (DeviceHelper.checkNetworkInfo(mContext)) {
					String msg = DeviceHelper.receiveMessage();
					if (msg != null && msg.length() > 0) {
						// Any non-empty incoming message counts as proof of life and resets the
						// heartbeat miss count, just as a heartbeat reply does.
						mHeartBeatHelper.initHeartBeatNum();
						mMessageHandler.handleMessage(msg);
					}
					// Posting instead of looping lets messages already queued on the command
					// thread, such as those the MessageHandler sends, run between polls.
					mReceiverCommandHandler.post(receiverCommandRunnable);
				}
			} catch (Exception e) {
				// An exception skips the re-post above, so polling ends here as well.
				e.printStackTrace();
			}
		}
	};

	private DeviceWifiManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Lazily creates the singleton. The Context from the first call is kept, and contexts passed
	 * on later calls are ignored.
	 */
	public static DeviceWifiManager getInstance(Context context) {
		if (mDeviceManager == null) {
			mDeviceManager = new DeviceWifiManager(context);
		}
		return mDeviceManager;
	}

	/**
	 * Each call starts a new thread so socket I/O stays off the caller's thread. Without a
	 * connected command set the call does nothing.
	 */
	public void sendCommand(final String cmd) {
		if (mCommandSet != null) {
			new Thread(new Runnable() {
				public void run() {
					try {
						DeviceHelper.sendMessage(mCommandSet.getCommandByte(cmd));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Same as the single-argument form, but also passes the optional argument to getCommandByte.
	 */
	public void sendCommand(final String cmd, final String optional) {
		if (mCommandSet != null) {
			new Thread(new Runnable() {
				public void run() {
					try {
						DeviceHelper.sendMessage(mCommandSet.getCommandByte(cmd,
								optional));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Does nothing when not connected. Otherwise the command map is rebuilt so later
	 * getCommandByte calls use the new zone.
	 */
	public void setSelectedZoneByAVR(String selectedZone) {
		if (mCommandSet != null) {
			mCommandSet.setSelectedZoneByAVR(selectedZone);
			// reInit
			mCommandSet.initCommandHashMap();
		}
	}

	/**
	 * Search threads and handlers are torn down and rebuilt on every call, and the MSG_COUNT-tick
	 * budget is reset. Without a network, only NOT_CONNECTED_TO_WIFI is raised and nothing is sent.
	 */
	public void search() {
		closeUDP();
		closeSearchHandler();
		sendCounts = 0;
		boolean isNetworkOk = DeviceHelper.checkNetworkInfo(mContext);
		if (isNetworkOk) {
			initSearch();
			startDiscoveryDevice();
		} else {
			mDeviceManagerHandler.sendEmptyMessage(DeviceHelper.NOT_CONNECTED_TO_WIFI);
		}
	}

	public void stopSearch() {
		closeUDP();
		closeSearchHandler();
	}

	/**
	 * Runs right after initSearch. Replies arrive on mReceiverDeviceHandler and send ticks on
	 * mSearchDeviceHandler.
	 */
	private void startDiscoveryDevice() {
		if (mUdpClientHelper != null) {
			mUdpClientHelper.sendMessage();
		}
		if (mUdpClientHelper != null) {
			mUdpClientHelper.receiveMessage();
		}
	}

	/**
	 * Order matters here. The old threads are quit first, and the new command handler must exist
	 * before device.initConnect receives it. mRemoteIp must also be set before the thread reads
	 * it. The result is whatever the connect thread has written to mIsConnected within 300 ms. The
	 * outcome is also reported as SUCCESS_CONNECTION_TO_DEVICE after connectRemote succeeds or
	 * FAIL_CONNECTION_TO_DEVICE if it throws.
	 */
	public boolean connect(Device device) {
		// Closes the old socket and quits the old command and heartbeat threads, because
		// initConnectClass always creates new ones.
		disconnect();
		initConnectClass();
		device.initConnect(mReceiverCommandHandler);
		mCommandSet = device.getCommand();
		mMessageHandler = device.getMessageHandler();
		mRemoteIp = device.getAddress();
		new Thread(new Runnable() {
			public void run() {
				try {
					DeviceHelper.connectRemote(mRemoteIp);
					mDeviceManagerHandler.sendEmptyMessage(DeviceHelper.SUCCESS_CONNECTION_TO_DEVICE);
					mIsConnected = true;
				} catch (Exception e) {
					mDeviceManagerHandler
							.sendEmptyMessage(DeviceHelper.FAIL_CONNECTION_TO_DEVICE);
					e.printStackTrace();
					mIsConnected = false;
				}
			}
		}).start();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// If the connect thread has not finished within the wait, this returns the value left from
		// the previous attempt, which is true before any attempt has run.
		return mIsConnected;
	}

	/**
	 * This must follow connect, since it posts to handlers that initConnectClass creates. Any
	 * earlier helper is stopped first so only one heartbeat loop runs. Without a command set it
	 * reports FAIL_CONNECTION_TO_DEVICE instead.
	 */
	public void keepHeartBeat() {
		if (mCommandSet != null) {
			if (mHeartBeatHelper != null) {
				mHeartBeatHelper.stopHeartBeat();
			}
			mHeartBeatHelper = new HeartBeatHelper(mContext, mHeartBeatHandler,
					mCommandSet);
			// Starts the receive polling loop on the command thread, next to the heartbeat loop on
			// its own thread.
			mReceiverCommandHandler.post(receiverCommandRunnable);
			// The key used to look up the heartbeat bytes in the command set on every beat.
			mHeartBeatHelper.startHeartBeat("heart_alive");
		} else {
			mDeviceManagerHandler.sendEmptyMessage(DeviceHelper.FAIL_CONNECTION_TO_DEVICE);
		}
	}

	/**
	 * Until a handler is set, mDeviceManagerHandler drops every status it receives.
	 */
	public void setUIHandler(Handler handler) {
		mUIHandler = handler;
	}

	public Handler getUIHandler() {
		return mUIHandler;
	}

	/**
	 * After this, sendCommand and keepHeartBeat see no command set and do nothing or report
	 * FAIL_CONNECTION_TO_DEVICE.
	 */
	public void disconnect() {
		DeviceHelper.close();
		closeCommandHandler();
		mCommandSet = null;
		mMessageHandler = null;
		mRemoteIp = "";
	}

	/**
	 * Each piece is built only if absent. search and stopSearch null them all first, so every
	 * search gets fresh threads, handlers and a fresh UDP helper.
	 */
	private void initSearch() {
		if (mReceiveHandlerThread == null) {
			mReceiveHandlerThread = new HandlerThread("receive_msg");
			mReceiveHandlerThread.start();
		}

		if (mReceiverDeviceHandler == null) {
			// getLooper on a started HandlerThread blocks until that thread's looper exists, so
			// the thread must be started first, as above.
			mReceiverDeviceHandler = new ReceiveDeviceHandler(mReceiveHandlerThread.getLooper());
		}

		if (mSearchHandlerThread == null) {
			mSearchHandlerThread = new HandlerThread("search_msg");
			mSearchHandlerThread.start();
		}

		if (mSearchDeviceHandler == null) {
			mSearchDeviceHandler = new SearchDeviceHandler(mSearchHandlerThread.getLooper());
		}

		if (mUdpClientHelper == null) {
			mUdpClientHelper = new UdpClientHelper(mContext,
					mReceiverDeviceHandler, mSearchDeviceHandler);
		}
	}

	/**
	 * Creates threads with no null checks, so it relies on connect having called disconnect to
	 * quit the previous ones.
	 */
	private void initConnectClass() {
		mReceiverCommandHandlerThread = new HandlerThread("receive_command-msg");
		mReceiverCommandHandlerThread.start();
		mReceiverCommandHandler = new ReceiverCommandHandler(
				mReceiverCommandHandlerThread.getLooper());

		mHeartBeatHandlerThread = new HandlerThread("heart-msg");
		mHeartBeatHandlerThread.start();
		mHeartBeatHandler = new HeartBeatHandler(
				mHeartBeatHandlerThread.getLooper());
	}

	/**
	 * Stops the helper before closing it, and clears the tick budget so a stale count cannot block
	 * the next search's replies.
	 */
	private void closeUDP() {
		sendCounts = 0;
		if (mUdpClientHelper != null) {
			mUdpClientHelper.stop();
			mUdpClientHelper.close();
			mUdpClientHelper = null;
		}
	}

	/**
	 * Quitting a thread discards its pending messages. The handler fields are nulled so that
	 * initSearch rebuilds them on the new loopers.
	 */
	private void closeSearchHandler() {
		if (mSearchHandlerThread != null) {
			mSearchHandlerThread.quit();
			mSearchHandlerThread = null;
		}
		if (mReceiveHandlerThread != null) {
			mReceiveHandlerThread.quit();
			mReceiveHandlerThread = null;
		}
		mSearchDeviceHandler = null;
		mReceiverDeviceHandler = null;
	}

	/**
	 * Removes the pending heartbeat run before quitting its thread, so no beat fires on a thread
	 * that is shutting down.
	 */
	private void closeCommandHandler() {
		if (mHeartBeatHelper != null) {
			mHeartBeatHelper.stopHeartBeat();
		}
		if (mHeartBeatHandlerThread != null) {
			mHeartBeatHandlerThread.quit();
			mHeartBeatHandlerThread = null;
		}
		if (mReceiverCommandHandlerThread != null) {
			mReceiverCommandHandlerThread.quit();
			mReceiverCommandHandlerThread = null;
		}
	}

	/**
	 * This handler is bound to the looper of the thread that first builds the singleton. It
	 * forwards only the listed codes, and drops everything while no UI handler is set. Code
	 * NOTIFY_MAIN_THREAD_UPDATE carries the Device in obj.
	 */
	private Handler mDeviceManagerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mUIHandler == null) {
				return;
			}
			switch (msg.what) {
			case DeviceHelper.SEARCH_SEND_MSG_COMPLETED:
				mUIHandler
						.sendEmptyMessage(DeviceHelper.SEARCH_SEND_MSG_COMPLETED);
				break;
			case DeviceHelper.NOTIFY_MAIN_THREAD_UPDATE:
				// A Message that is being dispatched cannot be sent again, so a new one is built
				// that carries the same code and Device.
				Message deviceMsg = mDeviceManagerHandler.obtainMessage();
				deviceMsg.what = msg.what;
				deviceMsg.obj = msg.obj;
				mUIHandler.sendMessage(deviceMsg);
				break;
			case DeviceHelper.SUCCESS_CONNECTION_TO_DEVICE:
				mUIHandler.sendEmptyMessage(DeviceHelper.SUCCESS_CONNECTION_TO_DEVICE);
				break;
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				mUIHandler
						.sendEmptyMessage(DeviceHelper.FAIL_CONNECTION_TO_DEVICE);
				break;
			case DeviceHelper.DEVICE_DISCONNECTED:
				mUIHandler.sendEmptyMessage(DeviceHelper.DEVICE_DISCONNECTED);
				break;
			case DeviceHelper.NOT_CONNECTED_TO_WIFI:
				mUIHandler
						.sendEmptyMessage(DeviceHelper.NOT_CONNECTED_TO_WIFI);
				break;	
			case DeviceHelper.DEVICE_ALREADY_CONNECT_BY_ANOTHER_PHONE:
				mUIHandler
						.sendEmptyMessage(DeviceHelper.DEVICE_ALREADY_CONNECT_BY_ANOTHER_PHONE);
				break;	
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the heart-msg thread and turns HeartBeatHelper outcomes into the manager's status
	 * codes for the UI.
	 */
	class HeartBeatHandler extends Handler {

		public HeartBeatHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent after too many unanswered beats, and shown to the UI as a lost device.
			case DeviceHelper.HEART_STOP_ERROR:
				HarmanLog
						.e(TAG,
								"------------> 心跳停止 UI更新(哈哈)......");
				mDeviceManagerHandler
						.sendEmptyMessage(DeviceHelper.DEVICE_DISCONNECTED);
				break;
			// HeartBeatHelper sends this code whenever a heartbeat send throws.
			case DeviceHelper.DEVICE_ALREADY_CONNECT_BY_ANOTHER_PHONE:
				HarmanLog.e(TAG, "------------> 心跳 '''DEVICE_ALREADY_CONNECT_BY_ANOTHER_PHONE(哈哈)......");
				mDeviceManagerHandler.sendEmptyMessage(DeviceHelper.DEVICE_ALREADY_CONNECT_BY_ANOTHER_PHONE);
				break;
			case DeviceHelper.HEART_CONTINUE:	// 收到心跳回复的消息
				HarmanLog
						.e(TAG, "------------> 收到心跳回复啦(哈哈)......");
				// mHeartBeatHelper is the instance created by keepHeartBeat. Resetting it lets the
				// next scheduled beat start counting from 1.
				mHeartBeatHelper.initHeartBeatNum();
				break;
			case DeviceHelper.HEART_SEND_NO_WIFI:
				HarmanLog
						.e(TAG,
								"------------> 心跳HEART_SEND_NO_WIFI(哈哈)......");
				mDeviceManagerHandler
						.sendEmptyMessage(DeviceHelper.NOT_CONNECTED_TO_WIFI);
				break;
			}
		}
	}

	/**
	 * Runs on the receive_msg thread and handles raw discovery replies from UdpClientHelper.
	 */
	class ReceiveDeviceHandler extends Handler {
		public ReceiveDeviceHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DeviceHelper.SEARCH_RECEIVE_MSG:
				// Once the search budget of MSG_COUNT ticks is spent, late responses are dropped rather
				// than reported.
				if (sendCounts <= DeviceHelper.MSG_COUNT) {
					// The reply text is carried in obj, so this code needs obj to be non-null.
					String msgString = msg.obj.toString();
					HarmanLog.e(TAG, "---------> receiver msg: " + msgString);
					// ignore our own discovery requests
					if (!msgString.contains("M-SEARCH * HTTP/1.1")) {
						onDeviceFound(msgString);
					}
				}
				break;
			case DeviceHelper.SEARCH_RECEIVE_ERROR:
				HarmanLog.e(TAG, "------------> SEARCH_RECEIVE_ERROR:");
				break;
			case DeviceHelper.SEARCH_RECEIVE_NO_WIFI:
				mDeviceManagerHandler.sendEmptyMessage(DeviceHelper.NOT_CONNECTED_TO_WIFI);
				break;
			}
		}
	}

	/**
	 * Runs on the search_msg thread. For example, if MSG_COUNT were 3, ticks 1 to 3 keep searching
	 * and tick 4 ends the search.
	 */
	class SearchDeviceHandler extends Handler {

		public SearchDeviceHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceHelper.SEARCH_SEND_MSG:
				// Each tick uses up one unit of the budget. On the tick after MSG_COUNT the search is
				// stopped and SEARCH_SEND_MSG_COMPLETED is raised.
				sendCounts++;
				if (sendCounts > DeviceHelper.MSG_COUNT) {
					// This quits this handler's own thread as well. That is allowed from inside
					// its looper and takes effect after this message returns.
					stopSearch();
					mDeviceManagerHandler
							.sendEmptyMessage(DeviceHelper.SEARCH_SEND_MSG_COMPLETED);
				}
				break;
			}
		}
	}

	/**
	 * Branch order matters because the first match wins: "bds g3" must be tested before the
	 * generic BDS names. Only a non-null device is posted, as
	 * NOTIFY_MAIN_THREAD_UPDATE.
	 */
	public void onDeviceFound(String message) {
		message.toLowerCase().contains("bds");
		// Lowercased once, so every match below ignores case, while the Device constructors still
		// receive the original text.
		String lowerMessage = message.toLowerCase();
		
		if (lowerMessage.contains("devicedescription") &&
				!lowerMessage.contains("window") &&
						!lowerMessage.contains("twonky")) {
			HarmanLog.e(TAG, "onDeviceFound hk 3700");
		}
		Device device = null;
		// The message is obtained up front but sent only when a device is recognised.
		Message deviceMsg = mDeviceManagerHandler.obtainMessage();
		deviceMsg.what = DeviceHelper.NOTIFY_MAIN_THREAD_UPDATE;
		if (lowerMessage.contains("harman kardon bds g3")) {
			device = new DeviceBds3(message);
		} else if (lowerMessage.contains("harman kardon bds 580")) {
			device = new DeviceBDS(message);
		} else if (lowerMessage.contains("harman kardon bds 280")) {
			device = new DeviceBDS(message);
		} else if (lowerMessage.contains("harman kardon bds 235")
				|| lowerMessage.contains("harman kardon bds 535")) {
			device = new DeviceBDS(message);
		} else if (lowerMessage.contains("knos/3.2 upnp/1.0 dmp/3.5") &&
				lowerMessage.contains("8080/description.xml")) {
			device = parserMsgDevice(message);
		} else if (lowerMessage.contains("posix, upnp/1.0, intel microstack/1.0.2777") &&
				lowerMessage.contains("8080/dd.xml")) {
			device = parserMsgDevice(message);
		} else if (lowerMessage.contains("urn:schemas-frontier-silicon-com:fs_reference:iptunnelling:1")) {
			lowerMessage.contains("8080/description.xml");
		}
		if (device != null) {
			deviceMsg.obj = device;
			mDeviceManagerHandler.sendMessage(deviceMsg);
		}
	}

	private Device parserMsgDevice(String message) {
		if (message == null || message.length() == 0) {
			return null;
		}
		Device device = null;
		String []serverMessages = message.split("\r\n");
		for (int i = 0; i < serverMessages.length; i++) {
			String tempServer = serverMessages[i];
			// A line with no colon gives indexOf -1, so the substring is empty and the line is
			// skipped.
			String titleServer = tempServer.substring(0,
					(tempServer.indexOf(":") + 1)).toLowerCase().trim();
			if ("location:".equals(titleServer)
					&&
					tempServer.length() > 0) {
				String address = tempServer.substring(
						tempServer.indexOf(":") + 1).trim();
				if (address.contains("description.xml") ||
						address.contains("dd.xml")) {
					DescriptonMode descripton = DescriptionParserUtil
							.parserDescriptonMode(address);
					String deviceName = "";
					// modelName is preferred unless it is empty or "none". Otherwise friendlyName
					// is used, and if both are empty the name stays empty and no device is built.
					if (descripton.modelName.length() > 0
							&& !descripton.modelName.toLowerCase().equals(
									"none")) {
						deviceName = descripton.modelName;
					} else if (descripton.friendlyName.length() > 0) {
						deviceName = descripton.friendlyName;
					}
					// The first matching substring wins, so a name that contains both "bds" and
					// "avr" becomes a DeviceBDS.
					if (deviceName.toLowerCase().contains("bds")) {
						device = new DeviceBDS(message);
					} else if (deviceName.toLowerCase().contains(
							"avr")) {
						device = new DeviceAvr(message);
					} else if (deviceName.toLowerCase().contains("hk on")
							|| deviceName.toLowerCase().contains("hkon")) {
						device = new DeviceHK(message,
								descripton.friendlyName);
					} else if (deviceName.toLowerCase().contains("hk aura")
							|| deviceName.toLowerCase().contains("hkaura")
							|| deviceName.toLowerCase().contains("soundtube")
							) {
						device = new DeviceSoundTube(message,
								descripton.friendlyName);
					} else if (deviceName.toLowerCase().contains("3700")
							|| deviceName.toLowerCase().contains("3770")) {
						device = new DeviceHK3700(message, deviceName);
					} 
				}
			}
		}

		return device;
	}

	/**
	 * Handed to the device's initConnect and to MessageHandler subclasses. It runs on the same
	 * thread as the receive polling loop, so these messages are handled between polls.
	 */
	public class ReceiverCommandHandler extends Handler {

		public ReceiverCommandHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DeviceHelper.RECEIVE_DEVICE_NAME:
				sendUIMsg(msg);
				break;
			case DeviceHelper.RECEIVE_NEW_VERSION:
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(DeviceHelper.RECEIVE_NEW_VERSION);
				}
				break;
			case DeviceHelper.RECEIVE_QUIT_APPS:
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(DeviceHelper.RECEIVE_QUIT_APPS);
				}
				break;
			case DeviceHelper.RECEIVE_HEART_BEAT:
				// A reply code from the command side is turned into HEART_CONTINUE for the heartbeat thread,
				// which resets the miss count.
				mHeartBeatHandler.sendEmptyMessage(DeviceHelper.HEART_CONTINUE);
				break;
			case DeviceHelper.RECEIVE_COMMAND_STATUS:
				if(mUIHandler!=null){
					Message uiMsg = mUIHandler
							.obtainMessage(DeviceHelper.RECEIVE_COMMAND_STATUS);
					uiMsg.obj = msg.obj;
					mUIHandler.sendMessage(uiMsg);
				}
				break;
			}
		}

		/**
		 * Forwards the device name in obj to the UI. Nothing is sent while no UI handler is set.
		 */
		private void sendUIMsg(android.os.Message msg) {
			if(mUIHandler!=null){
				Message uiMsg = mUIHandler
						.obtainMessage(DeviceHelper.RECEIVE_DEVICE_NAME);
				uiMsg.obj = msg.obj;
				mUIHandler.sendMessage(uiMsg);
			}
			
		}
	}
}
