/*
 * Stand-in speaker (not the app's code): an AVR receiver, found through its description document
 * (SERVER "Intel MicroStack", LOCATION .../dd.xml, modelName "AVR <variant>", 170 when none is given:
 * 170, 171, 151 and 161 are the app's type 1, the others type 2). The app sends it keys per zone
 * ("Main Zone" or "Zone 2") and never reads a reply, so it answers none; it keeps per zone the power,
 * volume (volume-up/down), mute (mute-toggle), source (source-selection), sleep timer (sleep: 10 to 90
 * minutes in steps of 10, then off), tuner frequency in 0.1 MHz (tune-up/down, 87.5 to 108 MHz) and the
 * last of its other keys (menu, navigation and transport keys) that it acted on.
 */
package speaker;

public class AvrSpeaker extends Speaker {

	public AvrSpeaker(String kind, String variant, String name, String address) {
		super(kind, variant.length() > 0 ? variant : "170", name, address);
		for (String zone : new String[] { "Main Zone", "Zone 2" }) {
			set(zone + ".power", "on");
			set(zone + ".volume", "30");
			set(zone + ".mute", "off");
			set(zone + ".source", "TV");
			set(zone + ".sleep", "off");
			set(zone + ".tuner", "981");
			set(zone + ".key", "");
		}
	}

	@Override
	protected String server() {
		return "POSIX, UPnP/1.0, Intel MicroStack/1.0.2777";
	}

	@Override
	protected String descriptionPath() {
		return "dd.xml";
	}

	@Override
	protected String model() {
		return "AVR " + variant;
	}

	@Override
	protected String category() {
		return "avr";
	}

	@Override
	protected void answer(Command c) {
		String zone = c.zone.length() > 0 ? c.zone : "Main Zone";
		if (c.name.startsWith("power-")) {
			set(zone + ".power", c.name.substring(6));
		} else if (c.name.equals("volume-up") || c.name.equals("volume-down")) {
			step(zone + ".volume", c.name.equals("volume-up") ? 1 : -1, 0, 100);
		} else if (c.name.equals("mute-toggle")) {
			set(zone + ".mute", get(zone + ".mute").equals("on") ? "off" : "on");
		} else if (c.name.equals("source-selection")) {
			set(zone + ".source", c.para);
		} else if (c.name.equals("sleep")) {
			String sleep = get(zone + ".sleep");
			int minutes = sleep.equals("off") ? 10 : Integer.parseInt(sleep) + 10;
			set(zone + ".sleep", minutes > 90 ? "off" : String.valueOf(minutes));
		} else if (c.name.equals("tune-up") || c.name.equals("tune-down")) {
			step(zone + ".tuner", c.name.equals("tune-up") ? 1 : -1, 875, 1080);
		} else {
			set(zone + ".key", c.name);
		}
	}
}
