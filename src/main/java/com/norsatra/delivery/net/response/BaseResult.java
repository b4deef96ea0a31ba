package com.norsatra.delivery.net.response;

/**
 * Common part of every server reply: status 0 means success, message is the server's text.
 */
public class BaseResult {
	/**
	 * Stays 0 when a reply has no status, which reads as success.
	 */
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
