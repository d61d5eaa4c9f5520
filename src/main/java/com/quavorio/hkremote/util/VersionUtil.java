/*
 * Compares version strings and version byte arrays part by part, builds dotted text from version
 * bytes, and reads the app's own version code and name from the package manager. Each compare
 * returns true only when the first differing part is larger on the new side; equal versions and
 * caught parse or index errors give false.
 */
package com.quavorio.hkremote.util;

import android.content.Context;

public class VersionUtil {
	/**
	 * Loops over oldVersion's parts, so "1.2.10" against "1.2.9" returns true at the third part.
	 */
	public static boolean compare(String newVersion,String oldVersion){
		try {
			// "." is a regex metacharacter, so split on "a" instead
			newVersion = newVersion.replace(".", "a");
			String[]  nvString = newVersion.split("a");
			
			oldVersion = oldVersion.replace(".", "a");
			String[] ovString = oldVersion.split("a");
			
			int i= 0;
			while(oldVersion!=null&&i<ovString.length){
				if(Byte.parseByte(nvString[i])>Byte.parseByte(ovString[i])){
					return true;
				}
				if(Byte.parseByte(nvString[i])<Byte.parseByte(ovString[i])){
					return false;
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Parses each part of newVersion and compares it with the byte at the same index; "2.0"
	 * against {1,9} returns true at once.
	 */
	public static boolean compare(String newVersion,byte[] oldByte){
		try {
			newVersion= newVersion.replace(".", "a");
			String[]  nvString = newVersion.split("a");
			byte ns = 0;
			byte os = 0;
			for(int i= 0;oldByte!=null&&i<oldByte.length;i++){
				ns = Byte.parseByte(nvString[i]);
				os = oldByte[i];
				if(ns>os){
					return true;
				}else if(ns==os){
					continue;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * The loop runs over oldByte's length, so a shorter newByte ends in a caught exception and
	 * false.
	 */
	public static boolean compare(byte[] newByte,byte[] oldByte){
		try {
			for(int i= 0;i<oldByte.length;i++){
				if(newByte[i]>oldByte[i]){
					return true;
				}else if(newByte[i]==oldByte[i]){
					continue;
				}
				break;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Joins the bytes with dots, e.g. {1,2,3} gives "1.2.3".
	 */
	public static String getVersionString(byte[] version){
		if(version == null){
			return "";
		}
		
		StringBuffer buffer = new StringBuffer();
		try {
			for(int i=0;i<version.length;i++){
				buffer.append(version[i]);
				if(i!=version.length-1){
					buffer.append(".");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}
	
	
    /**
     * Returns 0 when the package lookup fails.
     */
    public static float getVersionCode(Context ctx) {
        float versionCode = 0;
        try {
			versionCode = ctx.getPackageManager().getPackageInfo(
			        ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
			e.printStackTrace();
		}
        return versionCode;
    }

    
    
    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
			versionName = ctx.getPackageManager().getPackageInfo(
			        ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
			e.printStackTrace();
		}
        return versionName;
    }
    
}
