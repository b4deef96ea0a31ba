// Stand-in for the Baidu search SDK's PoiNearbySearchOption (not served by any registry): the app builds one but
// never submits it.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	/**
	 * Location and radius are dropped in this stub; the SDK's option keeps them.
	 */
	public PoiNearbySearchOption location(LatLng location) {
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		return this;
	}
}
