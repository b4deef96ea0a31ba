/*
 * Robolectric tests for the message centre, shown both by MessageActivity and by the messages tab
 * of MainActivity. Messages are added per mobile on the test server. The screens fetch them, list
 * the newest first and keep the count in a title. Rows are opened with performItemClick and
 * deleted through the swipe menu, which delete reaches with a synthetic left drag followed by a
 * search for the visible 删除 text. settle idles the main looper after each gesture so the tasks it
 * posts run before the next check.
 */
package com.norsatra.delivery;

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
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.activity.MessageActivity;
import com.norsatra.delivery.activity.OrderInfoActivity;
import com.norsatra.delivery.activity.SystemActivity;
import com.norsatra.delivery.data.IMessage;
import com.norsatra.delivery.otto.BusProvider;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTestBase {

	/** Registers the driver and lets the app take a session token for that mobile, which signs it in. */
	private void signIn(String mobile) {
		server.addUser(mobile, "secret1");
		transportApp().setMobile(mobile);
		takeToken();
	}

	private static SwipeMenuListView list(Activity a) {
		return (SwipeMenuListView) a.findViewById(R.id.msgPullToRefreshListView);
	}

	private static void settle() {
		// Runs main-looper tasks that fall due within the next 100 ms, such as those a gesture or
		// a list update posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void waitForText(Activity a, int id, String text) {
		waitFor(() -> text.equals(text(a, id)));
		// Settling after the text appears lets list updates posted alongside the count finish.
		settle();
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// A single MOVE at the midpoint, then UP 60 ms after DOWN.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
		settle();
	}

	/** Swipes row n of the list to the left and taps the 删除 button its menu shows. */
	private static void delete(SwipeMenuListView list, int n) {
		View row = list.getChildAt(list.getHeaderViewsCount() + n);
		// The swipe crosses the middle of the row, from 90% to 30% of the list width, which is a
		// leftward drag that opens its menu.
		float y = row.getTop() + row.getHeight() / 2f;
		drag(list, list.getWidth() * 0.9f, y, list.getWidth() * 0.3f, y);
		// The row is looked up again after the drag, and its shown 删除 text is searched for.
		View button = find(list.getChildAt(list.getHeaderViewsCount() + n), "删除");
		button.performClick();
		settle();
	}

	private static View find(View v, String text) {
		// Only shown views match, so a hidden menu item with the same text is skipped; the search
		// is depth-first and returns the first match, or null.
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void pull(SwipeMenuListView list) {
		// Drags from near the top down to y=400 to start a pull-to-refresh.
		drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 400);
	}

	/** Opens row n and returns the screen it starts. */
	private Intent openRow(SwipeMenuListView list, int n) {
		// A null view is passed, since the click is addressed by position plus header count.
		list.performItemClick(null, list.getHeaderViewsCount() + n, 0);
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void messageCentreFetchesOpensAndDeletes() {
		signIn("13800000001");
		server.addMessage("13800000001", 1, "车辆审核通过", "您的车辆已通过认证审核", "");
		server.addMessage("13800000001", 2, "订单已取消", "货主已取消订单O7", "O7");
		MessageActivity screen = open(MessageActivity.class);
		waitForText(screen, R.id.actionbar_title, "消息(2)");
		SwipeMenuListView list = list(screen);
		String rows = texts(list);
		// Message 2 was added last, so it is listed above message 1.
		assertTrue(rows, rows.indexOf("订单已取消") < rows.indexOf("车辆审核通过"));
		// The unread mark shows before any row is opened and turns INVISIBLE once rows have been
		// opened.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_msg_unread).getVisibility());

		Intent order = openRow(list, 0);
		assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		// A type 2 message carries an order id and opens OrderInfoActivity with it as OrderId; a
		// type 1 message opens SystemActivity with judge 102.
		assertEquals("O7", order.getStringExtra("OrderId"));
		Intent system = openRow(list, 1);
		assertEquals(SystemActivity.class.getName(), system.getComponent().getClassName());
		assertEquals(102, system.getIntExtra("judge", 0));
		settle();
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_msg_unread).getVisibility());

		// Deleting the top row drops the count to 1 and leaves the vehicle message first.
		delete(list, 0);
		assertEquals("消息(1)", text(screen, R.id.actionbar_title));
		assertEquals("车辆审核通过", texts(list).split(" \\| ")[0]);
	}

	@Test
	public void messageTabSharesTheCentreWithMessageActivity() {
		signIn("13800000002");
		server.addMessage("13800000002", 1, "车辆审核未通过", "请重新上传照片", "");
		server.addMessage("13800000002", 2, "订单已取消", "货主已取消订单O8", "O8");
		server.addMessage("13800000002", 1, "系统维护", "今晚系统维护", "");
		// The tab is the same centre inside MainActivity, counted in tv_msg_count instead of the
		// action bar.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.rl_messages);
		waitForText(main.get(), R.id.tv_msg_count, "消息(3)");
		SwipeMenuListView tab = list(main.get());
		assertEquals("O8", openRow(tab, 1).getStringExtra("OrderId"));
		assertEquals(102, openRow(tab, 2).getIntExtra("judge", 0));
		delete(tab, 0);
		// The delete gesture opens no row.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		assertEquals("消息(2)", text(main.get(), R.id.tv_msg_count));

		// A message added after the delete appears first in MessageActivity, while 系统维护, deleted
		// in the tab, stays gone there too.
		server.addMessage("13800000002", 1, "车辆审核通过", "现在可以抢单了", "");
		MessageActivity screen = open(MessageActivity.class);
		waitForText(screen, R.id.actionbar_title, "消息(3)");
		assertTrue(texts(list(screen)).startsWith("车辆审核通过 | "));
		assertTrue(!texts(list(screen)).contains("系统维护"));
		// Pausing and resuming makes the tab show the count the other screen fetched.
		main.pause().resume();
		assertEquals("消息(3)", text(main.get(), R.id.tv_msg_count));
	}

	@Test
	public void emptyCentreRefreshesOnTapAndTakesLiveMessages() {
		signIn("13800000003");
		MessageActivity screen = open(MessageActivity.class);
		// The key is "Preferences_MSGTIME" followed by the user id; a non-zero value shows the
		// first fetch has finished, even with no messages.
		String fetched = "Preferences_MSGTIME" + transportApp().getMyself().getUser_id();
		waitFor(() -> transportApp().getPreferencesUtil().getInt(fetched, 0) != 0);
		View empty = find(screen.getWindow().getDecorView(), "暂无消息,点击可以刷新");
		assertEquals(View.GONE, list(screen).getVisibility());

		server.addMessage("13800000003", 1, "车辆审核通过", "现在可以抢单了", "");
		((View) empty.getParent()).performClick();
		waitForText(screen, R.id.actionbar_title, "消息(1)");
		assertEquals(View.VISIBLE, list(screen).getVisibility());

		// An IMessage posted on the bus is added live at the top of the list and counted.
		BusProvider.getInstance().post(new IMessage(0, 0, 1, 1, "新消息", "推送的消息", "", 0));
		settle();
		assertEquals("消息(2)", text(screen, R.id.actionbar_title));
		assertTrue(texts(list(screen)).startsWith("新消息"));
	}

	@Test
	public void failedFetchKeepsTheStoredMessages() throws Exception {
		signIn("13800000004");
		server.addMessage("13800000004", 2, "订单已取消", "货主已取消订单O9", "O9");
		MessageActivity screen = open(MessageActivity.class);
		waitForText(screen, R.id.actionbar_title, "消息(1)");
		SwipeMenuListView list = list(screen);
		// With the server stopped, a pull shows the connection error toast; finally restarts the
		// server so later steps and tests can reach it.
		server.stop();
		try {
			pull(list);
			waitFor(() -> "服务器连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			startServer();
		}
		pull(list);
		// The next pull reaches the restarted server and gets 请重新登录.
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// In both cases the refresh header is gone and the stored message and count remain.
		assertEquals(null, find(list, "正在刷新..."));
		assertEquals("消息(1)", text(screen, R.id.actionbar_title));
	}
}
