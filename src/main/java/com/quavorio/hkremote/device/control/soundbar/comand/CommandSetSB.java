/*
 * Builds the raw HTTP request text that is sent to the soundbar. getCommandBody wraps a three-part
 * command (name, zone, para) in the XML envelope documented above, and getCommandHttpHeaderAndBody
 * puts a POST request line, Host on port 10025, User-Agent and Content-Length in front of a
 * finished body. The category name in mCategoryName is used both as the request target and,
 * lowercased, as the XML element under harman.
 */
package com.quavorio.hkremote.device.control.soundbar.comand;

import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.CommandSet;

//Example
//POST Soundbar HTTP/1.1
//Host: <ip>:10025
//User-Agent: Harman Remote Controller/1.0

/**
 * <harman> <category_name>
 * <common> <control>
 * <name>control_type</name>
 * <zone>zone_info</zone>
 * <para>parameter</para>
 * </control> </common> </category_name>
 * </harman>
 */

public class CommandSetSB extends CommandSet {

    /**
     * Public, static and not final: MessageHandlerSB also reads it to find the element in replies,
     * so changing it changes both what is sent and what is parsed.
     */
    public static String mCategoryName = "Soundbar";

    public CommandSetSB() {

    }

    @Override
    public void initCommandHashMap() {
        super.initCommandHashMap();
    }

    /**
     * POST Soundbar HTTP/1.1 Host: &lt;ip&gt;:10025
     * User-Agent: Harman Remote Controller/1.0
     */
    @Override
    protected String getCommandHttpHeaderAndBody(String commandBody) {

        String httpHeader = "POST " + mCategoryName + " HTTP/1.1\r\n";
        String Host = "Host: " + AppConfig.IP + ":" + "10025" + "\r\n";
        String UserAgent = "User-Agent: Harman Remote Controller/1.0\r\n";
        // The length is counted in Java chars, so it equals the byte count only while the body is
        // plain ASCII.
        String ContentLength = "Content-Length: " + commandBody.length()
                + "\r\n\r\n";

        return httpHeader + Host + UserAgent + ContentLength + commandBody;
    }

    @Override
    protected String getCommandBody(String[] spiltCommand) {

        String commandXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> ";
        String harmanHeader = "<harman> <" + mCategoryName.toLowerCase()
                + "> <common> <control> ";
        // The tail begins with the para closing tag because commandBody leaves para open, so these
        // two strings must be changed together.
        String harmanTail = "</para> </control> </common> </"
                + mCategoryName.toLowerCase() + "> </harman>";

        // The array needs at least three entries or this throws ArrayIndexOutOfBoundsException.
        // The values are inserted as-is, so they must not contain XML markup characters. For
        // example {"volume","main","5"} ends in "<name>volume</name> <zone>main</zone>
        // <para>5</para> </control> </common> </soundbar> </harman>".
        String name = spiltCommand[0];
        String zone = spiltCommand[1];
        String para = spiltCommand[2];

        String commandBody = "<name>" + name + "</name> " + "<zone>" + zone
                + "</zone> " + "<para>" + para;

        return commandXml + harmanHeader + commandBody + harmanTail;
    }
}
