/*
 * Applies status replies from the device to shared static state and to screen navigation.
 * handleCommandState picks a branch by the lowercased reply name. A full query-status reply
 * rebuilds newStatus and, unless it carries a seventh field, opens the screen for the reported
 * source. Volume, treble and bass replies patch the existing newStatus, source replies open the
 * matching screen, and meta-data replies rebuild musicData. Because newStatus is static and
 * created only by query-status, the patch branches do nothing until such a reply has arrived.
 */
package com.quavorio.hkremote.device.control.bds.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.model.BdsQueryStatusBean;
import com.quavorio.hkremote.device.control.bds.ui.BDSAUXActivity;
import com.quavorio.hkremote.device.control.bds.ui.BDSAirPlayActivity;
import com.quavorio.hkremote.device.control.bds.ui.BDSBluetoothActivity;
import com.quavorio.hkremote.device.control.bds.ui.BDSDLNAActivity;
import com.quavorio.hkremote.device.control.bds.ui.BDSDiscActivity;
import com.quavorio.hkremote.device.control.bds.ui.BDSMusicPlayerRemoteActivity;
import com.quavorio.hkremote.device.control.bds.ui.BDSiPodActivity;
import com.quavorio.hkremote.device.control.bds.ui.DeviceControlRemoteActivity;
import com.quavorio.hkremote.device.control.bds.ui.HomeActivity;
import com.quavorio.hkremote.device.control.bds.ui.RadioActivity;
import com.quavorio.hkremote.device.net.CommandStatus;

import java.util.ArrayList;
import java.util.List;

public class StatusHandlerBds {

	/**
	 * Last parsed device status; null until the first complete query-status reply, and replaced by
	 * a new object on each later one.
	 */
	public static BdsQueryStatusBean newStatus;
	/**
	 * Track info from the latest meta-data reply; each such reply replaces it with a fresh object,
	 * so fields not reached by a short payload keep MusicData's defaults.
	 */
	public static MusicData musicData;

	/**
	 * The branches are separate if statements rather than else-if, but the names they test differ,
	 * so at most one runs per call.
	 */
	public static void handleCommandState(CommandStatus mCommandStatus,
			Context mContext) {
		if (mCommandStatus == null) {
			return;
		}
		String name = mCommandStatus.name;
		String zone = mCommandStatus.zone;
		String para = mCommandStatus.para;
		// Both name and zone must be present; a reply with an empty zone is dropped even when name
		// and para are valid.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone)) {
			return;
		}
		name = name.toLowerCase();
		if ("query-status".equals(name)) {
			HarmanLog.e("smile", "query-status..." + para);
			if (TextUtils.isEmpty(para)) {
				return;
			}
			// Splits on the literal "||", with both pipes escaped for the regex. Fields by
			// position are source, surround, mute, volume, treble and bass, then an optional
			// update flag.
			String[] paras = para.split("\\|\\|");
			// With fewer than six fields the reply is ignored and the previous newStatus stays in
			// place.
			if (paras == null || paras.length < 6) {
				return;
			}
			newStatus = new BdsQueryStatusBean();
			newStatus.setSource(paras[0]);
			newStatus.setSurround(paras[1]);
			newStatus.setMute(paras[2]);
			newStatus.setValume(paras[3]);
			// Treble and bass arrive offset by 10, so raw 12 is stored as "2" and raw 7 as "-3".
			// The set_treble_level and set_bass_level branches use the same shift.
			newStatus.setTreble((Integer.parseInt(paras[4]) - 10) + "");
			newStatus.setBass((Integer.parseInt(paras[5]) - 10) + "");
			// With exactly seven fields the reply only records whether an update is available
			// ("yes", case-insensitive) and opens no screen. With six fields, or eight or more,
			// the source drives navigation.
			if (paras.length == 7) {
				newStatus.setUpdateState("yes"
						.equals(paras[6].toLowerCase()) ? true : false);
			} else {
				if (!TextUtils.isEmpty(paras[0])) {
					if ("airplay".equalsIgnoreCase(paras[0])) {
						Intent airPlay = new Intent(mContext,
								BDSAirPlayActivity.class);
						mContext.startActivity(airPlay);
					} else if ("bluetooth".equalsIgnoreCase(paras[0])) {
						Intent bluetooth = new Intent(mContext,
								BDSBluetoothActivity.class);
						mContext.startActivity(bluetooth);
					} else if ("disc".equalsIgnoreCase(paras[0])) {
						Intent disc = new Intent(mContext,
								BDSDiscActivity.class);
						mContext.startActivity(disc);
					} else if ("dlna".equalsIgnoreCase(paras[0])) {
						Intent disc = new Intent(mContext,
								BDSDLNAActivity.class);
						mContext.startActivity(disc);
					} else if ("ipod".equalsIgnoreCase(paras[0])) {
						Intent aux = new Intent(mContext,
								BDSiPodActivity.class);
						mContext.startActivity(aux);
					} else if ("aux".equalsIgnoreCase(paras[0])) {
						Intent aux = new Intent(mContext,
								BDSAUXActivity.class);
						mContext.startActivity(aux);
					} else if (paras[0].toLowerCase().contains("radio")) {
						mContext.startActivity(new Intent(mContext,
								RadioActivity.class));
					} else if (paras[0].equalsIgnoreCase("music")) {
						mContext.startActivity(new Intent(mContext,
								BDSMusicPlayerRemoteActivity.class));
					} else if (paras[0].toLowerCase().contains("home")) {
						// home source: nothing to open here
					}
				}
			}
		}
		if ("set_system_volume".equals(name)) {
			// Payload order is surround, mute, volume; fewer than three fields change nothing.
			String[] paras = para.split("\\|\\|");
			if (paras == null || paras.length == 0) {
				return;
			}
			// Without a prior query-status there is no object to patch, so the value is dropped.
			if (newStatus == null) {
			} else if (paras.length > 2) {
				newStatus.setSurround(paras[0]);
				newStatus.setMute(paras[1]);
				newStatus.setValume(paras[2]);
			}
		}

