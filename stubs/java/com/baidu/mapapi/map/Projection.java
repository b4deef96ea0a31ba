// Stand-in for the Baidu map SDK's Projection (not served by any registry): the latitude/longitude shown at a point
// of the MapView, from the map's centre and zoom level on a Web Mercator plane of 256-pixel tiles.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap map;
	private final MapView view;

	Projection(BaiduMap map, MapView view) {
		this.map = map;
		this.view = view;
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		double world = BaiduMap.TILE_SIZE * Math.pow(2, status.zoom);
		double x = (status.target.longitude + 180) / 360 * world + point.x - view.getWidth() / 2.0;
		double y = (1 - BaiduMap.mercatorY(status.target.latitude) / Math.PI) / 2 * world + point.y - view.getHeight() / 2.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
		return new LatLng(lat, x / world * 360 - 180);
	}
}
