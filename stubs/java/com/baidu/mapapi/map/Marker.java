// Stand-in for the Baidu map SDK's Marker (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private LatLng position;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options);
		position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public BitmapDescriptor getIcon() {
		return ((MarkerOptions) getOptions()).getIcon();
	}
}
