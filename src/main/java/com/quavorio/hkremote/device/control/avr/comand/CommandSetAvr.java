/*
 * Builds AVR remote commands. initCommandHashMap maps each app-side key to a triple of wire
 * command name, zone and parameter. getCommandBody wraps a triple in a harman/avr/common/control
 * XML document, and getCommandHttpHeaderAndBody prefixes a POST header addressed to AppConfig.IP
 * on port 10025. Each entry copies mSelectedZoneByAvr at the time the map is filled, so a later
 * zone change is not seen until the map is rebuilt.
 */
package com.quavorio.hkremote.device.control.avr.comand;

import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.CommandSet;

public class CommandSetAvr extends CommandSet {

	@Override
	public void initCommandHashMap() {
		// The base entries are added first, so any put below with the same key replaces the base
		// entry.
		super.initCommandHashMap();
		// Array layout: [0] is the wire name, [1] is the zone and [2] is the parameter, read in
		// that order by getCommandBody.
		mHashMap.put("ok", new String[]{"ok", mSelectedZoneByAvr, ""});
		mHashMap.put("back", new String[]{"back", mSelectedZoneByAvr, ""});
		mHashMap.put("home", new String[]{"home", mSelectedZoneByAvr, ""});
		mHashMap.put("options", new String[]{"options", mSelectedZoneByAvr, ""});
		mHashMap.put("tone", new String[]{"tone", mSelectedZoneByAvr, ""});
		mHashMap.put("info", new String[]{"info", mSelectedZoneByAvr, ""});
		// Keys use underscores while wire names use hyphens, so the key "volume_down" sends
		// "volume-down".
		mHashMap.put("volume_down", new String[]{"volume-down",
				mSelectedZoneByAvr, ""});
		mHashMap.put("mute_toggle",
				new String[]{"mute-toggle", mSelectedZoneByAvr, ""});
		mHashMap.put("volume_up", new String[]{"volume-up",
				mSelectedZoneByAvr, ""});

		mHashMap.put("previous", new String[]{"previous", mSelectedZoneByAvr, ""});
		mHashMap.put("pause", new String[]{"pause", mSelectedZoneByAvr, ""});
		mHashMap.put("next", new String[]{"next", mSelectedZoneByAvr, ""});
		mHashMap.put("tune_down", new String[]{"tune-down", mSelectedZoneByAvr, ""});
		mHashMap.put("reverse", new String[]{"reverse", mSelectedZoneByAvr, ""});
		mHashMap.put("play", new String[]{"play", mSelectedZoneByAvr, ""});
		mHashMap.put("tune_up", new String[]{"tune-up", mSelectedZoneByAvr, ""});
		mHashMap.put("forword", new String[]{"forward", mSelectedZoneByAvr, ""});

		mHashMap.put("power_on", new String[]{"power-on", mSelectedZoneByAvr, ""});
		mHashMap.put("power_off", new String[]{"power-off", mSelectedZoneByAvr, ""});
		// The power_sleep key sends the wire name "sleep", not a hyphenated form.
		mHashMap.put("power_sleep", new String[]{"sleep", mSelectedZoneByAvr, ""});

		///sources
		mHashMap.put("source_cable_sat",
				new String[]{"source-selection", mSelectedZoneByAvr, "Cable Sat"});
		mHashMap.put("source_tv", new String[]{"source-selection", mSelectedZoneByAvr, "TV"});
		mHashMap.put("source_disc", new String[]{"source-selection", mSelectedZoneByAvr, "Disc"});
		mHashMap.put("dource_dvr", new String[]{"source-selection", mSelectedZoneByAvr, "DVR"});
		mHashMap.put("source_server", new String[]{"source-selection", mSelectedZoneByAvr, "Server"});
		mHashMap.put("dource_radio", new String[]{"source-selection", mSelectedZoneByAvr, "Radio"});
		mHashMap.put("source_aux", new String[]{"source-selection", mSelectedZoneByAvr, "AUX"});
		mHashMap.put("source_game", new String[]{"source-selection", mSelectedZoneByAvr, "Game"});
		mHashMap.put("source_usb", new String[]{"source-selection", mSelectedZoneByAvr, "USB"});
		mHashMap.put("source_stb", new String[]{"source-selection", mSelectedZoneByAvr, "STB"});
		mHashMap.put("source_audio", new String[]{"source-selection", mSelectedZoneByAvr,
				"Audio"});
		mHashMap.put("source_media_server", new String[]{"source-selection",
				mSelectedZoneByAvr, "Media Server"});
		mHashMap.put("source_ipod", new String[]{"source-selection", mSelectedZoneByAvr, "iPod"});
		mHashMap.put("source_home_network", new String[]{"source-selection",
				mSelectedZoneByAvr, "Home Network"});
		mHashMap.put("source_fm", new String[]{"source-selection", mSelectedZoneByAvr, "FM"});
		mHashMap.put("source_am", new String[]{"source-selection", mSelectedZoneByAvr, "AM"});
		mHashMap.put("source_source_a", new String[]{"source-selection",
				mSelectedZoneByAvr, "Source A"});
		mHashMap.put("source_sirius_radio", new String[]{"source-selection",
				mSelectedZoneByAvr, "Sirius Radio"});
		mHashMap.put("source_source_b", new String[]{"source-selection",
				mSelectedZoneByAvr, "Source B"});
		mHashMap.put("source_vtuner", new String[]{"source-selection", mSelectedZoneByAvr,
				"vTuner"});
		mHashMap.put("source_source_c", new String[]{"source-selection",
				mSelectedZoneByAvr, "Source C"});
		mHashMap.put("source_pandora", new String[]{"source-selection", mSelectedZoneByAvr,
				"Pandora"});
		mHashMap.put("source_source_d", new String[]{"source-selection",
				mSelectedZoneByAvr, "Source D"});

		// These two entries carry an empty zone, so their XML has an empty zone element.
		mHashMap.put("heart_alive", new String[]{"heart-alive", "", ""});// 发送空 报文
		mHashMap.put("bye_bye", new String[]{"bye-bye", "", ""});// 服务器关闭

		mHashMap.put("up", new String[]{"up", mSelectedZoneByAvr, ""});
		mHashMap.put("down", new String[]{"down", mSelectedZoneByAvr, ""});
		mHashMap.put("left", new String[]{"left", mSelectedZoneByAvr, ""});
		mHashMap.put("right", new String[]{"right", mSelectedZoneByAvr, ""});
	}

