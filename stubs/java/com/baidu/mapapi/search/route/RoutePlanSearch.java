// Stand-in for the Baidu search SDK's RoutePlanSearch (not served by any registry): a driving search answers, on the
// main looper, with one route line through the given start, pass-by points (those with a location) and terminal, or
// RESULT_NOT_FOUND when the start or the terminal has no location.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (destroyed || option == null) {
			return false;
		}
		final DrivingRouteResult result = new DrivingRouteResult();
		if (!hasLocation(option.from) || !hasLocation(option.to)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			// The route runs straight from point to point here; the SDK plans it along roads.
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(option.from.getLocation());
			for (PlanNode node : option.passBy) {
				if (hasLocation(node)) {
					points.add(node.getLocation());
				}
			}
			points.add(option.to.getLocation());
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.getRouteLines().add(new DrivingRouteLine(points));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private static boolean hasLocation(PlanNode node) {
		return node != null && node.getLocation() != null;
	}
}
