/*
 * Builds requests for this receiver in the same shape as CommandSetHK, but under the category
 * "avr". It gives an XML envelope holding name, zone and para, behind a POST request line with
 * Host, User-Agent and Content-Length headers.
 */
package com.quavorio.hkremote.device.control.hk3700.command;

import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.device.net.CommandSet;

public class CommandSetHK3700 extends CommandSet {

    /**
     * MessageHandlerHK3700 reads this same field to find the reply element, so changing it changes
     * both the request path and the expected reply path.
     */
    public static String mCategoryName = "avr";

    @Override
    public void initCommandHashMap(){
        super.initCommandHashMap();
    }

    @Override
    protected String getCommandBody(String[] params) {
        String apkHeader =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <"
                + mCategoryName.toLowerCase() + "> <common> <control> ";
        // params must hold at least three entries. For example, {"volume","Main","25"} becomes
        // "<name>volume</name> <zone>Main</zone> <para>25</para>" inside the "avr" envelope.
        String name = params[0];
        String zone = params[1];
        String para = params[2];
        String apkFooter =
            "</para> </control> </common> </" + mCategoryName.toLowerCase() + "> </harman>";
        String apkBody =
            apkHeader + "<name>" + name + "</name> <zone>" + zone + "</zone> " + "<para>" + para
                + apkFooter;
        return apkBody;
    }

    @Override
    protected String getCommandHttpHeaderAndBody(String body) {
        StringBuilder s = new StringBuilder();
        s.append("POST ").append(mCategoryName).append(" HTTP/1.1").append("\r\n");
        s.append("Host: ").append(AppConfig.IP).append(":10025").append("\r\n");
        s.append("User-Agent: Harman Remote Controller/1.0").append("\r\n");
        // body.length() counts the characters of the body, and the blank line that follows ends
        // the headers.
        s.append("Content-Length: ").append(body.length()).append("\r\n").append("\r\n");
        s.append(body);
        return s.toString();
    }


}
