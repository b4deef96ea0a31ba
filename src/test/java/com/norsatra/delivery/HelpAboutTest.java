/*
 * Robolectric tests for the help and about screens, run against a test server reached at HOST.
 * opensPage clicks a row and opens the SystemActivity it starts. It compares the title bar and the
 * WebView's last loaded URL with the expected values, then fetches that URL over HTTP to confirm
 * the served page has the same title. checkUpdate registers a driver, publishes a newest client
 * version on the server and taps the update row, so the two update tests differ only in the
 * version they publish and in what they expect back.
 */
package com.norsatra.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fb568.shb.dialog.VersionDialog;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.AboutActivity;
import com.norsatra.delivery.activity.HelpActivity;
import com.norsatra.delivery.activity.SystemActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpAboutTest extends AppTestBase {

	/**
	 * Every page URL asserted below is this prefix followed by a path such as "/dapi/help/fee".
	 */
	private static final String HOST = "http://app.delivery.example";

	/** Clicks the row, opens the page it asks for and checks its title, its URL and that the server serves that page. */
	private WebView opensPage(Activity from, int row, String title, String path) throws Exception {
		click(from, row);
		Intent next = nextScreen();
		assertEquals(SystemActivity.class.getName(), next.getComponent().getClassName());
		Activity page = open(next);
		assertEquals(title, ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString());
		WebView web = page.findViewById(R.id.wv_html);
		assertEquals(HOST + path, shadowOf(web).getLastLoadedUrl());
		// Reading the page directly ties the title shown in the app to the server's own <title>
		// element, so a row that loads the right URL under a wrong title still fails.
		try (InputStream in = new URL(HOST + path).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
		}
		return web;
	}

	/** Signed in as the given driver, asks for an update while the server's newest client is the given one. */
	private AboutActivity checkUpdate(String mobile, String newest) {
		server.addUser(mobile, "secret");
		transportApp().setMobile(mobile);
		// The notes carry an escaped backslash-n, so the JSON holds a newline escape;
		// newerVersionOffersDownload expects it to reach the dialog as a real line break.
		server.setNewestVersion(newest, "修复已知问题\\n提升抢单速度", "http://download.example/driver-" + newest + ".apk");
		// The token is taken only after the mobile is set, since it is taken for that mobile.
		takeToken();
		AboutActivity about = open(AboutActivity.class);
		// On the about screen service_layout is the update row, not a page row.
		click(about, R.id.service_layout);
		return about;
	}

	@Test
	public void helpRowsOpenTheirPages() throws Exception {
		HelpActivity help = open(HelpActivity.class);
		opensPage(help, R.id.service_layout, "服务协议", "/dapi/help/service");
		opensPage(help, R.id.fee_layout, "车型资费", "/dapi/help/fee");
		opensPage(help, R.id.question_layout, "常见问题", "/dapi/help/question");
		WebView web = opensPage(help, R.id.book_process, "抢单流程", "/dapi/help/qd");
		// The client returns false, yet the qd page's WebView now reports the fee URL as its last
		// load, so a link inside a help page loads in the same view.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOST + "/dapi/help/fee"));
		assertEquals(HOST + "/dapi/help/fee", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsVersionAndOpensPages() throws Exception {
		AboutActivity about = open(AboutActivity.class);
		// The running client is version 1.0; the update tests below publish 1.1 as newer and 1.0
		// as current.
		assertEquals("车主版 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.version_tips).getVisibility());
		opensPage(about, R.id.intr_layout, "功能介绍", "/dapi/help/releasenotes");
		opensPage(about, R.id.question_layout, "意见反馈", "/dapi/feedback");
		opensPage(about, R.id.tv_policy, "服务协议", "/dapi/help/service");
		// version_tips shows only once the version flag is set, and a fresh AboutActivity is
		// opened after setting it to see the tip.
		transportApp().setVersion(true);
		assertEquals(View.VISIBLE, open(AboutActivity.class).findViewById(R.id.version_tips).getVisibility());
	}

	@Test
	public void systemNoticePage() {
		// With no intent extras, the page is chosen by the static Constant.judge, set to 1 here
		// for the system notice page.
		Constant.judge = 1;
		SystemActivity page = open(SystemActivity.class);
		assertEquals("系统通知", ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(HOST + "/dapi/notice", shadowOf((WebView) page.findViewById(R.id.wv_html)).getLastLoadedUrl());
	}

	@Test
	public void newerVersionOffersDownload() {
		checkUpdate("13800138011", "1.1");
		// The dialog appears only after the server has replied, so the test waits for it instead
		// of checking at once.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("修复已知问题\n提升抢单速度", ((TextView) dialog.findViewById(R.id.txt_cont)).getText().toString());
		// Finding a newer version sets this flag, which is what makes version_tips visible on the
		// about screen.
		assertTrue(transportApp().isVersion());
		// Verify starts a VIEW intent on the APK link published in checkUpdate, dismisses the
		// dialog and clears the version flag.
		dialog.findViewById(R.id.btn_verify).performClick();
		Intent download = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.example/driver-1.1.apk", download.getDataString());
		assertFalse(dialog.isShowing());
		assertFalse(transportApp().isVersionFlag());
	}

	@Test
	public void sameVersionIsLatest() {
		// The flag starts true, so the test shows that a check finding no newer client clears it.
		transportApp().setVersion(true);
		checkUpdate("13800138012", "1.0");
		waitFor(() -> "当前版本已经是最新！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(transportApp().isVersion());
	}

	@Test
	public void hotlineDials() {
		AboutActivity about = open(AboutActivity.class);
		click(about, R.id.call_layout);
		Intent call = shadowOf(app()).getNextStartedActivity();
		// ACTION_CALL places the call directly instead of opening the dialer with the number
		// filled in.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + MyConfigeration.CALLMOBILE, call.getDataString());
	}
}
