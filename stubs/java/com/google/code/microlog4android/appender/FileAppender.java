// Stand-in for microlog4android's FileAppender (not served by any registry): appends one line per message
// to the named file, creating its folder; write failures are ignored.
package com.google.code.microlog4android.appender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileAppender {

	private String fileName = "microlog.txt";
	private boolean append;
	private boolean opened;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public synchronized void doLog(String level, Object message) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
				+ " [" + level + "] " + message + "\n";
		File file = new File(fileName);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file, append || opened);
			opened = true;
			try {
				out.write(line.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException ignored) {
		}
	}
}
