/*
 * Builds the BDS command table and turns one command into the raw HTTP request sent to the device.
 * Each map entry is a triple of name, zone and para. getCommandBody wraps the triple in a fixed
 * XML envelope under a bds element, and getCommandHttpHeaderAndBody adds a hand-built POST header
 * aimed at AppConfig.IP on port 10025.
 */
package com.quavorio.hkremote.device.control.bds.comand;

import com.quavorio.hkremote.common.util.CalUtil;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.CommandSet;

public class CommandSetBDS extends CommandSet {

	/**
	 * Used as the request path and, lowercased, as the XML element under harman; the reply parser
	 * in MessageHandlerBDS expects the same element.
	 */
	public static String mCategoryName = "BDS";

	@Override
	public void initCommandHashMap() {
		// The parent's entries are loaded first, so any key repeated below replaces the shared
		// one.
		super.initCommandHashMap();

		mHashMap.put("P_SCAN", new String[]{"p-scan", "Main Zone", ""});
		mHashMap.put("tuner-list", new String[]{"request-data", "Main Zone", "tuner_stations"});
		mHashMap.put("cur-tuner", new String[]{"request-data", "Main Zone", "current_tuner_station"});
		//停止扫描
		mHashMap.put("stop_scan", new String[]{"stop_scan", "Main Zone", ""});
		mHashMap.put("source_wifidisplay", new String[]{"source-selection", "Main Zone", "Wifi display"});
	}

	@Override
	protected String getCommandBody(String[] cmds) {

		String commandBody = "";
		// head
		commandBody += "<?xml version=\"1.0\" encoding=\"UTF-8\"?> ";
		commandBody += "<harman> ";
		commandBody += "<" + mCategoryName.toLowerCase() + "> ";
		commandBody += "<common> ";
		commandBody += "<control> ";

		// cmds must hold at least three strings, as every table entry does; index 2 becomes the
		// para text and may be empty.
		String name = cmds[0];
		String zone = cmds[1];
		String para = cmds[2];

		commandBody += "<name>" + name + "</name> ";
		commandBody += "<zone>" + zone + "</zone> ";
		commandBody += "<para>" + para;

		// foot
		commandBody += "</para> ";
		commandBody += "</control> ";
		commandBody += "</common> ";
		commandBody += "</" + mCategoryName.toLowerCase() + "> ";
		commandBody += "</harman>";
		return commandBody;
	}

	@Override
	protected String getCommandHttpHeaderAndBody(String body) {
		// Content-Length comes from CalUtil.calculateLength rather than String.length(), so it is
		// whatever that helper counts for the body.
		int CONTENT_LENGTH = CalUtil.calculateLength(body);

		String commandHttpBody = "";
		commandHttpBody += "POST " + mCategoryName + " HTTP/1.1\r\n";
		commandHttpBody += "Host: " + AppConfig.IP + ":10025\r\n"; 
		commandHttpBody += "User-Agent: Harman Remote Controller/1.0\r\n"; 
		commandHttpBody += "Content-Length: " + CONTENT_LENGTH + "\r\n\r\n";
		commandHttpBody += body;
		return commandHttpBody;
	}
}
