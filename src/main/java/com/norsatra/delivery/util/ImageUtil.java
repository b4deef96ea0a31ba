package com.norsatra.delivery.util;

/**
 * Universal-Image-Loader URIs.
 */
public class ImageUtil {

	public static String getResourceImageUrl(int resId) {
		return "drawable://" + resId;
	}

	public static String getFileImageUrl(String path) {
		return "file://" + path;
	}
}
