package com.quavorio.hkremote.device.control.bds.model;

/**
 * Radio entry; toString gives name@waveBand, and a null field prints as null.
 */
public class RadioListModel {

	/**radio name*/
	public String name;

	public String waveBand;

	@Override
	public String toString(){
		return new StringBuffer().append(name).append("@").append(waveBand).toString();
	}
}
