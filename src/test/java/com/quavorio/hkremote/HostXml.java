package com.quavorio.hkremote;

import android.util.Xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The host's SAX parser behind android.util.Xml.parse: Android's is native Expat, which Robolectric lacks, so
 * the app reads its speakers' XML replies as on a device. Registered for every run in robolectric.properties.
 */
@Implements(Xml.class)
public class HostXml {

	@Implementation
	public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		InputSource source = new InputSource(in);
		source.setEncoding(encoding.name().replace('_', '-'));
		reader.parse(source);
	}
}
