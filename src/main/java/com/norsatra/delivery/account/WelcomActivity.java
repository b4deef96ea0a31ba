/*
 * Password login for a user whose mobile is already stored; with no stored mobile it opens
 * LoginActivity at once. The login button checks the password length and posts mobile and password
 * to URL_LOGIN. On success it saves the password and user, asks TransportService to register,
 * opens MainActivity and finishes with RESULT_OK. The other links open LoginActivity,
 * RegisterMobileActivity or SmsRegsitActivity, each with request code 1. Any of them returning
 * RESULT_OK finishes this screen. Back shows a dialog that leads to logout through the service.
 */
package com.norsatra.delivery.account;

import com.norsatra.delivery.MyConfigeration;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.TransportService;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.base.ui.RoundedImageView;
import com.norsatra.delivery.base.ui.dialog.MessageTipDialog;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.UserInfoResult;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.http.AjaxParams;

public class WelcomActivity extends CommonActivity {

	private Button btnLogin;
	private RoundedImageView rivIcon;
	private TextView tvUserName, tvRegister,tvForgetSms;
	private EditText etPwd;
	private TextView tvActionbarMenu;

	/**
	 * Copied from etPwd on each login click, not trimmed; it is saved to mApplication only after
	 * the server accepts it.
	 */
	private String password = "";
	/**
	 * Holds the callback created by the most recent login() call.
	 */
	private OnAjaxCallBack loginCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		initView();
		// Without a mobile there is no account to show, so LoginActivity is opened at once; its
		// RESULT_OK finishes this screen through onActivityResult.
		if (Util.isEmpty(mApplication.getMobile()))
			launchForResult(LoginActivity.class, 1);
		else {
			UserInfo myself = mApplication.getMyself();
			// The shortened username is read from the user object kept in mApplication.
			tvUserName.setText(Util.shortPhone(myself.getUsername()));
		}
	}
	
	private void initView() {
		tvActionbarMenu = (TextView) findViewById(R.id.actionbar_change_account);
		rivIcon = (RoundedImageView) findViewById(R.id.iv_icon);
		tvUserName = (TextView) findViewById(R.id.tv_username);
		etPwd = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvForgetSms = (TextView) findViewById(R.id.tv_mobile_sms);
		tvRegister = (TextView) findViewById(R.id.btn_register);
		tvActionbarMenu.setOnClickListener(mClickListener);
		rivIcon.setOnClickListener(mClickListener);
		btnLogin.setOnClickListener(mClickListener);
		tvRegister.setOnClickListener(mClickListener);
		tvForgetSms.setOnClickListener(mClickListener);
	}

	@Override
	public void onBackPressed() {
		// Does not call super; the dialog's callback runs logout().
		MessageTipDialog logoutDialog = new MessageTipDialog(this);
		logoutDialog.showDialog("是否退出应用?", "是", "否",
				new MessageTipDialog.DialogMsgCallback() {
					public void buttonResult(boolean isSubmit) {
						logout();
					}
				});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == tvActionbarMenu) {
				launchForResult(LoginActivity.class, 1);
			} else if (v == rivIcon) {

			} else if (v == btnLogin) {
				// A missing mobile is sent to LoginActivity instead of being checked against the
				// password.
				if (Util.isEmpty(mApplication.getMobile())) {
					launchForResult(LoginActivity.class, 1);
				} else {
					password = etPwd.getText().toString();
					login();
				}
			} else if (v == tvRegister) {
				launchForResult(RegisterMobileActivity.class, 1);
			} else if(v == tvForgetSms){
				launchForResult(SmsRegsitActivity.class, 1);
			}
		}
	};

	private void login() {
		// Length is counted in chars: a 5-char password gets the toast and no request, 6 to 20
		// chars are sent, and 21 are rejected.
		if (password.length() < 6 || password.length() > 20) {
			showToast(R.string.register_toast_illegal_password);
			return;
		}
		// The callback is stored in loginCallBack and also handed to ServerSupport in the same
		// expression.
		ServerSupport support = new ServerSupport(this, loginCallBack = new OnAjaxCallBack() {
			public void onCallBack(int status, String response, int key) {
				if (status == 1) { // 请求成功
					UserInfoResult result = JSONUtil.fromJson(response,
							UserInfoResult.class);
					if (result == null) {
						showToast(R.string.to_server_failed);
					} else if (result.getStatus() == 0) {
						mApplication.setLogin(true);
						// The password is stored only after the server accepts it, so a wrong
						// entry never replaces the saved one.
						mApplication.setPassword(password);
						mApplication.setMyself(result.getResults());
						Intent mIntent = new Intent(WelcomActivity.this,
								TransportService.class);
						mIntent.putExtra(Constant.SERVICE_INTENT, Constant.INTENT_XGREGIST);
						startService(mIntent);
						launch(MainActivity.class);
						// RESULT_OK tells whichever activity launched this one for a result that
						// login finished.
						setResult(RESULT_OK);
						finish();
					} else {
						// The server's own message is shown for a rejected login, and the user
						// stays on this screen.
						showToast(result.getMessage());
					}
				} else if (status == -1) {
					showToast(response);
				}
			}
		});
		AjaxParams params = new AjaxParams();
		params.put("mobile", mApplication.getMobile());
		params.put("password", password);
		// Shows the waiting message while the request runs; key 0 tags this request.
		support.supportRequest(MyConfigeration.URL_LOGIN, params, true,
				getString(R.string.welcom_login_waiting_msg), 0);
	}

	public void logout() {
		// The quit itself is handled by TransportService's INTENT_QUIT action.
		Intent intent = new Intent(this, TransportService.class);
		intent.putExtra(Constant.SERVICE_INTENT, Constant.INTENT_QUIT);
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child opened here uses request code 1, so a successful login, registration or SMS
		// login all close this screen.
		if (requestCode == 1 && resultCode == RESULT_OK)
			finish();
	}

}
