// Stand-in for Tencent XG push's XGPushManager (not served by any registry): registration always succeeds
// with a token derived from the account; the registered account and tags are kept for tests to read. Register,
// unregister and tag results also reach the app's receiver by the service's broadcast (see XGPushBaseReceiver).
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

	public static void registerPush(final Context context, String account, final XGIOperateCallback callback) {
		// The token comes from the account alone, so it is the same every time; XG's service
		// issues a token per device.
		final String token = UUID.nameUUIDFromBytes(("xg:" + account).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		synchronized (XGPushManager.class) {
			registeredAccount = account;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(token, 0);
				}
				context.sendBroadcast(XGPushBaseReceiver.broadcast(context, XGPushBaseReceiver.TYPE_REGISTER, XGPushBaseReceiver.SUCCESS)
						.putExtra("token", token));
			}
		});
	}

	public static void setTag(Context context, String tag) {
		synchronized (XGPushManager.class) {
			tags.add(tag);
		}
		context.sendBroadcast(XGPushBaseReceiver.broadcast(context, XGPushBaseReceiver.TYPE_SET_TAG, XGPushBaseReceiver.SUCCESS)
				.putExtra("tagName", tag));
	}

	public static void unregisterPush(Context context) {
		synchronized (XGPushManager.class) {
			registeredAccount = null;
			tags.clear();
		}
		context.sendBroadcast(XGPushBaseReceiver.broadcast(context, XGPushBaseReceiver.TYPE_UNREGISTER, XGPushBaseReceiver.SUCCESS));
	}

	public static synchronized String getRegisteredAccount() {
		return registeredAccount;
	}

	public static synchronized Set<String> getTags() {
		return new LinkedHashSet<String>(tags);
	}
}
