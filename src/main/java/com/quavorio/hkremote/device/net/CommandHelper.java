/*
 * Holds the command keys the remote uses for device actions and status queries, as public static
 * final String constants. They cover power, navigation, volume and mute, sound tuning, input
 * sources, playback, tuner, EQ and surround modes. The class has no methods or state, and callers
 * use these values wherever a command name is needed. Because each constant is a compile-time
 * string, its text is inlined into the code that uses it, so changing a value requires every user
 * to be rebuilt.
 */
package com.quavorio.hkremote.device.net;

public class CommandHelper {

	/**
	 * 电源开关:
	 */
	public static final String POWER_ON = "power_on";
	/**
	 * Power commands in lower-case snake form, like most of the early keys in this class.
	 */
	public static final String POWER_OFF = "power_off";
	public static final String POWER_STANDBY = "power_standby";
	public static final String POWER_TOGGLE = "power_toggle";
	public static final String POWER_SLEEP = "power_sleep";
	public static final String SET_DEVICE_NAME = "SET_DEVICE_NAME";
	/**
	 * Names starting with QUERY_STATUS_ request device state, while SET_ names carry a new value;
	 * SET_DEVICE_NAME_HKONYX further down holds the same text as SET_DEVICE_NAME.
	 */
	public static final String QUERY_STATUS_DEVICE_NAME = "QUERY_STATUS_DEVICE_NAME";
	public static final String QUERY_STATUS_MAC_ADDRESS = "QUERY_STATUS_MAC_ADDRESS";
	/**
	 * Four direction keys plus FORWORD, all in the same lower-case snake form as the power group.
	 */
	public static final String UP = "up";
	public static final String RIGHT = "right";
	public static final String DOWN = "down";
	public static final String LEFT = "left";
	public static final String FORWORD = "forword";

	/**
	 * 音效：音量大小调节
	 */
	public static final String VOLUME_UP = "volume_up";
	public static final String VOLUME_DOWN = "volume_down";
	/**
	 * Values in this class mix lower-case and upper-case forms, and String.equals is
	 * case-sensitive, so the exact letter case is part of each command.
	 */
	public static final String QUERY_STATUS_VOLUME = "QUERY_STATUS_VOLUME";
	public static final String SET_SYSTEM_VOLUME = "SET_SYSTEM_VOLUME";
	public static final String QUERY_STATUS_SOURCE = "QUERY_STATUS_SOURCE";
	public static final String QUERY_STATUS_POWER = "QUERY_STATUS_POWER";
	public static final String QUERY_STATUS = "QUERY_STATUS";

	/**
	 * 声音：
	 */
	/** 声道调节左右环绕声道 */
	public static final String SURROUND = "surround";
	/** 调节高低音 */
	public static final String TONE = "tone";
	/** 延迟调节 */
	public static final String DELAY = "DELAY";

	/**
	 * 音量静音on off toggle
	 */
	public static final String MUTE_ON = "mute_on";
	public static final String MUTE_OFF = "mute_off";
	public static final String MUTE_TOGGLE = "mute_toggle";
	/**
	 * 信号来早
	 */
	public static final String SOURCE_MUSIC = "source_music";
	/**
	 * Input-source selectors; most use a lower-case source_ prefix, while a few, such as
	 * SOURCE_OPTICAL1, are upper case.
	 */
	public static final String SOURCE_VIDEO = "source_video";
	public static final String SOURCE_PICTURE = "source_picture";
	public static final String SOURCE_BT = "source_bluetooth";
	public static final String SOURCE_SETTINGS = "source_settings";
	public static final String SOURCE_AUX = "source_aux";
	public static final String SOURCE_TV = "source_tv";
	public static final String SOURCE_AUDIO = "source_audio";
	public static final String SOURCE_OPTICAL1 = "SOURCE_OPTICAL1";
	public static final String SOURCE_OPTICAL2 = "SOURCE_OPTICAL2";
	public static final String SOURCE_SOURCE_A = "source_source_a";
	public static final String SOURCE_SOURCE_B = "source_source_b";
	public static final String SOURCE_SOURCE_C = "source_source_c";
	public static final String SOURCE_SOURCE_D = "source_source_d";
	public static final String SOURCE_FM = "source_fm";
	public static final String SOURCE_AM = "source_am";
	public static final String SOURCE_DISC = "source_disc";
	public static final String SOURCE_IPOD = "source_ipod";
	public static final String SOURCE_USB = "source_usb";
	public static final String SOURCE_DLNA = "source_dlna";
	public static final String SOURCE_NEFLIX = "source_neflix";
	public static final String SOURCE_PANDORA = "source_pandora";
	public static final String SOURCE_YOUTUBE = "source_youtube";
	public static final String SOURCE_WEATHER = "source_weather";
	public static final String SOURCE_PICASA = "source_picasa";
	public static final String SOURCE_STB = "source_stb";
	public static final String SOURCE_CABLE_SAT = "source_cable_sat";
	public static final String SOURCE_VTUNER = "source_vtuner";
	public static final String SOURCE_MEDIA_SERVER = "source_media_server";
	public static final String SOURCE_COMP = "source_component";
	public static final String SOURCE_HOME_NETWORK = "source_home_network";
	public static final String SOURCE_NETFLIX = "source_netflix";

