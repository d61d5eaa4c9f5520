/*
 * Stand-in speaker (not the app's code): an HK 3700 or HK 3770 receiver, found through its
 * description document (SERVER "KNOS/3.2 UPnP/1.0 DMP/3.5", modelName "HK 3700" or "HK 3770", which is
 * also the name the app shows). Its screen reads only heart-alive (harman/avr/common/status), so it
 * answers nothing else; it keeps power (standby), source, volume, mute, speakers A/B, sleep and dim,
 * the digits typed on its keypad (Key, emptied by clear), the tuner frequency in 0.1 MHz (tune-up/down,
 * 87.5 to 108 MHz) and the last of its other keys (menu, navigation, transport and radio keys) it acted on.
 */
package speaker;

public class Hk3700Speaker extends Speaker {

	public Hk3700Speaker(String kind, String variant, String name, String address) {
		super(kind, variant, name, address);
		set("power", "on");
		set("source", "TV");
		set("volume", "30");
		set("mute", "off");
		set("speaker", "A");
		set("sleep", "off");
		set("dim", "off");
		set("keys", "");
		set("tuner", "981");
		set("key", "");
	}

	@Override
	protected String model() {
		return "HK " + kind.substring(2);
	}

	@Override
	protected String category() {
		return "avr";
	}

	@Override
	protected void answer(Command c) {
		if (c.name.equals("standby")) {
			set("power", "standby");
		} else if (c.name.equals("source-selection")) {
			set("source", c.para);
		} else if (c.name.equals("volume-up") || c.name.equals("volume-down")) {
			step("volume", c.name.equals("volume-up") ? 1 : -1, 0, 100);
		} else if (c.name.equals("mute-toggle")) {
			set("mute", get("mute").equals("on") ? "off" : "on");
		} else if (c.name.equals("speaker_switch")) {
			set("speaker", c.para);
		} else if (c.name.equals("Sleep") || c.name.equals("dim")) {
			set(c.name.toLowerCase(), get(c.name.toLowerCase()).equals("on") ? "off" : "on");
		} else if (c.name.equals("Key") || c.name.equals("clear")) {
			set("keys", c.name.equals("Key") ? get("keys") + c.para : "");
		} else if (c.name.equals("tune-up") || c.name.equals("tune-down")) {
			step("tuner", c.name.equals("tune-up") ? 1 : -1, 875, 1080);
		} else {
			set("key", c.name);
		}
	}
}
