/*
 * Drives the app through Robolectric with a fake server whose pushes are routed into deliverPush.
 * It checks what each pushed message does: notifications, heads-up views, order broadcasts, the
 * vehicle check value and bus events. Each test first signs in with a stored account so that the
 * app registers the mobile as its push account. It then feeds messages shaped like those from
 * message and inspects the shadowed notification manager, window manager and broadcast list. setUp
 * gives every test a fresh mobile and subscribes the test to the bus; tearDown undoes both and
 * clears the location fix.
 */
package com.norsatra.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.callavex.receiver.MessageReceiver;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.account.LaunchActivity;
import com.norsatra.delivery.account.LoginActivity;
import com.norsatra.delivery.activity.AddAndCheckActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.activity.OrderInfoActivity;
import com.norsatra.delivery.db.AcceptOrderDaoImpl;
import com.norsatra.delivery.map.MLocation;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.otto.ChangedEvent;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.squareup.otto.Subscribe;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class PushTest extends AppTestBase {

	/**
	 * Shared by all tests in the class so that each setUp builds a different mobile; it starts at
	 * 0.
	 */
	private static int seq;
	private String mobile;
	/**
	 * Every ChangedEvent posted while this test is registered, in arrival order; tests read index
	 * 0 as the first one.
	 */
	private final List<ChangedEvent> events = new ArrayList<>();

	/**
	 * Called for each ChangedEvent posted on the bus once setUp has registered this object.
	 */
	@Subscribe
	public void onChanged(ChangedEvent event) {
		events.add(event);
	}

	@Before
	public void setUp() {
		// Pushes the fake server sends, such as after cancelOrder or review, go through
		// deliverPush as if they came from the push service.
		server.setPush(this::deliverPush);
		// The first run gives 13800138100 and the next 13800138101; seq++ bumps the counter after
		// its value is read.
		mobile = "1380013" + (8100 + seq++);
		server.addUser(mobile, "secret1");
		// Registration has to come before any push is delivered, or onChanged misses the events.
		BusProvider.getInstance().register(this);
	}

	@After
	public void tearDown() {
		// Without this, this instance and its events list would keep collecting events posted
		// during later tests.
		BusProvider.getInstance().unregister(this);
		// Drops the fix set by fix() so the next test does not start from an old position.
		LocationClient.clearFix();
	}

	/** Signs in with the account and token stored by an earlier start, until push is registered. */
	private void signIn() {
		transportApp().setToken("earlier-start");
		transportApp().setMobile(mobile);
		transportApp().setPassword("secret1");
		// With the token, mobile and password already stored, the launch screen goes straight
		// toward the main screen instead of the welcome screen.
		open(LaunchActivity.class);
		// Opens whatever screen the launch screen started; the screen after that one has to be
		// MainActivity.
		open(nextScreen());
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
		// Push registration finishes asynchronously, so this polls until the push manager reports
		// the mobile as its account.
		waitFor(() -> mobile.equals(XGPushManager.getRegisteredAccount()));
	}

	/**
	 * Sets the fix the location client reports; tests change it between location rounds to
	 * simulate a driver moving.
	 */
	private static void fix(double lat, double lng) {
		BDLocation l = new BDLocation();
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setCity("广州市");
		l.setCityCode("257");
		LocationClient.setFix(l);
	}

	private void restartLocationTask() {
		// Sends TransportService the INTENT_XGREGIST command so its location step runs again; pump
		// then runs the queued work.
		app().startService(new Intent(app(), TransportService.class).putExtra("service_intent", "INTENT_XGREGIST"));
		pump();
	}

	/**
	 * Counts live threads whose names start with "Timer-"; the first test compares the count after
	 * restarts with the count right after sign-in.
	 */
	private static long timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/**
	 * For example, message("checkV", "null") gives
	 * {"action":"checkV","status":"0","results":null}. results is inserted raw, so it must already
	 * be JSON.
	 */
	private String message(String action, String results) {
		return "{\"action\":\"" + action + "\",\"status\":\"0\",\"results\":" + results + "}";
	}

	private NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Waits for the notification with the title, checks its text and the screen it opens. */
	private Notification notification(String title, String text, Class<?> opens) {
		// A one-element array lets the lambda store the match, because captured locals must be
		// effectively final.
		final Notification[] found = new Notification[1];
		// Polls until a notification with exactly this title is posted; if several match, the
		// first one is used.
		waitFor(() -> (found[0] = shadowOf(notifications()).getAllNotifications().stream()
				.filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().orElse(null)) != null);
		assertEquals(text, found[0].extras.getString(Notification.EXTRA_TEXT));
		// The content intent's saved intent has to target the given screen class.
		assertEquals(opens.getName(), shadowOf(found[0].contentIntent).getSavedIntent().getComponent().getClassName());
		return found[0];
	}

	/** The heads-up views floating over the screen. */
	private List<View> floating() {
		// The shadow lists every view attached to the window manager; heads-up views are told
		// apart by containing a titleTV.
		ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews().stream().filter(v -> v.findViewById(R.id.titleTV) != null).collect(Collectors.toList());
	}

	private Intent orderBroadcast() {
		// Returns the first ACTTION_ORDERINFO broadcast recorded, so repeated calls return the
		// same intent.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if ("ACTTION_ORDERINFO".equals(i.getAction())) {
				return i;
			}
		}
		throw new AssertionError("no ACTTION_ORDERINFO broadcast");
	}

	@Test
	public void signInRegistersPushAndPostsOnlyNewPositions() {
		// The fix is set before sign-in so that the first location round reports this point.
		fix(23.1322, 113.3238);
		signIn();
		// Timer thread count right after sign-in; the last line waits until the restarts have not
		// raised it.
		long timers = timers();
		// Sign-in subscribes exactly one tag.
		assertEquals(Arrays.asList("SHBCZ"), new ArrayList<>(XGPushManager.getTags()));
		// Polls because the position is posted from a background task.
		waitFor(() -> server.getPoints(mobile).size() == 1);
		assertEquals("23.1322,113.3238", server.getLastPoint(mobile));
		MLocation first = transportApp().getNowLocation();
		assertEquals(23.1322, first.getLatitude(), 0);
		assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "ACTTION_LOCATE_STATE".equals(i.getAction())));

		// This restart keeps the same fix, so it replaces the app's location object without adding
		// a point. The next restart, with a new fix, brings the list to exactly two.
		restartLocationTask();
		// Reference comparison: waits for a new MLocation instance, which shows that the restarted
		// task ran.
		waitFor(() -> transportApp().getNowLocation() != first);
		fix(23.0331, 113.1135);
		restartLocationTask();
		waitFor(() -> server.getPoints(mobile).size() >= 2);
		assertEquals(Arrays.asList("23.1322,113.3238", "23.0331,113.1135"), server.getPoints(mobile));
		waitFor(() -> timers() <= timers);
	}

	@Test
	public void newOrderFloatsHeadsUpAndAddsTheOrder() {
		signIn();
		// Delivered directly rather than through the server; status and costs travel inside
		// results.
		deliverPush(mobile, message("newOrder", "{\"order_id\":\"N1\",\"status\":2,\"costs\":180}"));
		Notification n = notification("新订单提醒", "师傅，快去抢新订单啊", OrderInfoActivity.class);
		// The order parsed from results rides on the notification's intent as the serializable
		// extra "order".
		assertEquals("N1", ((MyOrderInfo) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("order")).getOrder_id());
		// The heads-up view's texts are joined with " | " as the pattern expects; the middle field
		// is a two-digit hh:mm, so any clock time matches.
		assertTrue(texts(floating().get(0)).matches("新订单提醒 \\| \\d\\d:\\d\\d \\| 师傅，快去抢新订单啊 \\|"));
		Intent added = orderBroadcast();
		// 1 is the type these tests expect for an added order; the default 0 would show that the
		// extra is missing.
		assertEquals(1, added.getIntExtra("ACTTION_TYPE", 0));
		assertEquals("N1", ((MyOrderInfo) added.getSerializableExtra("MyOrderInfo")).getOrder_id());
	}

	@Test
	public void bookOrderNotifiesAndDropsMessagesNotStatusZero() {
		signIn();
		// Three messages that must be dropped: a status other than "0", a checkV whose results are
		// null, and text that is not JSON.
		deliverPush(mobile, "{\"action\":\"newOrder\",\"status\":\"1\",\"results\":{\"order_id\":\"X1\"}}");
		deliverPush(mobile, message("checkV", "null"));
		deliverPush(mobile, "not json");
		deliverPush(mobile, message("bookOrder", "{\"order_id\":\"B1\",\"status\":3}"));
		notification("抢单成功", "订单：抢单成功", OrderInfoActivity.class);
		// Only the bookOrder message posted a notification.
		assertEquals(1, shadowOf(notifications()).size());
		// Unlike newOrder, bookOrder shows no heads-up view.
		assertTrue(floating().isEmpty());
		assertEquals("B1", ((MyOrderInfo) orderBroadcast().getSerializableExtra("MyOrderInfo")).getOrder_id());
		assertEquals(1, orderBroadcast().getIntExtra("ACTTION_TYPE", 0));
		// The null checkV left the vehicle's check at 0.
		assertEquals(0, transportApp().getMyself().getVehicle().getCheck());
	}

	@Test
	public void shipperCancelSetsLocalOrderToZeroAndNotifies() {
		// Prepares the server before sign-in; the first order id it lists becomes the order this
		// driver accepts.
		server.submitVehicle(mobile);
		server.review(mobile, true, "");
		String id = server.getOrderIds().get(0);
		signIn();
		MyOrderInfo order = new MyOrderInfo();
		order.setOrder_id(id);
		order.setStatus(2);
		OrderInfoActivity screen = open(new Intent(app(), OrderInfoActivity.class).putExtra("order", order));
		// Accepting the status-2 order stores it in the local order table, which the wait below
		// confirms before the cancel arrives.
		click(screen, R.id.ly_order);
		AcceptOrderDaoImpl dao = new AcceptOrderDaoImpl(app());
		waitFor(() -> dao.getOrderInfoById(id) != null);

		// The server pushes the cancel through deliverPush, as wired in setUp.
		server.cancelOrder(id);
		Notification n = notification("订单提醒", "订单：" + id + "已被货主取消", OrderInfoActivity.class);
		assertEquals(id, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("OrderId"));
		// The local row is kept with status 0 rather than deleted.
		assertEquals(0, dao.getOrderInfoById(id).getStatus());
		assertEquals(ChangedEvent.CASE_RECORD, events.get(0).getKey());
		assertEquals(id, events.get(0).getOrderId());
	}

	@Test
	public void reviewResultUpdatesVehicleCheck() {
		server.submitVehicle(mobile);
		signIn();
		// A refusal carries its reason as the message; the same text becomes the notification text
		// and is saved under Preferences_CHECKWARN.
		server.review(mobile, false, "行驶证照片不清晰");
		notification("系统消息", "行驶证照片不清晰", AddAndCheckActivity.class);
		// A refusal sets check to 2.
		assertEquals(2, transportApp().getMyself().getVehicle().getCheck());
		assertEquals("行驶证照片不清晰", transportApp().getPreferencesUtil().getString("Preferences_CHECKWARN", ""));
		assertEquals(ChangedEvent.CASE_CHECK, events.get(0).getKey());

		// check 3 with an empty message is the approval; its notification opens MainActivity
		// instead of AddAndCheckActivity.
		deliverPush(mobile, message("checkV", "{\"check\":3,\"message\":\"\"}"));
		notification("认证消息", "您提交的实名及车辆认证信息已经审核通过，赶紧去抢单吧!", MainActivity.class);
		assertEquals(3, transportApp().getMyself().getVehicle().getCheck());
		// One event for each check push: the refusal and the approval.
		assertEquals(2, events.size());
		// On a device each push reaches a new receiver; its alert goes beside the earlier ones.
		new MessageReceiver().onReceive(app(), new Intent(XGPushBaseReceiver.ACTION).putExtra("type", XGPushBaseReceiver.TYPE_TEXT)
				.putExtra("customContent", message("checkV", "{\"check\":3,\"message\":\"\"}")));
		// The count covers the refusal and both approvals.
		assertEquals(3, shadowOf(notifications()).size());
	}

	@Test
	public void switchAccountClosesHeadsUpAndUnregistersPush() {
		signIn();
		deliverPush(mobile, message("newOrder", "{\"order_id\":\"N2\"}"));
		notification("新订单提醒", "师傅，快去抢新订单啊", OrderInfoActivity.class);
		// intent_change is the service command for switching account; afterwards the next screen
		// has to be LoginActivity.
		app().startService(new Intent(app(), TransportService.class).putExtra("service_intent", "intent_change"));
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		// Switching clears the push account and removes every notification and heads-up view.
		assertNull(XGPushManager.getRegisteredAccount());
		assertEquals(0, shadowOf(notifications()).size());
		assertTrue(floating().isEmpty());
	}
}
