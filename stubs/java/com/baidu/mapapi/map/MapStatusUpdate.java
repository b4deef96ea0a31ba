// Stand-in for the Baidu map SDK's MapStatusUpdate (not served by any registry): a zoom level, a centre or a box to show.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	final float zoom;
	final LatLng target;
	final LatLngBounds bounds;

	MapStatusUpdate(float zoom, LatLng target, LatLngBounds bounds) {
		this.zoom = zoom;
		this.target = target;
		this.bounds = bounds;
	}

	public float getZoom() {
		return zoom;
	}

	public LatLng getTarget() {
		return target;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}
}
