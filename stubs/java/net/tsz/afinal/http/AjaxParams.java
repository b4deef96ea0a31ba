// Stand-in for afinal's AjaxParams (not served by any registry): form fields and file parts of a request.
package net.tsz.afinal.http;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes no File values, unlike afinal's put(key, file).
 */
public class AjaxParams {

	public static class FilePart {
		public final InputStream stream;
		public final String fileName;
		public final String contentType;

		FilePart(InputStream stream, String fileName, String contentType) {
			this.stream = stream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, InputStream stream, String fileName, String contentType) {
		if (key != null && stream != null) {
			fileParams.put(key, new FilePart(stream, fileName, contentType));
		}
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, FilePart> getFileParams() {
		return fileParams;
	}
}
