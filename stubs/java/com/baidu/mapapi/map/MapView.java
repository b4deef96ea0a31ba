// Stand-in for the Baidu map SDK's MapView (not served by any registry): an empty frame that tells its BaiduMap when
// it has been laid out. A drag pans the map; every touch is reported to the map's touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private boolean zoomControlsShown = true;
	private float lastX;
	private float lastY;

	MapView(Context context, BaiduMap map) {
		super(context);
		this.map = map;
		map.attach(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public boolean isZoomControlsShown() {
		return zoomControlsShown;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			Point centre = new Point(Math.round(getWidth() / 2f - (event.getX() - lastX)),
					Math.round(getHeight() / 2f - (event.getY() - lastY)));
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(new Projection(map, this).fromScreenLocation(centre)));
		}
		lastX = event.getX();
		lastY = event.getY();
		map.onTouch(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.onMapViewLaidOut();
	}
}
