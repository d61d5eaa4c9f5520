package com.quavorio.hkremote.device.control.soundbar.parserxml;

import com.quavorio.hkremote.config.HarmanLog;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches and reads the soundbar firmware upgrade index. The index is an XML document of this
 * form (the root element's name is not checked):
 *
 * <pre>
 * &lt;upgrade&gt;
 *     &lt;version&gt;1.2.3&lt;/version&gt;
 *     &lt;url&gt;http://host/path/HK_SB26.HUI&lt;/url&gt;
 * &lt;/upgrade&gt;
 * </pre>
 *
 * version goes to XMLModel.versionStr and url to XMLModel.urlStr, both trimmed.
 */
public class XMLParser {
	private static final String TAG = "XMLParser";

	private static final String VERSION = "version";
	private static final String URL = "url";

	/**
	 * Blocking GET of the index, so it must run off the UI thread. Returns null if the index
	 * cannot be fetched or is not well-formed XML.
	 */
	public static XMLModel parserXMLGetModel(String url) {
		InputStream input = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(1000 * 15);
			conn.setReadTimeout(1000 * 15);
			input = conn.getInputStream();
			final XMLModel model = new XMLModel();
			SAXParserFactory.newInstance().newSAXParser().parse(input, new DefaultHandler() {
				private StringBuilder mText = new StringBuilder();

				@Override
				public void startElement(String uri, String localName, String qName,
						Attributes attributes) {
					mText.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					mText.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					String name = qName.length() > 0 ? qName : localName;
					if (VERSION.equals(name)) {
						model.versionStr = mText.toString().trim();
					} else if (URL.equals(name)) {
						model.urlStr = mText.toString().trim();
					}
				}
			});
			return model;
		} catch (Exception e) {
			HarmanLog.e(TAG, "upgrade index " + url + ": " + e);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