	public static final String SOURCE_SERVER = "source_server";
	public static final String SOURCE_DVR = "dource_dvr";
	public static final String SOURCE_GAME = "source_game";
	public static final String SOURCE_HDMI1 = "source_hdmi1";
	public static final String SOURCE_HDMI2 = "source_hdmi2";
	public static final String SOURCE_HDMI3 = "source_hdim3";
	public static final String SOURCE_RADIO = "dource_radio";
	public static final String SOURCE_WIFIDISPLAY = "source_wifidisplay";
	public static final String SOURCE_HDMI_ARC = "source_hdim_arc";

	/**
	 * These two keys, like REQUEST_DATA, join their last words with a hyphen rather than an
	 * underscore, so both separator characters are part of the key.
	 */
	public static final String AIRPLAY_REQUEST_DATA = "airplay_request-data";
	public static final String IPOD_REQUEST_DATA = "ipod_request-data";

	/**
	 * Despite the shared AIRPLAY_ prefix in the names, the texts name three different play
	 * targets: airplay, Bluetooth and iPod.
	 */
	public static final String AIRPLAY_PLAY_DATA = "airplay_play";
	public static final String AIRPLAY_BT_DATA = "bt_play";
	public static final String AIRPLAY_IPOD_DATA = "ipod_play";
	/**
	 * ipod数据
	 */
	public static final String IPOD_SHUFFLE_STATUS = "ipod_shuffle_status";
	public static final String IPOD_REPRAT_STATUS = "ipod_repeat_status";

	/**
	 * CH_PLUS and CH_MINUS hold different text from CHANNEL_UP and CHANNEL_DOWN further down, so
	 * they are distinct commands.
	 */
	public static final String CH_PLUS = "channel_plus";
	public static final String CH_MINUS = "channel_minus";

	public static final String REPEAT = "repeat";

	public static final String SHUFFLE = "shuffle";

	public static final String SELECT_HOME = "select-home";

	public static final String REPLAY = "replay";
	public static final String QUICK_RECALL = "quick_recall";

	/** 重复播放 */
	public static final String REPEAT_AB = "repeat_ab";

	public static final String REQUEST_DATA = "request-data";

	public static final String HEART_ALIVE = "heart_alive";

	public static final String BACK = "back";

	public static final String REVERSE = "reverse";

	public static final String NEXT = "next";
	public static final String PAUSE = "pause";

	public static final String STOP = "stop";
	public static final String PREVIOUS = "previous";

	public static final String PLAY = "play";

	public static final String SOURCE_AUX1 = "SOURCE_AUX1";
	public static final String SOURCE_AUX2 = "SOURCE_AUX2";
	public static final String SOURCE_COXAIL1 = "SOURCE_COXAIL1";
	public static final String SOURCE_COXAIL2 = "SOURCE_COXAIL2";

	/**
	 * HK3700_ names carry bare upper-case words such as MENU and EXIT, with no source_ or other
	 * prefix in the text.
	 */
	public static final String HK3700_MENU = "MENU";
	public static final String HK3700_EXIT = "EXIT";

	public static final String TV = "tv";
	public static final String TUNE_UP = "tune_up";
	public static final String TUNE_DOWN = "tune_down";

	public static final String TOP_MUNE = "top_mune";

	public static final String NEXT_ITEM = "NEXT_ITEM";

