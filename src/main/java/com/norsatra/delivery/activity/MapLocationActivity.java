/*
 * Lets the user pick a place on a Baidu map and returns it as an MLocation under "Location". A
 * fixed anchor icon floats over the map. Once the map loads, it centres on the start location (the
 * intent's "Location", else the application's current location) with a blue marker. Each touch
 * release converts the icon tip to a LatLng, and searchNearby reverse-geocodes it for the city
 * label and asks CloudSearch for places around it to fill the list. Keyword searches use Baidu
 * city POI search instead. A city chosen in CitysActivity (request 20) recentres the map and
 * reruns the nearby search.
 */
package com.norsatra.delivery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.TransportService;
import com.norsatra.delivery.adapter.PoiResultAdapter;
import com.norsatra.delivery.map.City;
import com.norsatra.delivery.map.CloudLocation;
import com.norsatra.delivery.map.CloudSearch;
import com.norsatra.delivery.map.CloudSearchResult;
import com.norsatra.delivery.map.MLocation;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 地图定位activity 负责显示和定位当前位置
 */
public class MapLocationActivity extends CommonActivity implements OnGetPoiSearchResultListener, CloudSearch.OnCloudSearchListener {

	private BaiduMap baiduMap = null;
	private PoiSearch poiSearch = null; // poi查询
	private SupportMapFragment mapFragment;

	/**
	 * Start point: taken from the intent, else from the application, and reloaded each time a
	 * locate broadcast arrives.
	 */
	private MLocation currentLocation; // 当前点
	int pendingFlagF;
	private LocateStateReceiver locateReceiver;
	private GeoCoder geoCoder = null;
	/**
	 * Null until the map has loaded; MapTouchListener ignores touches while it is null, because
	 * screen points cannot be converted yet.
	 */
	Projection projection;
	int pendingFlagE;
	/**
	 * Both icons are recycled in onDestroy, after the map overlays that use them are no longer
	 * needed.
	 */
	private BitmapDescriptor orangeIcon = BitmapDescriptorFactory.fromResource(R.drawable.point_orange);
	private BitmapDescriptor blueIcon = BitmapDescriptorFactory.fromResource(R.drawable.point_blue);

