/*
 * Serializable location: coordinates, address, city, city code, accuracy and point of interest.
 * citycode and accurate have setters but no getters here. toResString gives the coordinates as
 * "lat,lng", and isSameLocation compares only the coordinates.
 */
package com.norsatra.delivery.map;

import java.io.Serializable;

public class MLocation implements Serializable {
	private double latitude;
	private double longitude;
	private String address;
	private String citycode;
	private String city;
	private float accurate;
	private String poi;

	public MLocation() {
	}

	/**
	 * The text fields stay null and accuracy 0.
	 */
	public MLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAccurate(float accurate) {
		this.accurate = accurate;
	}

	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}

	/**
	 * "lat,lng", the order the app reads coordinates back in (apart, new MLocation(lat, lng)).
	 */
	public String toResString() {
		return latitude + "," + longitude;
	}

	/**
	 * Exact comparison with no tolerance, so 30.000001 and 30.0 differ. Address and the other
	 * fields are ignored, and null gives false. Double.compare also treats NaN as equal to NaN and
	 * 0.0 as different from -0.0.
	 */
	public boolean isSameLocation(MLocation other) {
		return other != null && Double.compare(latitude, other.latitude) == 0
				&& Double.compare(longitude, other.longitude) == 0;
	}
}
