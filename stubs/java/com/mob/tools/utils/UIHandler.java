// Stand-in for MobTools' UI handler com.mob.tools.utils.UIHandler (ShareSDK's tools, not served by any registry):
// sendMessage hands the message to the callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	public static void sendMessage(Message msg, Handler.Callback callback) {
		new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
