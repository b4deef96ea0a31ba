// Stand-in for ShareSDK's ShareSDK (not served by any registry): a social sharing service stand-in.
// initSDK comes first (getPlatform answers null before it, as the SDK requires); every share is kept for
// tests to read and answered on a worker thread: complete, or the answer a test or the run sets for that
// platform with setAnswer (a CancellationException cancels, any other Throwable is the error).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

	private static Context context;
	private static final List<Platform> shares = new ArrayList<Platform>();
	private static final Map<String, Throwable> answers = new HashMap<String, Throwable>();

	public static synchronized void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static synchronized void stopSDK(Context c) {
		context = null;
	}

	public static synchronized Platform getPlatform(String name) {
		return context == null ? null : new Platform(name);
	}

	public static Platform getPlatform(Context c, String name) {
		return getPlatform(name);
	}

	public static void logDemoEvent(int type, Platform platform) {
	}

	public static synchronized void setAnswer(String platform, Throwable answer) {
		answers.put(platform, answer);
	}

	public static synchronized List<Platform> getShares() {
		return new ArrayList<Platform>(shares);
	}

	static synchronized Throwable take(Platform platform) {
		shares.add(platform);
		return answers.get(platform.getName());
	}
}
