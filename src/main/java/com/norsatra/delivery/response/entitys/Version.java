package com.norsatra.delivery.response.entitys;

import java.io.Serializable;

/**
 * The newest client version: value, its update notes and the download url.
 */
public class Version implements Serializable {
	/**
	 * Version value as text. Comparing it with the installed client is left to callers.
	 */
	private String value;
	private String message;
	private String url;

	public String getValue() {
		return value;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
}
