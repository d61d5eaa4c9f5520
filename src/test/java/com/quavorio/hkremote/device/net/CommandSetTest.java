/*
 * Pins the exact bytes two command sets produce for a key: a POST request line, Host, User-Agent
 * and Content-Length headers, then an XML control body. Both read the target address from the
 * static AppConfig.IP, so each test sets its own before building commands. The BDS header puts a
 * space after each colon and a blank line before the body; the AVR header has neither. The AVR
 * zone comes from setSelectedZoneByAVR, which the test calls before initCommandHashMap.
 */
package com.quavorio.hkremote.device.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.control.avr.comand.CommandSetAvr;
import com.quavorio.hkremote.device.control.bds.comand.CommandSetBDS;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandSetTest {

	@Test
	public void bdsKeyBecomesHttpPostWithXmlBody() {
		AppConfig.IP = "127.0.0.2";
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <bds> <common> <control> "
				+ "<name>source-selection</name> <zone>Main Zone</zone> <para>FM</para> "
				+ "</control> </common> </bds> </harman>";
		// Content-Length counts the body's characters; the body is all ASCII, so this equals its
		// byte count.
		String expected = "POST BDS HTTP/1.1\r\nHost: 127.0.0.2:10025\r\n"
				+ "User-Agent: Harman Remote Controller/1.0\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
		assertEquals(expected, new String(new CommandSetBDS().getCommandByte("source_fm")));
	}

	@Test
	public void avrHeaderHasNoBlankLineAndZoneFollowsSelection() {
		AppConfig.IP = "127.0.0.3";
		CommandSetAvr avr = new CommandSetAvr();
		avr.setSelectedZoneByAVR("Zone 2");
		avr.initCommandHashMap();
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <avr> <common> <control> "
				+ "<name>power-off</name> <zone>Zone 2</zone> <para></para> </control> </common> </avr> </harman>";
		// Zone 2 in the body comes from the earlier selection, and power-off carries an empty para
		// element.
		assertEquals("POST AVR HTTP/1.1\r\nHost:127.0.0.3:10025\r\nUser-Agent:Harman Kardon AVR Controller/1.0\r\n"
				+ "Content-Length:" + body.length() + "\r\n" + body, new String(avr.getCommandByte("power_off")));
	}
}
