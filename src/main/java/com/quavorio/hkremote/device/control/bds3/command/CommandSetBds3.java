/*
 * Supplies the command table and wire format for this device family. initCommandHashMap maps each
 * app-side key to a name, zone and parameter triple. getCommandBody turns a triple into a one-line
 * XML control document, and getCommandHttpHeaderAndBody prefixes that body with a POST header
 * aimed at the shared device address on port 10025. The category name set in the constructor fills
 * the element between harman and common, which is the same "bds" element the reply parser in this
 * package reads.
 */
package com.quavorio.hkremote.device.control.bds3.command;

import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.CommandSet;

public class CommandSetBds3 extends CommandSet {
	
	/**
	 * Only the lower-cased form of this value is used, so "BDS" yields the element name "bds".
	 */
	private String mCategoryName;

	public CommandSetBds3() {
		mCategoryName = "BDS";
	}

	@Override
	public void initCommandHashMap() {
		// Every value is a three-element array read by index in getCommandBody: 0 is the command
		// name, 1 the zone and 2 the parameter. An empty string gives an empty element, as in
		// <para></para>. The keepalive and disconnect entries carry no zone.
		mHashMap.put("heart_alive", new String[]{"heart-alive", "", ""});
		mHashMap.put("bye_bye", new String[]{"bye-bye", "", ""});

		mHashMap.put("eject",new String[]{"eject", "Main Zone", ""});
		mHashMap.put("power_on",new String[]{"power-on", "Main Zone", ""});
		mHashMap.put("power_off",new String[]{"power-off", "Main Zone", ""});
		mHashMap.put("power_sleep",new String[]{"sleep", "Main Zone", ""});
		mHashMap.put("power_toggle",new String[]{"power-toggle", "Main Zone", ""});
		// All source switches share the name "source-selection" and differ only in the parameter,
		// which names the input; the "tv" key selects "HDMI ARC".
		mHashMap.put("tv", new String[]{"source-selection", "Main Zone", "HDMI ARC"});
		mHashMap.put("home", new String[]{"Home", "Main Zone", ""});
		mHashMap.put("source_disc", new String[]{"source-selection", "Main Zone", "DISC"});
		mHashMap.put("source_usb",new String[]{"source-selection", "Main Zone", "USB"});
		mHashMap.put("source_bluetooth", new String[]{"source-selection", "Main Zone", "Bluetooth"});
		mHashMap.put("source_youtube", new String[]{"source-selection", "Main Zone", "YouTube"});
		mHashMap.put("source_pandora", new String[]{"source-selection", "Main Zone", "Pandora"});
		mHashMap.put("source_picasa", new String[]{"source-selection", "Main Zone", "Picasa"});
		mHashMap.put("source_component", new String[]{"source-selection", "Main Zone", "Component"});
		mHashMap.put("source_aux", new String[]{"source-selection", "Main Zone", "AUX"});
		mHashMap.put("dource_radio", new String[]{"source-selection", "Main Zone", "Radio"});
		mHashMap.put("source_hdmi1", new String[]{"source-selection", "Main Zone", "HDMI1"});
		mHashMap.put("source_hdmi2", new String[]{"source-selection", "Main Zone", "HDMI2"});
		mHashMap.put("source_hdim3", new String[]{"source-selection", "Main Zone", "HDMI3"});
		mHashMap.put("volume_up", new String[]{"volume-up", "Main Zone", ""});
		mHashMap.put("volume_down", new String[]{"volume-down", "Main Zone", ""});
		mHashMap.put("mute_on", new String[]{"mute-on", "Main Zone", ""});
		mHashMap.put("mute_off", new String[]{"mute-off", "Main Zone", ""});
		mHashMap.put("mute_toggle",new String[]{"mute-toggle", "Main Zone", ""});
		
		// Playback and navigation entries use capitalised names while several later ones are lower
		// case; each name is sent to the device exactly as stored here.
		mHashMap.put("pause", new String[]{"Pause", "Main Zone", ""});
		mHashMap.put("play", new String[]{"Play", "Main Zone", ""});
		mHashMap.put("next", new String[]{"Next", "Main Zone", ""});
		mHashMap.put("previous",new String[]{"Previous", "Main Zone", ""});
		mHashMap.put("forword", new String[]{"Forward", "Main Zone", ""});
		mHashMap.put("reverse", new String[]{"Reverse", "Main Zone", ""});
		mHashMap.put("up", new String[]{"Up", "Main Zone", ""});
		mHashMap.put("down", new String[]{"Down", "Main Zone", ""});
		mHashMap.put("channel_minus", new String[]{"channel_minus", "Main Zone", ""});
		mHashMap.put("channel_plus",new String[]{"channel_plus", "Main Zone", ""});
		mHashMap.put("left", new String[]{"Left", "Main Zone", ""});
		mHashMap.put("right", new String[]{"Right", "Main Zone", ""});
		mHashMap.put("back", new String[]{"Back", "Main Zone", ""});
		mHashMap.put("options", new String[]{"Options", "Main Zone", ""});
		mHashMap.put("settings", new String[]{"Settings", "Main Zone", ""});
		mHashMap.put("ok", new String[]{"Ok", "Main Zone", ""});
		
		mHashMap.put("keyboard", new String[]{"keyboard", "Main Zone", ""});
		mHashMap.put("program", new String[]{"Program", "Main Zone", ""});
		mHashMap.put("bookmard", new String[]{"bookmark", "Main Zone", ""});
		mHashMap.put("bookmark_mode", new String[]{"bookmark_mode", "Main Zone", ""});
		mHashMap.put("thumbnail", new String[]{"thumbnail", "Main Zone", ""});
		mHashMap.put("zoom", new String[]{"Zoom", "Main Zone", ""});
		mHashMap.put("stop", new String[]{"Stop", "Main Zone", ""});
		mHashMap.put("replay", new String[]{"replay", "Main Zone", ""});
		mHashMap.put("repeat", new String[]{"repeat", "Main Zone", ""});
		mHashMap.put("repeat_ab", new String[]{"Repeat_AB", "Main Zone", ""});
		mHashMap.put("popup", new String[]{"popup", "Main Zone", ""});
		mHashMap.put("display", new String[]{"display", "Main Zone", ""});
		mHashMap.put("top_mune", new String[]{"Top_menu", "Main Zone", ""});
		mHashMap.put("surround", new String[]{"surround", "Main Zone", ""});
	}

