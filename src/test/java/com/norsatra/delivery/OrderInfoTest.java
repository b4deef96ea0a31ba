/*
 * Robolectric tests for the order detail screen, covering grabbing an order, the refusals before
 * and after a grab, ignoring, starting, finishing and abandoning it, refreshing a saved order's
 * status and drawing its route. The tests start from newOrderDetail, which adds an order with one
 * waypoint on the test server, registers a fresh driver, signs in through the login form and opens
 * the detail from the open-orders list. The order id, mobile and MainActivity are kept in fields
 * for later checks. assertStatus checks one status in four places: the toast, the label, the
 * server and the local database.
 */
package com.norsatra.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.fb568.shb.driver.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norsatra.delivery.account.LaunchActivity;
import com.norsatra.delivery.account.LoginActivity;
import com.norsatra.delivery.activity.AddAndCheckActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.activity.MapRouteActivity;
import com.norsatra.delivery.activity.OrderInfoActivity;
import com.norsatra.delivery.base.ui.dialog.MessageTipDialog;
import com.norsatra.delivery.db.AcceptOrderDaoImpl;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.otto.ChangedEvent;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderInfoTest extends AppTestBase {

	/**
	 * Static, so mobiles 13700000001, 13700000002 and so on are new within a run.
	 */
	private static int drivers;
	private MainActivity main;
	private String mobile;
	private String id;

	/** A new open order, then a driver signed in on the login screen taps it in the open-orders list. */
	private OrderInfoActivity newOrderDetail(boolean submitted, boolean verified) {
		id = server.addOrder("{\"from\":{\"title\":\"天河城\",\"address\":\"广州市天河路208号\",\"city\":\"广州市\",\"lat\":23.13,\"lng\":113.32},"
				+ "\"waypoints\":[{\"title\":\"黄埔仓库\",\"address\":\"黄埔大道西100号\",\"city\":\"广州市\",\"lat\":23.12,\"lng\":113.35}],"
				+ "\"to\":{\"title\":\"佛山祖庙\",\"address\":\"佛山市祖庙路21号\",\"city\":\"佛山市\",\"lat\":23.03,\"lng\":113.11},"
				+ "\"distance\":28,\"costs\":180,\"toll\":15,\"name\":\"王先生\",\"mobile\":\"13900139001\"}");
		// %04d pads the counter, so driver 7 is 13700000007.
		mobile = String.format("1370000%04d", ++drivers);
		server.addUser(mobile, "secret1");
		// submitted adds a vehicle and verified passes its review; grabRefusals starts with
		// neither.
		if (submitted) {
			server.submitVehicle(mobile);
		}
		if (verified) {
			server.review(mobile, true, null);
		}
		// The splash and the screen it opens are run, and the intent that screen starts is
		// discarded because LoginActivity is opened directly.
		open(LaunchActivity.class);
		open(nextScreen());
		nextScreen();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_mobile, mobile);
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_submit);
		Intent next = nextScreen();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		main = open(next);
		// The detail is opened from the list row, as a driver would open it, not from an intent
		// built here.
		return detail(id);
	}

	private OrderInfoActivity grabbedDetail() {
		OrderInfoActivity a = newOrderDetail(true, true);
		tapAndWaitForToast(a, R.id.ly_order);
		return a;
	}

	/** Taps the order in the open-orders list and opens the detail the list asks for. */
	private OrderInfoActivity detail(String orderId) {
		ListView list = list();
		final int[] pos = { -1 };
		// The list fills asynchronously, so the position is looked up on every poll and kept in
		// pos for the click.
		waitFor(() -> (pos[0] = position(list, orderId)) >= 0);
		list.performItemClick(null, pos[0], 0);
		return open(nextScreen());
	}

	private ListView list() {
		return ((PullToRefreshListView) main.findViewById(R.id.lv_transport)).getRefreshableView();
	}

	private static int position(ListView list, String orderId) {
		// The returned position counts header rows, as performItemClick expects; -1 means the
		// order is not listed.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof MyOrderInfo && orderId.equals(((MyOrderInfo) item).getOrder_id())) {
				return i;
			}
		}
		return -1;
	}

	private void tapAndWaitForToast(Activity a, int id) {
		// Toasts are reset first so that waitFor cannot return on a toast from an earlier step.
		ShadowToast.reset();
		click(a, id);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private String tapAndWaitForDialog(Activity a, int id) {
		// The dialog showing before the tap is remembered, so it is not mistaken for the new one.
		Dialog before = ShadowDialog.getLatestDialog();
		click(a, id);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MessageTipDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The toast and the status label shown, and the order's status on the server and in the local database. */
	private void assertStatus(Activity a, String toast, String label, int status) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(label, ((TextView) a.findViewById(R.id.tv_status)).getText().toString());
		assertEquals(status, server.getOrderStatus(id));
		assertEquals(status, new AcceptOrderDaoImpl(app()).getOrderInfoById(id).getStatus());
	}

	@Test
	public void grabShowsShipperSavesOrderAndCalls() {
		OrderInfoActivity a = newOrderDetail(true, true);
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("天河城") && shown.contains("黄埔仓库") && shown.contains("佛山祖庙") && shown.contains("180"));
		// ly_call stays hidden until the order is grabbed.
		assertEquals(View.GONE, a.findViewById(R.id.ly_call).getVisibility());

		tapAndWaitForToast(a, R.id.ly_order);
		// A grab gives status 3 (已接单) on the server and locally, RESULT_OK for the list, the
		// shipper's name shown, the grab row hidden and this driver on the order.
		assertStatus(a, "恭喜，抢单成功", "已接单", 3);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("王先生", ((TextView) a.findViewById(R.id.tv_goods_owner)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ly_order).getVisibility());
		assertEquals(mobile, server.getOrderDriver(id));

		click(a, R.id.ly_make_call);
		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900139001", call.getDataString());
	}

	@Test
	public void grabRefusals() {
		OrderInfoActivity a = newOrderDetail(false, false);
		// With no vehicle, the dialog says so and cancel leaves the detail open.
		String t = tapAndWaitForDialog(a, R.id.ly_order);
		assertTrue(t, t.contains("你尚未添加车辆或车辆信息不完整"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertFalse(a.isFinishing());

		server.submitVehicle(mobile);
		// With a vehicle submitted but not reviewed, confirm goes to AddAndCheckActivity and
		// closes the detail.
		t = tapAndWaitForDialog(a, R.id.ly_order);
		assertTrue(t, t.contains("你的车辆尚未通过认证审核"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(AddAndCheckActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// Once the vehicle is verified, an order cancelled meanwhile gives the cancelled message,
		// status 0 and no local record.
		server.review(mobile, true, null);
		server.cancelOrder(id);
		// A new detail is needed because the previous one finished.
		a = detail(id);
		assertTrue(tapAndWaitForDialog(a, R.id.ly_order).contains("抢单失败，订单已取消"));
		assertEquals(0, server.getOrderStatus(id));
		assertNull(new AcceptOrderDaoImpl(app()).getOrderInfoById(id));
	}

	@Test
	public void ignoreDropsOrderFromList() {
		OrderInfoActivity a = newOrderDetail(true, true);
		click(a, R.id.btn_ignore_order);
		// Ignoring finishes the detail asynchronously.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		ListView list = list();
		// The detail's result is handed to MainActivity by hand with receiveResult, after which
		// the order has left the list.
		shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(-1, position(list, id));

		// A new MainActivity still leaves it out once the first order on the server is listed, so
		// the ignore lasts beyond the old list.
		main = open(MainActivity.class);
		String seeded = server.getOrderIds().get(0);
		waitFor(() -> position(list(), seeded) >= 0);
		assertEquals(-1, position(list(), id));
	}

	@Test
	public void startThenFinish() {
		OrderInfoActivity a = grabbedDetail();
		tapAndWaitForToast(a, R.id.btn_start);
		// Start moves status 3 to 102 and shows btn_end; end then moves 102 to 200.
		assertStatus(a, "订单已开始", "运送中", 102);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_end).getVisibility());

		tapAndWaitForToast(a, R.id.btn_end);
		assertStatus(a, "订单已完成", "已完成", 200);
	}

	@Test
	public void abandonAsksFirstAndRefusedMoveKeepsStatus() {
		OrderInfoActivity a = grabbedDetail();
		assertTrue(tapAndWaitForDialog(a, R.id.btn_quit).contains("是否放弃订单?"));
		// Cancelling the confirm keeps status 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		pump();
		assertEquals(3, server.getOrderStatus(id));

		tapAndWaitForDialog(a, R.id.btn_quit);
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Confirming moves the order to 150 (已放弃) and hides the call row.
		assertStatus(a, "订单已放弃", "已放弃", 150);
		assertEquals(View.GONE, a.findViewById(R.id.ly_call).getVisibility());

		tapAndWaitForToast(a, R.id.btn_start);
		// Start after abandoning is refused and nothing changes.
		assertStatus(a, "订单状态不允许此操作", "已放弃", 150);
	}

	@Test
	public void openingGrabbedOrderRefreshesItsStatus() {
		grabbedDetail();
		// The grabbed order is cancelled on the server only, so the local copy still says 3 when
		// the detail opens by id.
		server.cancelOrder(id);
		ShadowToast.reset();

		List<ChangedEvent> events = new ArrayList<>();
		// An anonymous otto subscriber records each ChangedEvent posted while the detail loads;
		// finally unregisters it so it sees no later events.
		Object listener = new Object() {
			@Subscribe
			public void changed(ChangedEvent e) {
				events.add(e);
			}
		};
		BusProvider.getInstance().register(listener);
		try {
			OrderInfoActivity a = open(new Intent(app(), OrderInfoActivity.class).putExtra("OrderId", id));
			waitFor(() -> !events.isEmpty());
			// The refresh posts a CASE_RECORD event with status 0 and writes 0 to the local
			// database.
			assertEquals(ChangedEvent.CASE_RECORD, events.get(0).getKey());
			assertEquals(0, events.get(0).getStatus());
			assertStatus(a, "订单已取消", "已取消", 0);
		} finally {
			BusProvider.getInstance().unregister(listener);
		}

		ShadowToast.reset();
		// An unknown id shows 读取订单失败.
		open(new Intent(app(), OrderInfoActivity.class).putExtra("OrderId", "nope"));
		assertEquals("读取订单失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void routeDrawnThroughWaypointsAndNoMapAppToNavigate() {
		OrderInfoActivity a = newOrderDetail(true, true);
		// With no map app installed, navigation only shows a toast.
		tapAndWaitForToast(a, R.id.lv_navigation);
		assertEquals("请安装百度地图或者高德地图!", ShadowToast.getTextOfLatestToast());

		click(a, R.id.lv_direction);
		MapRouteActivity route = open(nextScreen());
		BaiduMap map = ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getBaiduMap();
		waitFor(() -> !map.getOverlays().isEmpty());
		List<LatLng> line = new ArrayList<>();
		List<Integer> icons = new ArrayList<>();
		// Polylines hold two-point legs, joined into one path from the first leg's start and every
		// leg's end; any other overlay is read as a marker and its icon id recorded, 0 for none.
		for (Overlay o : map.getOverlays()) {
			if (o.getOptions() instanceof PolylineOptions) {
				List<LatLng> leg = ((PolylineOptions) o.getOptions()).getPoints();
				if (line.isEmpty()) {
					line.add(leg.get(0));
				}
				line.add(leg.get(1));
			} else {
				MarkerOptions m = (MarkerOptions) o.getOptions();
				icons.add(m.getIcon() == null ? 0 : m.getIcon().getResourceId());
			}
		}
		// The path runs from the start through the waypoint to the destination, the coordinates
		// given in newOrderDetail.
		assertEquals("[23.13/113.32, 23.12/113.35, 23.03/113.11]", points(line));
		// Only the start and end markers carry icons; the waypoint marker has none.
		assertEquals(List.of(R.drawable.icon_st, 0, R.drawable.icon_en), icons);
		// The last camera update is fitted to bounds.
		assertNotNull(map.getLastMapStatusUpdate().getBounds());
	}

	private static String points(List<LatLng> line) {
		List<String> s = new ArrayList<>();
		for (LatLng p : line) {
			// Each point is written as latitude/longitude, for example 23.13/113.32.
			s.add(p.latitude + "/" + p.longitude);
		}
		return s.toString();
	}
}
