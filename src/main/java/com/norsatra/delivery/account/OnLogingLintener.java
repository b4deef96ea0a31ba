/*
 * Callback for reporting a login action code and message.
 */
package com.norsatra.delivery.account;

public interface OnLogingLintener {
	public void onLoging(int action, String msg);
}
