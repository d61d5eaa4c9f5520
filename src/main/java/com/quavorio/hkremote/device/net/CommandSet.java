/*
 * Maps app-level command keys to three-part command arrays and turns a chosen entry into bytes to
 * send. Each array holds a command name, a zone and a parameter, and the constructor fills the map
 * once, reading the current zone field at that moment. getCommandByte looks an entry up and has
 * the subclass's getCommandBody turn the array into a body string. It then passes that string to
 * getCommandHttpHeaderAndBody and encodes the result. Subclasses supply both formatting steps and
 * so decide the final wire text.
 */
package com.quavorio.hkremote.device.net;

import java.util.HashMap;

public abstract class CommandSet{

	/**
	 * Lookup table from command key to {command name, zone, parameter}. Keys are matched
	 * case-sensitively, so "SLEEP" and "power_sleep" are separate entries. The arrays stored here
	 * are the same objects that getCommandByte reads and, in its two-argument form, writes into.
	 */
	protected HashMap<String,String[]> mHashMap = new HashMap<String, String[]>();


	/**
	 * Zone copied into most entries when initCommandHashMap runs. The map stores the string value,
	 * not a link to this field, so changing the field later does not alter entries already built.
	 */
	protected String mSelectedZoneByAvr = "Main Zone";
	/**
	 * Builds the table as soon as the object exists. The field initializer for mSelectedZoneByAvr
	 * has already run, so every zone-following entry starts with "Main Zone". Because
	 * initCommandHashMap is public and not final, a subclass override would run here, before that
	 * subclass's own field initializers.
	 */
	public CommandSet() {
		initCommandHashMap();
	}

