/*
 * Read-only holder of an integer check code and a message.
 */
package com.callavex.receiver;

public class CheckNotice {
	private int check;
	private String message;

	public int getCheck() {
		return check;
	}

	public String getMessage() {
		return message;
	}
}
