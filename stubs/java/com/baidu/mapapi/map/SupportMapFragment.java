// Stand-in for the Baidu map SDK's SupportMapFragment (not served by any registry): a support fragment whose view is
// a MapView and whose BaiduMap lives as long as the fragment.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final BaiduMap baiduMap = new BaiduMap();
	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(getActivity(), baiduMap);
		return mapView;
	}

	@Override
	public void onDestroyView() {
		mapView = null;
		super.onDestroyView();
	}

	public BaiduMap getBaiduMap() {
		return baiduMap;
	}

	public MapView getMapView() {
		return mapView;
	}
}
