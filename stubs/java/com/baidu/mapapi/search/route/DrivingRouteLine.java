// Stand-in for the Baidu search SDK's DrivingRouteLine (not served by any registry): a route from a start through
// pass-by points to a terminal, in that order.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {
	private final List<LatLng> points;

	DrivingRouteLine(List<LatLng> points) {
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public LatLng getStarting() {
		return points.get(0);
	}

	public LatLng getTerminal() {
		return points.get(points.size() - 1);
	}

	public List<LatLng> getWayPoints() {
		return points.subList(1, points.size() - 1);
	}
}
