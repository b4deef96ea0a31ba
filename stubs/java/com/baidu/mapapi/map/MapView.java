// Stand-in for the Baidu map SDK's MapView (not served by any registry): an empty frame that tells its BaiduMap when
// it has been laid out.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private boolean zoomControlsShown = true;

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
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.onMapViewLaidOut();
	}
}