	@Override
	protected String getCommandBody(String[] command) {
		// Example: {"ok", "Main Zone", ""} yields a document with name ok, zone Main Zone and an
		// empty para element, with space-separated tags on a single line.
		StringBuffer childBody = new StringBuffer();

		childBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
		childBody.append("<harman> ");
		childBody.append("<avr> <common> <control> ");
		childBody.append("<name>").append(command[0]).append("</name> ");
		childBody.append("<zone>").append(command[1]).append("</zone> ");
		childBody.append("<para>").append(command[2]).append("</para> ");
		childBody.append("</control> </common> </avr> </harman>");

		return childBody.toString();
	}

	@Override
	protected String getCommandHttpHeaderAndBody(String body){
		// The body is appended directly after the last header line. Content-Length is the body's
		// char count from String.length().
		StringBuffer httpRequest = new StringBuffer();
		httpRequest.append("POST AVR HTTP/1.1\r\n");
		// AppConfig.IP is read on each call, so the host follows the current configured address.
		httpRequest.append("Host:").append(AppConfig.IP).append(":10025").append("\r\n");
		httpRequest.append("User-Agent:Harman Kardon AVR Controller/1.0\r\n");
		httpRequest.append("Content-Length:").append(body.length()).append("\r\n");
		httpRequest.append(body);

		return httpRequest.toString();

	}
}
