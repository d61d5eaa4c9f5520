/*
 * Turns raw reply text from a BDS unit into CommandStatus objects and posts them to the receiver
 * handler as Android messages. handleMessage takes one reply: splitReceiveMsg finds the first line
 * starting with the XML declaration, cleans it and pulls name, para and zone by plain tag search.
 * handleMessage2 handles text that may carry several replies: splitReceiveMsg2 splits on
 * "User-Agent:", rebuilds each XML document and parses it with a SAX tree. Both paths send what 0
 * for a missing or failed parse, RECEIVE_HEART_BEAT for heart-alive, and RECEIVE_COMMAND_STATUS
 * with the status otherwise.
 */
package com.quavorio.hkremote.device.control.bds.comand;

import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.device.net.MessageHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageHandlerBDS extends MessageHandler {

	public MessageHandlerBDS(DeviceWifiManager.ReceiverCommandHandler mReceiverCommandHandler) {
		super(mReceiverCommandHandler);
	}
	public void handleMessage2(String msg) {
		 List<CommandStatus> mStatusList = splitReceiveMsg2(msg);
		 if (mStatusList == null) {
			 return;
		 }
		 
		 for(CommandStatus status :mStatusList) {
				// A failed SAX parse shows up as the name "Null_Error" and is reported as what 0,
				// the same as a null entry. Unlike handleMessage, no other special names are
				// checked here.
				if (status == null || status.name.equals("Null_Error")) {

					mReceiverCommandHandler.sendEmptyMessage(0);

				} else if (status.name.equals("heart-alive")) {
					mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
				
				} else {
					Message m = new Message();
					m.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
					m.obj = status;
					mReceiverCommandHandler.sendMessage(m);
				}
		 }
	}
	
	@Override
	public void handleMessage(String msg) {
		CommandStatus mStatus = splitReceiveMsg(msg);
		// A null name is possible here because the tag search returns null when a closing tag is
		// absent.
		if (mStatus == null || mStatus.name == null || mStatus.name.equals("Null_Error")) {
			mReceiverCommandHandler.sendEmptyMessage(0);

		} else if (mStatus.name.equals("heart-alive")) {
			mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
		}else{
			if (mStatus.name.equals("device_name")) {	
				// device_name replies are sent with the literal what 81 and carry the status
				// object.
				sendMsg(81, mStatus);
			}else if(mStatus.name.equals("notify_new_version")){
				mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_NEW_VERSION);
			}else if(mStatus.name.equals("request_quit_apps")) {
				mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_QUIT_APPS);
			}else{
			Message m = new Message();
			m.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
			m.obj = mStatus;
			mReceiverCommandHandler.sendMessage(m);
			}
		}
	}
	private void sendMsg(int what,CommandStatus o) {
		Message m = new Message();
		m.what = what;
		m.obj = o;
		mReceiverCommandHandler.sendMessage(m);
	}
	
	@Override
	protected CommandStatus splitReceiveMsg(String msg) {
		CommandStatus mStatus = null;
		if (msg.length() > 0) {
			String[] mStrs = msg.split("\r\n");
			int N = mStrs.length;

			for (int i = 0; i < N; i++) {

				if (mStrs[i]
						.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
					// '&' is replaced with '@' and "<unknown>" with "unknown" before the tag
					// search, so neither appears in the extracted text.
					String string = mStrs[i].replaceAll("&", "@");
					string = string.replaceAll("<unknown>", "unknown");
					mStatus = paserCommandByString(string);
					// Only the first XML line is used; any later replies in the same text are not
					// read by this path.
					break;
				}

			}

			return mStatus;
		}
		return null;
	}
	
	private CommandStatus paserCommandByString(String msg) {
		
		CommandStatus mStatus = new CommandStatus();
		
		// Each field is the text between the first opening tag and the first closing tag of that
		// name, so repeated tags are not told apart.
		mStatus.name = getStringBetweenStr(msg, "name");
		
		mStatus.para = getStringBetweenStr(msg, "para");
		
		mStatus.zone = getStringBetweenStr(msg, "zone");
		
		return mStatus;
	}
	
	private String getStringBetweenStr(String msg,String str){
		
		String start = "<"+str+">";
		String end   = "</"+str+">";
		
		// A missing closing tag gives null. If the closing tag comes before the opening one,
		// substring throws, and the catch returns null.
		int startIndex = msg.indexOf(start)+start.length();
		int endIndex   = msg.indexOf(end);
		
		if (startIndex != -1 && endIndex != -1) {
			String finalStr  = null;
			try {
				finalStr = msg.substring(startIndex, endIndex);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return finalStr;
		}
		return null;
		
	}

	protected List<CommandStatus> splitReceiveMsg2(String msg) {
		List<CommandStatus>  mStatusList = new  ArrayList<CommandStatus>();
		CommandStatus mStatus =null;
		if (msg.length() > 0) {
			// Splitting on the header line separates concatenated requests, so each piece holds at
			// most one XML document.
			String[] strings = msg.split("User-Agent:");
			int N = strings.length;
			for (int i = 0; i < N; i++) {
				
				if(strings[i].contains("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {					
					// The helper returns the text between the declaration start and the harman
					// closing tag; both markers are added back to give SAX a complete document.
					mStatus = paserCommand("<?xml"+getStringBetweenStr(strings[i])+"</harman>");

					mStatusList.add(mStatus);
				}

			}
			
			return mStatusList;
		}
		return null;
	}
	
	private String getStringBetweenStr(String msg){
		
		int startIndex = msg.indexOf("<?xml")+"<?xml".length();
		int endIndex   = msg.indexOf("</harman>");
		
		if (startIndex != -1 && endIndex != -1) {
			String finalStr  = null;
			try {
				finalStr = msg.substring(startIndex, endIndex);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return finalStr;
		}
		return null;
		
	}

	@Override
	protected CommandStatus paserCommand(String msg) {
		CommandStatus mStatus = new CommandStatus();
		// Only name, zone and para inside harman, bds, common, status are captured; text found
		// anywhere else leaves those fields null.
		RootElement root = new RootElement("harman");
		Element status = root
				.getChild(CommandSetBDS.mCategoryName.toLowerCase())
				.getChild("common")
				.getChild("status");
		status.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {

			}
		});

		status.getChild("name").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						mStatus.name = body;
					}
				});

		status.getChild("zone").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						mStatus.zone = body;
					}
				});

		status.getChild("para").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						mStatus.para = body;
					}
				});
		
		try {
			// getInputStream is inherited. Any parse exception marks the status "Null_Error",
			// which both callers report as what 0, and fields captured before the failure are
			// kept.
			Xml.parse(getInputStream(msg), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			mStatus.name = "Null_Error";
			e.printStackTrace();
		}
		return mStatus;
	}

}
