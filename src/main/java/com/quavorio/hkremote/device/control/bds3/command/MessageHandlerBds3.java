/*
 * Parses replies from the device and turns a heart-beat reply into a message for the receiver
 * handler. handleMessage calls splitReceiveMsg, which picks the first CRLF-separated line starting
 * with the XML declaration and hands it to paserCommand. That method fills a CommandStatus from
 * harman/bds/common/status. Replies other than the heart beat are parsed but not acted on.
 */
package com.quavorio.hkremote.device.control.bds3.command;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.device.net.MessageHandler;

public class MessageHandlerBds3 extends MessageHandler {

	public MessageHandlerBds3(DeviceWifiManager.ReceiverCommandHandler handler) {
		super(handler);
	}

	@Override
	public void handleMessage(String receiveMsg) {
		CommandStatus status = splitReceiveMsg(receiveMsg);
		// "Null_Error" is the marker paserCommand writes when parsing throws, so failed parses are
		// ignored just like missing ones.
		if (status != null && !"Null_Error".equals(status.name)) {
			if ("heart-alive".equals(status.name)) {
				// 50: heart-beat reply received
				mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
			}
		}
	}
	@Override
	protected CommandStatus splitReceiveMsg(String receiveMsg) {
		// An empty message, or one with no line starting with the declaration, yields null; the
		// XML must fit on a single line to be found.
		if (receiveMsg.length() > 0) {
			String[] axml = receiveMsg.split("\r\n");
			int len = axml.length;
			for(int i=0; i<len; i++) {
				if (axml[i].startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")){
					return paserCommand(axml[i]);
				}
			}
		} 
		
		return null;
	}
	
	@Override
	protected CommandStatus paserCommand(String xml) {
		RootElement rootElement = new RootElement("harman");
		final CommandStatus commandStatus = new CommandStatus();
        // Listeners bind only to name, zone and para under this exact path. A reply with another
        // root or category leaves those fields as CommandStatus creates them.
        Element status = rootElement.getChild("bds").getChild("common").getChild("status");
        
        status.setEndElementListener(new EndElementListener(){
            @Override
            public void end() {
            	//nothing to do
            }
        });
        
        status.getChild("name").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String name) {
                commandStatus.name = name;
            }
        });
        status.getChild("zone").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String zone) {
            	commandStatus.zone = zone;
            }
        });
        
        status.getChild("para").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String para) {
            	commandStatus.para = para;
            }
        });
       
        try {
        	Xml.parse(getInputStream(xml), Xml.Encoding.UTF_8, rootElement.getContentHandler());
		} catch (Exception e) {
			commandStatus.name = "Null_Error";
			e.printStackTrace();
		}
        
        return commandStatus;
	}
}
