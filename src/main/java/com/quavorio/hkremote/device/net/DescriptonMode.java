/*
 * Carries the device description fields that DescriptionParserUtil fills; each starts as empty
 * text.
 */
package com.quavorio.hkremote.device.net;

public class DescriptonMode {

	
	public String friendlyName = "";

	public String manufacturer = "";

	public String manufacturerURL = "";

	public String modelDescription = "";
	public String modelName = "";

	public String area_code = "";

}
