/*
 * Holds a token string, a Version object and a long time value. The fields are package-private, so
 * code in the same package can also reach them without the accessors.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.Version;

public class Token {
	String token;
	Version version;
	long time;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public Version getVersion() {
		return version;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}
}
