/*
 * Runs a repeating heartbeat on the heartbeat handler's thread. Each run counts one beat, sends
 * the heartbeat command and schedules the next run. Replies seen on other threads call
 * initHeartBeatNum to reset the count, so the counter methods are synchronized.
 */
package com.quavorio.hkremote.device.net;

import android.content.Context;
import android.os.Message;

import com.quavorio.hkremote.config.HarmanLog;

public class HeartBeatHelper {
	private int mHeartBeatNum = 0;
	private CommandSet mCommand = null;
	private String mHeartBeatCommand = "heart_alive";
	private Context mContext = null;
	private DeviceWifiManager.HeartBeatHandler mHeartBeatHandler;
	// Sends a heartbeat every 10 seconds; stops after more than two unanswered beats
	private Runnable heartRunnable = new Runnable() {

		public void run() {
			// Worked count: with no resets, runs 1 and 2 send beats, and run 3 gets 3, reports
			// HEART_STOP_ERROR and does not reschedule.
			if (incrementHeartBeatNum() > 2) {
				mHeartBeatHandler.sendEmptyMessage(DeviceHelper.HEART_STOP_ERROR);
				return;
			}
			try {
				DeviceHelper.sendMessage(mCommand
						.getCommandByte(mHeartBeatCommand));
			} catch (Exception e) {
				// Any send failure is reported with this code, but the loop still goes on to the
				// network check and can reschedule.
				mHeartBeatHandler.sendEmptyMessage(DeviceHelper.DEVICE_ALREADY_CONNECT_BY_ANOTHER_PHONE);
				e.printStackTrace();
				 HarmanLog.e("sky", "建立连接异常" + mHeartBeatNum);
			}
			boolean isNetworkOk = DeviceHelper.checkNetworkInfo(mContext);
			if (isNetworkOk) {
				mHeartBeatHandler.postDelayed(heartRunnable,
						10000L);
			} else {
				Message msg = mHeartBeatHandler
						.obtainMessage(DeviceHelper.HEART_SEND_NO_WIFI);
				mHeartBeatHandler.sendMessage(msg);
			}
		}
	};

	public HeartBeatHelper(Context context, DeviceWifiManager.HeartBeatHandler heatBeatHandler,
			CommandSet command) {
		this.mContext = context;
		this.mHeartBeatHandler = heatBeatHandler;
		this.mCommand = command;
	}

	public synchronized void initHeartBeatNum() {
		mHeartBeatNum = 0;
	}

	private synchronized int incrementHeartBeatNum() {
		return ++mHeartBeatNum;
	}

	/**
	 * Resets the count and posts the first run immediately rather than after the 10-second delay.
	 */
	public void startHeartBeat(String cmd) {
		HarmanLog.e("sky", "-------------->开始心跳");
		mHeartBeatCommand = cmd;
		initHeartBeatNum();
		if (mHeartBeatHandler != null) {
			mHeartBeatHandler.post(heartRunnable);
		}
	}

	/**
	 * Removes only a pending run. A run already executing can still reschedule itself.
	 */
	public void stopHeartBeat() {
		initHeartBeatNum();
		mHeartBeatHandler.removeCallbacks(heartRunnable);
	}
}
