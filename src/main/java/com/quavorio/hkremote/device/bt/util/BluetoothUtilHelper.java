/*
 * Drives a speaker-control protocol over a Bluetooth link. Each command is a small byte array
 * whose first byte is a command type and whose second is a sub-type, sent through BluetoothUtils.
 * Each reply is read by a background loop and dispatched on its first byte to a parser; most
 * parsers cache device state and post a Message to the UI handler passed to getInstance. The class
 * is a singleton: getInstance must be given a handler, and init() must be called before any reply
 * can be received. Firmware upgrade takes its own path: startFirmwareUpgrade creates an update
 * thread and sends a trigger, the device's acceptance starts a header frame and then 128-byte
 * packets paced by device acknowledgements, and two watchdog runnables report an error when
 * replies stop. A verification reply ends the transfer, and the version reply that follows a
 * success calls stopUpgrade.
 */
package com.quavorio.hkremote.device.bt.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.LogTool;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.device.bt.util.entry.DeviceVersion;
import com.quavorio.hkremote.device.bt.util.listener.UpgradeListener;
import com.quavorio.hkremote.device.net.http.DownloadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class BluetoothUtilHelper {

	private static final String TAG = BluetoothUtilHelper.class.getSimpleName();

	/**获取设备的capability */
	public static final int MSG_QUERY_CAPABLILITY = 0;

	/**获取设备的eq mode*/
	public static final int MSG_QUERY_EQ_MODE = 1;

	/** 获取音量和静音状态 */
	public static final int MSG_QUERY_VOLUME_MUTE = 2;

	/**查询当前连接WIFI*/
	public static final int MSG_QUERY_WIFI = 3;

	/**查询设备的名称*/
	public static final int MSG_QUERY_NAME = 4;

	/**查询设备WIFI地址*/
	public static final int MSG_QUERY_WIFI_ADDRESS = 10;

	/**触发升级*/
	public static final int MSG_TRIGGER_FIRMWARE_UPGRADE = 12;

	/**设置WIFI*/
	public static final int MSG_SET_WIFI = 11;

	/**设备EQ mode*/
	public static final int MSG_SET_EQ_MODE = 5;

	/**设置音量*/
	public static final int MSG_SET_VOLUME = 6;

	/**设置静音开关*/
	public static final int MSG_SET_VOLUME_MUTE_ON = 7;
	public static final int MSG_SET_VOLUME_MUTE_OFF = 8;

	/**设备名称*/
	public static final int MSG_SET_NAME = 9;

	public static final int MSG_ADD_VOLUME = 107;
	public static final int MSG_MINUS_VOLUME = 108;
	public static final int MSG_ADD_BASS = 109;
	public static final int MSG_MINUS_BASS = 110;

	/**查询版本*/
	public static final int MSG_QUERY_VERSION = 13;

	/**查询room eq*/
	public static final int MSG_QUERY_ROOM_EQ = 14;

	/**设置roomeq*/
	public static final int MSG_SET_ROOM_EQ_ON = 15;
	public static final int MSG_SET_ROOM_EQ_OFF = 16;

	/**更改rome eq value*/
	public static final int MSG_SET_ROOM_EQ_VALUE = 17;

	/**查询电量*/
	public static final int MSG_QUERY_BATTERY = 18;

	/**查询设备音源*/
	public static final int MSG_QUERY_SOURCE = 19;

	public static final int MSG_QUERY_EQ_SETTING_ALL = 20;

	public static final int MSG_QUERY_EQ_SETTING = 21;

	public static final int MSG_QUERY_SERIES_ID = 22;

	public static final int MSG_SET_POWER_STATUS = 23;

	private static final int MSG_SET_SOURCE = 24;

	private static final int MSG_SET_EQ_SETTING = 25;

	private static final int MSG_SET_POWER_ON = 26;

	private static final int MSG_SET_POWER_OFF = 27;

	public static final int MSG_QUERY_POWER_STATUS = 23;

	/**
	 * The parsers post these UI codes, and they also post other kinds of code as msg.what. Some
	 * post TYPE_ command bytes: power status, series ID, EQ setting, source, battery and version.
	 * Three post request codes, MSG_QUERY_EQ_MODE, MSG_QUERY_VOLUME_MUTE and MSG_QUERY_NAME, whose
	 * values 1, 2 and 4 equal the matching TYPE_ bytes. A UI handler therefore has to recognise
	 * all three groups.
	 */
	public static final int MSG_UI_UPGRADE_START = 161;
	public static final int MSG_UI_UPGRADE_FAILED = 171;
	public static final int MSG_UI_WIFI_COUNT = 173;

	/** 设备发送*/
	public static final String WIFI_COUNT = "NETWORKS_COUNT";
	public static final String WIFI_PARAMETERS = "NETWORKS_PARAMETERS";
	public static final String WIFI_ADDRESS = "NETWORKS_ADDRESS";

	/** 通过UtilHelper发送*/
	public static final int MSG_UI_UPGRADE_SUCCESS = 170;
	public static final int MSG_UI_WIFI_PARAMETERS = 174;
	public static final int MSG_UI_WIFI_IP_ADDRESS = 175;

	/**  异常退出(设备断开或者执行reset,控制层处理) */
	public static final int MSG_UI_UPGRADE_ERROR = 133;
	/**  异常退出(设备拒绝接收,控制层处理) */
	public static final int MSG_UI_UPGRADE_REJECT = 151;
	public static final int MSG_UI_TEST = 1800;

	public static final int SEND_MSG_ERROR = 10086;

	/** 返回错误码 */
	public static int MSG_ACCEPT = ((byte)-56)&0xff;
	/**
	 * Each reply code is a negative byte widened back into 0..255: (byte)-55 is 0xC9, and & 0xff
	 * turns it into 201, so the set runs from 200 for MSG_ACCEPT to 206 for MSG_FAILED.
	 */
	public static int MSG_REJECT = ((byte)-55)&0xff;
	public static int MSG_PENDING = ((byte)-54)&0xff;
	public static int MSG_CURRENT_SUCCESS = ((byte)-53)&0xff;
	public static int MSG_CURRENT_FAILED = ((byte)-52)&0xff;
	public static int MSG_SUCCESS = ((byte)-51)&0xff;
	public static int MSG_FAILED = ((byte)-50)& 0xff;

	/* 音量控制 */
	public static final byte HARMAN_VOLUME = 0x01;
	public static final byte HARMAN_VOLUME_HIGHT = 0x00;
	public static final byte HARMAN_VOLUME_MEDIUM = 0x01;
	public static final byte HARMAN_VOLUME_LOW = 0x02;
	public static final byte HARMAN_VOLUME_OFF = 0x03;

	/* 电量 */
	public static final byte TYPE_BATTERY = 0x0f;

	/* WIFI 信息 */
	public static final byte WIFI_MODE_NO_ENCYPTION = 0x00;

	/* 命令码 */
	/** 从设备查询设备支持的功能 */
	public static final byte TYPE_CAPABLILITY = 0x00;
	/** 设备模式(EQ) */
	public static final byte TYPE_EQ_MODE = 0x01;
	/** 静音 */
	public static final byte TYPE_VOLUME_MUTE = 0x02;
	/** 连接wifi */
	public static final byte TYPE_WIFI = 0x03;
	/** 设备名称 */
	public static final byte TYPE_NAME = 0x04;
	/** 升级 */
	public static final byte TYPE_UPGRADE = 0x05;
	/** 设备版本号 */
	public static final byte TYPE_FIRMWARE_VERSION = 0x06;
	/** ROOME EQ */
	public static final byte TYPE_ROOM_EQ = 0x07;
	/** 电源状态 */
	public static final byte TYPE_POWER_STATUS = 0x0b;
	/** Series ID*/
	public static final byte TYPE_SERIES_ID = 0x0c;
	/** EQ Setting*/
	public static final byte TYPE_EQ_SETTING_AURA = 0x0a;
	public static final byte TYPE_EQ_SETTING = 0x0d;

	public static final byte TYPE_SOURCE = 0x0e;

	/* room eq */
	public static final byte ROOM_SIZE = 0x03;
	public static final byte ROOM_SIZE_LARGE = 0x00;
	public static final byte ROOM_SIZE_MEDIUM = 0x01;
	public static final byte ROOM_SIZE_SMALL = 0x02;
	public static final byte ROOM_SIZE_OFF = 0x03;

	/* EQ  */
	public static final byte EQ_Music = 0x01;

	public static final byte EQ_Off = 0x00;
	public static final byte EQ_Movies = 0x02;
	public static final byte EQ_InternetRadio = 0x03;
	public static final byte EQ_Chat = 0x04;
	public static final byte EQ_Games = 0x05;
	public static final byte EQ_Video = 0x06;
	public static final byte EQ_RockMusic = 0x07;
	public static final byte EQ_JazzMusic = 0x08;
	public static final byte EQ_PopMusic = 0x09;
	public static final byte EQ_StereoWidening = 0x0A;
	public static final byte EQ_ClubMixMusic = 0x0B;

	public static final byte SURROUND_MODE = 0x02;

	public static final byte SURROUND_MODE_STEREO = 0x00;
	public static final byte SURROUND_MODE_VIRTUAL = 0x01;
	public static final byte SURROUND_MODE_WAVE = 0x02;

	/* BT、AUX、OPT、DLNA 输入端 */
	public static final byte SOURCE_DOCK = 0;
	public static final byte SOURCE_AIRPLAY = 1;
	public static final byte SOURCE_BT = 2;
	public static final byte SOURCE_AUX = 3;
	public static final byte SOURCE_OPT = 4;
	public static final byte SOURCE_PHONO = 5;
	public static final byte SOURCE_DLNA = 6;
	public static final byte SOURCE_TV=7;

	public static final byte SOURCE_HDMI_1_8=16;
	public static final byte SOURCE_HDMI_2_8=17;
	public static final byte SOURCE_HDMI_3_8=18;
	public static final byte SOURCE_HDMI_4_8=19;
	public static final byte SOURCE_HDMI_5_8=20;
	public static final byte SOURCE_HDMI_6_8=21;
	public static final byte SOURCE_HDMI_7_8=22;
	public static final byte SOURCE_HDMI_8_8=23;
	public static final byte SOURCE_HDMI_9_8=24;
	public static final byte SOURCE_HDMI_ARC_1_8=25;
	public static final byte SOURCE_HDMI_ARC_2_8=26;
	public static final byte SOURCE_HDMI_ARC_3_8=27;
	public static final byte SOURCE_HDMI_ARC_4_8=28;
	public static final byte SOURCE_HDMI_ARC_5_8=29;
	public static final byte SOURCE_HDMI_ARC_6_8=30;
	public static final byte SOURCE_HDMI_ARC_7_8=31;


	public static final String CAPABLILITY_DeviceEQ = "Device EQ";
	public static final String CAPABLILITY_VolumeControl = "Volume Control";
	public static final String CAPABLILITY_WirelessNetworkSetup = "Wireless Network Setup";
	public static final String CAPABLILITY_DeviceNameSetup = "Device Name Setup";
	public static final String CAPABLILITY_VersionQuery = "Version query";
	public static final String CAPABLILITY_FirmwareUpgrade = "FirmwareUpgrade";
	public static final String CAPABLILITY_RoomEQ = "Room EQ";
	public static final String CAPABLILITY_KeyEvent = "key event";
	public static final String CAPABLILITY_AlarmSync = "Alarm Sync";
	public static final String CAPABLILITY_PowerStatusControl = "Power Status control";
	public static final String CAPABLILITY_SeriesID = "Series ID";
	public static final String CAPABLILITY_BassBoostControl = "Bass Boost Control";
	public static final String CAPABLILITY_SourceSwitch = "Source Switch";
	public static final String CAPABLILITY_FirmwareRecoveryUpgrade = "Firmware Recovery Upgrade";

	/** 获取设备的capability */
	private static final byte[] QUERY_CAPABLILITY = new byte[] { TYPE_CAPABLILITY, 0x01 };

	/** 　获取设备的eq mode */
	private static final byte[] QUERY_EQ_MODE = new byte[] { TYPE_EQ_MODE, 0x01 };

	/**　获取音量和静音状态 */
	private static final byte[] QUERY_VOLUME_MUTE = new byte[] { TYPE_VOLUME_MUTE, 0x01 };

	/** 查询当前连接WIFI */
	private static final byte[] QUERY_WIFI = new byte[] { TYPE_WIFI, 0x01 };

	/** 查询设备的名称 */
	private static final byte[] QUERY_NAME = new byte[] { TYPE_NAME, 0x01 };

	/** 查询设备的WIFI地址 */
	private static final byte[] QUERY_WIFI_ADDRESS = new byte[] { TYPE_WIFI, 0x05 };

	/** 触发升级*/
	private static final byte[] TRIGGER_FIRMWARE_UPGRADE = new byte[] { TYPE_UPGRADE, 0x06 };

	/** 查询版本 */
	private static final byte[] QUERY_VERSION = new byte[] { TYPE_FIRMWARE_VERSION, 0x01 };

	/** 查询room eq */
	private static final byte[] QUERY_ROOM_EQ = new byte[] { TYPE_ROOM_EQ, 0x01 };

	/** 查询电量 */
	private static final byte[] QUERY_BATTERY = new byte[] { TYPE_BATTERY, 0x01 };

	/** 查询设备音源 */
	private static final byte[] QUERY_SOURCE = new byte[] { TYPE_SOURCE, 0x01 };

	/* EQ查询help解析 */
	private static final byte[] QUERY_EQ_SETTING_ALL = new byte[] { TYPE_EQ_SETTING, 0x01 };

	/**
	 * QUERY_EQ_SETTING and QUERY_EQ_TYPE hold the same three bytes, and the query methods
	 * overwrite the last byte of these shared static arrays in place. A later send of the same
	 * array, such as the no-argument queryDeviceEQType, therefore repeats whichever value was
	 * written last (0 until the first write).
	 */
	private static final byte[] QUERY_EQ_SETTING = new byte[] { TYPE_EQ_SETTING, 0x02 ,0x00};

	private static final byte[] QUERY_SERIES_ID = new byte[] {TYPE_SERIES_ID, 0x01};

	private static final byte[] QUERY_POWER_STATUS = new byte[] {TYPE_POWER_STATUS, 0x01};

	private static final byte[] QUERY_EQ_TYPE = new byte[] {TYPE_EQ_SETTING, 0x02 ,0x00};

	/** 设置EQ */
	private static final byte[] SET_EQ_MODE = new byte[] { TYPE_EQ_MODE, 0x03, 0x00 };

	/** 设置音量 */
	private static final byte[] SET_VOLUME = new byte[] { TYPE_VOLUME_MUTE, 0x03, 0x00 };

	/** 设置静音开关 */
	private static final byte[] SET_VOLUME_MUTE = new byte[] { TYPE_VOLUME_MUTE, 0x03, 0x00 };

	/** 设置设备名称 */
	private static final byte[] SET_NAME = new byte[] { TYPE_NAME, 0x03, 0x00 };

	/** 设置room eq */
	private static final byte[] SET_ROOM_EQ = new byte[] { TYPE_ROOM_EQ, 0x03, 0x00, 0x00 };

	/* EQ 设置help解析 */
	private static byte[] SET_EQ_SETTING = new byte[] { TYPE_EQ_SETTING, 0x04, 0x00, 0x00 };

	private static final byte[] SET_POWER_STATUS_ON = new byte[] {TYPE_POWER_STATUS, 0x03, 0x00, 0x20};

	private static final byte[] SET_POWER_STATUS_OFF = new byte[] {TYPE_POWER_STATUS, 0x03, 0x00, 0x20};

	private static final byte[] SET_POWER_STATUS_LONG_PRESS_DOWN = new byte[] {TYPE_POWER_STATUS, 0x03, 0x01, 0x20};

	private static final byte[] SET_POWER_STATUS_LONG_PRESS_UP = new byte[] {TYPE_POWER_STATUS, 0x03, 0x02, 0x20};

	/** 设置设备音源 */
	private static byte[] SET_SOURCE = new byte[] { TYPE_SOURCE, 0x03, 0x00 };

	/**
	 * setDeviceWifi copies only the first two bytes of this template and appends
	 * WifiMode.toBytes(), so the third byte here is not part of the frame it sends.
	 */
	private static byte[] SET_WIFI = new byte[] { TYPE_WIFI, 0x04, 0x00 };

	/** 音量加减、静音、Bass加减 */
	private static byte[] KEYEVENT_VOLUME_ADD = new byte[] {0x08, 0x02, 0x00, 0x02};
	/**
	 * The key-event frames differ only in their last byte, the key code, so the volume and bass
	 * calls send a key press that carries no target level.
	 */
	private static byte[] KEYEVENT_VOLUME_MINUS = new byte[] {0x08, 0x02, 0x00, 0x01};
	private static byte[] KEYEVENT_BASS_ADD = new byte[] {0x08, 0x02, 0x00, 0x1A};
	private static byte[] KEYEVENT_BASS_MINUS = new byte[] {0x08, 0x02, 0x00, 0x19};

	/** 静音开关 */
	private static byte[] KEYEVENT_MUTE = new byte[] {0x08, 0x02, 0x00, 0x11};
	/**
	 * Sub-type 0x04 frames carry the mute state explicitly in the third byte (SET_MUTE_OFF holds
	 * 0, SET_MUTE_ON holds 1), unlike KEYEVENT_MUTE, whose bytes are the same for both directions.
	 */
	private static byte[] SET_MUTE_OFF = new byte[] {TYPE_VOLUME_MUTE, 0x04, 0x00};
	private static byte[] SET_MUTE_ON = new byte[] {TYPE_VOLUME_MUTE, 0x04, 0x01};

	/** 升级无回复的超时秒数 */
	private static final int TIME_OUT = 20;

	/**
	 * heartRunnable reposts itself every STEP * 5 = 1000 ms, so TIME_OUT of 20 ticks gives about
	 * 20 seconds without any TYPE_UPGRADE reply before an upgrade error is reported.
	 */
	private static final int STEP = 200;
	/** 升级用的receiver */
	private static final int SEND_UPDATE_BIN_TRIGGER = 0;
	/**
	 * These values, together with UPGRADE_FILE_PROVING, are the msg.what codes sent to and handled
	 * by UpdateHandler's own queue.
	 */
	private static final int SEND_UPDATE_BIN_TRANSFER = 1;
	private static final int SEND_UPDATE_RECEIVER_TIMEOUT = 2;
	private static final int SEND_UPDATE_DEVICE_STOP = 3;

	/**
	 * sendUpdateBinTrigger schedules the first receiverHeartRunnable tick after noReceiverTimeOut
	 * * 100 = 500 ms, and later ticks follow every 500 ms. Once noReceiverCur exceeds
	 * upgradeNoReceiverTimeout (50), on the 51st tick, about 25.5 seconds without a packet reply,
	 * the device-stop error is raised.
	 */
	public static final int noReceiverTimeOut = 5;
	public static final int noReceiverTimeOutNumber = 3;
	/**完成验证的总计时时间*/
	public static final int upgradeNoReceiverTimeout = 50;

	public static final int UPGRADE_FILE_PROVING = 4;


	/** 升级文件的包数 */
	private int totalPacketNumber ;
	/**
	 * Created lazily by getInstance and not cleared by any shown code, so all callers share one
	 * set of threads, cached state and command templates.
	 */
	private static BluetoothUtilHelper mUtilHelper;

	/**
	 * init() creates only the receive thread; the update thread is created by startFirmwareUpgrade
	 * and ended by stopUpgrade or close(). close() quits whichever thread is set and nulls its
	 * field so it can be rebuilt.
	 */
	private HandlerThread mSendHandlerThread;
	private HandlerThread mReceiverHandlerThread;
	private HandlerThread mUpdateHandlerThread;

	private UpdateHandler mUpdateHandler;
	private RecevierHandler mReceiverHandler;
	/**
	 * Both runnables are built along with the singleton; the transfer runnable's constructor opens
	 * the upgrade file in read-write mode at that moment, once per instance.
	 */
	private UpdateBinTriggerRunnable mTriggerRunnable = new UpdateBinTriggerRunnable();
	private UpdateBinTransferRunnable mTransferRunnable = new UpdateBinTransferRunnable();

	/**
	 * Static, and replaced by every getInstance call, so replies go to the handler passed most
	 * recently. Parsers other than sendUpgradeMsg use it without a null check, so a non-null
	 * handler must be set before init() starts receiving.
	 */
	private static Handler mUIHandler;

	private UpgradeListener mUpgradeListener;

	private DeviceVersion mDeviceVersion;

	private EQSetting mEQSetting;

	private int mVolume;
	private int mMute;

	private String mWifiAddress;
	private int mWifiCount;
	/**
	 * Grows by one entry per 0x03 WiFi reply and is emptied only by clearWifiModeList. Clear it
	 * before requesting a fresh list, or old entries stay in every WiFi bundle.
	 */
	private ArrayList<WifiMode> mWifiList = new ArrayList<>();

	private byte mBattery;

	private String mName;
	private byte mRoomEQValue;
	private byte mRoomEQState;
	private byte mSourceType;
	private int mEQ;
	private byte[] mSeries;
	private boolean mPowerOff;

	/**
	 * Filled by parserCapablility with one Boolean per capability name; keys it does not write
	 * stay absent rather than false.
	 */
	private HashMap<String, Boolean> mCapablilityHashMap = new HashMap<String, Boolean>();
	// 被占满的时间
	private int mBlockTime;

	/**
	 * Each call overwrites the shared UI handler before the instance check. A caller that gets
	 * back an existing instance therefore still redirects all later UI messages to its own
	 * handler.
	 */
	public static BluetoothUtilHelper getInstance(Handler handler) {
		mUIHandler = handler;
		HarmanLog.e(TAG,"----------mUIHandler被赋值了----------->");
		if (mUtilHelper == null) {
			mUtilHelper = new BluetoothUtilHelper();
		}
		return mUtilHelper;
	}

	private BluetoothUtilHelper() {
	}

	/**
	 * close() first quits any receive loop and any update thread left from an earlier call, so
	 * repeated init() leaves exactly one loop and also ends an upgrade in progress. The empty
	 * message 0 starts that loop, which then re-posts itself after each frame.
	 */
	public void init() {
		close();
		if (mReceiverHandlerThread == null) {
			mReceiverHandlerThread = new HandlerThread("rec");
			mReceiverHandlerThread.start();
			mReceiverHandler = new RecevierHandler(mReceiverHandlerThread.getLooper());
			mReceiverHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * quit() discards messages still queued on a thread, so pending packet sends or receive
	 * iterations are lost. Nulling each field lets init() and startFirmwareUpgrade create new
	 * threads on their next call.
	 */
	public void close() {
		if (mSendHandlerThread != null) {
			mSendHandlerThread.quit();
			mSendHandlerThread = null;

		}
		if (mReceiverHandlerThread != null) {
			mReceiverHandlerThread.quit();
			mReceiverHandlerThread = null;
		}
		if (mUpdateHandlerThread != null) {
			mUpdateHandlerThread.quit();
			mUpdateHandlerThread = null;
		}
	}

	/**
	 * Runs the receive loop one frame per message: each handleMessage reads a frame, parses it and
	 * posts the next message to itself.
	 */
	class RecevierHandler extends Handler {

		public RecevierHandler(Looper looper) {
			super(looper);
		}

		/**
		 * A null frame returns before the re-post at the end, which ends the loop until init()
		 * runs again. An IOException instead leaves data null and skips parsing, but the handler
		 * still re-posts, so the loop keeps reading after an I/O error.
		 */
		public void handleMessage(Message msg) {
			byte[] data = null;
			try {
				data = BluetoothUtils.recevieEQData();
				if (data == null) {
					return;
				}

				HarmanLog.e(TAG,"receive start-----------------");
				for (int i = 0; i < data.length; i++) {
					HarmanLog.e(TAG,"BluetoothUtils.recevieEQData--->"+i+"<-----:"+data[i]);
				}
				HarmanLog.e(TAG,"receive end-----------------");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data != null) {
				parserEqValue(data);
			}
			mReceiverHandler.sendEmptyMessage(0);
		};
	}

	/**
	 * data[0] selects the parser. A frame with an unknown first byte, or with
	 * TYPE_EQ_SETTING_AURA, is dropped with no UI message. All parsers run on the receive thread.
	 */
	private void parserEqValue(byte[] data) {
		if (data == null || data.length < 1) {
			return;
		}

		byte cmdID = data[0];
		HarmanLog.e(TAG,"parserEqValue receive cmdID = "+cmdID);
		switch (cmdID) {
		case TYPE_CAPABLILITY:
			parserCapablility(data);
			break;
		case TYPE_EQ_MODE:
			if (data.length > 1) {
				HarmanLog.e(TAG,"-------1----parserEQ----------->"+data[1]);
			}
			parserEQ(data);
			break;
		case TYPE_VOLUME_MUTE:
			parserVolumeMute(data);
			break;
		case TYPE_WIFI:
			parserWifi(data);
			break;
		case TYPE_NAME:
			parserName(data);
			break;
		case TYPE_UPGRADE:
			// 收到升级回复，重置无回复计时
			mBlockTime = 0;
			parserUpgrade(data);
			break;
		case TYPE_FIRMWARE_VERSION:
			parserFirmwareVerison(data);
			break;
		case TYPE_ROOM_EQ:
			parserRoomEQ(data);
			break;
		case TYPE_POWER_STATUS:
			parserPowerStatus(data);
			break;
		case TYPE_SERIES_ID:
			parserSeriesID(data);
			break;
		case TYPE_EQ_SETTING:
			parserEQSetting(data);
			break;
		case TYPE_EQ_SETTING_AURA:
			break;
		case TYPE_SOURCE:
			parserSource(data);
			break;

		case TYPE_BATTERY:
			parserBattery(data);
			break;
		default:
			break;
		}
	}

	/**
	 * data[2] of 0 marks the device off and pauses playback through the bound service, 1 marks it
	 * on, and any other value keeps the previous mPowerOff. In every case that passes the length
	 * check, a TYPE_POWER_STATUS message with the Boolean is posted.
	 */
	private void parserPowerStatus(byte[] data) {
		if (data == null || data.length < 3) {
			return;
		}
		if (data[2] == 0) {
			mPowerOff = true;
			HarmanLog.e(TAG,"--------> power off");
			try {
				if (ServiceUtil.mServiceUtil != null) {
					ServiceUtil.mServiceUtil.getService().pause();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (data[2] == 1) {
			mPowerOff = false;
		}
		Message msg = new Message();
		msg.what = TYPE_POWER_STATUS;
		msg.obj = mPowerOff;
		mUIHandler.sendMessage(msg);
	}

	public void queryPowerStatus() {
		sendEQData(QUERY_POWER_STATUS);
	}

	/**
	 * Needs at least 10 bytes: the eight bytes at indexes 2..9 are copied into mSeries, and the
	 * posted message carries only the TYPE_SERIES_ID code, no payload.
	 */
	private void parserSeriesID(byte[] data) {
		if (data == null || data.length < 10) {
			return;
		}
		mSeries = new byte[8];
		System.arraycopy(data, 2, mSeries, 0, 8);
		Message msg = new Message();
		msg.what = TYPE_SERIES_ID;
		mUIHandler.sendMessage(msg);
	}

	public void queryDeviceSeriesID() {
		sendEQData(QUERY_SERIES_ID);
	}

	/**
	 * arg1 and arg2 receive data[2] and data[3] as signed values, and the decoded EQSetting rides
	 * in obj. The length check covers only those two bytes before the whole frame is passed to
	 * EQSetting.read.
	 */
	private void parserEQSetting(byte[] data) {
		if (data == null || data.length < 4) {
			return;
		}
		byte currentID = data[2];
		byte currentParent = data[3];
		mEQSetting = EQSetting.read(data);
		Message msg = new Message();
		msg.what = TYPE_EQ_SETTING;
		msg.arg1 = currentID;
		msg.arg2 = currentParent;
		msg.obj = mEQSetting;
		mUIHandler.sendMessage(msg);
	}

	/**
	 * Writes the parent ID into byte 2 of the shared QUERY_EQ_SETTING template before sending it.
	 */
	public void queryDeviceEQSetting(byte partentID) {
		QUERY_EQ_SETTING[2] = partentID;
		sendEQData(QUERY_EQ_SETTING);
	}

	public void queryDeviceEQSettingAll() {
		sendEQData(QUERY_EQ_SETTING_ALL);
	}

	/**
	 * Uses the same in-place pattern on QUERY_EQ_TYPE: the key stays in the template, and the
	 * overload without an argument below resends it.
	 */
	public void queryDeviceEQType(byte key) {
		QUERY_EQ_TYPE[2] = key;
		sendEQData(QUERY_EQ_TYPE);
	}

	public void queryDeviceEQType() {
		sendEQData(QUERY_EQ_TYPE);
	}
	/**
	 * data[2] is the source byte; it is posted both as arg1 and, through
	 * Source.getDescriptionBySourceType, as obj.
	 */
	private void parserSource(byte[] data) {
		if (data == null || data.length < 3) {
			return;
		}
		mSourceType = data[2];

		Message msg = new Message();
		msg.what = TYPE_SOURCE;
		msg.arg1 = mSourceType;
		HarmanLog.e(TAG,"--------------> currcent source:"+mSourceType);
		msg.obj = Source.getDescriptionBySourceType(mSourceType);
		mUIHandler.sendMessage(msg);
	}

	public void querySource() {
		sendEQData(QUERY_SOURCE);
	}

	/**
	 * data[2] is cached and posted as arg1 with what TYPE_BATTERY; a frame shorter than 3 bytes is
	 * ignored.
	 */
	private void parserBattery(byte[] data) {
		if (data == null || data.length < 3) {
			return;
		}
		mBattery = data[2];

		Message msg = new Message();
		msg.what = TYPE_BATTERY;
		msg.arg1 = mBattery;
		HarmanLog.i(TAG,"电池电量："+mBattery);
		mUIHandler.sendMessage(msg);
	}

	public void queryBattery() {
		sendEQData(QUERY_BATTERY);
	}
	/* ROOM EQ */
	public void setRoomEQValue(byte value) {
		// Byte 2 is the state byte and byte 3 the value, so this sends the new value with state 0,
		// the same state setRoomEQOff sends. mRoomEQValue is not updated here; it changes only
		// when a room EQ reply arrives.
		SET_ROOM_EQ[2] = 0x00;
		SET_ROOM_EQ[3] = value;
		sendEQData(SET_ROOM_EQ);
	}

	/**
	 * Resends the value cached by the last room EQ reply with state 0. Before any reply,
	 * mRoomEQValue is 0, so call queryRoomEQ first.
	 */
	public void setRoomEQOff() {
		SET_ROOM_EQ[2] = 0x00;
		SET_ROOM_EQ[3] = mRoomEQValue;
		sendEQData(SET_ROOM_EQ);
	}

	/**
	 * Both ints are cast to byte, keeping only the low eight bits (300 becomes 44), and written
	 * into the shared SET_EQ_SETTING template before sending.
	 */
	public void setEQSetting(int parent, int item) {
		SET_EQ_SETTING[2] = (byte)parent;
		SET_EQ_SETTING[3] = (byte)item;
		sendEQData(SET_EQ_SETTING);
	}
	/**
	 * Swallows IOException after logging, so callers of this helper get no failure signal.
	 * queryDeviceCapability, queryDeviceEQMode, queryDeviceVolumeAndMute, setDeviceWifi and
	 * doStartFirmwareUpgrade call BluetoothUtils directly and post SEND_MSG_ERROR instead.
	 */
	private void sendEQData(byte[] data) {
		try {
			BluetoothUtils.sendEQData(data);
		} catch (IOException e) {
			e.printStackTrace();
			HarmanLog.e(TAG,"---------sendEQData----------->");
		}
	}

	/**
	 * Sends state 1 with the value cached by the last room EQ reply.
	 */
	public void setRoomEQOn() {
		SET_ROOM_EQ[2] = 0x01;
		SET_ROOM_EQ[3] = mRoomEQValue;
		sendEQData(SET_ROOM_EQ);
	}

	/**
	 * Only sub-type 0x02 frames update the cache, and nothing is posted to the UI; the cached
	 * value is used by setRoomEQOn and setRoomEQOff.
	 */
	private void parserRoomEQ(byte[] data) {
		if (data == null || data.length < 4) {
			return;
		}
		if (data[1] == 0x02) {
			mRoomEQState = data[2];
			mRoomEQValue = data[3];
		}
	}

	/**
	 * Posts the version, then calls stopUpgrade on every version reply. After a successful
	 * verification, parserUpgrade queries the version, and this reply then tears the update thread
	 * down. The raw frame goes to DeviceVersion.read with no length check here.
	 */
	private void parserFirmwareVerison(byte[] data) {
		mDeviceVersion = DeviceVersion.read(data);

		Message msg = new Message();
		msg.what = TYPE_FIRMWARE_VERSION;
		msg.obj = mDeviceVersion;
		mUIHandler.sendMessage(msg);

		stopUpgrade();
	}

	/**
	 * time is in seconds, so 3 becomes a 3000 ms delay. Android treats a negative delay as zero,
	 * so a negative value is delivered at once. Nothing is sent while no UI handler is set.
	 */
	private void sendUpgradeMsg(int what, int time){
		if (mUIHandler != null) {
			mUIHandler.sendEmptyMessageDelayed(what, time * 1000);
		}

	}


	public void clearWifiModeList() {
		if (mWifiList != null) {
			mWifiList.clear();
		}
	}
	/**
	 * Checks that the frame holds everything WifiMode.read indexes: byte 3 is the SSID length, the
	 * password length sits at 7 + ssidLength, and the password follows it. With a 4-byte SSID and
	 * an 8-byte password the frame needs at least 8 + 4 + 8 = 20 bytes. A length byte of 0x80 or
	 * above reads as negative and is rejected.
	 */
	private static boolean hasWifiModeData(byte[] data) {
		if (data.length < 4) {
			return false;
		}
		int ssidLength = data[3];
		if (ssidLength < 0 || data.length < 8 + ssidLength) {
			return false;
		}
		int passwordLength = data[7 + ssidLength];
		return passwordLength >= 0 && data.length >= 8 + ssidLength + passwordLength;
	}

	/**
	 * data[1] picks the sub-type: 0x02 stores the network count, 0x03 appends one WifiMode, and
	 * 0x06 stores the address string decoded with the platform default charset.
	 */
	private void parserWifi(byte[] data) {
		if (data == null || data.length < 2) {
			return;
		}

		Message msg = new Message();
		// An unrecognised sub-type leaves what at 0, and the bundle is still posted.
		msg.what = 0;
		if (data[1] == 0x02) {
			if (data.length < 3) {
				return;
			}
			mWifiCount = data[2];
			msg.what = MSG_UI_WIFI_COUNT;
			HarmanLog.e(TAG,"---------MSG_UI_WIFI_COUNT------------->"+MSG_UI_WIFI_COUNT);
		} else if (data[1] == 0x03) {
			if (!hasWifiModeData(data)) {
				return;
			}
			WifiMode wifiMode = WifiMode.read(data);
			mWifiList.add(wifiMode);
			HarmanLog.e(TAG,"---------wifi------------->"+wifiMode.network_id);
			msg.what = MSG_UI_WIFI_PARAMETERS;
		} else if (data[1] == 0x06) {
			if (data.length < 3 || data[2] < 0 || data.length < 3 + data[2]) {
				return;
			}
			byte[] temp = new byte[data[2]];
			System.arraycopy(data, 3, temp, 0, temp.length);
			mWifiAddress = new String(temp);
			msg.what = MSG_UI_WIFI_IP_ADDRESS;
			HarmanLog.e(TAG,"---------MSG_UI_WIFI_IP_ADDRESS------------->"+MSG_UI_WIFI_IP_ADDRESS);
		}

		// Whichever sub-type arrived, every WiFi message carries the accumulated list, the last
		// count and the last address, so the UI can read all three from any of them.
		Bundle b = new Bundle();
		b.putParcelableArrayList(WIFI_PARAMETERS, mWifiList);
		b.putInt(WIFI_COUNT, mWifiCount);
		b.putString(WIFI_ADDRESS, mWifiAddress);
		msg.setData(b);
		mUIHandler.sendMessage(msg);
	}

	/* 设备升级 */
	private void parserUpgrade(byte[] data) {
		// data[1] selects the upgrade stage: 0x07 answers the trigger, 0x03 acknowledges a packet
		// and 0x09 reports verification. In 0x07 and 0x09 frames the result is data[2]; in 0x03
		// frames it is data[6]. Other values are ignored.
		if (data == null || data.length < 3) {
			return;
		}
		if (data[1] == (byte) 0x07) {
			// 成功
			if (data[2] == 0x00) {
				sendUpgradeMsg(MSG_UI_UPGRADE_START, 0);


				if (mUpdateHandler != null) {
					// Acceptance starts the transfer on the update thread. If startFirmwareUpgrade
					// has not created mUpdateHandler, the UI gets MSG_UI_UPGRADE_START but no data
					// is sent.
					mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRIGGER);

				}

				// 拒绝
			} else if (data[2] == 0x01) {
				sendUpgradeMsg(MSG_UI_UPGRADE_REJECT, 0);

				// 错误
			} else if (data[2] == 0x02) {
				// The optional fourth byte is used as the delay in seconds before the error
				// reaches the UI; a data[3] of 2 delivers it after 2000 ms.
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, data.length > 3 ? data[3] : 0);

			}

		} else if (data[1] == (byte) 0x03) {
			// 升级回复
			if (data.length < 7) {
				return;
			}
			byte[] temp = new byte[4];
			System.arraycopy(data, 2, temp, 0, temp.length);
			// Any packet reply, good or bad, restarts the receiverHeartRunnable count from zero,
			// so the 25.5-second limit applies to the gap between replies, not to the whole
			// transfer.
			noReceiverCur = 0;
			noReceiverTimeOutCur = 0;
			if (data[6] == 0x01) {
				LogTool.e("-----> handlerthread:" + (mUpdateHandlerThread == null));
				LogTool.e("-----> handler:" + (mUpdateHandler == null));

				if (mUpdateHandler != null) {
					mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRANSFER);
				}

			} else {
				// 从发当前包
				if (mUpdateHandler != null) {
					// Steps back one packet (128 bytes) so the next transfer message rereads the
					// rejected packet and resends it under the same number. After packet 3 went
					// out, packetNumber 4 and offset 512 become 3 and 384. These fields are
					// written here from the receive thread.
					mUpdateHandler.packetNumber = mUpdateHandler.packetNumber - 1;
					mUpdateHandler.offset = mUpdateHandler.offset - 128;
					mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRANSFER);

				}
			}
		} else if (data[1] == (byte) 0x09) {
			// 升级验证结果
			if (data[2] == 0x00) {
				// 验证失败
				sendUpgradeMsg(MSG_UI_UPGRADE_FAILED, 0);
			} else if (data[2] == 0x01) {
				sendUpgradeMsg(MSG_UI_UPGRADE_SUCCESS, 0);

				// The reply to this version query reaches parserFirmwareVerison, which calls
				// stopUpgrade.
				queryDeviceVersion();

			} else if (data[2] == 0x02) {
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, data.length > 3 ? data[3] : 0);
			}
		}
	}

	/**
	 * Cancels the heartRunnable watchdog on the receive handler, then calls
	 * BluetoothUtils.closeExcept; an IOException from it is only logged.
	 */
	public void removeCallbacks() {
		if (mReceiverHandler != null && heartRunnable != null) {
			mReceiverHandler.removeCallbacks(heartRunnable);
		}
		try {
			BluetoothUtils.closeExcept();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	/**
	 * When Constant.DEBUG is set, every byte is logged before validation, which is why this block
	 * has its own null check.
	 */
	private void parserName(byte[] data) {
		if (Constant.DEBUG) {
			if (data == null) {
				return;
			}
			int len = data.length;
			String str = "";
			for (int i = 0; i < len; i++) {
				str += data[i];
				str+= " ";
			}
			HarmanLog.i(TAG,"返回的HK设备名称："+str);
		}

		if (data == null || data.length < 3) {
			return;
		}
		if (data[2] < 0 || data.length < 3 + data[2]) {
			return;
		}
		// data[2] is the name length, and the name bytes follow from index 3, decoded with the
		// platform default charset; the frame {4, 2, 3, 97, 98, 99} gives "abc".
		byte[] temp = new byte[data[2]];
		System.arraycopy(data, 3, temp, 0, temp.length);
		mName = new String(temp);

		Message msg = new Message();
		msg.what = MSG_QUERY_NAME;
		msg.obj = mName;
		mUIHandler.sendMessage(msg);
	}

	/**
	 * data[2] is the mute flag and data[3] the volume; both are posted as signed bytes, volume in
	 * arg1 and mute in arg2.
	 */
	private void parserVolumeMute(byte[] data) {
		if (data == null || data.length < 4) {
			return;
		}

		mMute = data[2];
		mVolume = data[3];

		Message msg = new Message();
		msg.what = MSG_QUERY_VOLUME_MUTE;
		msg.arg1 = mVolume;
		msg.arg2 = mMute;
		HarmanLog.i(TAG,"是否静音："+ (mMute != 0 ));
		HarmanLog.i(TAG,"音量："+ mVolume);

		mUIHandler.sendMessage(msg);
	}

	/**
	 * Only sub-type 0x02 frames reach the UI, with the mode byte data[2] in arg1; frames with
	 * other sub-types are dropped.
	 */
	private void parserEQ(byte[] data) {

		if (data == null || data.length < 3) {
			HarmanLog.e(TAG,"-----------parserEQ----return------>");
			return ;
		}

		if (2 == data[1]) {
			Message msg = new Message();
			msg.what = MSG_QUERY_EQ_MODE;
			msg.arg1 = data[2];
			HarmanLog.e(TAG,"-----------parserEQ----------->"+data[2]);
			mUIHandler.sendMessage(msg);
		}

	}

	/**
	 * Reads capability bits least significant first: the eight bits of data[2] map to
	 * CAPABLILITY_KEYS 0..7, and the low four bits of data[3] map to keys 8..11. Keys 12 and 13
	 * are not written here. For data[2] = 0x05, Device EQ and Wireless Network Setup become true
	 * and the other six false.
	 */
	private void parserCapablility(byte[] data) {
		if (data == null || data.length < 5) {
			return;
		}

		int number = 0;
		byte firstByte = data[2];
		for (int i = 0; i <= 7; i++) {
			boolean result = ((firstByte & 1) == 1);
			// The arithmetic shift copies the sign bit in from the left, but each step tests bit 0
			// after i shifts, which is still original bit i for i from 0 to 7.
			firstByte = (byte) (firstByte >> 1);
			mCapablilityHashMap.put(CAPABLILITY_KEYS[number], result);
			number++;
		}

		byte secondByte = data[3];
		for (int i = 0; i <= 3; i++) {
			boolean result = ((secondByte & 1) == 1);
			secondByte = (byte) (secondByte >> 1);
			mCapablilityHashMap.put(CAPABLILITY_KEYS[number], result);
			number++;
		}

		byte thirdByte = data[4];
		byte lastBit = (byte) (thirdByte >> 7);
		lastBit = (byte) (lastBit & 1);

	}

	/**
	 * The update thread and its handler are created whenever none exists. The handler's
	 * constructor opens the upgrade file, and its packet counter and offset start at 0. The
	 * trigger then asks the device to accept, and the transfer begins only when parserUpgrade sees
	 * the 0x07 acceptance.
	 */
	public void startFirmwareUpgrade() {
		if (mUpdateHandlerThread == null) {
			mUpdateHandlerThread = new HandlerThread("update");
			mUpdateHandlerThread.start();
			mUpdateHandler = new UpdateHandler(mUpdateHandlerThread.getLooper());
		}

		doStartFirmwareUpgrade();
	}

	public void setUpgradeListener(UpgradeListener listener) {
		this.mUpgradeListener = listener;
	}

	/**
	 * Clearing the listener stops progress callbacks at once, and nulling the thread field lets
	 * the next startFirmwareUpgrade build a fresh handler with its counters at 0.
	 */
	public void stopUpgrade() {
		if (mUpgradeListener != null) {
			mUpgradeListener = null;
		}
		if (mUpdateHandlerThread != null) {
			final HandlerThread thread = mUpdateHandlerThread;
			final UpdateHandler handler = mUpdateHandler;
			mUpdateHandlerThread = null;
			// Pending packets are dropped as quit() drops them; the file is closed on the update
			// thread, after a packet that it may be reading, and the thread then quits.
			handler.removeCallbacksAndMessages(null);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (handler.randomFile != null) {
						try {
							handler.randomFile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					thread.quit();
				}
			});
		}
	}

	/**
	 * Array position is the capability bit number parserCapablility assigns, so this order, with
	 * FirmwareUpgrade at 4 before VersionQuery at 5, must match the device's bit layout and must
	 * not be rearranged.
	 */
	public static final String[] CAPABLILITY_KEYS = new String[] { CAPABLILITY_DeviceEQ,
			CAPABLILITY_VolumeControl, CAPABLILITY_WirelessNetworkSetup, CAPABLILITY_DeviceNameSetup,
			CAPABLILITY_FirmwareUpgrade, CAPABLILITY_VersionQuery, CAPABLILITY_RoomEQ, CAPABLILITY_KeyEvent,
			CAPABLILITY_AlarmSync,CAPABLILITY_PowerStatusControl, CAPABLILITY_SeriesID, CAPABLILITY_BassBoostControl,
			CAPABLILITY_SourceSwitch, CAPABLILITY_FirmwareRecoveryUpgrade};

	/**
	 * Unlike the sendEQData helpers, a send failure here posts SEND_MSG_ERROR to the UI.
	 */
	public void queryDeviceCapability() {
		try {
			BluetoothUtils.sendEQData(QUERY_CAPABLILITY);
		} catch (IOException e) {
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(SEND_MSG_ERROR);
		}
	}

	public void queryDeviceEQMode() {
		try {
			BluetoothUtils.sendEQData(QUERY_EQ_MODE);
			HarmanLog.e(TAG,"---------------queryDeviceEQMode----------->");
		} catch (IOException e) {
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(SEND_MSG_ERROR);
		}
	}

	/**
	 * Writes the mode into byte 2 of the shared SET_EQ_MODE template. setSource and
	 * setDeviceVolume use the same in-place pattern and cast their int arguments to byte.
	 */
	public void setDeviceEQMode(byte mode) {
		SET_EQ_MODE[2] = mode;
		sendEQData(SET_EQ_MODE);
	}

	public void setSource(int sourcetype) {
		SET_SOURCE[2] = (byte)sourcetype;
		sendEQData(SET_SOURCE);
	}

	public void queryDeviceVolumeAndMute() {
		HarmanLog.i(TAG,"queryDeviceVolumeAndMute");
		try {
			BluetoothUtils.sendEQData(QUERY_VOLUME_MUTE);
		} catch (IOException e) {
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(SEND_MSG_ERROR);
		}
	}

	public void setDeviceVolume(int volume) {
		HarmanLog.i(TAG,"setDeviceVolume:"+volume);
		SET_VOLUME[2] = (byte)volume;
		sendEQData(SET_VOLUME);
	}

	/**
	 * setDeviceMuteOn and setDeviceMuteOff send the same KEYEVENT_MUTE press, so neither carries a
	 * target state; setMuteOn and setMuteOff send an explicit state.
	 */
	public void setDeviceMuteOn() {
		sendEQData(KEYEVENT_MUTE);
	}

	public void setDeviceMuteOff() {
		sendEQData(KEYEVENT_MUTE);
	}

	public void setMuteOff() {
		HarmanLog.i(TAG,"setMuteOff");
		sendEQData(SET_MUTE_OFF);
	}

	public void setMuteOn() {
		HarmanLog.i(TAG,"setMuteOn");
		sendEQData(SET_MUTE_ON);
	}

	public void queryCurrentNetwork() {
		sendEQData(QUERY_WIFI);
	}

	public void queryDeviceName() {
		sendEQData(QUERY_NAME);
	}

	public void queryDeviceVersion() {
		sendEQData(QUERY_VERSION);
	}

	public void queryRoomEQ() {
		sendEQData(QUERY_ROOM_EQ);
	}

	/**
	 * Encodes the name with the platform default charset and sends [TYPE_NAME, 0x03, length,
	 * bytes...], so "abc" becomes {4, 3, 3, 97, 98, 99}. The length is cast to one byte, keeping
	 * only its low eight bits, and is also left in the shared SET_NAME template.
	 */
	public void setDeviceName(String name) {
		byte[] nameBytes = name.getBytes();
		SET_NAME[2] = (byte)nameBytes.length;
		byte[] temp = new byte[SET_NAME.length + nameBytes.length];
		System.arraycopy(SET_NAME, 0, temp, 0, SET_NAME.length);
		System.arraycopy(nameBytes, 0, temp, SET_NAME.length, nameBytes.length);
		sendEQData(temp);
	}

	/**
	 * The frame is TYPE_WIFI, sub-type 0x04, then the WifiMode.toBytes() payload, which omits
	 * network_id. A 4-byte SSID with an 8-byte password gives 4 + 8 + 5 = 17 payload bytes and a
	 * 19-byte frame.
	 */
	public void setDeviceWifi(WifiMode networkMode) {
		try {
			byte[] temp = new byte[networkMode.toBytes().length + 2];
			temp[0] = SET_WIFI[0];
			temp[1] = SET_WIFI[1];
			System.arraycopy(networkMode.toBytes(), 0, temp, 2, networkMode.toBytes().length);
			BluetoothUtils.sendEQData(temp);
		} catch (IOException e) {
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(SEND_MSG_ERROR);
		}
	}

	/**
	 * Sends the 0x05/0x06 trigger; the device's 0x05/0x07 reply is handled in parserUpgrade.
	 */
	public void doStartFirmwareUpgrade() {
		try {
			BluetoothUtils.sendEQData(TRIGGER_FIRMWARE_UPGRADE);
		} catch (IOException e) {
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(SEND_MSG_ERROR);
		}
	}

	public void queryCurrentDeviceAddress() {
		sendEQData(QUERY_WIFI_ADDRESS);
	}

	public void addVolume() {
			sendEQData(KEYEVENT_VOLUME_ADD);
	}

	public void minusVolume() {
		sendEQData(KEYEVENT_VOLUME_MINUS);
	}

	public void addBass() {
		sendEQData(KEYEVENT_BASS_ADD);
	}

	public void minusBass() {
		sendEQData(KEYEVENT_BASS_MINUS);
	}

	public void setPowerOn() {
		sendEQData(SET_POWER_STATUS_ON);
	}

	public void setPowerOff() {
		sendEQData(SET_POWER_STATUS_OFF);
	}

	public void setPowerLongDown() {
		sendEQData(SET_POWER_STATUS_LONG_PRESS_DOWN);
	}

	public void setPowerLongUp() {
		sendEQData(SET_POWER_STATUS_LONG_PRESS_UP);
	}

	/**
	 * 未设置wifi模式默认用00表示
	 * */
	public static class WifiMode implements Parcelable{

		/**
		 * Fields follow the network record in the device's frames: network_id, SSID length and
		 * bytes, encryption, authentication and WEP index bytes, then password length and bytes.
		 * The lengths are signed bytes, so read and toBytes need them in 0..127.
		 */
		byte network_id;
		byte SSID_Length;
		byte[] SSID_name;
		byte Encyption_Type;
		byte Authen_Type;
		byte WEP_Index;
		byte Password_Length;

		byte[] Password_value;

		public WifiMode() {

		}

		public byte getNetwork_id() {
			return network_id;
		}

		public void setNetwork_id(byte network_id) {
			this.network_id = network_id;
		}

		public byte getSSID_Length() {
			return SSID_Length;
		}

		public void setSSID_Length(byte sSID_Length) {
			SSID_Length = sSID_Length;
		}

		public byte[] getSSID_name() {
			return SSID_name;
		}

		public void setSSID_name(byte[] sSID_name) {
			SSID_name = sSID_name;
		}

		public byte getEncyption_Type() {
			return Encyption_Type;
		}

		public void setEncyption_Type(byte encyption_Type) {
			Encyption_Type = encyption_Type;
		}

		public byte getAuthen_Type() {
			return Authen_Type;
		}

		public void setAuthen_Type(byte authen_Type) {
			Authen_Type = authen_Type;
		}

		public byte getWEP_Index() {
			return WEP_Index;
		}

		public void setWEP_Index(byte wEP_Index) {
			WEP_Index = wEP_Index;
		}

		public byte getPassword_Length() {
			return Password_Length;
		}

		public void setPassword_Length(byte password_Length) {
			Password_Length = password_Length;
		}

		public byte[] getPassword_value() {
			return Password_value;
		}

		public void setPassword_value(byte[] password_value) {
			Password_value = password_value;
		}

		/**
		 * Expects a 0x03 WiFi frame already checked by hasWifiModeData; a short frame or a
		 * negative length byte would throw here. The id is at 2, the SSID length at 3 and the SSID
		 * from 4. Three type bytes follow, then the password length at 7 + ssid and the password
		 * from 8 + ssid.
		 */
		public static WifiMode read(byte[] data) {
			WifiMode network = new WifiMode();
			network.network_id = data[2];
			network.SSID_Length = data[3];
			network.SSID_name = new byte[network.SSID_Length];
			System.arraycopy(data, 4, network.SSID_name, 0, network.SSID_Length);
			network.Encyption_Type = data[4 + network.SSID_Length];
			network.Authen_Type = data[5 + network.SSID_Length];
			network.WEP_Index = data[6 + network.SSID_Length];
			network.Password_Length = data[7 + network.SSID_Length];
			network.Password_value = new byte[network.Password_Length];
			System.arraycopy(data, 8 + network.SSID_Length, network.Password_value, 0, network.Password_Length);
			return network;
		}

		/**
		 * Writes the record without network_id as [ssidLen, ssid..., encryption, auth, WEP index,
		 * pwdLen, pwd...], so its size is SSID_Length + Password_Length + 5. SSID_name and
		 * Password_value must hold at least that many bytes.
		 */
		public byte[] toBytes() {
			byte[] wifi = new byte[SSID_Length + Password_Length + 5];

			wifi[0] = SSID_Length;
			System.arraycopy(SSID_name, 0, wifi, 1, SSID_Length);

			wifi[SSID_Length + 1] = Encyption_Type;
			wifi[SSID_Length + 2] = Authen_Type;
			wifi[SSID_Length + 3] = WEP_Index;
			wifi[SSID_Length + 4] = Password_Length;
			System.arraycopy(Password_value, 0, wifi, SSID_Length + 5, Password_Length);
			return wifi;
		}



		/**
		 * Reads fields in exactly the order writeToParcel writes them, with createByteArray
		 * pairing with writeByteArray. A field added to one method must be added to the other at
		 * the same position.
		 */
		public static final Creator<WifiMode> CREATOR = new Creator<WifiMode>() {

			@Override
			public WifiMode createFromParcel(Parcel source) {
				WifiMode w = new WifiMode();
				w.network_id = source.readByte();
				w.SSID_Length = source.readByte();
				w.SSID_name = source.createByteArray();
				w.Encyption_Type = source.readByte();
				w.Authen_Type = source.readByte();
				w.WEP_Index = source.readByte();
				w.Password_Length = source.readByte();
				w.Password_value = source.createByteArray();
				return w;
			}

			@Override
			public WifiMode[] newArray(int size) {
				return new WifiMode[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte(network_id);
			dest.writeByte(SSID_Length);
			dest.writeByteArray(SSID_name);
			dest.writeByte(Encyption_Type);
			dest.writeByte(Authen_Type);
			dest.writeByte(WEP_Index);
			dest.writeByte(Password_Length);
			dest.writeByteArray(Password_value);
		}

	}

	public static File getFileByPath(String filePath, String fileName) {
		return new File(filePath, fileName);
	}

	// 发送升级触发
	private void sendUpdateBinTrigger() {
		// Builds and sends the 14-byte upgrade header on the update thread: sub-type 0x01, packet
		// count, file length and a checksum of the whole file, which is read into memory in one
		// buffer. It then arms receiverHeartRunnable. An IOException posts MSG_UI_UPGRADE_ERROR
		// instead.
		File file = getFileByPath(DownloadUtil.SD_ROOT_PATH, DownloadUtil.FILE_BIN);
		FileInputStream bios = null;
		long check_sum = 0;
		long data_length = 0;
		int[] intByte = null;
		// 总包数
		totalPacketNumber = 0;
		data_length = file.length();
		// The packet count is the length divided by 128, rounded up: 1000 bytes give 7 full
		// packets with 104 left over, so 8.
		if (data_length % 128 != 0) {
			totalPacketNumber = (int) (data_length / 128) + 1;
		} else {
			totalPacketNumber = (int) (data_length / 128);
		}
		byte[] imgBuf = new byte[(int) data_length];
		try {
			intByte = BluetoothUtils.getByte((int) data_length);
			int dataLengthOne = intByte[0];
			int dataLengthSecond = intByte[1];
			int dataLengthThrid = intByte[2];
			int dataLengthfour = intByte[3];
			intByte = BluetoothUtils.getByte(totalPacketNumber);
			int totalPacketNumberOne = intByte[0];
			int totalPacketNumberSecond = intByte[1];
			int totalPacketNumberThrid = intByte[2];
			int totalPacketNumberfour = intByte[3];
			bios = new FileInputStream(file);
			bios.read(imgBuf);
			check_sum = BluetoothUtils.calCRC32(imgBuf);
			int commandId = 0x05;
			int commandType = 0x01;
			intByte = BluetoothUtils.getByte((int) check_sum);
			// Packet count and length take getByte's elements in reverse order, index 3 first,
			// while the checksum takes them in order 0..3.
			byte[] cmd = new byte[] { (byte) commandId, (byte) commandType, (byte) totalPacketNumberfour,
					(byte) totalPacketNumberThrid, (byte) totalPacketNumberSecond, (byte) totalPacketNumberOne,
					 (byte) dataLengthfour,(byte) dataLengthThrid, (byte) dataLengthSecond, (byte) dataLengthOne,
					(byte) intByte[0], (byte) intByte[1], (byte) intByte[2], (byte) intByte[3] };
			BluetoothUtils.sendEQData(cmd);
			// The first watchdog tick comes after noReceiverTimeOut * 100 = 500 ms, on the same
			// update handler that then sends the packets.
			mUpdateHandler.postDelayed(receiverHeartRunnable, noReceiverTimeOut * 100);
		} catch (IOException e) {
			e.printStackTrace();
			sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
		} finally {
			if (bios != null) {
				try {
					bios.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A variant of sendUpdateBinTrigger that rounds the packet count to the nearest integer and
	 * arms the once-a-second heartRunnable on the receive handler instead of
	 * receiverHeartRunnable.
	 */
	class UpdateBinTriggerRunnable implements Runnable {

		@Override
		public void run() {
			File file = getFileByPath(DownloadUtil.SD_ROOT_PATH, DownloadUtil.FILE_BIN);
			FileInputStream bios = null;
			long check_sum = 0;
			long data_length = 0;
			int[] intByte = null;
			// 总包数
			data_length = file.length();
			// Math.round rounds to nearest: 1000 bytes (7.81) give 8, and 1050 bytes (8.20) also
			// give 8.
			totalPacketNumber = (int) Math.round(data_length / 128D);
			byte[] imgBuf = new byte[(int) data_length];
			try {
				intByte = BluetoothUtils.getByte((int) data_length);
				int dataLengthOne = intByte[0];
				int dataLengthSecond = intByte[1];
				int dataLengthThrid = intByte[2];
				int dataLengthfour = intByte[3];
				intByte = BluetoothUtils.getByte(totalPacketNumber);
				int totalPacketNumberOne = intByte[0];
				int totalPacketNumberSecond = intByte[1];
				int totalPacketNumberThrid = intByte[2];
				int totalPacketNumberfour = intByte[3];
				bios = new FileInputStream(file);
				bios.read(imgBuf);
				check_sum = BluetoothUtils.calCRC32(imgBuf);
				int commandId = 0x05;
				int commandType = 0x01;
				intByte = BluetoothUtils.getByte((int) check_sum);
				byte[] cmd = new byte[] { (byte) commandId, (byte) commandType, (byte) totalPacketNumberfour,
						(byte) totalPacketNumberThrid, (byte) totalPacketNumberSecond, (byte) totalPacketNumberOne,
						 (byte) dataLengthfour,(byte) dataLengthThrid, (byte) dataLengthSecond, (byte) dataLengthOne,
						(byte) intByte[0], (byte) intByte[1], (byte) intByte[2], (byte) intByte[3] };
				BluetoothUtils.sendEQData(cmd);
				// Starts the heartRunnable countdown, with its first tick after 1000 ms.
				mReceiverHandler.postDelayed(heartRunnable, 1000);
			} catch (IOException e) {
				e.printStackTrace();
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
			}
		}

	}

	/**
	 * A Runnable form of the packet sender whose counters are separate from UpdateHandler's. If
	 * the constructor fails to open the file, randomFile stays null and run() reports
	 * MSG_UI_UPGRADE_ERROR.
	 */
	class UpdateBinTransferRunnable implements Runnable {
		RandomAccessFile randomFile = null;;
		byte[] b = null;
		byte[] bCmd = new byte[134];
		int offset = 0;
		int count = 0;
		public int packetNumber = 0;
		int currentByte1;
		int currentByte2;
		int currentByte3;
		int currentByte4;
		int checkByte1;
		int checkByte2;
		int checkByte3;
		int checkByte4;
		long checkSum;
		int[] intByte = null;

		UpdateBinTransferRunnable() {
			File file = new File(DownloadUtil.SD_ROOT_PATH, DownloadUtil.FILE_BIN);
			try {
				randomFile = new RandomAccessFile(file, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void run() {
			try {
				b = new byte[128];
				randomFile.seek(offset);
				count = randomFile.read(b);
				LogTool.e("...... packetNumber:" + packetNumber);
				LogTool.e("...... offset:" + offset);
				LogTool.e("...... count:" + count);
				LogTool.e("...... totalPacketNumber:" + totalPacketNumber);

				if (count != -1) {
					// packetNumber is increased here before it is encoded, so this runnable sends
					// its first packet as number 1, whereas UpdateHandler sends its first as 0.
					packetNumber++;
					offset = offset + 128;
				}

				// Sending stops once packetNumber passes totalPacketNumber + 1.
				if (packetNumber > (totalPacketNumber + 1)) {
					return;
				}
				LogTool.e("...... packetNumber:" + packetNumber);
				LogTool.e("...... offset:" + offset);
				LogTool.e("...... count:" + count);

				intByte = BluetoothUtils.getByte(packetNumber);
				currentByte1 = intByte[0];
				currentByte2 = intByte[1];
				currentByte3 = intByte[2];
				currentByte4 = intByte[3];
				bCmd[0] = 0x05;
				bCmd[1] = 0x02;
				bCmd[2] = (byte) currentByte4;
				bCmd[3] = (byte) currentByte3;
				bCmd[4] = (byte) currentByte2;
				bCmd[5] = (byte) currentByte1;
				for (int i = 0; i < b.length; i++) {
					bCmd[i + 6] = b[i];
				}
				BluetoothUtils.sendEQData(bCmd);
			} catch (Exception e) {
				e.printStackTrace();
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
			}
		}
	}

	/**
	 * Cleared when the transfer reaches end of file, which ends the receiverHeartRunnable chain at
	 * its next tick.
	 */
	private boolean isReceiverHeart = true;

	/**
	 * Counts seconds without an upgrade reply on the receive handler. Each tick increments
	 * mBlockTime and reposts after STEP * 5 = 1000 ms; at TIME_OUT (20) the count resets,
	 * MSG_UI_UPGRADE_ERROR is posted and the chain stops. parserEqValue resets the count on every
	 * TYPE_UPGRADE frame, and removeCallbacks cancels the chain.
	 */
	private Runnable heartRunnable = new Runnable() {

		@Override
		public void run() {
			mBlockTime ++;
			if(mBlockTime >= TIME_OUT) {
				mBlockTime = 0;
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
				mReceiverHandler.removeCallbacks(heartRunnable);
				return;
			}
			mReceiverHandler.postDelayed(heartRunnable, STEP * 5);
		}
	};

	/**
	 * Runs the upgrade state machine on the update thread. The file, read offset and packet number
	 * live here and start at 0 with each new handler, and parserUpgrade on the receive thread also
	 * rewinds packetNumber and offset.
	 */
	@SuppressLint("HandlerLeak")
	class UpdateHandler extends Handler {
		RandomAccessFile randomFile = null;;
		byte[] b = null;
		/**
		 * 134 bytes: 6 header bytes (0x05, 0x02, four packet-number bytes) plus a 128-byte
		 * payload; the same buffer is reused for every packet.
		 */
		byte[] bCmd = new byte[134];
		int offset = 0;
		int count = 0;
		public int packetNumber = 0;
		int currentByte1;
		int currentByte2;
		int currentByte3;
		int currentByte4;
		int checkByte1;
		int checkByte2;
		int checkByte3;
		int checkByte4;
		long checkSum;
		int[] intByte = null;

		UpdateHandler(Looper looper) {
			super(looper);
			File file = new File(DownloadUtil.SD_ROOT_PATH, DownloadUtil.FILE_BIN);
			try {
				randomFile = new RandomAccessFile(file, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The header and the first packet are sent back to back without waiting for a reply;
			// each later packet waits for a 0x03 acknowledgement.
			case SEND_UPDATE_BIN_TRIGGER:
				sendUpdateBinTrigger();
				mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRANSFER);
				break;
			case SEND_UPDATE_BIN_TRANSFER:
				try {
					// A fresh zeroed buffer per packet pads a short final read with zeros. For a
					// 1000-byte file, the packet at offset 896 carries 104 file bytes and 24
					// zeros, and the device still receives 134 bytes.
					b = new byte[128];
					randomFile.seek(offset);
					count = randomFile.read(b);
					LogTool.e("...... packetNumber:" + packetNumber);
					LogTool.e("...... offset:" + offset);
					LogTool.e("...... count:" + count);
					LogTool.e("...... totalPacketNumber:" + totalPacketNumber);
					LogTool.e("----------> receiverhandler:" + (mReceiverHandler == null));

					// 包序号取自递增前的packetNumber
					intByte = BluetoothUtils.getByte(packetNumber);
					currentByte1 = intByte[0];
					currentByte2 = intByte[1];
					currentByte3 = intByte[2];
					currentByte4 = intByte[3];

					// A read of -1 means the whole file has been sent. The handler then stops the
					// no-reply watchdog, moves to the verification stage (UPGRADE_FILE_PROVING) and sends
					// nothing more. After this it only waits for the 0x09 verification reply.
					if (count != -1) {
						packetNumber++;
						offset = offset + 128;
						if (mUpgradeListener != null) {
							// Progress reports the count after this packet: 8 of 8 once the last
							// packet of a 1000-byte file has been sent, while the wire numbers
							// those packets 0..7.
							mUpgradeListener.onUpgradeProgress(totalPacketNumber, packetNumber);
						}
					} else {
						// 验证阶段
						isReceiverHeart = false;
						mUpdateHandler.removeCallbacks(receiverHeartRunnable);
						mUpdateHandler.sendEmptyMessage(UPGRADE_FILE_PROVING);
						break;
					}

					LogTool.e("...... packetNumber:" + packetNumber);
					LogTool.e("...... offset:" + offset);
					LogTool.e("...... count:" + count);
					bCmd[0] = 0x05;
					bCmd[1] = 0x02;
					bCmd[2] = (byte) currentByte4;
					bCmd[3] = (byte) currentByte3;
					bCmd[4] = (byte) currentByte2;
					bCmd[5] = (byte) currentByte1;
					for (int i = 0; i < b.length; i++) {
						bCmd[i + 6] = b[i];
					}
					BluetoothUtils.sendEQData(bCmd);
				} catch (Exception e) {
					e.printStackTrace();
					sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
				}
				break;
			// Rewinds one packet and resends it, as parserUpgrade does for a rejected packet.
			case SEND_UPDATE_RECEIVER_TIMEOUT:
				// 重传
				HarmanLog.e(TAG,"------------------initBtdevice----------------->2");
				packetNumber = packetNumber - 1;
				offset = offset - 128;
				mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRANSFER);
				break;
			// Raised by receiverHeartRunnable when packet replies stop. Only the UI is told; the
			// update thread stays alive until stopUpgrade.
			case SEND_UPDATE_DEVICE_STOP:
				LogTool.e("-------> device stop <-------");
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
				break;
			case UPGRADE_FILE_PROVING:
				LogTool.e("---------> 等待验证 <--------------");
				break;
			}
		};
	};

	/**
	 * Counts receiverHeartRunnable ticks since the last packet reply; parserUpgrade resets both
	 * counters to 0 on each 0x03 frame.
	 */
	private int noReceiverCur;
	private int noReceiverTimeOutCur;
	/** 超时并没有收到 */
	private Runnable receiverHeartRunnable = new Runnable() {

		@Override
		public void run() {
			// While isReceiverHeart holds, each tick adds one and reposts after 500 ms. When the
			// count exceeds upgradeNoReceiverTimeout, it resets and sends SEND_UPDATE_DEVICE_STOP
			// without reposting. Once isReceiverHeart is false the chain stops, and stopUpgrade
			// also removes it from the update queue.
			if(isReceiverHeart) {
				noReceiverCur += 1;
				HarmanLog.e(TAG,"--------\u8ba1\u65f6\u8fd8\u5728\u8fdb\u884c\u4e2d, number ------->:" + noReceiverCur);
				if(noReceiverCur > upgradeNoReceiverTimeout) {
					noReceiverCur = 0;
					mUpdateHandler.sendEmptyMessage(SEND_UPDATE_DEVICE_STOP);
				} else {
					LogTool.e("-------- \u53d1\u9001\u4e2d\u65ad\u4e86, \u8ba1\u65f6\u7ee7\u7eed  ------->:" + noReceiverCur);
					mUpdateHandler.postDelayed(receiverHeartRunnable, 500);
				}
			}
		}
	};
}
