/*
 * Serializable holder of plain fields: a type name, a length kept both as text and as a numeric
 * min/max pair, dwt, volume and an others string. Numbers default to zero and strings to null.
 */
package com.norsatra.delivery.response.entitys;

import java.io.Serializable;

public class SimpleVehicle implements Serializable {
	private String type_name;
	/**
	 * Text form of the length; nothing here keeps it in step with minLength and maxLength.
	 */
	private String length;
	private double minLength;
	private double maxLength;
	/**
	 * Whole numbers here, while Vehicle keeps dwt and volume as doubles.
	 */
	private int dwt;
	private int volume;
	private String others;
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	
	public double getMinLength() {
		return minLength;
	}
	public void setMinLength(double minLength) {
		this.minLength = minLength;
	}
	public double getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(double maxLength) {
		this.maxLength = maxLength;
	}
	public int getDwt() {
		return dwt;
	}
	public void setDwt(int dwt) {
		this.dwt = dwt;
	}
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	public String getOthers() {
		return others;
	}
	public void setOthers(String others) {
		this.others = others;
	}
}
