/*
 * Reads the app's version code as text and produces a device id.
 */
package com.norsatra.delivery.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtil {

	private static final String KEY_DEVICE_ID = "preferences_device_id";

	/**
	 * Returns an empty string when the package lookup throws.
	 */
	public static String getClientVersionCode(Context mContext) {
		try {
			return String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Uses the system ANDROID_ID when it is not blank. Otherwise it uses a random UUID saved in
	 * preferences under KEY_DEVICE_ID, created on first need, so later calls return the same
	 * value.
	 */
	public static String getDeviceUniqueID(Context mContext) {
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!Util.isEmpty(id)) {
			return id;
		}
		PreferencesUtil mPreferencesUtil = new PreferencesUtil(mContext);
		id = mPreferencesUtil.getString(KEY_DEVICE_ID, "");
		if (Util.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			mPreferencesUtil.saveString(KEY_DEVICE_ID, id);
		}
		return id;
	}
}
