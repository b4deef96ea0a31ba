// Stand-in for Tencent XG push's XGPushManager (not served by any registry): registration always succeeds
// with a token derived from the account; the registered account and tags are kept for tests to read.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

	private static String registeredAccount;
	private static final Set<String> tags = new LinkedHashSet<String>();

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final String token = UUID.nameUUIDFromBytes(("xg:" + account).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		synchronized (XGPushManager.class) {
			registeredAccount = account;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(token, 0);
				}
			});
		}
	}

	public static synchronized void setTag(Context context, String tag) {
		tags.add(tag);
	}

	public static synchronized void unregisterPush(Context context) {
		registeredAccount = null;
		tags.clear();
	}

	public static synchronized String getRegisteredAccount() {
		return registeredAccount;
	}

	public static synchronized Set<String> getTags() {
		return new LinkedHashSet<String>(tags);
	}
}
