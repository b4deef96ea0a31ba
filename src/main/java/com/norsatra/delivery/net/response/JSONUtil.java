package com.norsatra.delivery.net.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JSONUtil {

	/**
	 * Gson is thread-safe, so one instance serves all callers.
	 */
	private static final Gson gson = new Gson();

	/**
	 * @return null for empty input or anything Gson cannot read as clazz
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param pretty indent the output
	 */
	public static String toJson(Object obj, boolean pretty) {
		if (pretty) {
			// A pretty-printing Gson is built on each call, so the shared one stays compact.
			return new GsonBuilder().setPrettyPrinting().create().toJson(obj);
		}
		return gson.toJson(obj);
	}
}
