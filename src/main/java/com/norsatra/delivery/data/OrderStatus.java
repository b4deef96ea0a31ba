/*
 * Serializable holder of an order's status code with a mobile number and a name; nothing shown
 * here interprets the status values.
 */
package com.norsatra.delivery.data;

import java.io.Serializable;

public class OrderStatus implements Serializable {
	private int status;
	private String mobile;
	private String name;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
