/*
 * Stand-in speaker (not the app's code): an HK Onyx, found through its description document (SERVER
 * "KNOS/3.2 UPnP/1.0 DMP/3.5", modelName "HK Onyx", friendlyName = its name). Replies go under
 * harman/mm/common/status. query-status is answered with the state its para names (battery_level as
 * "Battery_level"); set_device_name and set_EQ_mode (its para becomes eq_mode: "Stereo Widening" turns
 * stereo widening on, "Off" off) answer the new value; set_system_volume, mute-on/off and power-off are
 * kept without an answer (a later query-status reads them).
 */
package speaker;

public class OnyxSpeaker extends Speaker {

	public OnyxSpeaker(String kind, String variant, String name, String address) {
		super(kind, variant, name, address);
		set("volume", "30");
		set("mute", "off");
		set("battery_level", "80");
		set("source", "Bluetooth");
		set("bass_level", "0");
		set("eq_mode", "Off");
		set("sys_version", "0.0.3.0");
		set("power", "on");
	}

	@Override
	protected String model() {
		return "HK Onyx";
	}

	@Override
	protected String category() {
		return "mm";
	}

	@Override
	protected void answer(Command c) {
		if (c.name.equals("query-status")) {
			replyState(c, c.para.equals("battery_level") ? "Battery_level" : c.para);
		} else if (c.name.equals("set_system_volume")) {
			set("volume", c.para);
		} else if (c.name.equals("set_device_name")) {
			set("name", c.para);
			reply("device_name", c.zone, c.para);
		} else if (c.name.equalsIgnoreCase("set_EQ_mode")) {
			set("eq_mode", c.para);
			reply("eq_mode", c.zone, c.para);
		} else if (c.name.startsWith("mute-")) {
			set("mute", c.name.substring(5));
		} else if (c.name.equals("power-off")) {
			set("power", "off");
		}
	}
}