	public static final String PROGRAM = "program";

	public static final String SETTINGS = "settings";

	public static final String HOME = "home";

	public static final String EJECT = "eject";

	public static final String INFO = "info";

	public static final String POPUP = "popup";

	public static final String CHANNEL_UP = "CHANNEL_UP";

	public static final String CHANNEL_DOWN = "CHANNEL_DOWN";

	public static final String DISPLAY = "display";

	public static final String OPTIONS = "options";

	public static final String ZOOM = "zoom";

	/**
	 * SLEEP's text differs from POWER_SLEEP's, so the two are separate keys.
	 */
	public static final String SLEEP = "SLEEP";

	public static final String KEYBOARD = "keyboard";

	// Thumbnail control
	public static final String THUMBNAIL = "thumbnail";

	public static final String BOOKMARK = "bookmard";

	public static final String OK = "ok";

	/**
	 * Named with an HK3700_SOURCE_ prefix, but the texts start with an upper-case SOURCE_.
	 */
	public static final String HK3700_SOURCE_DIGITAL = "SOURCE_DIGITAL";
	public static final String HK3700_SOURCE_ANALOG = "SOURCE_ANALOG";

	/**
	 * Speaker output selectors A and B.
	 */
	public static final String HK3700_SPKA = "SPKA";
	public static final String HK3700_SPKB = "SPKB";

	public static final String RDS = "RDS";
	public static final String INPUT_STRING = "INPUT_STRING";
	public static final String INPUT_CHAR = "INPUT_CHAR";
	public static final String DELETE = "DELETE";

	/***************
	 * HK3700
	 ********************/
	public static final String BOOKMARK_MODE = "bookmark_mode";
	public static final String PREV_CHANNEL = "PREV_CHANNEL";
	public static final String BYE_BYE = "bye_bye";
	public static final String HK3700_CLEAR = "CLEAR";
	public static final String HK3700_AUTO_PRESET = "AUTO_PRESET";
	public static final String HK3700_MEM = "MEM";
	public static final String HK3700_DIRECT = "DIRECT";

	public static final String HK3700_DIM = "DIM";
	public static final String HK3700_TONE_CONTROL = "TONE_CONTROL";
	public static final String HK3700_HARMAN_VOLUME = "HARMAN_VOLUME";

	/**
	 * Tuner keys: station list, seek, current station and P_SCAN.
	 */
	public static final String TUNER_STATIONS = "TUNER_STATIONS";
	public static final String SEEK = "SEEK";
	public static final String CURRENT_TUNER_STATION = "CURRENT_TUNER_STATION";
	public static final String P_SCAN = "P_SCAN";

	/**
	 * STANDBY's text differs from POWER_STANDBY's, so the two are separate keys.
	 */
	public static final String STANDBY = "STANDBY";

	public static final String STEREO = "STEREO";

	public static final String ORIGINAL = "ORIGINAL";

