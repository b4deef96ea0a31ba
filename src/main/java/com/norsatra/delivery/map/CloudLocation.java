/*
 * One nearby place: name, address and a nested latitude/longitude pair. There are no setters, so
 * values come from JSON parsing.
 */
package com.norsatra.delivery.map;

/**
 * 周边检索的一个地点
 */
public class CloudLocation {
	private String name;
	private String address;
	private Location location;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public Location getLocation() {
		return location;
	}

	public static class Location {
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}
