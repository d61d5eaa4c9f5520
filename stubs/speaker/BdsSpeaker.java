/*
 * Stand-in speaker (not the app's code): a BDS 580 or 280 (found by model and area code in its SERVER
 * line) or a BDS 235 or 535 (its name follows "productName:" in the fourth line of its search reply).
 * Replies go under harman/bds/common/status with zone "Main Zone". It keeps source, surround, mute,
 * volume, treble, bass (0..20, 10 = flat), play state, name, the connect states of its Bluetooth,
 * AirPlay and iPod inputs, the playing track, the iPod's repeat and shuffle, its FM tuner (30 presets,
 * the tuned station, the stations on the air that a scan finds) and whether a new firmware waits, and
 * answers:
 * - query-status: "source||surround||mute||volume||treble||bass" (the 235 and 535 add "||yes" or "||no",
 *   the waiting firmware);
 * - source-selection: source (each selection); home: source "home" when that is a change;
 * - volume-up/down, set_system_volume, mute-on/off/toggle and surround-mode (the next surround):
 *   set_system_volume "surround||mute||volume"; set_bass_level and set_treble_level: the level;
 * - play and pause: playback; repeat and shuffle: the next repeat_status or shuffle_status;
 * - request-data: the state that its para names (a play status as playback; the iPod's repeat and
 *   shuffle as repeat_status and shuffle_status; the current station as tuner_station_information);
 * - tuner_stations (kept); current_tuner_station, next and previous (tunes a preset):
 *   tuner_station_information "n@band@station@"; p-scan: tuner_status "Auto scan", then one station a
 *   second until the band's end or stop_scan, then tuner_stations, tuner_station_information and
 *   tuner_status "idel";
 * - set_device_name: device_name; start_upgrade: request_quit_apps (it leaves the apps while it updates).
 * tell(key, value) makes it report a change of its own (a phone connecting, a new track...).
 * heard() lists every command that came, as "name" or "name para", in order.
 */
package speaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BdsSpeaker extends Speaker {
	private static final String ZONE = "Main Zone";
	private static final String[] SURROUNDS = { "Off", "On" };
	private static final String[] REPEATS = { "off", "one", "all" };
	private static final String[] SHUFFLES = { "off", "on" };
	/** The FM stations on its air, band (frequency in 10 kHz) to name, in the order a scan meets them. */
	private static final Map<String, String> AIR = new LinkedHashMap<String, String>();
	static {
		AIR.put("8850", "Radio North");
		AIR.put("9470", "Jazz 94");
		AIR.put("10170", "City FM");
	}
	private static final long SCAN_STEP = 600L;

	private final List<String> mHeard = Collections.synchronizedList(new ArrayList<String>());
	private Thread mScan;

	public BdsSpeaker(String kind, String variant, String name, String address) {
		super(kind, variant, name, address);
		set("source", "home");
		set("surround", "Off");
		set("mute", "unmute");
		set("volume", "30");
		set("treble", "10");
		set("bass", "10");
		set("playback", "pause");
		for (String input : new String[] { "bt", "airplay", "ipod" }) {
			set(input + "_connect_status", "disconnect");
		}
		set("meta-data", "title:||artist:||album:");
		set("repeat_status", "off");
		set("shuffle_status", "off");
		presets(new ArrayList<String>());
		set("current_tuner_station", "0@0");
		set("update", "no");
	}

	/** 235 and 535 are found by their name; 580 and 280 by their area code. */
	private static boolean isNamed(String kind) {
		return kind.endsWith("35");
	}

	@Override
	protected String server() {
		String model = "Linux Harman Kardon BDS " + kind.substring(3);
		if (isNamed(kind)) {
			return model + " UPnP/1.0 cr2 productName:" + name();
		}
		return model + " " + (variant.length() > 0 ? variant.toUpperCase() : "A2") + " UPnP/1.0 cr2/80s";
	}

	@Override
	protected String model() {
		return "BDS " + kind.substring(3);
	}

	@Override
	protected String category() {
		return "bds";
	}

	/** The commands it heard, in order: name, and para after a space when there is one. */
	public List<String> heard() {
		return mHeard;
	}

	/** Reports a change of its own state, as the speaker does when a phone connects or a track starts. */
	public void tell(String key, String value) {
		set(key, value);
		reply(key, ZONE, value);
	}

	@Override
	protected void answer(Command c) {
		mHeard.add(c.para.isEmpty() ? c.name : c.name + " " + c.para);
		String name = c.name.toLowerCase();
		if (name.equals("query-status")) {
			String status = get("source") + "||" + get("surround") + "||" + get("mute") + "||" + get("volume") + "||"
					+ get("treble") + "||" + get("bass");
			reply("query-status", ZONE, isNamed(kind) ? status + "||" + get("update") : status);
		} else if (name.equals("source-selection") || name.equals("home")) {
			String source = name.equals("home") ? "home" : c.para;
			if (name.equals("source-selection") || !source.equalsIgnoreCase(get("source"))) {
				set("source", source);
				reply("source", ZONE, source);
			}
		} else if (name.equals("volume-up") || name.equals("volume-down")) {
			step("volume", name.equals("volume-up") ? 1 : -1, 0, 100);
			volumeReply();
		} else if (name.equals("set_system_volume")) {
			set("volume", String.valueOf(Integer.parseInt(c.para)));
			set("mute", "unmute");
			volumeReply();
		} else if (name.startsWith("mute-")) {
			boolean mute = name.equals("mute-on") || (name.equals("mute-toggle") && get("mute").equals("unmute"));
			set("mute", mute ? "mute" : "unmute");
			volumeReply();
		} else if (name.equals("surround-mode")) {
			set("surround", next(SURROUNDS, get("surround")));
			volumeReply();
		} else if (name.equals("set_bass_level") || name.equals("set_treble_level")) {
			set(name.substring(4, name.indexOf("_level")), c.para);
			reply(name, ZONE, c.para);
		} else if (name.equals("play") || name.equals("pause")) {
			set("playback", name);
			reply("playback", ZONE, name);
		} else if (name.equals("repeat") || name.equals("shuffle")) {
			String key = name + "_status";
			tell(key, next(name.equals("repeat") ? REPEATS : SHUFFLES, get(key)));
		} else if (name.equals("set_device_name")) {
			set("name", c.para);
			reply("device_name", ZONE, c.para);
		} else if (name.equals("start_upgrade")) {
			set("update", "no");
			reply("request_quit_apps", ZONE, "");
		} else if (name.equals("request-data")) {
			requested(c.para);
		} else if (name.equals("tuner_stations")) {
			set(name, c.para);
		} else if (name.equals("current_tuner_station")) {
			tune(c.para);
		} else if ((name.equals("next") || name.equals("previous")) && get("source").toLowerCase().contains("radio")) {
			List<String> presets = presets();
			if (!presets.isEmpty()) {
				int at = presets.indexOf(band(get("current_tuner_station"))) + (name.equals("next") ? 1 : -1);
				at = (at + presets.size()) % presets.size();
				tune((at + 1) + "@" + presets.get(at));
			}
		} else if (name.equals("p-scan")) {
			scan();
		} else if (name.equals("stop_scan")) {
			stopScan();
		}
	}

	/** Answers request-data for the state that para names. */
	private void requested(String para) {
		if (para.endsWith("_play_status")) {
			reply("playback", ZONE, get("playback"));
		} else if (para.equals("current_tuner_station")) {
			stationReply();
		} else {
			// the iPod's repeat and shuffle states answer without their "ipod_"
			String key = para.startsWith("ipod_") && !para.equals("ipod_connect_status") ? para.substring(5) : para;
			if (get(key) != null) {
				reply(key, ZONE, get(key));
			}
		}
	}

	private void volumeReply() {
		reply("set_system_volume", ZONE, get("surround") + "||" + get("mute") + "||" + get("volume"));
	}

	private static String next(String[] values, String value) {
		int at = Arrays.asList(values).indexOf(value);
		return values[(at + 1) % values.length];
	}

	/** Tunes "n@band" (preset n, 0 for none) and reports the station. */
	private void tune(String station) {
		set("current_tuner_station", station);
		stationReply();
	}

	private void stationReply() {
		String station = get("current_tuner_station");
		String named = AIR.get(band(station));
		reply("tuner_station_information", ZONE, station + "@" + (named == null ? "" : named) + "@");
	}

	private static String band(String station) {
		return station.substring(station.indexOf('@') + 1);
	}

	/** The bands of its presets, in order. */
	private List<String> presets() {
		List<String> bands = new ArrayList<String>();
		for (String preset : get("tuner_stations").split("\\|\\|")) {
			if (preset.contains("@") && !band(preset).equals("0")) {
				bands.add(band(preset));
			}
		}
		return bands;
	}

	/** Keeps these bands as its presets, padded to 30 with empty ones ("n@0"). */
	private void presets(List<String> bands) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			list.append(i == 0 ? "" : "||").append(i + 1).append('@').append(i < bands.size() ? bands.get(i) : "0");
		}
		set("tuner_stations", list.toString());
	}

	/** An auto scan: the presets become the stations found, one a step, until its end or stop_scan. */
	private void scan() {
		stopScan();
		reply("tuner_status", ZONE, "Auto scan");
		mScan = new Thread(() -> {
			List<String> found = new ArrayList<String>();
			try {
				for (String band : AIR.keySet()) {
					Thread.sleep(SCAN_STEP);
					found.add(band);
					print("scan found " + band);
				}
			} catch (InterruptedException e) {
				// stop_scan
			}
			presets(found);
			reply("tuner_stations", ZONE, get("tuner_stations"));
			tune(found.isEmpty() ? "0@0" : "1@" + found.get(0));
			reply("tuner_status", ZONE, "idel");
		}, "speaker-scan-" + address);
		mScan.setDaemon(true);
		mScan.start();
	}

	private void stopScan() {
		if (mScan != null) {
			mScan.interrupt();
			try {
				mScan.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mScan = null;
		}
	}
}
