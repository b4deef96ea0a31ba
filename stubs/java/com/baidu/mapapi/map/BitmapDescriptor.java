// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): names the drawable a marker shows.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	/**
	 * Does nothing in this stub, whereas the SDK's recycle frees the bitmap behind the descriptor.
	 */
	public void recycle() {
	}
}
