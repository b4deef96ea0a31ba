/*
 * Drives the account screens end to end against the server from AppTestBase. It covers
 * registration by SMS code, SMS sign-in followed by a new password, password login, the welcome
 * screen for a stored number, the links between screens, quitting, and the phone number helpers.
 * Each test seeds a user and runs the start-up token request, then types, clicks and waits for a
 * toast or the next screen intent. Several tests also check the application object's stored token,
 * mobile and password, and that certain paths are absent from getHeardInClear().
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
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.account.LoginActivity;
import com.norsatra.delivery.account.PasswordActivity;
import com.norsatra.delivery.account.RegisterCheckCodeActivity;
import com.norsatra.delivery.account.RegisterMobileActivity;
import com.norsatra.delivery.account.RegisterSucActivity;
import com.norsatra.delivery.account.SmsRegsitActivity;
import com.norsatra.delivery.account.WelcomActivity;
import com.norsatra.delivery.activity.AddAndCheckActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.util.Util;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * Seeds the user, stores its mobile in the application and waits until the token request
	 * resolves to that user, so screens that read a stored account find one.
	 */
	private void storedAccount(String mobile, String password) {
		server.addUser(mobile, password);
		transportApp().setMobile(mobile);
		takeToken();
	}

	/**
	 * waitFor keeps idling the main looper and running started services until the latest toast
	 * reads exactly the given text, failing after 15 seconds.
	 */
	private void clickUntilToast(Activity a, int id, String toast) {
		click(a, id);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Asserts that the next started activity is the expected class and returns its intent, so the
	 * test can read its extras or open it.
	 */
	private Intent opens(Activity a, int id, Class<?> screen) {
		click(a, id);
		Intent next = nextScreen();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Runs the action with System.exit refused; returns the status an exit asked for, or null. */
	private static Integer exitStatus(Runnable action) {
		// A one-element array lets the anonymous manager record the status for the enclosing
		// method.
		Integer[] status = { null };
		SecurityManager previous = System.getSecurityManager();
		// Every other permission passes so the action runs normally; only exit is recorded and
		// then refused by throwing.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit " + s);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// A SecurityException with no exit recorded is rethrown, so unrelated failures still
			// fail the test.
			if (status[0] == null) {
				throw e;
			}
		} finally {
			// Restoring the previous manager in finally happens even when the action throws.
			System.setSecurityManager(previous);
		}
		return status[0];
	}

	/**
	 * Registers a new number by SMS code, then follows the success screen into adding a vehicle,
	 * and on to the main screen once that returns OK.
	 */
	@Test
	public void registrationByCodeThenAddVehicle() {
		// The existing user makes the first attempt hit the already-registered toast.
		server.addUser("13800138005", "secret5");
		takeToken();
		RegisterMobileActivity r = open(RegisterMobileActivity.class);
		URLSpan[] links = ((Spanned) ((TextView) r.findViewById(R.id.tv_protocol)).getText()).getSpans(0, 99, URLSpan.class);
		assertEquals("http://app.delivery.example/dapi/agreement", links[0].getURL());
		type(r, R.id.et_account, "13800138005");
		type(r, R.id.et_password, "secret6");
		clickUntilToast(r, R.id.btn_register, "该手机号已注册，请直接登录");
		// Spaces typed in the number are dropped: the code screen shows the 11 digits, and the SMS
		// code is looked up under them.
		type(r, R.id.et_account, "138 0013 8006");
		Intent check = opens(r, R.id.btn_register, RegisterCheckCodeActivity.class);
		assertEquals("secret6", check.getStringExtra("user_password"));

		RegisterCheckCodeActivity c = open(check);
		assertEquals("13800138006", text(c, R.id.tv_phone));
		clickUntilToast(c, R.id.btn_next, "请输入验证码!");
		// The leading 0 makes the code one digit too long, so it must be rejected before the real
		// code is typed.
		type(c, R.id.et_code, "0" + server.getLastSmsCode("13800138006"));
		clickUntilToast(c, R.id.btn_next, "验证码错误");
		type(c, R.id.et_code, server.getLastSmsCode("13800138006"));
		Intent suc = opens(c, R.id.btn_next, RegisterSucActivity.class);
		// The code screen returns RESULT_OK, and the application's token equals the token of the
		// user it now holds.
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(transportApp().getToken(), transportApp().getMyself().getToken());
		assertEquals("secret6", transportApp().getPassword());
		assertFalse(server.getHeardInClear().contains("/dapi/sms"));

		RegisterSucActivity s = open(suc);
		assertEquals("13800138006", text(s, R.id.register_suc_moble));
		Intent add = opens(s, R.id.register_suc_add_info, AddAndCheckActivity.class);
		// The flag tells the add screen where it came from. The success screen stays open until
		// that screen returns OK, then starts the main screen and finishes.
		assertTrue(add.getBooleanExtra("isFromRegistSuc", false));
		assertFalse(s.isFinishing());
		shadowOf(s).receiveResult(add, Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	/**
	 * Signs in an existing number by SMS code, which leads to setting a new password and then the
	 * main screen.
	 */
	@Test
	public void smsLoginThenNewPassword() {
		server.addUser("13800138004", "secret4");
		takeToken();
		SmsRegsitActivity s = open(SmsRegsitActivity.class);
		TextView tip = s.findViewById(R.id.txt_tipst);
		// An empty number shows one tip, typing hides it, and a 10-digit number starting with 2
		// shows another.
		click(s, R.id.btn_verify);
		assertEquals("请输入您的手机号码", tip.getText().toString());
		type(s, R.id.ed_phone, "2380013800");
		assertEquals(View.GONE, tip.getVisibility());
		click(s, R.id.btn_verify);
		assertEquals("请输入正确的手机号码", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		click(s, R.id.iv_clear);
		assertEquals("", text(s, R.id.ed_phone));
		assertEquals(View.VISIBLE, s.findViewById(R.id.txt_tipst4).getVisibility());
		// A well-formed number the server does not know gets the request-failed toast instead of a
		// code screen.
		type(s, R.id.ed_phone, "13900139000");
		clickUntilToast(s, R.id.btn_verify, "请求失败,请稍后再试!");
		type(s, R.id.ed_phone, "13800138004");
		Intent check = opens(s, R.id.btn_verify, RegisterCheckCodeActivity.class);
		assertEquals("13800138004", check.getStringExtra("user_phone"));

		RegisterCheckCodeActivity c = open(check);
		type(c, R.id.et_code, server.getLastSmsCode("13800138004"));
		Intent pwd = opens(c, R.id.btn_next, PasswordActivity.class);
		// A correct code marks the application as logged in before the password screen opens.
		assertTrue(transportApp().getLogin());

		PasswordActivity p = open(pwd);
		assertTrue(text(p, R.id.register_mobile).contains("13800138004"));
		// Five characters fail the password rule, and two different eight-character entries get
		// the mismatch toast.
		type(p, R.id.et_password1, "new45");
		type(p, R.id.et_password2, "new45");
		clickUntilToast(p, R.id.btn_submit, p.getString(R.string.register_toast_illegal_password));
		type(p, R.id.et_password1, "newpass4");
		type(p, R.id.et_password2, "newpass5");
		clickUntilToast(p, R.id.btn_submit, "两次输入的密码不一致!");
		type(p, R.id.et_password2, "newpass4");
		opens(p, R.id.btn_submit, MainActivity.class);
		assertEquals("newpass4", transportApp().getPassword());
		assertFalse(server.getHeardInClear().contains("/dapi/recover"));
		assertTrue(p.isFinishing());
	}

	/**
	 * Walks password login through a 10-digit number, a 5-character password, a wrong password,
	 * and then the right one.
	 */
	@Test
	public void passwordLoginRulesWrongAndRight() {
		server.addUser("13800138003", "secret3");
		takeToken();
		// The stored old password is cleared to empty after the wrong attempt.
		transportApp().setPassword("old-pass");
		LoginActivity l = open(LoginActivity.class);
		type(l, R.id.et_mobile, "1380013800");
		clickUntilToast(l, R.id.btn_submit, l.getString(R.string.register_toast_illegal_phone));
		click(l, R.id.iv_clear_mobile);
		assertEquals("", text(l, R.id.et_mobile));
		type(l, R.id.et_mobile, "138 0013 8003");
		type(l, R.id.et_password, "12345");
		clickUntilToast(l, R.id.btn_submit, l.getString(R.string.register_toast_illegal_password));
		type(l, R.id.et_password, "wrong-3");
		clickUntilToast(l, R.id.btn_submit, "手机号或密码错误");
		assertEquals("", transportApp().getPassword());

		// The checkbox reveals the password by switching to HideReturnsTransformationMethod.
		click(l, R.id.cb_password);
		assertTrue(((TextView) l.findViewById(R.id.et_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
		type(l, R.id.et_password, "secret3");
		opens(l, R.id.btn_submit, MainActivity.class);
		assertEquals("13800138003", transportApp().getMobile());
		assertEquals("secret3", transportApp().getPassword());
		assertFalse(server.getHeardInClear().contains("/dapi/login"));
		// Success also returns RESULT_OK to the caller and stores the number without its spaces.
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
	}

	@Test
	public void welcomeLogsInStoredAccount() {
		storedAccount("13800138002", "secret2");
		WelcomActivity w = open(WelcomActivity.class);
		assertEquals("138****8002", text(w, R.id.tv_username));
		type(w, R.id.et_password, "12345");
		clickUntilToast(w, R.id.btn_login, w.getString(R.string.register_toast_illegal_password));
		type(w, R.id.et_password, "secret2");
		opens(w, R.id.btn_login, MainActivity.class);
		assertEquals("secret2", transportApp().getPassword());
		assertFalse(server.getHeardInClear().contains("/dapi/login"));
		assertTrue(w.isFinishing());
	}

	@Test
	public void linksOpenAccountScreens() {
		storedAccount("13800138001", "secret1");
		WelcomActivity w = open(WelcomActivity.class);
		opens(w, R.id.btn_register, RegisterMobileActivity.class);
		opens(w, R.id.tv_mobile_sms, SmsRegsitActivity.class);
		// The change-account intent is kept so its result can be fed back to the welcome screen.
		Intent login = opens(w, R.id.actionbar_change_account, LoginActivity.class);
		LoginActivity l = open(login);
		opens(l, R.id.btn_register, RegisterMobileActivity.class);
		opens(l, R.id.tv_mobile_sms, SmsRegsitActivity.class);
		shadowOf(w).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(w.isFinishing());
	}

	@Test
	public void quitAndBackAfterSwitchEndTheProcess() {
		storedAccount("13800138007", "secret7");
		WelcomActivity w = open(WelcomActivity.class);
		w.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否退出应用?", ((TextView) ask.findViewById(R.id.tv_tips)).getText().toString());
		ask.findViewById(R.id.btn_cancel).performClick();
		assertNull(shadowOf(app()).getNextStartedService());
		w.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// The exit happens inside runServices, so that call is the one wrapped to catch the
		// status.
		assertEquals(Integer.valueOf(0), exitStatus(this::runServices));
		assertFalse(transportApp().getLogin());
		assertTrue(w.isFinishing());

		// Back on a plain login screen does not exit, while a login screen opened with
		// ChangeAccount true exits with 0.
		assertNull(exitStatus(open(LoginActivity.class)::onBackPressed));
		LoginActivity switched = open(new Intent(app(), LoginActivity.class).putExtra("ChangeAccount", true));
		assertEquals(Integer.valueOf(0), exitStatus(switched::onBackPressed));
	}

	@Test
	public void mobileRuleAndShortForm() {
		assertTrue(Util.isMobileNO("13800138000"));
		assertTrue(Util.isMobileNO("19912345678"));
		for (String bad : new String[] { null, "", "1380013800", "138001380000", "23800138000", "138 0013 800", "1380013800a" }) {
			assertFalse(bad, Util.isMobileNO(bad));
		}
		assertEquals("138****8000", Util.shortPhone("13800138000"));
	}
}
