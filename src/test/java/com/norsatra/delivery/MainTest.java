/*
 * Robolectric tests for the main screen reached through the splash with a stored account, covering
 * tabs, the open-orders list with paging and pushes, the driver's own orders, the account page,
 * its menu, exit and the update prompt. newUser gives each test a fresh mobile from the static
 * counter and registers it on the server. signIn walks LaunchActivity to MainActivity and keeps
 * the built controller in mains, so closeMain destroys it after the test. List helpers skip header
 * and footer rows, and pull drives PullToRefreshListView with synthetic touch events until the row
 * count changes.
 */
package com.norsatra.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fb568.shb.dialog.VersionDialog;
import com.fb568.shb.driver.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norsatra.delivery.account.LaunchActivity;
import com.norsatra.delivery.account.LoginActivity;
import com.norsatra.delivery.activity.AboutActivity;
import com.norsatra.delivery.activity.AddAndCheckActivity;
import com.norsatra.delivery.activity.HelpActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.activity.OrderInfoActivity;
import com.norsatra.delivery.activity.SystemActivity;
import com.norsatra.delivery.base.ui.dialog.LogoutDialog;
import com.norsatra.delivery.db.AcceptOrderDaoImpl;
import com.norsatra.delivery.map.MLocation;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.otto.ChangedEvent;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.norsatra.delivery.response.entitys.UserInfo;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainTest extends AppTestBase {

	/**
	 * Static, so each newUser call in the JVM gets a mobile that no earlier test in this class has
	 * used.
	 */
	private static int users;
	/**
	 * Holds controllers built in signIn and in the update test; each is destroyed after its test
	 * so no MainActivity outlives it.
	 */
	private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

	@After
	public void closeMain() {
		for (ActivityController<MainActivity> c : mains) {
			c.destroy();
		}
	}

	private String newUser() {
		// users is pre-incremented, so the first mobile is 13800139001, the next 13800139002, and
		// so on.
		String mobile = String.valueOf(13800139000L + ++users);
		server.addUser(mobile, "secret1");
		transportApp().setMobile(mobile);
		return mobile;
	}

	/** A returning driver: token kept from an earlier run, mobile and password stored; the splash signs in. */
	private MainActivity signIn(String mobile) {
		transportApp().setMobile(mobile);
		transportApp().setPassword("secret1");
		takeToken();
		// The splash starts one screen, which is opened in turn and starts MainActivity; that
		// intent is checked before building, so a wrong landing fails clearly.
		open(LaunchActivity.class);
		open(nextScreen());
		Intent main = nextScreen();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// MainActivity is built from the very intent the app started, and setup() takes it through
		// create, start and resume.
		mains.add(Robolectric.buildActivity(MainActivity.class, main).setup());
		return mains.get(mains.size() - 1).get();
	}

	/**
	 * extra is inserted before the closing brace, so it must begin with a comma, as in the
	 * waypoint order below; an empty string leaves the base order.
	 */
	private void order(String from, String type, String extra) {
		server.addOrder("{\"from\":{\"title\":\"" + from + "\",\"city\":\"广州市\",\"lat\":23.13,\"lng\":113.32},"
				+ "\"to\":{\"title\":\"佛山\"},\"costs\":300,\"distance\":20,\"vehicle\":{\"type_name\":\"" + type
				+ "\",\"length\":\"4.2米\"}" + extra + "}");
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// Counts only adapter items; for example, 12 entries with one header and one footer give
		// 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		// No convertView is passed, so each call inflates a fresh row that is not attached to the
		// list.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static String all(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(lv); i++) {
			sb.append(texts(row(lv, i))).append('\n');
		}
		return sb.toString();
	}

	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten MOVE events split the drag evenly; from 10 to 110 they land at 20, 30 … 110, 10
			// ms apart, and UP follows at 120 ms.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		// Idling the main looper for a second lets the pull animation, and any refresh it starts,
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Drags the open-orders list up or down, as a finger would, until a pull brings other rows. */
	private void pull(Activity a, boolean up) {
		View p = a.findViewById(R.id.lv_transport);
		ListView lv = list(a, R.id.lv_transport);
		int before = lv.getCount();
		// Makes up to 20 drags and stops as soon as the count differs. up=true drags from the
		// bottom edge to the top to load more rows; up=false drags downward to refresh.
		for (int i = 0; i < 20 && lv.getCount() == before; i++) {
			drag(p, up ? p.getHeight() - 10 : 10, up ? 10 : p.getHeight() - 10);
			// After each drag, pumps for at most half a second while the count is still unchanged.
			for (long end = System.currentTimeMillis() + 500; lv.getCount() == before && System.currentTimeMillis() < end;) {
				pump();
			}
		}
		// Fails if twenty drags bring no change, so this helper cannot test a pull that returns
		// the same number of rows.
		assertTrue(lv.getCount() != before);
	}

	private Dialog dialog(Activity a, int opener) {
		click(a, opener);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void storedAccountReachesMainAndTabsSwitch() {
		MainActivity a = signIn(newUser());
		int[] tabs = { R.id.rl_orders, R.id.rl_book_orders, R.id.rl_messages, R.id.rl_me };
		int[] titles = { R.id.tv_orders, R.id.tv_book_orders, R.id.tv_messages, R.id.tv_me };
		// Visits tabs 1, 2, 3 and then 0, so every tab is checked both shown and hidden, including
		// a return to the first.
		for (int t : new int[] { 1, 2, 3, 0 }) {
			click(a, tabs[t]);
			for (int i = 0; i < 4; i++) {
				// On each visit only the chosen fragment is visible and only its label has the
				// main colour; the others are gray.
				assertEquals(i != t, a.mFragments.get(i).isHidden());
				assertEquals(a.getResources().getColor(i == t ? R.color.maincoloe : R.color.gray),
						((android.widget.TextView) a.findViewById(titles[i])).getCurrentTextColor());
			}
		}
		a.onBackPressed();
		// Back from the main screen starts the launcher home intent, ACTION_MAIN with
		// CATEGORY_HOME.
		Intent home = nextScreen();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && Intent.ACTION_MAIN.equals(home.getAction()));
	}

	@Test
	public void openOrdersShowEmptyViewLoadPageAndLeaveOnResult() {
		// Every order still at status 2 is cancelled, so the list starts with no rows and shows
		// its empty text.
		for (String id : server.getOrderIds()) {
			if (server.getOrderStatus(id) == 2) {
				server.cancelOrder(id);
			}
		}
		MainActivity a = signIn(newUser());
		waitFor(() -> texts(a.findViewById(R.id.lv_transport)).contains("没有单可接哦！"));
		assertEquals(0, rows(list(a, R.id.lv_transport)));
		// Adds twelve orders: eleven plain ones, then one with two waypoints and a load time,
		// which the pulled page shows at the top.
		for (int i = 0; i < 11; i++) {
			order("仓库" + i, "平板车", "");
		}
		order("天河城", "小面包", ",\"waypoints\":[{\"title\":\"珠江新城\"},{\"title\":\"黄埔\"}],\"loadtime\":\"+7200\"");
		// A fixed location gives each row a distance text, 起点距我.
		transportApp().setNowLocation(new MLocation(23.10, 113.30));
		pull(a, false);
		ListView lv = list(a, R.id.lv_transport);
		// A pull down returns ten of the twelve, so the page size is 10; the order added last,
		// 天河城, comes first, followed by 仓库10.
		assertEquals(10, rows(lv));
		String top = texts(row(lv, 0));
		// A loadtime of "+7200" renders as a month-day date, where plain orders show 即时.
		assertTrue(top, top.matches("\\d+月\\d+日 .*天河城 \\| 2个途经点：珠江新城、黄埔 \\| 佛山 .*") && top.contains("起点距我"));
		assertTrue(texts(row(lv, 1)).matches("即时 \\| 300 \\| 元 \\| 平板车 \\| 4.2米 \\| 起点距我.* \\| 仓库10 \\| 佛山 .*"));
		// Pulling up loads the remaining two, giving 12 rows; pulling down again resets to the
		// first ten.
		pull(a, true);
		assertEquals(12, rows(lv));
		pull(a, false);
		assertEquals(10, rows(lv));

		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		Intent info = nextScreen();
		assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("天河城", ((MyOrderInfo) info.getSerializableExtra("order")).getFrom().getTitle());
		// RESULT_OK from the detail removes the tapped row, leaving 9 of 10 and no 天河城.
		shadowOf(a).receiveResult(info, Activity.RESULT_OK, null);
		assertEquals(9, rows(lv));
		assertFalse(all(lv).contains("天河城"));
	}

	@Test
	public void pushedOrderGoesOnTopOnce() {
		for (int i = 0; i < 6; i++) {
			order("东莞" + i, "厢式车", "");
		}
		MainActivity a = signIn(newUser());
		ListView lv = list(a, R.id.lv_transport);
		// Waits for at least the six seeded orders, since the server may also hold orders added by
		// other tests.
		waitFor(() -> rows(lv) >= 6);
		int before = rows(lv);
		// The drag scrolls the first rows out of view, so the last check can show that a push
		// scrolls back to the top.
		drag(a.findViewById(R.id.lv_transport), 300, 10);
		assertTrue(lv.getFirstVisiblePosition() > 1);
		// ACTTION_TYPE 1 with a MyOrderInfo extra is a new-order push; setPackage limits the
		// broadcast to this app.
		Intent push = new Intent("ACTTION_ORDERINFO").setPackage(app().getPackageName()).putExtra("ACTTION_TYPE", 1).putExtra("MyOrderInfo",
				JSONUtil.fromJson("{\"order_id\":\"P1\",\"loadtime\":\"1\",\"from\":{\"title\":\"推送单\"}}", MyOrderInfo.class));
		// The same push is sent twice, and the count rises by only one, so a repeated order id is
		// not added again.
		for (int i = 0; i < 2; i++) {
			app().sendBroadcast(push);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals(before + 1, rows(lv));
		assertTrue(texts(row(lv, 0)).contains("推送单"));
		assertTrue(lv.getFirstVisiblePosition() <= lv.getHeaderViewsCount());
	}

	private void saved(String id, int status, String mobile) {
		// Writes an order straight into the local database with the given status and shipper
		// mobile, while the current newUser mobile is set.
		new AcceptOrderDaoImpl(app()).addOrderInfo(JSONUtil.fromJson("{\"order_id\":\"" + id + "\",\"status\":" + status + ",\"loadtime\":\"1\",\"time\":1700000000,"
				+ "\"mobile\":\"" + mobile + "\",\"name\":\"货主" + id + "\",\"from\":{\"title\":\"起" + id + "\"},\"to\":{\"title\":\"到" + id + "\"}}", MyOrderInfo.class));
	}

	@Test
	public void myOrdersFilterByTabFollowStatusAndCall() {
		// X1 is saved while another driver's mobile is current and must not appear for the driver
		// signed in below.
		newUser();
		saved("X1", 3, "13900139000");
		String mobile = newUser();
		saved("R1", 3, "13900139001");
		saved("R2", 102, "13900139002");
		saved("R3", 200, "12345");
		saved("R4", 0, "13900139004");
		MainActivity a = signIn(mobile);
		click(a, R.id.rl_book_orders);
		ListView lv = list(a, R.id.pullToRefreshListView);
		// The all tab shows four rows; radio2 shows only status 3 (R1, 已接单) and radio3 only status
		// 200 (R3, 已完成), so 102 and 0 appear only under all.
		assertEquals(4, rows(lv));
		assertFalse(all(lv).contains("X1"));
		click(a, R.id.radio2_layout);
		assertEquals(1, rows(lv));
		assertTrue(texts(row(lv, 0)).contains("已接单 | 起R1"));
		click(a, R.id.radio3_layout);
		assertEquals(1, rows(lv));
		assertTrue(texts(row(lv, 0)).contains("已完成 | 起R3"));
		// R3's shipper number 12345 starts no call, while a full mobile does below.
		row(lv, 0).findViewById(R.id.ly_call).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		click(a, R.id.radio1_layout);
		assertEquals(4, rows(lv));

		// A ChangedEvent with key 16 and status 102 updates R1's row to 运送中 without reloading the
		// list.
		BusProvider.getInstance().post(new ChangedEvent(16, "R1", 102));
		View r1 = row(lv, 0);
		assertTrue(texts(r1).matches(".*运送中 \\| 起R1 \\| 到R1 .* 货主R1 .*"));
		r1.findViewById(R.id.ly_call).performClick();
		Intent call = nextScreen();
		// Action and number are compared as one string, so a failure shows both.
		assertEquals(Intent.ACTION_CALL + " tel:13900139001", call.getAction() + " " + call.getData());
		lv.performItemClick(r1, lv.getHeaderViewsCount(), 0);
		Intent info = nextScreen();
		assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("R1", ((MyOrderInfo) info.getSerializableExtra("order")).getOrder_id());
	}

	@Test
	public void accountPageShowsFiguresAndLinks() {
		String mobile = newUser();
		server.setVehicle(mobile, "{\"plate_pro\":\"粤\",\"plate_num\":\"b12345\",\"order_num\":7,\"order_price\":1260,"
				+ "\"check\":3,\"level\":7,\"owner\":{\"name\":\"张师傅\"}}");
		MainActivity a = signIn(mobile);
		click(a, R.id.rl_me);
		View page = a.mFragments.get(3).getView();
		// check 3 shows as 已认证, level 7 as 三星车主, and the plate is uppercased to 粤B12345.
		assertTrue(texts(page), texts(page).matches(".*张师傅 \\| 已认证 \\| 三星车主 \\| 7 \\| .*1260 \\| .*粤B12345 \\| .*"));
		int[] links = { R.id.ly_my_car, R.id.ly_servicer, R.id.ly_about, R.id.usys_layout };
		Class<?>[] screens = { AddAndCheckActivity.class, HelpActivity.class, AboutActivity.class, SystemActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(a, links[i]);
			assertEquals(screens[i].getName(), nextScreen().getComponent().getClassName());
		}

		// With check 1 and no plate, the page shows the username where the name was, 未认证, zero
		// orders, and hides the plate line.
		transportApp().setMyself(JSONUtil.fromJson("{\"username\":\"13800000000\",\"vehicle\":{\"check\":1}}", UserInfo.class));
		// A ChangedEvent with key 18 makes the page redraw from transportApp's current user.
		BusProvider.getInstance().post(new ChangedEvent(18));
		assertTrue(texts(page), texts(page).startsWith("我的 | 13800000000 | 未认证 | 0 | "));
		assertEquals(View.GONE, page.findViewById(R.id.tv_my_plate).getVisibility());

		// The plate is set on the same user object and shows after the next event, uppercased: 鲁F
		// plus k7m29 gives 鲁FK7M29.
		transportApp().getMyself().getVehicle().setPlate_pro("鲁F");
		transportApp().getMyself().getVehicle().setPlate_num("k7m29");
		BusProvider.getInstance().post(new ChangedEvent(18));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_my_plate).getVisibility());
		assertEquals("鲁FK7M29", ((TextView) page.findViewById(R.id.tv_my_plate)).getText().toString());
	}

	@Test
	public void switchAccountLandsOnLogin() {
		MainActivity a = signIn(newUser());
		click(a, R.id.rl_me);
		Dialog menu = dialog(a, R.id.ly_exit);
		assertTrue(menu instanceof LogoutDialog);
		menu.findViewById(R.id.ly_change).performClick();
		// Switching accounts completes through a service, so runServices must run before
		// LoginActivity is started with ChangeAccount true.
		runServices();
		Intent login = nextScreen();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("ChangeAccount", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void quitAsksTheExitOnlyAfterConfirm() {
		MainActivity a = signIn(newUser());
		click(a, R.id.rl_me);
		dialog(a, R.id.ly_exit).findViewById(R.id.ly_logout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否退出应用?"));
		confirm.findViewById(R.id.btn_cancel).performClick();
		assertFalse(confirm.isShowing());
		// Cancel starts no service, so none of the exit flow runs.
		assertNull(shadowOf(app()).peekNextStartedService());

		dialog(a, R.id.ly_exit).findViewById(R.id.ly_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// A one-element array lets the anonymous manager record the exit status; -1 means exit was
		// never called.
		int[] exit = { -1 };
		SecurityManager previous = System.getSecurityManager();
		// The replacement manager allows everything except exit, which it records and turns into a
		// SecurityException so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			// The exception from checkExit surfaces here and is swallowed, and the previous
			// manager is restored before the assertions run.
			runServices();
		} catch (RuntimeException e) {
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(0, exit[0]);
		// Besides exiting with status 0, the flow kills its own process, as seen through
		// ShadowProcess.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pendingUpdateDialogShowsAndEitherButtonClearsIt() {
		// The newest version is published only while signing in and is reset to "0" in finally, so
		// later sign-ins see no update.
		server.setNewestVersion("9.0", "修复问题\\n提升速度", "http://shipping.example/app.apk");
		MainActivity a;
		try {
			a = signIn(newUser());
		} finally {
			server.setNewestVersion("0", null, null);
		}
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update instanceof VersionDialog && update.isShowing());
		assertTrue(texts(update.getWindow().getDecorView()).contains("修复问题\n提升速度"));
		// unread_tips shows while an update is pending.
		assertEquals(View.VISIBLE, a.findViewById(R.id.unread_tips).getVisibility());
		update.findViewById(R.id.btn_verify).performClick();
		Intent download = nextScreen();
		assertEquals(Intent.ACTION_VIEW + " http://shipping.example/app.apk", download.getAction() + " " + download.getData());
		assertFalse(transportApp().isVersionFlag() || update.isShowing());

		// Setting the flag again and building another MainActivity shows a new dialog; cancel
		// clears the flag and starts no download.
		transportApp().setVersionFlag(true);
		mains.add(Robolectric.buildActivity(MainActivity.class).setup());
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != update && again.isShowing());
		again.findViewById(R.id.btn_cancel).performClick();
		assertFalse(transportApp().isVersionFlag() || again.isShowing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
