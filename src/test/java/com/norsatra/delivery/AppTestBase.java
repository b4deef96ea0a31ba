package com.norsatra.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.account.LaunchActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import deliveryserver.DeliveryServer;

/** Starts the server replacement, points the JVM's HTTP and HTTPS proxies (trusting its certificate) at it and drives the app as Android would. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	protected static DeliveryServer server;
	private ServiceController<TransportService> service;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new DeliveryServer();
		// The port is 0 unless -Dserver.port is given. The proxies use the port start returns, not
		// the one asked for.
		int port = server.start(Integer.getInteger("server.port", 0));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		// HTTPS goes to a separate TLS proxy port, not to the plain HTTP port.
		System.setProperty("https.proxyPort", String.valueOf(server.getTlsProxyPort()));
		// Every HttpsURLConnection made after this uses the server's client context, so the app's
		// HTTPS calls accept the server's certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.getClientContext().getSocketFactory());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected TransportApplication transportApp() {
		return (TransportApplication) app();
	}

	/** Runs every service start the app has asked for, on one TransportService as Android keeps it. */
	protected void runServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// One controller serves every start. Building a new one per intent would run onCreate
			// again, which Android does not do for a running started service.
			if (service == null) {
				service = Robolectric.buildService(TransportService.class, intent).create();
			}
			// Each start is delivered with flags 0 and startId 1.
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	protected void pump() {
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
	}

	/** Idles the main looper and runs requested services until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		// The limit is 15 seconds. A condition that already holds returns at once, without
		// pumping.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			pump();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Delivers a pass-through message as the push service does, if the app is registered under the mobile. */
	protected void deliverPush(String mobile, String customContent) {
		// For any other mobile the message is dropped without error, as it would be for a device
		// registered under another account.
		if (mobile.equals(XGPushManager.getRegisteredAccount())) {
			app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(app().getPackageName())
					.putExtra("type", XGPushBaseReceiver.TYPE_TEXT).putExtra("customContent", customContent));
		}
	}

	/** Waits until the app asks for another screen and returns that intent. */
	protected Intent nextScreen() {
		// A lambda cannot assign a local variable. The intent is kept here because
		// getNextStartedActivity hands it out only once.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) {
		try {
			// The intent must name an explicit component; getComponent is null otherwise.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(new Intent(app(), cls));
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click posted, so the caller's assertions see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The token request the app makes at start, answered with the user the stored mobile names, if any. */
	protected void takeToken() {
		// The mobile is read first, and the wait holds until the fetched user has that username. A
		// user left from an earlier test does not end it.
		String mobile = transportApp().getMobile();
		app().startService(new Intent(app(), TransportService.class).putExtra("service_intent", "acttion_intent_token"));
		waitFor(() -> transportApp().getMyself() != null && mobile.equals(transportApp().getMyself().getUsername()));
	}

	/** Signs the user in as the app's start does and waits for the main screen. */
	protected void login(String mobile) {
		server.addUser(mobile, "secret1");
		transportApp().setMobile(mobile);
		transportApp().setPassword("secret1");
		open(LaunchActivity.class);
		// The splash's next screen is opened. The one that screen then starts is only awaited and
		// consumed, not opened.
		open(nextScreen());
		nextScreen();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the value into the latest text dialog and confirms it. */
	protected void input(String value) {
		// This acts on whichever dialog was shown last, so the text dialog must be the latest one.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_content)).setText(value);
		d.findViewById(R.id.btn_confirm).performClick();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The texts a screen shows, in view order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		// The trim removes only the trailing space, so texts "A" and "B" give "A | B |".
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// Gone and invisible subtrees are skipped, texts inside them included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no separator.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
