/*
 * Holds one device status reply as plain strings for source, surround, mute, valume, treble and
 * bass, plus an updateState flag. Values are stored exactly as given, with no parsing or checks.
 * Every string stays null until its setter runs, and updateState starts false.
 */
package com.quavorio.hkremote.device.control.bds.model;

public class BdsQueryStatusBean {

	private boolean updateState;
	private String source;
	private String surround;
	
	private String mute;
	private String valume;
	private String treble;
	private String bass;
	
	
	public boolean isUpdateState() {
		return updateState;
	}

	public void setUpdateState(boolean updateState) {
		this.updateState = updateState;
	}
	
	public String getSource() {
		return source;
	}
	public String getSurround() {
		return surround;
	}
	public String getMute() {
		return mute;
	}
	public String getValume() {
		return valume;
	}
	public String getTreble() {
		return treble;
	}
	public String getBass() {
		return bass;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setSurround(String surround) {
		this.surround = surround;
	}
	public void setMute(String mute) {
		this.mute = mute;
	}
	public void setValume(String valume) {
		this.valume = valume;
	}
	public void setTreble(String treble) {
		this.treble = treble;
	}
	public void setBass(String bass) {
		this.bass = bass;
	}
	
}
