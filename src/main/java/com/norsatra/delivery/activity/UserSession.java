package com.norsatra.delivery.activity;

import com.norsatra.delivery.TransportApplication;

/**
 * The signed-in user as the server gave it at login.
 */
public class UserSession {

	public static String getUserId() {
		// Throws ClassCastException if the application object is not a TransportApplication.
		return ((TransportApplication) TransportApplication.getAppContext()).getMyself().getUser_id();
	}
}
