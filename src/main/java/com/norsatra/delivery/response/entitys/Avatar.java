/*
 * Holds two image strings, hdimg and avatar, each with a plain getter and setter and null until
 * set.
 */
package com.norsatra.delivery.response.entitys;

public class Avatar {

	private String hdimg;
	private String avatar;

	public void setHdimg(String hdimg) {
		this.hdimg = hdimg;
	}

	public String getHdimg() {
		return hdimg;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}
}
