/*
 * Turns a raw reply from the device into messages for the UI handler. splitReceiveMsg finds the
 * XML line, and paserCommand pulls out its name, zone and para by plain string search.
 * handleMessage then routes the result as a heartbeat or a command status, or as an empty message
 * with what 0 when nothing usable came back.
 */
package com.quavorio.hkremote.device.control.soundtube.comand;

import android.os.Message;

import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.device.net.MessageHandler;

public class MessageHandlerSoundTube extends MessageHandler{
	
	
	public MessageHandlerSoundTube(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandlerUI) {
		super(receiverCommandHandlerUI);
	}

	@Override	
	public void handleMessage(String recMsg) {
		CommandStatus commandStatus=splitReceiveMsg(recMsg);
		// A null status means no XML line was found. A "Null_Error" name is handled the same way,
		// and both reach the UI as what 0.
		if(commandStatus!=null&&!commandStatus.name.equals("Null_Error")){
			if(commandStatus.name.equals("heart-alive")){
				mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
			}else{
				Message msg = new Message();
				msg.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
				msg.obj=commandStatus;
				mReceiverCommandHandler.sendMessage(msg);		
			}
		}else{
			mReceiverCommandHandler.sendEmptyMessage(0);
		}
	}
	
	
	private String getStringBetweenStr(String msg, String name){
		String beginStringStr="<"+name+">";
		String endStringStr = "</"+name+">";
		// Only the first occurrence of each tag is used. When the closing tag is absent, indexOf
		// gives -1 for i2 and null is returned.
		int i1=msg.indexOf(beginStringStr) + beginStringStr.length();
		int i2=msg.indexOf(endStringStr);
		String returnStr=null;
		try {
			if((i1!=-1) && (i2!=-1)){
				returnStr= msg.substring(i1, i2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnStr;
		
	}

	@Override
	protected CommandStatus splitReceiveMsg(String recMsg) {
		if(recMsg.length()>0){
			// Lines are split on CRLF, and the first line that starts with the XML declaration is
			// parsed. Empty input, or no such line, gives null.
			String []splitMsgLines=recMsg.split("\r\n");
			for(int i=0,length=splitMsgLines.length;i<length;i++){
				if(splitMsgLines[i].startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")){
					return paserCommand(splitMsgLines[i]);
				}
			}
		}
		return null;
		
	}
	@Override
	protected CommandStatus paserCommand(String xmlString) {

		CommandStatus commandStatus=new CommandStatus();
		commandStatus.name=getStringBetweenStr(xmlString,"name");
		commandStatus.zone=getStringBetweenStr(xmlString,	"zone");
		commandStatus.para=getStringBetweenStr(xmlString,	"para");
	
		return commandStatus;
	}

}
