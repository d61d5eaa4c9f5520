/*
 * Stand-in speaker (not the app's code): a BDS G3, found by "Harman Kardon BDS G3" in its SERVER line.
 * The app reads only its heart-alive replies (harman/bds/common/status). It keeps its power (on, sleep,
 * off; sleep does not wake it from off), source, volume, mute, disc tray (eject opens and shuts it) and
 * play state (play, pause, stop, forward, reverse), reports source and volume when they change, and
 * lists under "keys" each command its remote sent, as name or name=para, in the order they came.
 */
package speaker;

public class Bds3Speaker extends Speaker {

	public Bds3Speaker(String kind, String variant, String name, String address) {
		super(kind, variant, name, address);
		set("power", "on");
		set("source", "DISC");
		set("volume", "30");
		set("mute", "off");
		set("tray", "closed");
		set("playback", "stop");
		set("keys", "");
	}

	@Override
	protected String server() {
		return "Linux Harman Kardon BDS G3 UPnP/1.0";
	}

	@Override
	protected String model() {
		return "BDS G3";
	}

	@Override
	protected String category() {
		return "bds";
	}

	@Override
	protected void answer(Command c) {
		String key = c.name + (c.para.length() > 0 ? "=" + c.para : "");
		synchronized (this) {
			set("keys", get("keys").length() > 0 ? get("keys") + ", " + key : key);
		}
		String name = c.name.toLowerCase();
		if (name.equals("source-selection") && !c.para.equals(get("source"))) {
			set("source", c.para);
			reply("source", c.zone, c.para);
		} else if (name.equals("volume-up") || name.equals("volume-down")) {
			reply("volume", c.zone, String.valueOf(step("volume", name.equals("volume-up") ? 1 : -1, 0, 100)));
		} else if (name.startsWith("mute-")) {
			set("mute", name.substring(5));
		} else if (name.equals("power-off") || name.equals("power-on") || name.equals("sleep") && !get("power").equals("off")) {
			set("power", name.equals("sleep") ? "sleep" : name.substring(6));
		} else if (name.equals("eject")) {
			set("tray", get("tray").equals("closed") ? "open" : "closed");
		} else if (name.matches("play|pause|stop|forward|reverse")) {
			set("playback", name);
		}
	}
}
