/*
 * Exercises the invite and share screens, the friends list, order notification settings with the
 * sound picker, the text input screen and the picture viewer, against the fake server and
 * Robolectric shadows. Most tests sign in by adding a numbered user to the server, storing its
 * mobile and taking a token, with no launch screens. They then open a screen and drive it with
 * clicks, typed text and synthetic touches. Share outcomes come from per-platform answers that a
 * test sets on ShareSDK and has to reset afterwards. Sound names come from FakeMedia, registered
 * as the media provider, and the qualifier fixes a 360x640 dp screen.
 */
package com.norsatra.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norsatra.delivery.activity.EditxtActivity;
import com.norsatra.delivery.activity.OrderSettingActivity;
import com.norsatra.delivery.activity.ShareFriendsActivity;
import com.norsatra.delivery.activity.ShareShbActivity;
import com.norsatra.delivery.activity.SoundSettingActivity;
import com.norsatra.delivery.photoview.PictureDetailsActivity;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CancellationException;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h640dp")
public class ShareAndSettingsTest extends AppTestBase {

	/**
	 * One counter for drivers and friends alike, so every mobile generated in the class is
	 * distinct.
	 */
	private static int seq;

	private String signIn() {
		// Pre-increment, so the first driver is 13900000001.
		String mobile = "1390000" + String.format("%04d", ++seq);
		server.addUser(mobile, "secret1");
		transportApp().setMobile(mobile);
		takeToken();
		return mobile;
	}

	/**
	 * Adds a user referred by mobile; registeredAt decides which month the friend is counted in on
	 * the friends screen.
	 */
	private String friendOf(String mobile, long registeredAt) {
		String friend = "1380000" + String.format("%04d", ++seq);
		server.addUser(friend, "secret1");
		server.refer(friend, mobile, registeredAt);
		return friend;
	}

