/*
 * Reports a request's outcome (FAILED or SUCCESS), its text, and the caller's key.
 */
package com.norsatra.delivery.net;

public interface OnAjaxCallBack {
	public static final int FAILED = -1;
	public static final int SUCCESS = 1;
	public void onCallBack(int type, String content, int key);
}
