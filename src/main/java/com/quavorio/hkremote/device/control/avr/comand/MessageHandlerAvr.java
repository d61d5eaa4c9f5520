/*
 * Turns raw AVR replies into heartbeat notifications for the shared ReceiverCommandHandler.
 * splitReceiveMsg finds the line beginning with the XML declaration, and paserCommand parses it
 * with android.sax listeners that copy the control name, zone and para into a CommandStatus.
 * handleMessage posts RECEIVE_HEART_BEAT for a heart-alive reply in Main Zone or Zone 2. Any
 * non-empty reply that yields no status, or a status for another zone, also counts as a heartbeat.
 */
package com.quavorio.hkremote.device.control.avr.comand;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.device.net.MessageHandler;

public class MessageHandlerAvr extends MessageHandler {
    public MessageHandlerAvr(DeviceWifiManager.ReceiverCommandHandler mHandler) {
        super(mHandler);
    }

    @Override
    public void handleMessage(String receiver) {
        final CommandStatus status = splitReceiveMsg(receiver);
        // Main Zone and Zone 2 are handled identically. Only heart-alive posts a message there,
        // other command names post nothing, and a parse failure marked "Null_Error" is dropped.
        if (status != null && status.zone.equals("Main Zone")) {
            if (!status.name.equals("Null_Error")) {
                if (status.name.equals("heart-alive")) {
                    mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
                }
            }
        } else if (status != null && status.zone.equals("Zone 2")) {
            if (!status.name.equals("Null_Error")) {
                if (status.name.equals("heart-alive")) {
                    mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
                }
            }
        } else if (receiver.length() > 0) {
            mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
        }
    }

    // Finds the XML body line in the response and parses it
    @Override
    protected CommandStatus splitReceiveMsg(String receiver) {
        if (receiver.length() > 0) {
            // Lines are split on CRLF, and only the first line starting with the exact UTF-8
            // declaration is parsed; later ones are ignored. An empty reply returns null.
            String[] array = receiver.split("\r\n");
            for (String str : array) {
                if(str.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")){
                    return paserCommand(str);
                }
            }
        }
        return null;
    }

    @Override
    protected CommandStatus paserCommand(String commandBody) {
        // Only elements on the path harman/avr/common/control fire listeners, and other elements
        // are ignored. Fields whose element is absent keep their CommandStatus defaults.
        RootElement root = new RootElement("harman");
        final CommandStatus commandStatus = new CommandStatus();
        Element avr = root.getChild("avr");
        Element common = avr.getChild("common");
        Element control = common.getChild("control");

        control.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
            }
        });

        Element name = control.getChild("name");
        name.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                commandStatus.name = body;
            }
        });

        Element zone = control.getChild("zone");
        zone.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                commandStatus.zone = body;
            }
        });
        Element para = control.getChild("para");
        para.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                commandStatus.para = body;
            }
        });
        try {
            // On any parse exception the name becomes "Null_Error", while zone and para keep
            // whatever was set before the failure.
            Xml.parse(getInputStream(commandBody), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            commandStatus.name = "Null_Error";

            e.printStackTrace();
        }

        return commandStatus;
    }
}