	/**
	 * Fills the map with HashMap.put and never clears it. Calling it again rebuilds each key put
	 * here from the current mSelectedZoneByAvr and replaces the earlier arrays, including any
	 * parameter written into them by getCommandByte(command, para). Keys added only by a subclass
	 * are left in place.
	 */
	public void initCommandHashMap() {
		// Simple key commands: the third element is empty, so the message carries only a command
		// name and a zone.
		mHashMap.put("power_on", new String[] { "power-on", mSelectedZoneByAvr, "" });
		mHashMap.put("power_off", new String[] { "power-off", mSelectedZoneByAvr, "" });
		mHashMap.put("power_toggle", new String[] { "power-toggle", mSelectedZoneByAvr, "" });
		mHashMap.put("power_sleep", new String[] { "Sleep", mSelectedZoneByAvr, "" });
		mHashMap.put("power_standby", new String[] { "standby", mSelectedZoneByAvr, "" });
		mHashMap.put("eject", new String[] { "eject", mSelectedZoneByAvr, "" });
		mHashMap.put("display", new String[] { "display", mSelectedZoneByAvr, "" });
		// Source entries send "source-selection" and carry the input name in the third element.
		// Different keys can name the same input: "tv" here and "source_hdim_arc" below both send
		// "HDMI ARC".
		mHashMap.put("tv", new String[] { "source-selection", mSelectedZoneByAvr, "HDMI ARC" });
		mHashMap.put("home", new String[] { "home", mSelectedZoneByAvr, "" });
		mHashMap.put("source_ipod", new String[] { "source-selection", mSelectedZoneByAvr, "iPod" });
		mHashMap.put("source_tv", new String[] { "source-selection", mSelectedZoneByAvr, "TV" });
		mHashMap.put("source_fm", new String[] { "source-selection", mSelectedZoneByAvr, "FM" });
		mHashMap.put("source_disc", new String[] { "source-selection", mSelectedZoneByAvr, "Disc" });
		mHashMap.put("SOURCE_INTERNET_RADIO", new String[] { "source-selection", mSelectedZoneByAvr, "Internet Radio" });
		mHashMap.put("source_media_server", new String[] { "source-selection", mSelectedZoneByAvr, "Media Server" });
		mHashMap.put("source_cable_sat", new String[] { "source-selection", mSelectedZoneByAvr, "Cable Sat" });
		mHashMap.put("source_usb", new String[] { "source-selection", mSelectedZoneByAvr, "USB" });
		mHashMap.put("source_game", new String[] { "source-selection", mSelectedZoneByAvr, "Game" });
		mHashMap.put("source_aux", new String[] { "source-selection", mSelectedZoneByAvr, "AUX" });
		mHashMap.put("source_stb", new String[] { "source-selection", mSelectedZoneByAvr, "STB" });
		mHashMap.put("source_audio", new String[] { "source-selection", mSelectedZoneByAvr, "Audio" });
		mHashMap.put("dource_radio", new String[] { "source-selection", mSelectedZoneByAvr, "Radio" });
		mHashMap.put("source_server", new String[] { "source-selection", mSelectedZoneByAvr, "Server" });
		mHashMap.put("source_vtuner", new String[] { "source-selection", mSelectedZoneByAvr, "vTuner" });
		mHashMap.put("source_pandora", new String[] { "source-selection", mSelectedZoneByAvr, "Pandora" });
		mHashMap.put("dource_dvr", new String[] { "source-selection", mSelectedZoneByAvr, "DVR" });
		mHashMap.put("source_sirius_radio", new String[] { "source-selection", mSelectedZoneByAvr, "Sirius Radio" });
		mHashMap.put("source_home_network", new String[] { "source-selection", mSelectedZoneByAvr, "Home Network" });
		mHashMap.put("source_source_a", new String[] { "source-selection", mSelectedZoneByAvr, "Source A" });
		mHashMap.put("source_source_b", new String[] { "source-selection", mSelectedZoneByAvr, "Source B" });
		mHashMap.put("source_source_c", new String[] { "source-selection", mSelectedZoneByAvr, "Source C" });
		mHashMap.put("source_source_d", new String[] { "source-selection", mSelectedZoneByAvr, "Source D" });
		mHashMap.put("SOURCE_AUX1", new String[] { "source-selection", mSelectedZoneByAvr, "AUX1" });
		mHashMap.put("SOURCE_AUX2", new String[] { "source-selection", mSelectedZoneByAvr, "AUX2" });
		mHashMap.put("SOURCE_COXAIL1", new String[] { "source-selection", mSelectedZoneByAvr, "COXAIL1" });
		mHashMap.put("SOURCE_COXAIL2", new String[] { "source-selection", mSelectedZoneByAvr, "COXAIL2" });
		mHashMap.put("SOURCE_OPTICAL1", new String[] { "source-selection", mSelectedZoneByAvr, "OPTICAL1" });
		mHashMap.put("SOURCE_OPTICAL2",new String[] { "source-selection", mSelectedZoneByAvr, "OPTICAL2" });
		mHashMap.put("SOURCE_STEREO_LR1", new String[] { "source-selection", mSelectedZoneByAvr, "AUX1" });
		mHashMap.put("SOURCE_STEREO_LR2", new String[] { "source-selection", mSelectedZoneByAvr, "AUX2" });
		mHashMap.put("source_hdim_arc", new String[] { "source-selection", mSelectedZoneByAvr, "HDMI ARC" });
		mHashMap.put("source_hdmi1", new String[] { "source-selection", mSelectedZoneByAvr, "HDMI1" });
		mHashMap.put("source_hdmi2", new String[] { "source-selection", mSelectedZoneByAvr, "HDMI2" });
		mHashMap.put("source_hdim3", new String[] { "source-selection", mSelectedZoneByAvr, "HDMI3" });
		mHashMap.put("SOURCE_AIRPLAY", new String[] { "source-selection", mSelectedZoneByAvr, "Airplay" });
		mHashMap.put("source_bluetooth", new String[] { "source-selection", mSelectedZoneByAvr, "Bluetooth" });
		mHashMap.put("source_picasa", new String[] { "source-selection", mSelectedZoneByAvr, "Picasa" });
		mHashMap.put("source_youtube", new String[] { "source-selection", mSelectedZoneByAvr, "Youtube" });
		mHashMap.put("SOURCE_SPOTIFY", new String[] { "source-selection", mSelectedZoneByAvr, "Spotify" });
		mHashMap.put("SOURCE_ACCUWEATHER", new String[] { "source-selection", mSelectedZoneByAvr, "AccuWeather" });
		mHashMap.put("SOURCE_VUDU", new String[] { "source-selection", mSelectedZoneByAvr, "Vudu" });
		mHashMap.put("SOURCE_BBC_IPLAYER", new String[] { "source-selection", mSelectedZoneByAvr, "BBC iPlayer" });
		mHashMap.put("SOURCE_HULU", new String[] { "source-selection", mSelectedZoneByAvr, "Hulu+" });
		mHashMap.put("source_dlna", new String[] { "source-selection", mSelectedZoneByAvr, "Dlna" });
		mHashMap.put("source_music", new String[] { "source-selection", mSelectedZoneByAvr, "Music" });
		mHashMap.put("source_video", new String[] { "source-selection", mSelectedZoneByAvr, "Video" });
		mHashMap.put("source_settings", new String[] { "source-selection", mSelectedZoneByAvr, "Settings" });
		mHashMap.put("source_weather", new String[] { "source-selection", mSelectedZoneByAvr, "Weather" });
		mHashMap.put("source_netflix", new String[] { "source-selection", mSelectedZoneByAvr, "Netflix" });
		mHashMap.put("source_neflix", new String[] { "source-selection", mSelectedZoneByAvr, "Neflix" });
		mHashMap.put("source_picture", new String[] { "source-selection", mSelectedZoneByAvr, "Photo" });
		mHashMap.put("volume_up", new String[] { "volume-up", mSelectedZoneByAvr, "" });
		mHashMap.put("volume_down", new String[] { "volume-down", mSelectedZoneByAvr, "" });
		mHashMap.put("mute_on", new String[] { "mute-on", mSelectedZoneByAvr, "" });
		mHashMap.put("mute_off", new String[] { "mute-off", mSelectedZoneByAvr, "" });
		mHashMap.put("mute_toggle", new String[] { "mute-toggle", mSelectedZoneByAvr, "" });
		mHashMap.put("play", new String[] { "play", mSelectedZoneByAvr, "" });
		mHashMap.put("pause", new String[] { "pause", mSelectedZoneByAvr, "" });
		mHashMap.put("next", new String[] { "next", mSelectedZoneByAvr, "" });
		mHashMap.put("previous", new String[] { "previous", mSelectedZoneByAvr, "" });
		mHashMap.put("forword", new String[] { "forward", mSelectedZoneByAvr, "" });
		mHashMap.put("reverse", new String[] { "reverse", mSelectedZoneByAvr, "" });
		mHashMap.put("up", new String[] { "up", mSelectedZoneByAvr, "" });
		mHashMap.put("down", new String[] { "down", mSelectedZoneByAvr, "" });
		mHashMap.put("left", new String[] { "left", mSelectedZoneByAvr, "" });
		mHashMap.put("right", new String[] { "right", mSelectedZoneByAvr, "" });
		mHashMap.put("back", new String[] { "back", mSelectedZoneByAvr, "" });
		mHashMap.put("options", new String[] { "options", mSelectedZoneByAvr, "" });
		mHashMap.put("settings", new String[] { "settings", mSelectedZoneByAvr, "" });
		mHashMap.put("ok", new String[] { "Ok", mSelectedZoneByAvr, "" });
		mHashMap.put("RDS", new String[] { "rds", mSelectedZoneByAvr, "" });
		mHashMap.put("SLEEP", new String[] { "sleep", mSelectedZoneByAvr, "" });
		mHashMap.put("tune_up", new String[] { "tune-up", mSelectedZoneByAvr, "" });
		mHashMap.put("tune_down", new String[] { "tune-down", mSelectedZoneByAvr, "" });
		mHashMap.put("DELAY", new String[] { "delay", mSelectedZoneByAvr, "" });
		mHashMap.put("CHANNEL_UP", new String[] { "channel-up", mSelectedZoneByAvr, "" });
		mHashMap.put("CHANNEL_DOWN", new String[] { "channel-down", mSelectedZoneByAvr, "" });
		mHashMap.put("AUDIO_EFFECT", new String[] { "audio-effect", mSelectedZoneByAvr, "" });
		mHashMap.put("VIDEO_MODE", new String[] { "video-mode", mSelectedZoneByAvr, "" });
		mHashMap.put("SURROUND_MODE", new String[] { "surround-mode", mSelectedZoneByAvr, "" });
		mHashMap.put("info", new String[] { "info", mSelectedZoneByAvr, "" });
		
		// Status queries share the command name "query-status" and use the third element to say
		// which value is requested, for example "volume" or "power".
		mHashMap.put("QUERY_STATUS_POWER", new String[] { "query-status", mSelectedZoneByAvr,  "power" });
		mHashMap.put("QUERY_STATUS_VOLUME", new String[] { "query-status", mSelectedZoneByAvr, "volume" });
		mHashMap.put("QUERY_STATUS_MUTE", new String[] { "query-status", mSelectedZoneByAvr, "mute" });
		mHashMap.put("QUERY_STATUS_MUTE", new String[] { "query-status", mSelectedZoneByAvr, "bass_level" });
		mHashMap.put("QUERY_STATUS_SOURCE", new String[] { "query-status", mSelectedZoneByAvr, "source" });
		mHashMap.put("QUERY_STATUS_PLAYBACK", new String[] { "query-status", mSelectedZoneByAvr, "playback" });
		mHashMap.put("QUERY_STATUS_BATTERY_LEVEL", new String[] { "query-status", mSelectedZoneByAvr, "battery_level" });
		mHashMap.put("QUERY_STATUS_DEVICE_NAME", new String[] { "query-status", mSelectedZoneByAvr, "device_name" });
		mHashMap.put("QUERY_STATUS_MAC_ADDRESS", new String[] { "query-status", mSelectedZoneByAvr, "MAC_address" });
		
		
		mHashMap.put("top_mune", new String[] { "top-menu", mSelectedZoneByAvr, "" });
		mHashMap.put("PREV_CHANNEL", new String[] { "prev-channel", mSelectedZoneByAvr, "" });
		mHashMap.put("P_SCAN", new String[] { "p-scan", mSelectedZoneByAvr, "" });
		// KEY, INPUT_CHAR and similar entries have an empty third element. getCommandByte(command,
		// para) can place a value there at send time, while the one-argument form sends the empty
		// string.
		mHashMap.put("KEY",                        new String[] { "Key", mSelectedZoneByAvr, ""});
		mHashMap.put("INPUT_CHAR",                 new String[] { "input_char", mSelectedZoneByAvr, ""});
		mHashMap.put("STANDBY",                    new String[] { "standby", mSelectedZoneByAvr, ""});
		
		mHashMap.put("bookmark_mode",			   new String[] { "bookmark_mode", mSelectedZoneByAvr, ""});
		mHashMap.put("INPUT_STRING",			   new String[] { "input_string", mSelectedZoneByAvr, ""});
		mHashMap.put("TUNER_STATIONS",             new String[] { "tuner_stations", mSelectedZoneByAvr, ""});
		mHashMap.put("CURRENT_TUNER_STATION",      new String[] { "current_tuner_station", mSelectedZoneByAvr, ""});
		// For example, getCommandByte("SET_SYSTEM_VOLUME", "20") writes "20" into this array's
		// third element before the body is built.
		mHashMap.put("SET_SYSTEM_VOLUME",          new String[] { "set_system_volume", mSelectedZoneByAvr, ""});
		mHashMap.put("SET_BASS_LEVEL",             new String[] { "set_bass_level", mSelectedZoneByAvr, ""});
		mHashMap.put("SET_TREBLE_LEVEL",           new String[] { "set_treble_level", mSelectedZoneByAvr, ""});
		// EQ mode entries carry a fixed mode name in the third element, so each mode needs its own
		// key. SET_EQ_MODE further down leaves that element empty for a caller-supplied value.
		mHashMap.put("SET_EQ_MODE_STEREO",         new String[] { "set_eq_mode", mSelectedZoneByAvr, "Stereo Widening"});
		mHashMap.put("SET_EQ_MODE_JAZZ",           new String[] { "set_eq_mode", mSelectedZoneByAvr, "Jazz"});
		mHashMap.put("SET_EQ_MODE_ROCK",           new String[] { "set_eq_mode", mSelectedZoneByAvr, "Rock"});
		mHashMap.put("SET_EQ_MODE_GAMING",         new String[] { "set_eq_mode", mSelectedZoneByAvr, "Gaming"});
		mHashMap.put("SET_EQ_MODE_BASIC",          new String[] { "set_eq_mode", mSelectedZoneByAvr, "Basic"});
		mHashMap.put("SET_DEVICE_NAME",            new String[] { "set_device_name", mSelectedZoneByAvr, ""});
		
		// keep-alive and goodbye messages carry no zone
		mHashMap.put("heart_alive", new String[] { "heart-alive", "", "" });
		mHashMap.put("bye_bye", new String[] { "bye-bye", "", "" });
		
		mHashMap.put("popup", new String[] { "popup", mSelectedZoneByAvr, "" });
		mHashMap.put("SEEK", new String[] { "display", mSelectedZoneByAvr, "" });
		mHashMap.put("channel_plus", new String[] { "channel-up", mSelectedZoneByAvr, "" });
		mHashMap.put("channel_minus", new String[] { "channel-down", mSelectedZoneByAvr, "" });
		mHashMap.put("replay", new String[] { "replay", mSelectedZoneByAvr, "" });
		mHashMap.put("stop", new String[] { "stop", mSelectedZoneByAvr, "" });
		mHashMap.put("repeat", new String[] { "repeat", mSelectedZoneByAvr, "" });
		mHashMap.put("repeat_ab", new String[] { "repeat AB", mSelectedZoneByAvr, "" });
		mHashMap.put("program", new String[] { "Program", mSelectedZoneByAvr, "" });
		mHashMap.put("thumbnail", new String[] { "thumbnail", mSelectedZoneByAvr, "" });
		mHashMap.put("quick_recall", new String[] { "quick_recall", mSelectedZoneByAvr, "" });
		mHashMap.put("zoom", new String[] { "Zoom", mSelectedZoneByAvr, "" });
		// keyboard names "Main Zone" directly instead of using the zone field, so
		// setSelectedZoneByAVR followed by a rebuild does not move it to another zone.
		mHashMap.put("keyboard", new String[] { "keyboard", "Main Zone", "" });
		mHashMap.put("shuffle", new String[] { "shuffle", mSelectedZoneByAvr, "" });
		mHashMap.put("disconnect", new String[] { "disconnect", mSelectedZoneByAvr, "" });
		mHashMap.put("QUERY_STATUS", new String[] { "query-status", "Main Zone", "" });
		mHashMap.put("QUERY_STATUS_SYSTEM_VERSION", new String[] { "query-status", mSelectedZoneByAvr, "sys_version" });
		mHashMap.put("surround", new String[] { "surround", mSelectedZoneByAvr, "" });
		mHashMap.put("bookmard", new String[] { "bookmark", mSelectedZoneByAvr, "" });
		// These keys send the same messages as their QUERY_STATUS_ counterparts; for example,
		// VOLUME and QUERY_STATUS_VOLUME both give {"query-status", zone, "volume"}.
		mHashMap.put("VOLUME", new String[] { "query-status", mSelectedZoneByAvr, "volume" });
		mHashMap.put("SOURCE", new String[] { "query-status", mSelectedZoneByAvr, "source" });
		mHashMap.put("EQ_MODE", new String[] { "query-status", mSelectedZoneByAvr, "eq_mode" });
		mHashMap.put("BATTERY_LEVEL", new String[] { "query-status", mSelectedZoneByAvr, "battery_level" });
		mHashMap.put("DEVICE_NAME", new String[] { "query-status", mSelectedZoneByAvr, "device_name" });
		mHashMap.put("SET_DEVICE_NAME", new String[] { "set_device_name", mSelectedZoneByAvr, "" });
		mHashMap.put("SET_SYSTEM_VOLUME", new String[] { "set_system_volume", mSelectedZoneByAvr, "" });
		mHashMap.put("SET_EQ_MODE", new String[] { "set_EQ_mode", mSelectedZoneByAvr, "" });
		mHashMap.put("STEREO_WIDENING", new String[] { "set_EQ_mode", mSelectedZoneByAvr, "Stereo Widening" });
		
		// connection and playback status requests
		mHashMap.put("request-data", new String[] { "request-data", "Main Zone", "bt_connect_status" });
		// select-home reuses source selection, with "home" as the input name and a fixed "Main
		// Zone".
		mHashMap.put("select-home", new String[] { "source-selection", "Main Zone", "home" });
		mHashMap.put("ipod_request-data", new String[] { "request-data", "Main Zone", "ipod_connect_status" });
		mHashMap.put("airplay_request-data", new String[] { "request-data", "Main Zone", "airplay_connect_status" });
		mHashMap.put("bt_play", new String[] {"request-data", "Main Zone", "bt_play_status" });
		mHashMap.put("airplay_play", new String[] {"request-data", "Main Zone", "airplay_play_status" });
		mHashMap.put("ipod_play", new String[] {"request-data", "Main Zone","ipod_play_status" });
		mHashMap.put("ipod_repeat_status", new String[] {"request-data", "Main Zone", "ipod_repeat_status" });
		mHashMap.put("ipod_shuffle_status", new String[] {"request-data", "Main Zone", "ipod_shuffle_status"});
		// Entries from here down pin their zone to a literal, "Main Zone" or "Zone", so they
		// ignore mSelectedZoneByAvr even after a rebuild.
		mHashMap.put("AUTO_PRESET", new String[] {"auto_preset", "Main Zone", ""});
		mHashMap.put("CLEAR", new String[] {"clear", "Main Zone", ""});
		mHashMap.put("DIM", new String[] {"dim", "Main Zone", ""});
		mHashMap.put("DIRECT", new String[] {"direct", "Main Zone", ""});
		mHashMap.put("EXIT", new String[] {"exit", "Main Zone", ""});
		mHashMap.put("HARMAN_VOLUME", new String[] {"harman_volume", "Main Zone", ""});
		mHashMap.put("MEM", new String[] {"mem", "Main Zone", ""});
		mHashMap.put("MENU", new String[] {"top-menu", "Main Zone", ""});
		mHashMap.put("SOURCE_ANALOG", new String[] {"source-selection", "Zone", "Analog"});
		mHashMap.put("SOURCE_DIGITAL", new String[] {"source-selection", "Main Zone", "Digital"});
		mHashMap. put("SPKA", new String[] { "speaker_switch", "Main Zone", "A" });
		mHashMap. put("SPKB", new String[] { "speaker_switch", "Main Zone", "B" });
		mHashMap.put("PHONO", new String[] {"source-selection", "Main Zone", "Phono"});
		mHashMap. put("request-meta", new String[] { "request-data", "Main Zone", "meta-data" });
		mHashMap. put("tone", new String[] { "tone_control", "Zone", "" });
		mHashMap.put("DELETE",new String[] { "delete", "Zone", ""});
		mHashMap.put("NEXT_ITEM",new String[] { "next_item", "Zone", ""});
		// upgrade
		mHashMap.put("start_upgrade",new String[] { "start_upgrade", "Main Zone", ""});
		
	}

