// Stand-in for the Baidu map SDK's Overlay (not served by any registry): one drawn item, kept in its BaiduMap's record.
package com.baidu.mapapi.map;

public class Overlay {
	final BaiduMap map;
	private final OverlayOptions options;

	Overlay(BaiduMap map, OverlayOptions options) {
		this.map = map;
		this.options = options;
	}

	public OverlayOptions getOptions() {
		return options;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
