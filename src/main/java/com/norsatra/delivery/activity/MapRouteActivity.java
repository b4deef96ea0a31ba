/*
 * Draws a driving route on a map from an order's start to its end, passing through its waypoints.
 * The locations come from an order or a bid passed in the intent. Once the map reports it has
 * loaded, showMaproute submits a route search. The listener then draws the first returned route
 * with custom start and end icons and zooms to fit it.
 */
package com.norsatra.delivery.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.response.entitys.Bidsinfo;
import com.norsatra.delivery.response.entitys.From;
import com.norsatra.delivery.response.entitys.MyOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class MapRouteActivity extends CommonActivity {
	private SupportMapFragment mMapView;
	OverlayManager routeOverlay = null;
	private MyOrderInfo orderInfo = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Created with the activity and released in onDestroy. Its result listener is attached in
	 * onCreate.
	 */
	private RoutePlanSearch mSearch = RoutePlanSearch.newInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maproute_layout);
		orderInfo = (MyOrderInfo)getIntent().getSerializableExtra("order");
		// A Bidsinfo extra, when present, replaces the "order" extra. A new MyOrderInfo is filled
		// with the bid's start, end and points, so showMaproute always reads the same shape.
		Bidsinfo bid = (Bidsinfo) getIntent().getSerializableExtra("Bidsinfo");
		if (bid != null) {
			orderInfo = new MyOrderInfo();
			orderInfo.setFrom(bid.getFrom());
			orderInfo.setTo(bid.getTo());
			orderInfo.setWaypoints(bid.getPoints());
		}
		initTitle();
		mMapView = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_fragment);
		mBaiduMap = mMapView.getBaiduMap();
		mBaiduMap.setMyLocationEnabled(true);
		// Starts at zoom level 14; zoomToSpan refits the view once a route is drawn.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		mMapView.getMapView().showZoomControls(false);

		// The route search starts only from this callback, after the map reports it has loaded.
		mBaiduMap.setOnMapLoadedCallback(mapLoadedCallback);
		mSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
		setTitle("地图路线");
	}

	private void initTitle() {
		initActionBar();
		actionBarMenu.setVisibility(View.GONE);
		actionBarImgMenu.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSearch.destroy();
	}
	
	BaiduMap.OnMapLoadedCallback mapLoadedCallback =new BaiduMap.OnMapLoadedCallback() {
		@Override
		public void onMapLoaded() {
			// 地图加载完成
			showMaproute();
		}
	};

	protected void showMaproute() {
		Log.d("Tags", "showMaproute>>>>");
		From stFrom =orderInfo.getFrom(); 
		PlanNode stNode = PlanNode.withLocation(new LatLng(stFrom.getLat(), stFrom.getLng()));
		From edFrom =orderInfo.getTo(); 
		PlanNode enNode = PlanNode.withLocation(new LatLng(edFrom.getLat(), edFrom.getLng()));
		List<PlanNode> pass = null;
		// Waypoints become PlanNodes in list order. A null or empty list leaves pass null, so the
		// search is sent without passBy.
		if(orderInfo.getWaypoints() != null && orderInfo.getWaypoints().size() > 0){
			pass = new ArrayList<PlanNode>();
			for (From pFrom : orderInfo.getWaypoints()) {
				PlanNode pNode = PlanNode.withLocation(new LatLng(pFrom.getLat(), pFrom.getLng()));
				pass.add(pNode);
			}
		}
		if(pass != null){
			mSearch.drivingSearch(new DrivingRoutePlanOption()
			.from(stNode).passBy(pass)
			.to(enNode));
		}else{
			mSearch.drivingSearch(new DrivingRoutePlanOption()
			.from(stNode)
			.to(enNode));
		}
	}
	
	OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// A null result or any error shows the not-found toast. A null result or an ambiguous
			// start, end or waypoint address then stops here.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未找到结果");
			}
			if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			Log.d("Tags", "onGetDrivingRouteResult>>>>");
			// Only an error-free result is drawn, using the first route line; other errors end
			// after the toast and log. The overlay also becomes the marker click listener, and
			// zoomToSpan fits the camera to the whole route.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						mBaiduMap);
				routeOverlay = overlay;
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
	};

	/**
	 * Only the start and terminal marker icons are overridden; all other route drawing comes from
	 * DrivingRouteOverlay.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_en);
		}
	}

}
