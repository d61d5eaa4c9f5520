package com.quavorio.hkremote.common.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.quavorio.hkremote.common.music.dmc.NflcDmcApplication;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.HarmanLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the system's Wi-Fi broadcasts into the ones the music screens listen for: OFF when Wi-Fi
 * is lost; ON when it is back; CHANGE, before ON, when it is back on another network than the one
 * the media servers were found on (mLastInfoId). Servers of the old network are gone then: a new
 * DLNA controller searches the new one, and MY_RECEIVER_UPDATE_UI asks the screens to take it up
 * and the queue screens to remove the old servers' songs, whose rows are in Constant.mPlayListPos.
 * MusicService registers it while it runs.
 */
public class WifiStateReceiver extends BroadcastReceiver {

	private static final String TAG = "WifiStateReceiver";

	public static final String ACTION_ON = "com.quavorio.hkremote.common.music.receiver.ON";
	public static final String ACTION_OFF = "com.quavorio.hkremote.common.music.receiver.OFF";
	public static final String ACTION_CHANGE = "com.quavorio.hkremote.common.music.receiver.CHANGE";
	public static final String ACTION_UPDATE_UI = "android.intent.action.MY_RECEIVER_UPDATE_UI";

	/** Network id, as text, of the Wi-Fi network the media servers were found on. */
	public static String mLastInfoId;

	/**
	 * What the queue screens pass to MusicPlaylistAdapter.setWifiOff when they come back: true after
	 * ON, false after OFF and CHANGE, as they do themselves on these broadcasts.
	 */
	public static boolean mIsWifiOff = true;

	/** Whether Wi-Fi was connected when last seen; null before the first broadcast. */
	private static Boolean sConnected;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean connected = info != null && info.isConnected();
		String infoId = null;
		if (connected) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
			infoId = "" + (wifiInfo == null ? -1 : wifiInfo.getNetworkId());
		}
		// the state at registration is only recorded
		if (isInitialStickyBroadcast()) {
			sConnected = connected;
			if (connected && mLastInfoId == null) {
				mLastInfoId = infoId;
			}
			return;
		}
		if (!connected) {
			if (!Boolean.FALSE.equals(sConnected)) {
				sConnected = false;
				mIsWifiOff = false;
				send(context, ACTION_OFF);
			}
			return;
		}
		boolean changed = mLastInfoId != null && !mLastInfoId.equals(infoId);
		if (Boolean.TRUE.equals(sConnected) && !changed) {
			return;
		}
		sConnected = true;
		mLastInfoId = infoId;
		if (changed) {
			mIsWifiOff = false;
			send(context, ACTION_CHANGE);
			renewServers(context);
		}
		mIsWifiOff = true;
		send(context, ACTION_ON);
	}

	private void renewServers(Context context) {
		Constant.mHashMap.clear();
		List<Integer> serverRows = new ArrayList<Integer>();
		List<MusicData> queue = PlaylistManager.getInstance(context).getQueueList();
		for (int i = 0; i < queue.size(); i++) {
			if (queue.get(i).isDms == 1) {
				serverRows.add(i);
			}
		}
		Constant.mPlayListPos = serverRows;
		try {
			NflcDmcApplication.deleteDmc();
			NflcDmcApplication.newDmc().open();
		} catch (Throwable e) {
			HarmanLog.e(TAG, "no DLNA controller: " + e);
		}
		send(context, ACTION_UPDATE_UI);
	}

	private static void send(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