	private void waitForToast(String text) {
		// Only the latest toast counts; an earlier toast with the same text does not satisfy the
		// wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Given as the Wechat failure; the screen has to answer this type with the
	 * wechat_client_inavailable message rather than the generic failure toast.
	 */
	static class WechatClientNotExistException extends Exception {
	}

	@Test
	public void inviteScreenCountsFriendsAndSharesAppWithPicture() {
		String me = signIn();
		// One friend registered now makes txt_rencounts read 1.
		friendOf(me, System.currentTimeMillis());
		ShareShbActivity a = open(ShareShbActivity.class);
		waitFor(() -> "1".equals(text(a, R.id.txt_rencounts)));
		// After invite_layout is clicked, the wechat share row stays hidden on this screen.
		click(a, R.id.invite_layout);
		assertEquals(View.GONE, a.findViewById(R.id.wechatshare_layout).getVisibility());

		// The moments row shares through the WechatMoments platform; the last recorded share is
		// the one checked.
		click(a, R.id.wechfshare_layout);
		waitForToast("分享成功");
		List<Platform> shares = ShareSDK.getShares();
		Platform p = shares.get(shares.size() - 1);
		assertEquals("WechatMoments", p.getName());
		assertEquals(a.getString(R.string.share_text), p.getShareParams().getTitle());
		// The share carries a picture file that exists on disk and is not empty.
		assertTrue(new File(p.getShareParams().getImagePath()).length() > 0);
	}

	@Test
	public void shareFailuresAndCancelAreReportedByName() {
		signIn();
		ShareSDK.stopSDK(app());
		ShareSDK.setAnswer("Wechat", new WechatClientNotExistException());
		// A cancellation must give the cancelled toast, and any other exception the generic
		// failure toast.
		ShareSDK.setAnswer("QZone", new CancellationException());
		ShareSDK.setAnswer("SinaWeibo", new IllegalStateException("offline"));
		try {
			ShareFriendsActivity a = open(ShareFriendsActivity.class);
			// A driver with no friends sees lv_share while the friends list is hidden.
			waitFor(() -> a.findViewById(R.id.lv_share).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, a.findViewById(R.id.lv_transports).getVisibility());
			click(a, R.id.wechatshare_layout);
			waitForToast(a.getString(R.string.wechat_client_inavailable));
			click(a, R.id.qqsshare_layout);
			waitForToast("分享已取消");
			click(a, R.id.sinashare_layout);
			waitForToast("分享失败");
		} finally {
			// Cleared in finally so that a failed assertion cannot leave the answers set for later
			// tests.
			for (String name : new String[] { "Wechat", "QZone", "SinaWeibo" }) {
				ShareSDK.setAnswer(name, null);
			}
		}
	}

	@Test
	public void friendsListShowsMonthsAndRowsAndRefreshesOnPull() {
		String me = signIn();
		// Midnight on the first of this month; seconds and milliseconds are left as they were.
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		// 86400000 ms is one day. The friends land 400 days before this month, 2 days before it
		// (last month) and at its start, which puts them in three different months.
		friendOf(me, month.getTimeInMillis() - 86400000L * 400);
		friendOf(me, month.getTimeInMillis() - 86400000L * 2);
		friendOf(me, month.getTimeInMillis());
		ShareFriendsActivity a = open(ShareFriendsActivity.class);
		PullToRefreshListView list = a.findViewById(R.id.lv_transports);
		ListView lv = list.getRefreshableView();
		// rows leaves out header and footer views, so 3 means the three friends.
		waitFor(() -> rows(lv) == 3);
		assertEquals(View.GONE, a.findViewById(R.id.lv_share).getVisibility());

		String newest = friendOf(me, System.currentTimeMillis());
		// A fourth friend is added on the server, then the list is pulled down to reload.
		pull(list);
		waitFor(() -> rows(lv) == 4 && !list.isRefreshing());
		// The figures come in sum and people pairs at 20 per friend: 40 for the two this month, 20
		// for one, and 80 for all four.
		assertEquals("40 2 20 1 80 4", text(a, R.id.tv_thissum) + " " + text(a, R.id.tv_thispeople) + " "
				+ text(a, R.id.tv_nextsum) + " " + text(a, R.id.tv_nextpeople) + " " + text(a, R.id.tv_maxsum) + " "
				+ text(a, R.id.tv_maxpeople));
		// Unwrapping skips the header the pull-to-refresh list adds; row 0 is the newest friend.
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		// The mobile is masked as its first three digits, four stars, then everything from index
		// 7; 13800000005 shows as 138****0005.
		assertEquals(newest.substring(0, 3) + "****" + newest.substring(7), ((TextView) row.findViewById(R.id.tv_ref_mobile)).getText().toString());
	}

	private static int rows(ListView lv) {
		// -1 while no adapter is set, so a wait on a row count cannot pass before the list has
		// loaded.
		return lv.getAdapter() == null ? -1 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private void pull(PullToRefreshListView list) {
		// One gesture with a shared downTime: down at y=10, moves every 40 px from 20 to 900
		// stamped t+y, then up at 900 at t+1000.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 900; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/**
	 * Answers media queries. Uris containing "internal" get three rows, with _id 1 to 3 and every
	 * other requested column set to 铃声1 to 铃声3; other Uris get an empty cursor.
	 */
	public static class FakeMedia extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.toString().contains("internal")) {
				for (int i = 1; i <= 3; i++) {
					Object[] row = new Object[projection.length];
					for (int k = 0; k < row.length; k++) {
						// Each non-_id column gets the same name, so whichever column the screen
						// shows reads 铃声i.
						row[k] = "_id".equals(projection[k]) ? (Object) i : "铃声" + i;
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void orderSettingsAreKeptPerDriverWithTheChosenSoundName() {
		// Registering under the authority "media" makes the sound list read from FakeMedia.
		Robolectric.setupContentProvider(FakeMedia.class, "media");
		signIn();
		OrderSettingActivity s = open(OrderSettingActivity.class);
		// A new driver starts with every switch on except shaking, plus the default sound name.
		assertTrue(checked(s, R.id.cb_setting) && checked(s, R.id.cb_inform) && checked(s, R.id.cb_onwer) && checked(s, R.id.cb_voice));
		assertFalse(checked(s, R.id.cb_shaking));
		assertEquals("默认提示音", text(s, R.id.tv_time_inform_voice));
		click(s, R.id.cb_shaking);

		click(s, R.id.ly_inform_voice);
		// The sound row starts SoundSettingActivity for a result, with request code 142.
		org.robolectric.shadows.ShadowActivity.IntentForResult sound = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(142, sound.requestCode);
		SoundSettingActivity snd = open(sound.intent);
		ListView lv = snd.findViewById(R.id.lv_sound);
		// Four rows: three from FakeMedia and one added by the screen itself.
		assertEquals(4, lv.getAdapter().getCount());
		// Position 2 turns out to be 铃声2, so the screen's own row comes first, then 铃声1, then 铃声2.
		shadowOf(lv).performItemClick(2);
		click(snd, R.id.actionbar_menu);
		assertEquals(Activity.RESULT_OK, shadowOf(snd).getResultCode());
		assertTrue(snd.isFinishing());
		// The result is handed back by hand with null data, so the settings screen has to read the
		// saved choice itself.
		shadowOf(s).receiveResult(sound.intent, Activity.RESULT_OK, null);
		assertEquals("铃声2", text(s, R.id.tv_time_inform_voice));

		// A second screen for the same driver sees the saved choices; a newly signed-in driver
		// gets the defaults back, so settings are kept per driver.
		OrderSettingActivity again = open(OrderSettingActivity.class);
		assertTrue(checked(again, R.id.cb_shaking));
		assertEquals("铃声2", text(again, R.id.tv_time_inform_voice));
		signIn();
		OrderSettingActivity other = open(OrderSettingActivity.class);
		assertFalse(checked(other, R.id.cb_shaking));
		assertEquals("默认提示音", text(other, R.id.tv_time_inform_voice));
	}

	@Test
	public void switchesShowAndHideTheirGroups() {
		signIn();
		OrderSettingActivity s = open(OrderSettingActivity.class);
		assertEquals(View.GONE, s.findViewById(R.id.ly_onwer).getVisibility());
		// Each click toggles a switch and the group it governs: cb_inform shows ly_onwer and
		// ly_apart, cb_onwer hides ly_apart, and cb_setting hides ly_all and shows txt_tip.
		click(s, R.id.cb_inform);
		assertEquals(View.VISIBLE, s.findViewById(R.id.ly_onwer).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ly_apart).getVisibility());
		click(s, R.id.cb_onwer);
		assertEquals(View.GONE, s.findViewById(R.id.ly_apart).getVisibility());
		click(s, R.id.cb_setting);
		assertEquals(View.GONE, s.findViewById(R.id.ly_all).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.txt_tip).getVisibility());
	}

	@Test
	public void textInputKeepsLimitAndRefusesEmpty() {
		signIn();
		// maxlimit caps the input length and is the denominator shown in tv_count.
		Intent intent = new Intent(app(), EditxtActivity.class).putExtra("Title", "备注").putExtra("maxlimit", 5);
		EditxtActivity e = open(intent);
		assertEquals("备注", text(e, R.id.actionbar_title));
		assertEquals("0/5", text(e, R.id.tv_count));
		InputMethodManager imm = (InputMethodManager) app().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The keyboard opens by itself after start, so the test polls for it.
		waitFor(() -> shadowOf(imm).isSoftInputVisible());

		type(e, R.id.et_content, "1234567");
		// Characters beyond the limit are dropped: seven typed, five kept.
		assertEquals("12345", text(e, R.id.et_content));
		assertEquals("5/5", text(e, R.id.tv_count));
		// Blank input counts as empty, so the screen refuses it and stays open.
		type(e, R.id.et_content, "   ");
		click(e, R.id.actionbar_menu);
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		type(e, R.id.et_content, " 好的 ");
		click(e, R.id.actionbar_menu);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// The returned content is trimmed.
		assertEquals("好的", shadowOf(e).getResultIntent().getStringExtra("content"));
		assertTrue(e.isFinishing());
	}

	@Test
	public void pictureIsShownAndBackAnimatesOut() {
		// The image is loaded from a drawable resource; left, top, width and height are passed as
		// extras.
		Intent intent = new Intent(app(), PictureDetailsActivity.class)
				.putExtra("image", "drawable://" + R.drawable.share_pic).putExtra("left", 20).putExtra("top", 100)
				.putExtra("width", 80).putExtra("height", 80);
		PictureDetailsActivity p = open(intent);
		ImageView image = p.findViewById(R.id.imageView);
		waitFor(() -> image.getDrawable() != null);
		// Back starts an exit animation instead of finishing at once; the activity finishes only
		// after the clock advances a second.
		p.onBackPressed();
		assertFalse(p.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(p.isFinishing());
	}
}
