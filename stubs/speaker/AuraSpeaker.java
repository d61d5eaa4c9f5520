/*
 * Stand-in speaker (not the app's code): an HK Aura, found through its description document (SERVER
 * "KNOS/3.2 UPnP/1.0 DMP/3.5", modelName "HK Aura", friendlyName = its name). Replies go under
 * harman/mm/common/status. query-status is answered with the state its para names; set_bass_level,
 * set_system_volume, set_EQ_mode ("Basic" or "Stereo Widening") and set_device_name answer the new value,
 * power-off answers power "off".
 */
package speaker;

public class AuraSpeaker extends Speaker {

	public AuraSpeaker(String kind, String variant, String name, String address) {
		super(kind, variant, name, address);
		set("volume", "30");
		set("bass_level", "50");
		set("eq_mode", "Basic");
		set("sys_version", "0.0.4.6");
		set("power", "on");
	}

	@Override
	protected String model() {
		return "HK Aura";
	}

	@Override
	protected String category() {
		return "mm";
	}

	@Override
	protected void answer(Command c) {
		if (c.name.equals("query-status")) {
			replyState(c, c.para);
		} else if (c.name.equals("set_bass_level") || c.name.equals("set_system_volume")
				|| c.name.equalsIgnoreCase("set_EQ_mode") || c.name.equals("set_device_name")) {
			String key = c.name.equals("set_system_volume") ? "volume" : c.name.equals("set_device_name") ? "name"
					: c.name.equals("set_bass_level") ? "bass_level" : "eq_mode";
			set(key, c.para);
			reply(key.equals("name") ? "device_name" : key, c.zone, c.para);
		} else if (c.name.equals("power-off")) {
			set("power", "off");
			reply("power", c.zone, "off");
		}
	}
}
