/*
 * Turns a raw reply from the device into a CommandStatus and posts it to the
 * ReceiverCommandHandler. handleMessage calls splitReceiveMsg, which finds the XML line;
 * paserCommand then cuts out the name, zone and para values by plain string search. A heartbeat, a
 * status or an error then goes to the handler as a different message code.
 */
package com.quavorio.hkremote.device.control.hk.comand;

import android.os.Message;

import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.device.net.MessageHandler;

public class MessageHandlerHK extends MessageHandler {

    private static final String TAG = "MessageHandlerHK";

    public MessageHandlerHK(DeviceWifiManager.ReceiverCommandHandler handler) {
        super(handler);
    }

    @Override
    protected CommandStatus splitReceiveMsg(String msg) {
        // An empty reply yields null, which handleMessage reports as message code 0.
        if (msg.length() <= 0) {
            return null;
        }
        // Only the first line that starts with the XML declaration is parsed, so the whole XML
        // body must sit on that one line.
        String[] msgLine = msg.split("\r\n");
        for (String s : msgLine) {
            if (s.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
                return paserCommand(s);
            }
        }
        return null;
    }

    @Override
    protected CommandStatus paserCommand(String msg) {
        CommandStatus commandStatus = new CommandStatus();
        commandStatus.name = subMsg(msg, "name");
        commandStatus.zone = subMsg(msg, "zone");
        commandStatus.para = subMsg(msg, "para");
        HarmanLog.e(TAG, "-------------------->=,"+ "name=" + commandStatus.name +",zone="+ commandStatus.zone +",para="+ commandStatus.para);
        return commandStatus;
    }

    // Returns the text between <tag> and </tag>
    private String subMsg(String msg,String tag) {
        String openTag = "<" + tag + ">";
        String closeTag = "</" + tag + ">";
        int openTagLength = openTag.length();
        // Uses the first match of each tag. For msg "<name>power</name>" and tag "name":
        // start=0+6=6 and end=11, giving "power". If the tag is absent, end is -1 and substring
        // throws.
        int start = msg.indexOf(openTag) + openTagLength;
        int end = msg.indexOf(closeTag);
        return msg.substring(start, end);
    }

    @Override
    public void handleMessage(String msg) {
        CommandStatus cs = splitReceiveMsg(msg);
        // An unreadable reply is reported as message code 0 and carries no data.
        if (cs == null || cs.name.equals("Null_Error")) {
            mReceiverCommandHandler.sendEmptyMessage(0);
            return;
        }
        // A heartbeat carries no payload; any other status is sent with the CommandStatus as obj.
        if(cs.name.equals("heart-alive")) {
            mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
        } else {
            Message m = new Message();
            m.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
            m.obj = cs;
            mReceiverCommandHandler.sendMessage(m);
        }
    }
}
