package com.callavex.receiver;

import android.app.Activity;

import com.norsatra.delivery.headsup.HeadsUpManager;

/**
 * Binds a screen opened for one record to the push alerts: the alerts shown so far are taken down.
 */
public class ReceiverHelper {

	/**
	 * Takes down the shown heads-up alerts through the manager obtained for this activity.
	 */
	public static void register(Activity activity) {
		HeadsUpManager.getInstant(activity).close();
	}
}
