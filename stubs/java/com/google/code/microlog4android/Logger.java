// Stand-in for microlog4android's Logger (not served by any registry): writes each message to its appenders.
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.FileAppender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Logger {

	private final List<FileAppender> appenders = new CopyOnWriteArrayList<FileAppender>();

	public void addAppender(FileAppender appender) {
		appenders.add(appender);
	}

	public void info(Object message) {
		log("INFO", message);
	}

	public void debug(Object message) {
		log("DEBUG", message);
	}

	private void log(String level, Object message) {
		for (FileAppender appender : appenders) {
			appender.doLog(level, message);
		}
	}
}
