// Stand-in for the Baidu location SDK's LocationClient (not served by any registry). A device stand-in:
// start() (from any thread) reports once, on the main looper, the fix set through setFix, or a fix
// without city code when none is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static volatile BDLocation fix;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private volatile boolean started;

	public static void setFix(BDLocation location) {
		fix = location;
	}

	public static void clearFix() {
		fix = null;
	}

	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> targets;
				synchronized (LocationClient.this) {
					if (!started) {
						return;
					}
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				BDLocation current = fix;
				BDLocation location = current != null ? current : new BDLocation();
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public synchronized void stop() {
		started = false;
	}
}
