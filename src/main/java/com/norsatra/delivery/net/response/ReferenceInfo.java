package com.norsatra.delivery.net.response;

/**
 * One invited friend: masked mobile and registration date.
 */
public class ReferenceInfo {
	private String mobile;
	/**
	 * Kept as the server's text; no date parsing is done here.
	 */
	private String time;

	public String getMobile() {
		return mobile;
	}

	public String getTime() {
		return time;
	}
}
