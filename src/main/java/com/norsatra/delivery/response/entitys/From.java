/*
 * Holds one stop of an order: place name, address, city, contact and coordinates, serializable
 * along with the MyOrderInfo that holds it. Coordinates are kept twice, as the lat and lng numbers
 * and as an optional "lat,lng" text that setLatLng parses into them.
 */
package com.norsatra.delivery.response.entitys;

import java.io.Serializable;

public class From implements Serializable {
	private String title;
	private String address;
	private String city;
	private String mobile;
	private String linkman;
	private double lat;
	private double lng;
	private String latLng;

	public From() {
	}

	public From(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/**
	 * Prefers the stored text. When that text is null or empty it builds one from the numbers,
	 * e.g. 31.2 and 121.5 give "31.2,121.5".
	 */
	public String getLatLng() {
		if (latLng != null && latLng.length() > 0) {
			return latLng;
		}
		return lat + "," + lng;
	}

	/**
	 * The text is kept even when it does not parse. lat and lng change only when it splits into
	 * exactly two numbers: " 31.2 , 121.5" sets both, while "31.2" or "a,b" leaves them as they
	 * were.
	 */
	public void setLatLng(String latLng) {
		this.latLng = latLng;
		if (latLng == null) {
			return;
		}
		String[] parts = latLng.split(",");
		if (parts.length == 2) {
			try {
				double la = Double.parseDouble(parts[0].trim());
				double ln = Double.parseDouble(parts[1].trim());
				lat = la;
				lng = ln;
			} catch (NumberFormatException e) {
			}
		}
	}
}
