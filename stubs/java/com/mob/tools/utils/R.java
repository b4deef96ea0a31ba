// Stand-in for MobTools' resource helper com.mob.tools.utils.R (ShareSDK's tools, not served by any registry):
// getStringRes looks a string resource up by name (0 when absent), getCachePath gives the SDK's cache folder,
// made if missing.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "mob" : "mob/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