		if ("set_treble_level".equals(name)) {
			para = para.toLowerCase();
			if (newStatus == null) {
			} else {
				// para must be a plain integer; raw 10 is stored as "0".
				newStatus.setTreble((Integer.parseInt(para) - 10) + "");
			}
		}

		if ("set_bass_level".equals(name)) {
			para = para.toLowerCase();
			if (newStatus == null) {
			} else {
				newStatus.setBass((Integer.parseInt(para) - 10) + "");
			}
		}

		// Source names are lowercased and compared exactly, except radio, home and optical, which
		// match by substring.
		if ("source".equals(name)) {
			if (TextUtils.isEmpty(para)) {
				return;
			}
			para = para.toLowerCase();
			if ("airplay".equals(para)) {
				Intent airPlay = new Intent(mContext, BDSAirPlayActivity.class);
				mContext.startActivity(airPlay);
			} else if ("bluetooth".equals(para)) {
				Intent bluetooth = new Intent(mContext,
						BDSBluetoothActivity.class);
				mContext.startActivity(bluetooth);
			} else if ("disc".equals(para)) {
				Intent disc = new Intent(mContext, BDSDiscActivity.class);
				mContext.startActivity(disc);
			} else if ("dlna".equals(para)) {
				Intent disc = new Intent(mContext, BDSDLNAActivity.class);
				mContext.startActivity(disc);
			} else if ("ipod".equals(para)) {
				Intent aux = new Intent(mContext, BDSiPodActivity.class);
				mContext.startActivity(aux);
			} else if ("aux".equals(para)) {
				Intent aux = new Intent(mContext, BDSAUXActivity.class);
				mContext.startActivity(aux);
			} else if (para.contains("radio")) {
				mContext.startActivity(new Intent(mContext,
						RadioActivity.class));
			} else if (para.equals("music")) {
				mContext.startActivity(new Intent(mContext,
						BDSMusicPlayerRemoteActivity.class));
			} else if(para.contains("home")){
				mContext.startActivity(new Intent(mContext,
						HomeActivity.class));
				if(mContext instanceof Activity) {
					if(!(mContext instanceof HomeActivity)){
						((Activity) mContext).finish();
					}
				}
			} else if (para.contains("optical")) {
				// 光纤
			} else if ("aux1".equals(para)) {
				// aux1
			} else if ("aux2".equals(para)) {
				// aux2
			} else if ("coxail1".equals(para)) {
				// Coxail 1
			} else if ("hdmi arc".equals(para)) {
				// HDMI ARC
			}else {
				// enter other device remote.
				Intent intent = new Intent(mContext,
						DeviceControlRemoteActivity.class);
				// Any unrecognised source is treated as an external device. The remote screen
				// receives deviceName 0 and the lowercased source text in deviceNameStr.
				Bundle b2 = new Bundle();
				b2.putInt("deviceName", 0);
				b2.putString("deviceNameStr", para);
				intent.putExtras(b2);
				mContext.startActivity(intent);
				// When the caller is already a device remote it finishes, so the new remote
				// replaces it instead of stacking on top.
				if(mContext instanceof DeviceControlRemoteActivity) {
					((Activity) mContext).finish();

				}
			}
		}
		if ("meta-data".equals(name)) {
			// Only the first ':' separates key from value, because of the limit of 2 passed to
			// split below.
			final String VALUE_SEPARATOR = ":"; // the value separator
			if (TextUtils.isEmpty(para)) {
				return;
			}

			// Fields are "key:value" items separated by "||". Title, artist and album are taken by
			// position, not by key. For example, "t:Song||a:Band||l:LP" gives Song, Band, LP. A
			// value containing ':' is kept whole.
			String[] paras = para.split("\\|\\|");
			if (paras == null || paras.length == 0) {
				return;
			}
			final List<String[]> paramDatas = new ArrayList<String[]>();
			musicData = new MusicData();
			for (String ardString : paras) {
				paramDatas.add(ardString.split(VALUE_SEPARATOR, 2));
			}
			if (paramDatas == null || paramDatas.isEmpty()
					|| paramDatas.size() < 1) {
				return;
			}
			// An item without ':' or with nothing after it gives an empty string rather than null.
			if (paramDatas.get(0).length >= 2
					&& !TextUtils.isEmpty(paramDatas.get(0)[1])) {
				musicData.title = paramDatas.get(0)[1];
			} else {
				musicData.title = "";
			}

			// A payload with fewer than two or three items returns here, leaving the later fields
			// at MusicData's defaults and skipping the log line.
			if (paramDatas.size() < 2) {
				return;
			}
			if (paramDatas.get(1).length >= 2
					&& !TextUtils.isEmpty(paramDatas.get(1)[1])) {
				musicData.artist = paramDatas.get(1)[1];
			} else {
				musicData.artist = "";
			}
			if (paramDatas.size() < 3) {
				return;
			}
			if (paramDatas.get(2).length >= 2
					&& !TextUtils.isEmpty(paramDatas.get(2)[1])) {
				musicData.album = paramDatas.get(2)[1];
			} else {
				musicData.album = "";
			}
			HarmanLog.e("smile", "RECEIVE_COMMAND_STATUS......musicData.title="
					+ musicData.title + ",musicData.artist=" + musicData.artist
					+ ",musicData.album=" + musicData.album);
		}
	}
}
