package com.quavorio.hkremote.device.control.soundbar.parserxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XMLParserTest {
	private HttpServer mServer;
	private String mBase;

	@Before
	public void serveIndex() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/SB26/SB26_upgrade_index.xml", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<upgrade>\n"
						+ "  <version> 2.10.3 </version>\n  <url>http://127.0.0.1/SB26/HK_SB26.HUI</url>\n"
						+ "</upgrade>\n").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void stop() {
		mServer.stop(0);
	}

	@Test
	public void readsVersionAndFirmwareUrlFromIndex() {
		XMLModel model = XMLParser.parserXMLGetModel(mBase + "/SB26/SB26_upgrade_index.xml");
		assertEquals("2.10.3", model.versionStr);
		assertEquals("http://127.0.0.1/SB26/HK_SB26.HUI", model.urlStr);
	}

	@Test
	public void missingIndexGivesNull() {
		assertNull(XMLParser.parserXMLGetModel(mBase + "/SB35/SB35_upgrade_index.xml"));
	}
}
