/*
 * Fetches a device description document by HTTP GET and extracts six fields from it by plain text
 * search. parserDescriptonMode stores the response in the static mText. Every getter reads that
 * field through getStringBetweenStr, so the getters depend on a fetch having set it first.
 */
package com.quavorio.hkremote.device.net;

import com.quavorio.hkremote.config.HarmanLog;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class DescriptionParserUtil {
	
	private static final String FRIENDLY_NAME = "friendlyName";
	private static final String MANUFACTURER = "manufacturer";
	private static final String MANUFACTURER_URL = "manufacturerURL";
	private static final String MODEL_DESCRIPTION = "modelDescription";
	private static final String MODEL_NAME = "modelName";
	private static final String AREA_CODE = "area_code";

	private static String mText;

	public static DescriptonMode parserDescriptonMode(String url) {
		mText = requestDescriptionContent(url);
		if(mText.contains("37")){
			HarmanLog.e("rowan","parserDescriptonMode hk 3700");
		}

		DescriptonMode descriptionMode = new DescriptonMode();
		// With text present, every field is overwritten, and a field whose tag is missing becomes
		// null rather than staying empty.
		if (mText.length() > 0) {
			descriptionMode.friendlyName = DescriptionParserUtil
					.getFriendlyName();
			descriptionMode.area_code = DescriptionParserUtil
					.getAreaCode();
			descriptionMode.manufacturer = DescriptionParserUtil
					.getManufacturer();
			descriptionMode.manufacturerURL = DescriptionParserUtil
					.getManufacturerURL();
			descriptionMode.modelDescription = DescriptionParserUtil
					.getModelDescription();
			descriptionMode.modelName = DescriptionParserUtil.getModelName();

		}
		return descriptionMode;
	}

	private static String requestDescriptionContent(String url) {
		String str = "";
		// An empty url skips the request and returns empty text. url must not be null, because
		// this check sits outside the try.
		if (url.length() > 0) {
			HttpClient mHttpClient = null;
			try {
				URI uri = new URI(url);
				mHttpClient = new DefaultHttpClient();
				HttpGet get = new HttpGet(uri);
				str = mHttpClient.execute(get, new BasicResponseHandler());
				// response is decoded as ISO-8859-1; re-read its bytes as UTF-8
				str = new String(str.toString().getBytes("ISO-8859-1"), "UTF-8");

			} catch (Exception e) {
				e.printStackTrace();
				str = "";
			} finally {
				if (mHttpClient != null) {
					mHttpClient.getConnectionManager().shutdown();
				}
			}

		}
		return str;

	}

	private static String getFriendlyName() {
		return getStringBetweenStr(FRIENDLY_NAME);
	}

	private static String getManufacturer() {
		return getStringBetweenStr(MANUFACTURER);
	}

	private static String getManufacturerURL() {
		return getStringBetweenStr(MANUFACTURER_URL);
	}

	private static String getModelDescription() {
		return getStringBetweenStr(MODEL_DESCRIPTION);
	}

	private static String getModelName() {
		return getStringBetweenStr(MODEL_NAME);
	}
	
	private static String getAreaCode() {
		return getStringBetweenStr(AREA_CODE);
	}

	/**
	 * Returns the text between the opening and closing tag of the given element, or null.
	 */
	private static String getStringBetweenStr(String str) {
		int startIndex = -1;
		int endIndex = -1;

		String startTitle = "<" + str + ">";
		String endTitle = "</" + str + ">";

		// Both searches take the first occurrence. The trailing '>' keeps "<manufacturer>" from
		// matching "<manufacturerURL>", but a tag written with attributes is not found.
		startIndex = mText.indexOf(startTitle);
		endIndex = mText.indexOf(endTitle);

		if (startIndex == -1 || endIndex == -1) {
			return null;
		}

		// Moves past the opening tag. For "<modelName>AVR</modelName>", start 0 plus 11 gives 11,
		// end is 14, and the substring is "AVR".
		startIndex += startTitle.length();

		String str1 = null;
		// If the closing tag comes before the opening one, substring throws, and the catch turns
		// that into a null result.
		try {
			str1 = mText.substring(startIndex, endIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str1;
	}
}