	/**
	 * Sends a stored entry unchanged. It looks up the key, builds the body from its array and
	 * returns the subclass's final text as bytes in the platform default charset. An unknown key
	 * yields null from the map, and that null is passed straight to getCommandBody, so the outcome
	 * depends on the subclass.
	 */
	public byte[] getCommandByte(String string) {
			return getCommandHttpHeaderAndBody(getCommandBody(mHashMap.get(string)))
					.getBytes();
	}
	
	/**
	 * Same as getCommandByte(String), but first writes para into the entry's third element. The
	 * write goes into the array held by the map, so the value stays there. After
	 * getCommandByte("SET_DEVICE_NAME", "Den"), a later getCommandByte("SET_DEVICE_NAME") also
	 * sends "Den", until initCommandHashMap rebuilds the entry.
	 */
	public byte[] getCommandByte(String command,String para) {
		String[] strCmd = mHashMap.get(command);
		// An unknown command leaves strCmd null, so this assignment throws NullPointerException
		// before anything is built. A null para is stored as is.
		strCmd[2] = para;
		String str = getCommandBody(strCmd);
		return getCommandHttpHeaderAndBody(str).getBytes();

	}

	/**
	 * Only updates the field; entries already in the map keep the zone they were built with. Call
	 * initCommandHashMap afterwards for the new zone to appear in zone-following entries. That
	 * rebuild also clears any parameters stored by the two-argument getCommandByte.
	 */
	public void setSelectedZoneByAVR(String mSelectedZoneByAvr) {
		this.mSelectedZoneByAvr = mSelectedZoneByAvr;
	}
	
	/**
	 * Receives the body produced by getCommandBody and returns the complete text that
	 * getCommandByte encodes. Subclasses decide what is added around the body.
	 */
	protected abstract String getCommandHttpHeaderAndBody(String commandBody);

	/**
	 * Turns one map entry, laid out as {command name, zone, parameter}, into body text. The
	 * one-argument getCommandByte can pass null here when the key is missing.
	 */
	protected abstract String getCommandBody(String[] stringArray);

}
