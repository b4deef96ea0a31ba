/*
 * Checks where a cold start lands, from LaunchActivity through SplashActivity to the screen the
 * splash opens, for a fresh install, a stored account with a wrong password and an unreachable
 * server.
 */
package com.norsatra.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.norsatra.delivery.account.LaunchActivity;
import com.norsatra.delivery.account.LoginActivity;
import com.norsatra.delivery.account.SplashActivity;
import com.norsatra.delivery.account.WelcomActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

	/**
	 * Follows the launch and splash screens and returns the intent for the screen after the
	 * splash.
	 */
	private Intent startApp() {
		open(LaunchActivity.class);
		Intent splash = nextScreen();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		open(splash);
		return nextScreen();
	}

	@Test
	public void freshInstallGetsTokenAndReachesLogin() {
		Intent welcome = startApp();
		assertEquals(WelcomActivity.class.getName(), welcome.getComponent().getClassName());
		assertFalse(transportApp().getToken().isEmpty());
		open(welcome);
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void wrongStoredPasswordLandsOnWelcome() {
		server.addUser("13800138000", "secret1");
		transportApp().setMobile("13800138000");
		transportApp().setPassword("wrong-pass");
		takeToken();
		assertEquals(WelcomActivity.class.getName(), startApp().getComponent().getClassName());
		// No request to /dapi/login appears in the server's clear-text record.
		assertFalse(server.getHeardInClear().contains("/dapi/login"));
	}

	@Test
	public void unreachableServerLandsOnWelcome() throws Exception {
		server.stop();
		try {
			assertEquals(WelcomActivity.class.getName(), startApp().getComponent().getClassName());
			// No login listener is left set after the failed start.
			assertNull(transportApp().getmLogingLintener());
		} finally {
			// Restarts the server even when an assertion fails, so the tests that follow have it.
			startServer();
		}
	}
}
