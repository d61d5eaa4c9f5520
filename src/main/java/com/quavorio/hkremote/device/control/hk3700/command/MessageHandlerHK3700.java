/*
 * Decodes replies from the receiver into CommandStatus values and posts them to the
 * ReceiverCommandHandler. handleMessage parses the first XML line of one reply. handleMessage2
 * splits a buffer on "User-Agent:" so that several joined replies each yield a status.
 * paserCommand uses android.sax listeners bound to the harman/avr/common/status path. A parse
 * failure sets the name to "Null_Error", which both dispatchers turn into message code 0.
 */
package com.quavorio.hkremote.device.control.hk3700.command;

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

public class MessageHandlerHK3700 extends MessageHandler {

    public MessageHandlerHK3700(DeviceWifiManager.ReceiverCommandHandler handler) {
        super(handler);
    }

    @Override
    public void handleMessage(String msg) {
        CommandStatus cs = splitReceiveMsg(msg);
        // Code 0 signals a missing or unparseable reply; a heartbeat has no payload, and other
        // statuses go out as obj.
        if (cs == null || cs.name.equals("Null_Error")) {
            mReceiverCommandHandler.sendEmptyMessage(0);
            return;
        }
        if(cs.name.equals("heart-alive")) {
            mReceiverCommandHandler.sendEmptyMessage(DeviceHelper.RECEIVE_HEART_BEAT);
        } else {
            Message m = new Message();
            m.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
            m.obj = cs;
            mReceiverCommandHandler.sendMessage(m);
        }
    }

    @Override
    protected CommandStatus splitReceiveMsg(String msg) {
        if (msg.length() <= 0) {
            return null;
        }
        String[] msgLine = msg.split("\r\n");
        for (String s : msgLine) {
            if (s.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
                // A bare "&" would make the SAX parser fail, so each "&" is swapped for "@" first.
                // For example, "R&B" arrives in para as "R@B".
                return paserCommand(s.replaceAll("&", "@"));
            }
        }
        return null;
    }

    @Override
    protected CommandStatus paserCommand(String msg) {
        final CommandStatus commandStatus = new CommandStatus();
        // Listeners fire only for elements at exactly harman > avr > common > status >
        // name/zone/para. Anything else is ignored, and the fields it would fill stay null.
        RootElement root = new RootElement("harman");
        Element category = root.getChild(CommandSetHK3700.mCategoryName.toLowerCase());
        Element harmanElement = category.getChild("common");
        Element statusElement = harmanElement.getChild("status");
        statusElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
            }
        });
        statusElement.getChild("name").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                commandStatus.name = body;
            }
        });
        statusElement.getChild("zone").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                commandStatus.zone = body;
            }
        });
        statusElement.getChild("para").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                commandStatus.para = body;
            }
        });
        try {
            // getInputStream comes from MessageHandler. The listeners fill commandStatus during
            // this call, so it must come after they are all registered.
            Xml.parse(getInputStream(msg), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            // Any exception replaces the name, even one already read, so the dispatchers treat the
            // whole reply as an error.
            commandStatus.name = "Null_Error";
            e.printStackTrace();
        }
        return commandStatus;
    }

    /**
     * Unlike handleMessage, this keeps going after a bad entry and sends one code-0 message for
     * each failure. A buffer with two good statuses and one bad one posts three messages in order.
     */
    public void handleMessage2(String msg) {
        List<CommandStatus> list = splitReceiveMsg2(msg);
        for(CommandStatus cs : list) {
            if (cs == null || cs.name.equals("Null_Error")) {
                mReceiverCommandHandler.sendEmptyMessage(0);
                continue;
            }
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

    protected List<CommandStatus> splitReceiveMsg2(String msg) {
        List<CommandStatus> commandStatusList = new ArrayList<CommandStatus>();
        if (msg.length() <= 0) {
            return commandStatusList;
        }
        // Each chunk after a "User-Agent:" header holds at most one XML body. For example, two
        // requests joined together split into a leading chunk plus two chunks that each contain
        // "<?xml ...</harman>".
        String[] msgLine = msg.split("User-Agent:");
        for (String s : msgLine){
            if (s.contains("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
                // The XML is rebuilt from "<?xml" up to the first "</harman>". If no "</harman>"
                // is found, the helper returns null, the string becomes "<?xmlnull</harman>", and
                // parsing it yields a "Null_Error" status.
                commandStatusList.add(paserCommand(("<?xml" + getStringBetweenStr(s) + "</harman>").replaceAll("&", "@")));
            }
        }
        return commandStatusList;
    }

    private String getStringBetweenStr(String str){
        String splitStr1 = "<?xml";
        String splitStr2 = "</harman>";
        // _start points just past "<?xml". For "ab<?xml v?><harman>x</harman>", _start=7 and
        // l2=20, so the result is " v?><harman>x".
        int _start = str.indexOf(splitStr1) + splitStr1.length();
        int l2 = str.indexOf(splitStr2);
        if(_start == -1 || l2 == -1){
            return null;
        }
        String result = null;
        // If "</harman>" comes before "<?xml", substring throws; the exception is caught and null
        // is returned.
        try{
            result = str.substring(_start,l2);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }


}
