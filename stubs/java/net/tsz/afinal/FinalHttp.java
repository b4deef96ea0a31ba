// Stand-in for afinal's FinalHttp (not served by any registry): a POST over HttpURLConnection on a worker
// thread (form body, or multipart when the params hold a file), answered on the main looper.
// Host and port come from the URL; the JVM's http.proxyHost/http.proxyPort settings apply as usual.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class FinalHttp {

	private int timeout = 10 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<? super String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						final int code = send(conn, params);
						final String body = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (code >= 200 && code < 300) {
									callBack.onSuccess(body);
								} else {
									callBack.onFailure(new IOException("HTTP " + code + ": " + body), code,
											"response status error code:" + code);
								}
							}
						});
					} finally {
						conn.disconnect();
					}
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				}
			}
		}, "FinalHttp");
		worker.setDaemon(true);
		worker.start();
	}

	private int send(HttpURLConnection conn, AjaxParams params) throws IOException {
		byte[] body;
		String contentType;
		// Null params are not accepted here: the NullPointerException ends the worker with no
		// callback, while afinal posts without a body.
		if (params.getFileParams().isEmpty()) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			body = form.toString().getBytes(StandardCharsets.UTF_8);
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
		} else {
			String boundary = "----afinal" + UUID.randomUUID().toString().replace("-", "");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
			}
			for (Map.Entry<String, AjaxParams.FilePart> e : params.getFileParams().entrySet()) {
				AjaxParams.FilePart part = e.getValue();
				String fileName = part.fileName == null ? "nofilename" : part.fileName;
				String type = part.contentType == null ? "application/octet-stream" : part.contentType;
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n");
				try {
					copy(part.stream, out);
				} finally {
					part.stream.close();
				}
				write(out, "\r\n");
			}
			write(out, "--" + boundary + "--\r\n");
			body = out.toByteArray();
			contentType = "multipart/form-data; boundary=" + boundary;
		}
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(body);
		} finally {
			os.close();
		}
		return conn.getResponseCode();
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
