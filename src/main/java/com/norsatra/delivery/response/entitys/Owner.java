/*
 * Holds a name and an ID card number, readable only through getters. The no-argument constructor
 * leaves both null.
 */
package com.norsatra.delivery.response.entitys;

import java.io.Serializable;

public class Owner implements Serializable {
	private String name;
	private String idcard;

	public Owner() {
	}

	public Owner(String name, String idcard) {
		this.name = name;
		this.idcard = idcard;
	}

	public String getName() {
		return name;
	}

	public String getIdcard() {
		return idcard;
	}
}
