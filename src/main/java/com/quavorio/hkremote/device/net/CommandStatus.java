/*
 * Simple record of a command's name, zone and parameter, printed by toString.
 */
package com.quavorio.hkremote.device.net;

public class CommandStatus{
	public String name = "";
	public String zone = "";
	public String para = "";
	public String toString(){
		return "CommandStatus [name=" + name + ", zone=" + zone + ", para="
				+ para + "]";
	}
}
