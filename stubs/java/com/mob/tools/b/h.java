// Stand-in for MobTools' resource helper com.mob.tools.b.h (ShareSDK's tools, not served by any registry):
// b looks a string resource up by name (0 when absent), e gives the SDK's cache folder, made if missing.
package com.mob.tools.b;

import android.content.Context;

import java.io.File;

public class h {

	public static int b(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static String e(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "mob" : "mob/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
