/*
 * Gives every caller the same single Otto Bus, created once when the class loads.
 */
package com.norsatra.delivery.otto;

import com.squareup.otto.Bus;

public final class BusProvider {
	private static final Bus BUS = new Bus();

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