	@Override
	protected String getCommandHttpHeaderAndBody(String commandBody) {
		// Content-Length is the body's character count, which equals its byte count only while the
		// body is all ASCII, as every table entry is. The header ends with an empty CRLF line, so
		// the sent text is the headers, then a blank line, then the XML.
		int len = commandBody.length();
		String http = "POST HK_APP HTTP/1.1\r\n" 
						+ "Host: " + AppConfig.IP + ":10025\r\n" 
						+ "User-Agent: Harman Kardon BDS Remote Controller/1.0\r\n" 
						+ "Content-Length: " + len + "\r\n" 
						+ "\r\n" 
						+ commandBody;
		return http;
	}
	@Override
	protected String getCommandBody(String[] command) {
		// Elements are joined with single spaces rather than line breaks, which keeps the whole
		// document on one line.
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> " 
					+ "<harman> " 
					+ "<"+ mCategoryName.toLowerCase() + "> " 
					+ "<common> " 
					+ "<control> ";
		
		// The command array must have at least three elements. Its values are inserted as given,
		// so they must not contain XML markup characters.
		String name = command[0];
		String zone = command[1];
		String para = command[2];
		
		// The para element's opening tag is written in the assembled string below, so the tail
		// begins with its closing tag. For the "volume_up" entry, the result is <?xml ...?>
		// <harman> <bds> <common> <control> <name>volume-up</name> <zone>Main Zone</zone>
		// <para></para> </control> </common> </bds> </harman>.
		String tail = "</para> " 
					+ "</control> " 
					+ "</common> " 
					+ "</"+ mCategoryName.toLowerCase() + "> "
					+ "</harman>";
		
		String commandBody = head + "<name>" + name + "</name> " 
									+ "<zone>" + zone + "</zone> " 
									+ "<para>" + para + tail;
		return commandBody;
	}
	
}
