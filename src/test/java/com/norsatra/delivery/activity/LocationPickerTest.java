/*
 * Tests the map location picker and the city list screens. LocationClient holds a static simulated
 * fix that a test sets and that is cleared after every test. The helpers read POI names from the
 * result list, reach the map fragment, and dispatch synthetic touches followed by an idle of the
 * main looper so posted work runs. The picker locates itself or uses a "Location" extra, lists
 * nearby places, follows map drags, keyword searches and a city chosen through CitysActivity, and
 * returns the chosen MLocation.
 */
package com.norsatra.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.AppTestBase;
import com.norsatra.delivery.map.City;
import com.norsatra.delivery.map.MLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class LocationPickerTest extends AppTestBase {

	@After
	public void clearFix() {
		// The fix is static, so clearing it keeps one test's simulated location from reaching the
		// next test.
		LocationClient.clearFix();
	}

	/**
	 * Reads names through the adapter as PoiInfo items, so rows that are not laid out on screen
	 * are included too.
	 */
	private static List<String> places(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.lv_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((PoiInfo) list.getItemAtPosition(i)).name);
		}
		return names;
	}

	private static SupportMapFragment map(MapLocationActivity a) {
		return (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
	}

	/**
	 * Down and event time are the same instant, with meta state 0. Idling afterwards runs any
	 * handler work the event posted, so the assertion that follows sees its effect.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView cityList(CitysActivity c) {
		// The list is the container's first child; the container also holds other views, such as
		// the no-match message checked later.
		return (ListView) ((ViewGroup) c.findViewById(R.id.listInfo)).getChildAt(0);
	}

	private CitysActivity openCities(Intent intent) {
		CitysActivity c = open(intent);
		// The tests treat ly_contact becoming visible as the sign that the city list has loaded.
		waitFor(() -> c.findViewById(R.id.ly_contact).getVisibility() == View.VISIBLE);
		return c;
	}

	private static City picked(Activity a) {
		// Asserting finish and RESULT_OK first makes a screen that never returned fail here
		// instead of with a null City.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return (City) shadowOf(a).getResultIntent().getSerializableExtra("City");
	}

	@Test
	public void locatesThenReturnsThePlaceUnderTheDraggedMap() {
		BDLocation fix = new BDLocation();
		fix.setLatitude(23.1322);
		fix.setLongitude(113.3238);
		fix.setCity("广州市");
		fix.setCityCode("257");
		LocationClient.setFix(fix);
		MapLocationActivity a = open(MapLocationActivity.class);
		// Until the fix is handled, the city label shows its default text.
		assertEquals("未知", text(a, R.id.txt_city));

		waitFor(() -> places(a).size() == 3 && text(a, R.id.txt_city).equals("广州市"));
		assertEquals(Arrays.asList("天河城", "广州东站", "广州塔"), places(a));
		BaiduMap baiduMap = map(a).getBaiduMap();
		assertEquals(23.1322, baiduMap.getMapStatus().target.latitude, 1e-9);

		View mapView = map(a).getMapView();
		touch(mapView, MotionEvent.ACTION_DOWN, 100, 10);
		touch(mapView, MotionEvent.ACTION_MOVE, 100, 250);
		touch(mapView, MotionEvent.ACTION_UP, 100, 250);
		// Dragging the finger 240 pixels down pans the map so its centre moves north, from 23.1322
		// to about 23.151, and a new nearby search follows.
		assertEquals(23.151, baiduMap.getMapStatus().target.latitude, 0.001);
		waitFor(() -> !places(a).isEmpty() && places(a).get(0).equals("广州东站"));

		ListView list = (ListView) a.findViewById(R.id.lv_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(a.isFinishing());
		MLocation picked = (MLocation) shadowOf(a).getResultIntent().getSerializableExtra("Location");
		assertEquals("广州东站", picked.getPoi());
		assertEquals("广州市天河区林和中路", picked.getAddress());
		assertEquals("广州市", picked.getCity());
		// The returned coordinates are the tapped POI's own, 23.1507 and 113.3247, not the map
		// centre's.
		assertEquals(23.1507, picked.getLatitude(), 1e-9);
		assertEquals(113.3247, picked.getLongitude(), 1e-9);
	}

	@Test
	public void searchesTheKeywordInTheCityPickedFromTheCityList() {
		MLocation home = new MLocation(23.1322, 113.3238);
		home.setCity("广州市");
		// Passing a Location extra gives the picker a starting point without any fix from
		// LocationClient.
		MapLocationActivity a = open(new Intent(app(), MapLocationActivity.class).putExtra("Location", home));
		waitFor(() -> places(a).size() == 3);
		type(a, R.id.et_search, "站");
		click(a, R.id.btn_search);
		waitFor(() -> places(a).equals(Arrays.asList("广州东站", "广州南站")));

		click(a, R.id.city_layout);
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// The city list is started for a result with request code 20, which the later
		// receiveResult call answers.
		assertEquals(20, request.requestCode);
		CitysActivity c = openCities(request.intent);
		// Rows carry the short city name as their tag, while the label later shows the full name
		// with its suffix.
		cityList(c).findViewWithTag("深圳").performClick();
		City city = picked(c);
		assertEquals("深圳", city.getName());

		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		LatLng centre = map(a).getBaiduMap().getMapStatus().target;
		// The picked City moves the map to that city's coordinates and triggers a fresh nearby
		// search there, which finds nothing.
		assertEquals(22.5431, centre.latitude, 1e-9);
		assertEquals(114.0579, centre.longitude, 1e-9);
		waitFor(() -> text(a, R.id.txt_city).equals("深圳市"));
		assertEquals("no station within 5 km of the centre", 0, places(a).size());

		click(a, R.id.btn_search);
		waitFor(() -> places(a).equals(Arrays.asList("深圳北站")));
		ListView list = (ListView) a.findViewById(R.id.lv_listview);
		list.getChildAt(0).findViewById(R.id.iv_poi_locate).performClick();
		// The last overlay is taken to be the marker just added by the row's locate icon, and the
		// map centre moves to the same point.
		Overlay last = map(a).getBaiduMap().getOverlays().get(map(a).getBaiduMap().getOverlays().size() - 1);
		assertEquals(22.6094, ((Marker) last).getPosition().latitude, 1e-9);
		assertEquals(22.6094, map(a).getBaiduMap().getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void letterIndexJumpsToItsCitiesAndShowsTheLetterForASecond() {
		CitysActivity c = openCities(new Intent(app(), CitysActivity.class));
		assertEquals("城市选择", text(c, R.id.actionbar_title));
		View letters = c.findViewById(R.id.lv_letter);
		// The index view is split into 27 equal cells, and y equal to cell times 19.5 lands
		// mid-cell. For example, a height of 270 gives cell 10 and y 195, which is cell index 19,
		// shown as "S".
		float cell = letters.getHeight() / 27f;
		touch(letters, MotionEvent.ACTION_DOWN, 10, cell * 19.5f);
		assertEquals("上海", ((City) cityList(c).getItemAtPosition(cityList(c).getFirstVisiblePosition())).getName());
		ViewGroup content = (ViewGroup) c.findViewById(android.R.id.content);
		// The floating letter hint is the last child added to the content view.
		TextView hint = (TextView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("S", hint.getText().toString());
		assertEquals(View.VISIBLE, hint.getVisibility());

		touch(letters, MotionEvent.ACTION_MOVE, 10, cell * 9.5f);
		// After a move to cell 9, the test expects the list to stay on the same first city.
		assertEquals("上海", ((City) cityList(c).getItemAtPosition(cityList(c).getFirstVisiblePosition())).getName());
		touch(letters, MotionEvent.ACTION_UP, 10, cell * 9.5f);
		// The hint hides 1000 ms after the finger lifts, so the looper is advanced by exactly that
		// much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.INVISIBLE, hint.getVisibility());
	}

	@Test
	public void searchFiltersCitiesShowsNoResultAndClears() {
		CitysActivity c = openCities(new Intent(app(), CitysActivity.class));
		ListView list = cityList(c);
		int all = list.getCount();
		type(c, R.id.et_search, "州");
		// A filter that matches six cities is applied at once, and the clear button appears as
		// soon as there is text.
		assertEquals(6, list.getCount());
		assertEquals(View.VISIBLE, c.findViewById(R.id.btn_clear).getVisibility());
		type(c, R.id.et_search, "纽约");
		// Idling flushes posted work before the empty list and its message are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		assertTrue(texts(c.findViewById(R.id.listInfo)).contains("没有找到匹配的城市"));

		click(c, R.id.btn_clear);
		// Clearing restores the unfiltered count taken before typing and hides the clear button
		// again.
		assertEquals(all, list.getCount());
		assertEquals(View.GONE, c.findViewById(R.id.btn_clear).getVisibility());
		type(c, R.id.et_search, "厦");
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		City city = picked(c);
		assertEquals("厦门", city.getName());
		assertEquals(24.4798, city.getLatitude(), 1e-9);
	}
}
