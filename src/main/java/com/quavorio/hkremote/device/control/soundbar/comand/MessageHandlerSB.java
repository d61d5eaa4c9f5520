/*
 * Turns raw text received from the soundbar into a CommandStatus and forwards it to the receiver
 * handler. splitReceiveMsg picks the XML line out of the CRLF-separated reply, and paserCommand
 * reads harman/soundbar/common/status through android.sax listeners. handleMessage then sends one
 * of three things: what 0 for unreadable input, RECEIVE_HEART_BEAT for a heart-alive status, or
 * RECEIVE_COMMAND_STATUS with the status attached.
 */
package com.quavorio.hkremote.device.control.soundbar.comand;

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

public class MessageHandlerSB extends MessageHandler {

    public MessageHandlerSB(DeviceWifiManager.ReceiverCommandHandler messageHandler) {
        super(messageHandler);
    }

    @Override
    public void handleMessage(String readMsg) {

        CommandStatus cmdStatus = splitReceiveMsg(readMsg);

        // A null result means empty input or no XML line; "Null_Error" is set by paserCommand when
        // parsing throws.
        if (cmdStatus == null || cmdStatus.name.equals("Null_Error")) {
            // paser message error
            mReceiverCommandHandler.sendEmptyMessage(0);
        } else if (cmdStatus.name.equals("heart-alive")) {
            // heart beat message return
            mReceiverCommandHandler
                    .sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
        } else {
            // to control
            Message msg = new Message();
            msg.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
            // The receiver reads name, zone and para from this object.
            msg.obj = cmdStatus;
            mReceiverCommandHandler.sendMessage(msg);
        }
    }

    @Override
    protected CommandStatus splitReceiveMsg(String readMsg) {
        // An empty string returns null, but a null string would throw here.
        if (readMsg.length() > 0) {

            // Only the first line that starts with the XML declaration is parsed, so the whole XML
            // must sit on one line; e.g. for "HTTP/1.1 200 OK\r\n\r\n<?xml ...?> <harman>..." the
            // third element is chosen.
            String[] readMsgArr = readMsg.split("\r\n");
            int len = readMsgArr.length;
            for (int i = 0; i < len; i++) {
                if (readMsgArr[i]
                        .startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
                    return paserCommand(readMsgArr[i]);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    protected CommandStatus paserCommand(String spiltCommand) {

        final CommandStatus commandStatus = new CommandStatus();

        RootElement root = new RootElement("harman");
        // Lowercasing gives "soundbar", the same element name that getCommandBody writes into
        // requests.
        Element rootElement = root.getChild(CommandSetSB.mCategoryName.toLowerCase());
        Element commonElement = rootElement.getChild("common");

        // Replies carry a status element where requests carry control.
        Element statusElement = commonElement.getChild("status");


        statusElement.setEndElementListener(new EndElementListener() {
            public void end() {
            }
        });

        // Each field is set only if its element appears; otherwise it keeps whatever CommandStatus
        // starts with.
        statusElement.getChild("name").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {

                commandStatus.name = body;

            }
        });
        statusElement.getChild("zone").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {

                commandStatus.zone = body;

            }
        });
        statusElement.getChild("para").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {

                commandStatus.para = body;

            }
        });
        try {
            // Any exception marks the name as "Null_Error", while fields already filled before the
            // error keep their values.
            Xml.parse(getInputStream(spiltCommand), Xml.Encoding.UTF_8,
                    root.getContentHandler());
        } catch (Exception e) {
            commandStatus.name = "Null_Error";

            e.printStackTrace();
        }
        // The result is never null; failures are signalled only through the name.
        return commandStatus;
    }
}
