/*
 * Holds a user's token, user name and id, plus Vehicle and Version objects. Only the vehicle can
 * be replaced after creation, through setVehicle.
 */
package com.norsatra.delivery.response.entitys;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String token;
	private String username;
	private String user_id;
	private Vehicle vehicle;
	private Version version;

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getUser_id() {
		return user_id;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public Version getVersion() {
		return version;
	}
}
