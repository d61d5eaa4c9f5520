package com.quavorio.hkremote.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that keeps the text of the first element with the name given to setNodeName, e.g.
 * "friendlyName" in a server description. getNodeValue is null when no such element was seen.
 */
public class AccessConfHandler extends DefaultHandler {

	private String mNodeName;
	private String mNodeValue;
	private StringBuilder mText;

	public void setNodeName(String nodeName) {
		mNodeName = nodeName;
	}

	public String getNodeValue() {
		return mNodeValue;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (mNodeValue == null && mText == null && isNode(localName, qName)) {
			mText = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (mText != null) {
			mText.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (mText != null && isNode(localName, qName)) {
			mNodeValue = mText.toString().trim();
			mText = null;
		}
	}

	private boolean isNode(String localName, String qName) {
		return mNodeName != null && (mNodeName.equals(localName) || mNodeName.equals(qName));
	}
}
