// Stand-in for the Baidu map SDK's BaiduMap (not served by any registry): no tiles are drawn; it records the overlays
// added, the map status set and the listeners, and reports the map as loaded once its MapView has been laid out.
// It opens on Beijing, as the SDK does; dragging its MapView pans it.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;
	static final int TILE_SIZE = 256;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapView mapView;
	private boolean loaded;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMarkerClickListener markerClickListener;
	private OnMapTouchListener mapTouchListener;
	private boolean myLocationEnabled;
	private MapStatusUpdate lastMapStatusUpdate;
	private float zoom = 12f;
	private LatLng target = new LatLng(39.915, 116.404);

	void attach(MapView view) {
		mapView = view;
	}

	void onMapViewLaidOut() {
		if (!loaded) {
			loaded = true;
			deliverMapLoaded();
		}
	}

	private void deliverMapLoaded() {
		final OnMapLoadedCallback callback = mapLoadedCallback;
		if (callback == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapLoadedCallback == callback) {
					callback.onMapLoaded();
				}
			}
		});
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (loaded) {
			deliverMapLoaded();
		}
	}

	public boolean isMapLoaded() {
		return loaded;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	void onTouch(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
	}

	public Projection getProjection() {
		return mapView == null ? null : new Projection(this, mapView);
	}

	public void hideInfoWindow() {
	}

	/**
	 * Only the flag is stored; the SDK also shows its my-location layer on the map.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		lastMapStatusUpdate = update;
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = clampZoom(update.zoom);
		} else if (update.bounds != null) {
			float fit = zoomToFit(update.bounds);
			if (!Float.isNaN(fit)) {
				zoom = fit;
			}
		}
	}

	/**
	 * Jumps to the new status at once through setMapStatus, unlike the SDK, which moves the map
	 * there in an animation.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatusUpdate getLastMapStatusUpdate() {
		return lastMapStatusUpdate;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(zoom, target);
	}

	private float zoomToFit(LatLngBounds bounds) {
		if (mapView == null || mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
			return Float.NaN;
		}
		double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
		double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
		double fit = MAX_ZOOM;
		if (lngSpan > 0) {
			fit = Math.min(fit, log2(mapView.getWidth() * 360.0 / (lngSpan * TILE_SIZE)));
		}
		if (ySpan > 0) {
			fit = Math.min(fit, log2(mapView.getHeight() * 2 * Math.PI / (ySpan * TILE_SIZE)));
		}
		return clampZoom((float) Math.floor(fit));
	}

	static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
		return Math.log(Math.tan(Math.PI / 4 + lat / 2));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	private static float clampZoom(float value) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
	}
}
