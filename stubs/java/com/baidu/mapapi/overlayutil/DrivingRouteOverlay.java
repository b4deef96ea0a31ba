// Stand-in for the Baidu map SDK's DrivingRouteOverlay sample utility (not served by any registry): draws a driving
// route as one line per leg plus a marker at the start, at each pass-by point and at the terminal.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<LatLng> points = mRouteLine.getPoints();
		for (int i = 1; i < points.size(); i++) {
			options.add(new PolylineOptions().points(Arrays.asList(points.get(i - 1), points.get(i))));
		}
		options.add(new MarkerOptions().position(mRouteLine.getStarting()).icon(getStartMarker()));
		for (LatLng wayPoint : mRouteLine.getWayPoints()) {
			options.add(new MarkerOptions().position(wayPoint));
		}
		options.add(new MarkerOptions().position(mRouteLine.getTerminal()).icon(getTerminalMarker()));
		return options;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