	private CloudSearch cloudSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_location);

		// This activity is passed to init and implements OnCloudSearchListener;
		// onCloudSearchResult handles the results of searchNearby.
		cloudSearch = CloudSearch.getInstance();
		cloudSearch.init(this);

		locateReceiver = new LocateStateReceiver();
		IntentFilter locateFilter = new IntentFilter();
		locateFilter.addAction(Constant.ACTTION_LOCATE_STATE);
		// Registered here and unregistered first thing in onDestroy.
		registerReceiver(locateReceiver, locateFilter);

		mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
		baiduMap = mapFragment.getBaiduMap();

		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14)); // 设置缩放级别
		mapFragment.getMapView().showZoomControls(false);
		// 地图加载完成监听接口
		baiduMap.setOnMapLoadedCallback(mapLoadedCallback);

		// 搜索定位
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		// 地址编码
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		backButton.setOnClickListener(buttonClickListener);
		searchButton.setOnClickListener(buttonClickListener);
		cityLayout.setOnClickListener(buttonClickListener);
		baiduMap.setOnMapTouchListener(mapTouchListener);

		// Waits for the icon's first measure, so its height is known when the offset is applied.
		fromIcon.getViewTreeObserver().addOnPreDrawListener(new IconPreDrawListener(this));
		// Runs last, after the map and all listeners are set up.
		setupLocation();
	}

	private OnGetGeoCoderResultListener geoCoderListener = new MapGeoCoderListener(this);

	private void setupLocation() {
		resultList.setOnItemClickListener(resultItemClickListener);
		resultAdapter = new PoiResultAdapter(this);
		resultAdapter.setOnClickListener(adapterClickListener);
		resultList.setAdapter(resultAdapter);
		currentLocation = (MLocation) this.getIntent().getSerializableExtra("Location");
		// The intent's location wins; the application's last known location is the fallback.
		if (null == currentLocation) {
			currentLocation = mApplication.getNowLocation();
		}
		if (currentLocation != null) {
			cityText.setText(currentLocation.getCity());
		} else {
			// With no location at all, TransportService is asked to locate and the city shows
			// "未知". LocateStateReceiver later calls showCurrentLocation once a location arrives.
			Intent intent = new Intent(this, TransportService.class);
			intent.putExtra(Constant.SERVICE_INTENT, "intent_locate");
			startService(intent);
			cityText.setText("未知");
		}
		fromIcon.setImageResource(R.drawable.point_from);
		typeIcon.setImageResource(R.drawable.point_from);
	}

	/**
	 * Copies coordinates, name (as the poi) and address. The city is not part of PoiInfo, so
	 * callers set it separately.
	 */
	private MLocation convertPoiToLocation(PoiInfo poi) {
		MLocation ml = new MLocation(poi.location.latitude, poi.location.longitude);
		ml.setPoi(poi.name);
		ml.setAddress(poi.address);
		return ml;
	}

	/**
	 * 地址图标跳跃动画
	 */
	final void startIconAnimation() {
		// The later setRepeatCount(1) is the one in effect, so with REVERSE mode the icon rises 15
		// px in 300 ms and drops back in another 300 ms.
		TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, -15f);
		anim.setDuration(300);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(1);
		fromIcon.setAnimation(anim);
		anim.start();
	}

	private void moveMapTo(double lat, double lng) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
		baiduMap.animateMapStatus(u);
	}

	/**
	 * 显示当前位置
	 */
	final void showCurrentLocation() {
		// Does nothing without a location. Otherwise it recentres the map, refreshes the
		// projection, replaces any earlier blue marker so only one is shown, and searches around
		// the point.
		if (null != currentLocation) {
			moveMapTo(currentLocation.getLatitude(), currentLocation.getLongitude());
			LatLng localLatlng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

			projection = baiduMap.getProjection();

			MarkerOptions markerOptions = new MarkerOptions().position(localLatlng).icon(blueIcon).zIndex(9).draggable(false).anchor(0.5f, 0.7f);
			if (locationMarker != null) {
				locationMarker.remove();
			}
			locationMarker = (Marker) baiduMap.addOverlay(markerOptions);
			searchNearby(localLatlng);
		}
	}

	/**
	 * The list is cleared at once, and results arrive later in onGetPoiResult. The city is the one
	 * the user picked, else the application location's city, else "广州"; at most 30 results are
	 * requested.
	 */
	private void searchPoiInCity(String searchKey) {
		resultAdapter.clear();

		PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
		if (selectedCity != null) {
			poiCitySearchOption.city(selectedCity.getName());
		} else if (mApplication.getNowLocation() != null) {
			poiCitySearchOption.city(mApplication.getNowLocation().getCity());
		} else {
			poiCitySearchOption.city("广州");
		}
		poiCitySearchOption.keyword(searchKey);
		poiCitySearchOption.pageCapacity(30);
		poiSearch.searchInCity(poiCitySearchOption);

		this.hideSoftInput(searchEdit);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 定位广播接收
	 * 
	 */
	private class LocateStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.ACTTION_LOCATE_STATE.equals(action)) {
				onLocateStateChanged(intent);
			}
		}
	}

	/**
	 * Uses the same precedence as setupLocation, so an intent-supplied location stays in use even
	 * after a fresh fix is broadcast. Any exception during the reload is ignored, leaving the map
	 * as it was.
	 */
	public void onLocateStateChanged(Intent intent) {
		try {
			currentLocation = (MLocation) MapLocationActivity.this.getIntent().getSerializableExtra("Location");
			if (null == currentLocation) {
				currentLocation = mApplication.getNowLocation();
			}
			showCurrentLocation();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		hideSoftInput(searchEdit);
		super.onBackPressed();
	}

	/**
	 * The receiver goes first. The bitmaps and the search and geocoder objects are released after
	 * super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(locateReceiver);
		super.onDestroy();
		blueIcon.recycle();
		orangeIcon.recycle();
		poiSearch.destroy();
		cloudSearch.destroy();
		geoCoder.destroy();
	}

	/**
	 * 百度地图api 搜索接口回调
	 * 
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	/**
	 * A single orange marker is created on first use and then only moved, so at most one exists. A
	 * poi with no location is ignored.
	 */
	protected void showMarkerAt(PoiInfo poi) {
		// 手动标画自定义图标
		if (poi.location != null) {
			if (startMarker == null) {
				MarkerOptions markerOption = new MarkerOptions().position(poi.location).icon(orangeIcon).zIndex(9).draggable(true).anchor(0.5f, 0.7f);
				startMarker = (Marker) baiduMap.addOverlay(markerOption);
			} else {
				startMarker.setPosition(poi.location);
				baiduMap.hideInfoWindow();
			}
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(poi.location);
			baiduMap.animateMapStatus(u);
		}
	}

	/**
	 * 反地理编码
	 */
	private void reverseGeocode(LatLng centerLatLng) {
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
	}

	/**
	 * Clears the list first so old results vanish while new ones load. The reverse geocode updates
	 * the city label, and the search box text, untrimmed, is sent with the point to the cloud
	 * search.
	 */
	protected void searchNearby(LatLng latlng) {
		resultAdapter.clear();
		reverseGeocode(latlng);

		PoiNearbySearchOption option = new PoiNearbySearchOption();
		// This nearby option is configured but never submitted; the listed results come from the
		// cloud search below, the reverse geocode names the city.
		option.radius(10000);
		option.location(latlng);
		resultAdapter.setCenter(latlng);

		String key = searchEdit.getText().toString();
		cloudSearch.onLocationSearch(latlng, key);
	}

	/**
	 * POI 检索结果回调
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// On an error the list stays empty, as cleared by searchPoiInCity.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			resultAdapter.setPoiList(result.getAllPoi());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 20 is the one MapButtonClickListener uses to open CitysActivity. A
		// cancelled pick leaves the map and city unchanged.
		if (requestCode == 20 && resultCode == RESULT_OK) {
			// 城市
			selectedCity = (City) data.getSerializableExtra("City");
			cityText.setText(selectedCity.getName());
			moveMapTo(selectedCity.getLatitude(), selectedCity.getLongitude());
			startIconAnimation();
			searchNearby(new LatLng(selectedCity.getLatitude(), selectedCity.getLongitude()));
		}
	}

	/**
	 * List adapter filled by both the city POI search and the cloud nearby search, whichever
	 * answered last.
	 */
	PoiResultAdapter resultAdapter;
	@ViewInject(id = R.id.btn_back)
	ImageButton backButton;
	@ViewInject(id = R.id.btn_search)
	Button searchButton;
	@ViewInject(id = R.id.et_search)
	EditText searchEdit; // 搜索
	private Marker startMarker;
	private Marker locationMarker;
	private View.OnClickListener adapterClickListener = new PoiAdapterClickListener(this);

	@ViewInject(id = R.id.iv2_from)
	ImageView fromIcon; // 地址图标锚

	@ViewInject(id = R.id.lv_listview)
	private ListView resultList; // poi结果列表

	private BaiduMap.OnMapTouchListener mapTouchListener = new MapTouchListener(this);
	@ViewInject(id = R.id.iv_type)
	private ImageView typeIcon;
	@ViewInject(id = R.id.city_layout)
	LinearLayout cityLayout;
	/**
	 * Null until a city is picked in CitysActivity; from then on it takes precedence in
	 * searchPoiInCity.
	 */
	private City selectedCity;
	@ViewInject(id = R.id.txt_city)
	private TextView cityText;
	BaiduMap.OnMapLoadedCallback mapLoadedCallback = new MapLoadedCallback(this);
	private View.OnClickListener buttonClickListener = new MapButtonClickListener(this);
	private AdapterView.OnItemClickListener resultItemClickListener = new PoiItemClickListener(this);

	@Override
	public void onCloudSearchResult(CloudSearchResult result, int errorCode) {
		// Each CloudLocation becomes a PoiInfo with address, coordinates and name. A null or empty
		// result sets an empty list, so the view clears; errorCode is not consulted.
		if (result != null && result.getResults() != null && result.getResults().size() > 0) {
			List<PoiInfo> list = new ArrayList<PoiInfo>();
			for (CloudLocation location : result.getResults()) {
				PoiInfo poiInfo = new PoiInfo();
				poiInfo.address = location.getAddress();
				poiInfo.location = new LatLng(location.getLocation().getLat(), location.getLocation().getLng());
				poiInfo.name = location.getName();
				list.add(poiInfo);
			}
			resultAdapter.setPoiList(list);
		} else {
			resultAdapter.setPoiList(new ArrayList<PoiInfo>());
		}
	}

	/**
	 * Back goes through onBackPressed so the keyboard is hidden. Search uses the trimmed keyword,
	 * and the city row opens CitysActivity with request code 20.
	 */
	static class MapButtonClickListener implements View.OnClickListener {
		private final MapLocationActivity activity;

		MapButtonClickListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.backButton) {
				activity.onBackPressed();
			} else if (v == activity.searchButton) {
				activity.searchPoiInCity(activity.searchEdit.getText().toString().trim());
			} else if (v == activity.cityLayout) {
				activity.launchForResult(CitysActivity.class, 20);
			}
		}
	}

	/**
	 * 拖动地图后取图标尖端所指的点, 检索其周边
	 */
	static class MapTouchListener implements BaiduMap.OnMapTouchListener {
		private final MapLocationActivity activity;

		MapTouchListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouch(MotionEvent event) {
			// Acting only on ACTION_UP means a drag triggers one search when the finger lifts, not
			// one per move.
			if (event.getAction() == MotionEvent.ACTION_UP && activity.projection != null) {
				ImageView icon = activity.fromIcon;
				// The tip is the icon's horizontal centre at its bottom edge, shifted by its
				// translation. Example: left 500, width 60, bottom 900 and translationY -40 give
				// Point(530, 860).
				Point tip = new Point(icon.getLeft() + icon.getWidth() / 2, Math.round(icon.getBottom() + icon.getTranslationY()));
				activity.startIconAnimation();
				activity.searchNearby(activity.projection.fromScreenLocation(tip));
			}
		}
	}

	/**
	 * The projection is taken only here because it is not usable before the map has loaded; the
	 * first blue marker and nearby search follow.
	 */
	static class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
		private final MapLocationActivity activity;

		MapLoadedCallback(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onMapLoaded() {
			activity.projection = activity.baiduMap.getProjection();
			activity.showCurrentLocation();
		}
	}

	/**
	 * 选中列表中的地点, 返回给调用者
	 */
	static class PoiItemClickListener implements AdapterView.OnItemClickListener {
		private final MapLocationActivity activity;

		PoiItemClickListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The city comes from the label text, which reverse geocoding keeps current and which
			// can read "未知" when no location was known.
			MLocation location = activity.convertPoiToLocation((PoiInfo) parent.getItemAtPosition(position));
			location.setCity(activity.cityText.getText().toString());
			activity.hideSoftInput(activity.searchEdit);
			Intent data = new Intent();
			data.putExtra("Location", location);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	/**
	 * 在地图上标出该行的地点
	 */
	static class PoiAdapterClickListener implements View.OnClickListener {
		private final MapLocationActivity activity;

		PoiAdapterClickListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Each row button carries its PoiInfo as the view tag.
			activity.showMarkerAt((PoiInfo) v.getTag());
		}
	}

	static class MapGeoCoderListener implements OnGetGeoCoderResultListener {
		private final MapLocationActivity activity;

		MapGeoCoderListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On an error the label keeps its previous city.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				activity.cityText.setText(result.getAddressDetail().city);
			}
		}
	}

	/**
	 * 图标尖端对准地图中心
	 */
	static class IconPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
		private final MapLocationActivity activity;

		IconPreDrawListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onPreDraw() {
			// Removes itself first so the shift happens once. For an 80 px tall icon, translationY
			// becomes -40, and returning true lets this frame draw.
			activity.fromIcon.getViewTreeObserver().removeOnPreDrawListener(this);
			activity.fromIcon.setTranslationY(-activity.fromIcon.getHeight() / 2f);
			return true;
		}
	}
}