	/**
	 * Bass and treble setters, upper case like the query keys below them.
	 */
	public static final String SET_BASS_LEVEL = "SET_BASS_LEVEL";
	public static final String QUERY_STATUS_BASS_LEVEL = "QUERY_STATUS_MUTE";
	public static final String SET_TREBLE_LEVEL = "SET_TREBLE_LEVEL";
	public static final String QUERY_STATUS_SYSTEM_VERSION = "QUERY_STATUS_SYSTEM_VERSION";
	public static final String START_UPGRADE = "start_upgrade";
	public static final String QUERY_STATUS_BATTERY_LEVEL = "QUERY_STATUS_BATTERY_LEVEL";
	public static final String QUERY_STATUS_PLAYBACK = "QUERY_STATUS_PLAYBACK";
	public static final String QUERY_STATUS_MUTE = "QUERY_STATUS_MUTE";
	public static final String KEY = "KEY";
	public static final String DISCONNECT = "disconnect";
	/**
	 * In the HKONYX group, SET_SYSTEM_VOLUME_HKONYX and SET_DEVICE_NAME_HKONYX repeat the text of
	 * their plain counterparts, so either name sends the same string. The query variants drop the
	 * QUERY_STATUS_ prefix and hold only the bare field name, for example VOLUME instead of
	 * QUERY_STATUS_VOLUME.
	 */
	public static final String SET_SYSTEM_VOLUME_HKONYX = "SET_SYSTEM_VOLUME";
	public static final String QUERY_STATUS_VOLUME_HKONYX = "VOLUME";
	public static final String QUERY_STATUS_BATTERY_LEVEL_HKONYX = "BATTERY_LEVEL";
	public static final String QUERY_STATUS_EQ_MODE_HKONYX = "EQ_MODE";
	/**
	 * EQ preset selectors; SET_SET_EQ_MODE_HKONYX holds the bare SET_EQ_MODE text, which each
	 * preset value here extends with a mode suffix.
	 */
	public static final String SET_EQ_MODE_BASIC = "SET_EQ_MODE_BASIC";
	public static final String SET_EQ_MODE_STEREO = "SET_EQ_MODE_STEREO";
	public static final String SET_EQ_MODE_GAMING = "SET_EQ_MODE_GAMING";
	public static final String SET_EQ_MODE_ROCK = "SET_EQ_MODE_ROCK";
	public static final String SET_EQ_MODE_JAZZ = "SET_EQ_MODE_JAZZ";
	public static final String SET_SET_EQ_MODE_HKONYX = "SET_EQ_MODE";
	public static final String QUERY_STATUS_SOURCE_HKONYX = "SOURCE";
	public static final String QUERY_STATUS_DEVICE_NAME_HKONYX = "DEVICE_NAME";
	public static final String SET_DEVICE_NAME_HKONYX = "SET_DEVICE_NAME";
	/**
	 * Widening off maps to BASIC, the same word that ends SET_EQ_MODE_BASIC.
	 */
	public static final String SET_WIDENING_ON_HKONYX="STEREO_WIDENING";
	public static final String SET_WIDENING_OFF_HKONYX="BASIC";
	
	/**
	 * Surround and audio-effect mode keys, each holding text identical to its constant name.
	 */
	public static final String VIDEO_MODE = "VIDEO_MODE";
	public static final String HARMAN_HEADPHONE = "HARMAN_HEADPHONE";
	public static final String HEADPHONE_BYPASS = "HEADPHONE_BYPASS";
	public static final String DOLBY_VS_WIDE = "DOLBY_VS_WIDE";
	public static final String DOLBY_VS_REF = "DOLBY_VS_REF";
	public static final String DOLBY_PLII_MOVIE = "DOLBY_PLII_MOVIE";
	public static final String DOLBY_PLII_MUSIC = "DOLBY_PLII_MUSIC";
	public static final String DTS_NEO6_CINEMA = "DTS_NEO6_CINEMA";
	public static final String DTS_NEO6_MUSIC = "DTS_NEO6_MUSIC";
	public static final String LOGIC7_MOVIE = "LOGIC7_MOVIE";
	public static final String LOGIC7_MUSIC = "LOGIC7_MUSIC";
	public static final String HARMAM_VS = "HARMAM_VS";
	public static final String HARMAM_NSP = "HARMAM_NSP";
	public static final String AUDIO_EFFECT = "AUDIO_EFFECT";
	public static final String SURROUND_MODE = "SURROUND_MODE";
	/**
	 * Further source keys, all upper case except SOURCE_SIRIUS_RADIO.
	 */
	public static final String SOURCE_SIRIUS_RADIO = "source_sirius_radio";
	public static final String SOURCE_INTERNET_RADIO = "SOURCE_INTERNET_RADIO";
	public static final String SOURCE_BBC_IPLAYER = "SOURCE_BBC_IPLAYER";
	public static final String SOURCE_VUDU = "SOURCE_VUDU";
	public static final String SOURCE_SPOTIFY = "SOURCE_SPOTIFY";
	public static final String SOURCE_STEREO_LR1 = "SOURCE_STEREO_LR1";
	public static final String SOURCE_STEREO_LR2 = "SOURCE_STEREO_LR2";
	/**
	 * SOURCE_PHONO's text is just PHONO, with no source prefix, so a test on the text's prefix
	 * would not classify it as a source.
	 */
	public static final String SOURCE_PHONO = "PHONO";
	public static final String SOURCE_HULU = "SOURCE_HULU";
	public static final String SOURCE_ACCUWEATHER = "SOURCE_ACCUWEATHER";
	public static final String SOURCE_AIRPLAY = "SOURCE_AIRPLAY";
}
