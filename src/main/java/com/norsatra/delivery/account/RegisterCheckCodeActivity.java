/*
 * Verification-code screen that gets the phone and an optional password as extras and sends the
 * entered code to one of two SMS check endpoints. A non-empty password selects the registration
 * check; otherwise the plain check is used. On success it marks the user logged in, stores mobile,
 * token and user info, and starts push registration in TransportService. It then opens
 * RegisterSucActivity when a password was supplied, or PasswordActivity to set one, and finishes
 * with RESULT_OK.
 */
package com.norsatra.delivery.account;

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
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.UserInfoResult;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.http.AjaxParams;

public class RegisterCheckCodeActivity extends CommonActivity implements OnAjaxCallBack {
	private TextView tvPhone;
	private EditText etCode;
	private Button btnClear;
	private Button btnNext;
	private String phone = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_verification_code);
		// getStringExtra returns null for a missing key; RegisterMobileActivity sets both extras,
		// so from there the registration path is taken.
		phone = getIntent().getStringExtra("user_phone");
		password = getIntent().getStringExtra("user_password");
		initTitle();
		initView();
	}

	private void initTitle() {
		initActionBar();
		setTitle(R.string.register_verification_title);
		actionBarMenu.setVisibility(View.GONE);
	}

	private void initView() {
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		btnClear = (Button) findViewById(R.id.btn_clear);
		btnNext = (Button) findViewById(R.id.btn_next);

		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etCode.setText("");
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code = etCode.getText().toString();
				check(code);
			}
		});
		tvPhone.setText(phone);
	}


	private void check(String code) {
		// Locally only emptiness is checked; the code's format is left to the server.
		if (Util.isEmpty(code)) {
			showToast("请输入验证码!");
		} else {
			// 进行服务器验证
			ServerSupport support = new ServerSupport(this, this);
			AjaxParams params = new AjaxParams();
			params.put("mobile", phone);
			params.put("code", code);
				// The password's presence picks the endpoint, so the same screen serves
				// registration and password-less verification.
				if (!Util.isEmpty(password)) {
					support.supportRequest(
							"http://app.delivery.example/dapi/sms/regcheck",
							params,
							true,
							"", 0);
				} else {
					support.supportRequest(
							"http://app.delivery.example/dapi/sms/check",
							params,
							true,
							"", 0);
				}



		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCallBack(int status, String response, int key) {
		if (status == 1) {
			UserInfoResult result = JSONUtil.fromJson(response, UserInfoResult.class);
			if (result == null) {
				showToast(R.string.to_server_failed);
			} else if (result.getStatus() == 0) {
				mApplication.setLogin(true);
				mApplication.setMobile(phone);
				// The password is stored only when one came with the intent, so an existing stored
				// password is kept otherwise.
				if (!Util.isEmpty(password)) {
					mApplication.setPassword(password);
				}
				// The token is read from the results object, and that object is then stored whole
				// as the current user.
				mApplication.setToken(result.getResults().getToken());
				mApplication.setMyself(result.getResults());
				// 启动推送 并且注册
				Intent mIntent = new Intent(this,TransportService.class);
				mIntent.putExtra(Constant.SERVICE_INTENT, Constant.INTENT_XGREGIST);
				startService(mIntent);
				// With a password, the flow goes to the success screen; without one, the user must
				// set a password first.
				if (!Util.isEmpty(password)) {
					mApplication.setPassword(password);

					launch(RegisterSucActivity.class);
				} else {
					launch(PasswordActivity.class);
				}
				// RESULT_OK lets RegisterMobileActivity, which started this with request code 1,
				// finish in turn and pass the result to its own caller.
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(result.getMessage());
			}

		} else if (status == -1) {
			showToast(response);
		}
	}
}
