// Stand-in for MobTools' UI handler com.mob.tools.b.i (ShareSDK's tools, not served by any registry):
// a hands the message to the callback on the main thread.
package com.mob.tools.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class i {

	public static void a(Message msg, Handler.Callback callback) {
		new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
