/*
 * Builds the command text for the sound tube. getCommandBody wraps a name, zone and parameter in
 * an XML envelope. getCommandHttpHeaderAndBody then puts a raw HTTP POST header in front of that
 * body, sent to port 10025 on AppConfig.IP.
 */
package com.quavorio.hkremote.device.control.soundtube.comand;

import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.CommandSet;

public class CommandSetSoundTube extends CommandSet{
	/**
	 * Shared by every instance and not final. It sets the request target, and in lowercase it also
	 * sets the XML category tag.
	 */
	public static String mCategoryName="MM";
	public CommandSetSoundTube() {
	}
	@Override
	public void initCommandHashMap() {
		super.initCommandHashMap();
	}
	@Override
	protected String getCommandBody(String[] commands) {
		String commandBodyHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <"+mCategoryName.toLowerCase()+"> <common> <control> ";
		String commandjsingle=commands[0];
		String commandzone=commands[1];
		String commandPara=commands[2];
		String commandBodyTail="</para> </control> </common> </"+mCategoryName.toLowerCase()+"> </harman>";
		String commandBody =commandBodyHeader+"<name>"+commandjsingle+"</name>"+" <zone>"+commandzone+"</zone>"+" <para>"+commandPara+commandBodyTail;
		return commandBody;
	}
	
	@Override 
	protected String getCommandHttpHeaderAndBody(String commandBody) {
		String httpHeadSingleLinePost="POST "+mCategoryName+" HTTP/1.1\r\n";
		String commandHttpHeaderAndBody=httpHeadSingleLinePost
				+"Host: " +AppConfig.IP+":10025\r\n"
				+"User-Agent: Harman Remote Controller/1.0\r\n"
				+"Content-Length: "+commandBody.length()+"\r\n\r\n"
				+commandBody;
		return commandHttpHeaderAndBody;
	}
	

}
